/*
 * Each test clears what the read sets, then arranges a saved file, a project or bad text, and
 * checks the statics after one read. The bundled default shows as apiLimitCount 10, and the synced
 * or saved copies as 20. An unparsable config leaves initSucceeded false and reports an event.
 */
package cn.uc.gamesdk.core.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.TestSupport;
import cn.uc.gamesdk.core.config.project.ProjectManager;
import cn.uc.gamesdk.lib.app.SwitchRegistry;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.net.NetManager;
import cn.uc.gamesdk.lib.state.SdkState;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The local read: the saved copy, else the UI project's copy, else the bundled default. */
@RunWith(RobolectricTestRunner.class)
public class ReadLocalConfigTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSdk();
        // Nulling the host proves that the default read sets it back to HOST, rather than resetSdk
        // having left it there.
        NetManager.putHost("system", null);
        SwitchRegistry.switches.clear();
        GlobalVars.apiLimitCount = 0;
        TestSupport.savedConfigFile().delete();
    }

    @Test
    public void readsTheBundledDefaultConfig() {
        SystemConfigController.readSystemConfigFromLocal();

        assertEquals(TestSupport.HOST, NetManager.getInstance().getHost("system"));
        assertEquals(Boolean.TRUE, SwitchRegistry.switches.get("login"));
        assertEquals(10, GlobalVars.apiLimitCount);
        assertTrue(GlobalVars.initSucceeded);
    }

    @Test
    public void appliesTheCopySavedByTheLastSync() throws Exception {
        TestSupport.startConfigServer();
        NetManager.putHost("system", TestSupport.HOST);
        // A real sync against the local server writes the saved file; the values are then wiped,
        // so the later read must restore them from that file.
        SystemConfigController.syncSystemConfig();
        TestSupport.waitFor(() -> SdkState.getSiContent() != null, 10000);
        GlobalVars.apiLimitCount = 0;
        SwitchRegistry.switches.clear();

        SystemConfigController.readSystemConfigFromLocal();

        assertEquals(20, GlobalVars.apiLimitCount);
        assertEquals(Boolean.FALSE, SwitchRegistry.switches.get("pay"));
    }

    @Test
    public void savedCopyEditedOnDiskGivesWayToTheDefault() throws Exception {
        File saved = TestSupport.savedConfigFile();
        TestSupport.applyLocal("{\"clientConfig\": {\"apiLimitCount\": 20}, \"host\": []}");
        assertEquals(20, GlobalVars.apiLimitCount);

        // Writing the file directly changes it without updating the SI content, so the read
        // rejects it and apiLimitCount drops to the default 10, not 30.
        Files.write(saved.toPath(), "{\"clientConfig\": {\"apiLimitCount\": 30}, \"host\": []}"
                .getBytes(StandardCharsets.UTF_8));
        SystemConfigController.readSystemConfigFromLocal();

        assertEquals(10, GlobalVars.apiLimitCount);
    }

    @Test
    public void withoutSavedCopyTheProjectWithoutConfFallsBackToTheDefault() {
        // With no saved file, the current project is "default", which carries no config of its
        // own, so the read reaches the bundled copy.
        assertEquals("default", ProjectManager.getCurrentProject().getName());

        SystemConfigController.readSystemConfigFromLocal();

        assertEquals(10, GlobalVars.apiLimitCount);
        assertTrue(GlobalVars.initSucceeded);
    }

    @Test
    public void noJsonMarksInitFailedAndReportsIt() throws Exception {
        ShadowLog.clear();
        // resetSdk set initSucceeded to true, so false here comes from this read; the first
        // EventReporter log line carries the failure event.
        TestSupport.applyLocal("not json");

        assertFalse(GlobalVars.initSucceeded);
        assertTrue(ShadowLog.getLogsForTag("EventReporter").get(0).msg
                .contains("LW_INIT_FAIL_SYSTEMCONFIG_LOCAL"));
    }
}
