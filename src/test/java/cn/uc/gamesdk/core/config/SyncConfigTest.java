/*
 * Runs the SDK's config requests against the local config server from TestSupport. The tests cover
 * the full sync and its saved copy, the si kept across syncs, the blocking waitForSystemConfig,
 * and the float-menu and notice section requests. Results that arrive through main-thread
 * callbacks are awaited with TestSupport.waitFor, which keeps the looper running. The float-menu
 * retry test answers with its own failing socket server instead.
 */
package cn.uc.gamesdk.core.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.http.HttpResponseCache;

import cn.uc.gamesdk.TestSupport;
import cn.uc.gamesdk.core.config.module.ModuleInitializer;
import cn.uc.gamesdk.core.view.floatmenu.FloatMenuView;
import cn.uc.gamesdk.lib.app.SwitchRegistry;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.net.NetManager;
import cn.uc.gamesdk.lib.state.ConfigCache;
import cn.uc.gamesdk.lib.state.SdkState;

import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Syncing the config and asking for its sections by key, against the config server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SyncConfigTest {
    /**
     * A host the requests cannot reach, used to make waitForSystemConfig fail.
     */
    private static final String UNREACHABLE = "http://127.0.0.1:1/";

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSdk();
        TestSupport.startConfigServer();
        // Deleting the saved copy keeps one test's sync from feeding into the next.
        TestSupport.savedConfigFile().delete();
    }

    @Test
    public void syncAppliesTheServerConfigAndSavesIt() throws Exception {
        // Nulling the state and the switches first shows that the values asserted below were set
        // by this sync.
        ModuleInitializer.state = null;
        SwitchRegistry.switches.clear();

        SystemConfigController.syncSystemConfig();
        // The SI content starts null after resetSdk, so waiting for it to appear marks the sync as
        // handled.
        TestSupport.waitFor(() -> SdkState.getSiContent() != null, 10000);

        assertTrue(SdkState.isSiExist());
        assertEquals(TestSupport.HOST, NetManager.getInstance().getHost("system"));
        assertEquals(Boolean.TRUE, SwitchRegistry.switches.get("login"));
        assertEquals(Boolean.FALSE, SwitchRegistry.switches.get("pay"));
        assertEquals(Integer.valueOf(0), ModuleInitializer.state);
        File saved = TestSupport.savedConfigFile();
        assertEquals("uc_systemConfig.json", saved.getName());
        String text = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8);
        // The saved file holds exactly the SI content text, which is the match ReadLocalConfigTest
        // relies on, and that text includes the si value.
        assertEquals(SdkState.getSiContent(), text);
        assertTrue(text.contains(SdkState.getSi()));
    }

    @Test
    public void installedResponseCacheIsUsedThenClearedBySuccess() throws Exception {
        // Installs a 1 << 20 = 1048576-byte HTTP response cache, so that ConfigCache reports it
        // should be used.
        HttpResponseCache.install(new File(GlobalVars.context.getCacheDir(), "http"), 1 << 20);
        assertTrue(ConfigCache.shouldUseCache(GlobalVars.context));

        // There is no waitFor here: si is already present when syncSystemConfig returns, and a
        // successful sync uninstalls the cache.
        SystemConfigController.syncSystemConfig();

        assertTrue(SdkState.isSiExist());
        assertNull(HttpResponseCache.getInstalled());
    }

    @Test
    public void siIsKeptOnceSet() throws Exception {
        SystemConfigController.syncSystemConfig();
        String first = SdkState.getSi();
        TestSupport.waitFor(() -> SdkState.getSiContent() != null, 10000);
        // Nulling the content lets the second wait detect the second sync's response.
        SdkState.setSiContent(null);
        SystemConfigController.syncSystemConfig();
        TestSupport.waitFor(() -> SdkState.getSiContent() != null, 10000);

        assertTrue(SdkState.isSiExist());
        assertEquals(first, SdkState.getSi());
        // The second response carries a different si, yet getSi still returns the first one.
        assertNotEquals(first, new JSONObject(SdkState.getSiContent()).getString("si"));
    }

    @Test
    public void waitForSystemConfigObtainsSiOrReportsFailure() throws Exception {
        NetManager.putHost("system", UNREACHABLE);
        // With the host unreachable, the call returns false and the request is no longer marked as
        // running.
        assertFalse(SystemConfigController.waitForSystemConfig());
        assertFalse(SystemConfigController.isSystemConfigRequesting());

        NetManager.putHost("system", TestSupport.HOST);
        // The async sync is started first, and waitForSystemConfig then blocks until it yields an
        // si.
        SystemConfigController.asyncSyncSystemConfig();
        assertTrue(SystemConfigController.waitForSystemConfig());
        assertTrue(SdkState.isSiExist());
    }

    @Test
    public void floatMenuConfigIsFetchedAndApplied() throws Exception {
        FloatMenuView.minToSide = 0;
        // 3 is the number of tries, and success shows when minToSide takes the served value 12.
        SystemConfigController.asyncGetFloatMenuConfig(3);
        TestSupport.waitFor(() -> FloatMenuView.minToSide == 12, 10000);

        assertEquals(6, FloatMenuView.timeToSide);
        assertEquals(250, FloatMenuView.rotateUpwardHold);
        assertEquals(Boolean.TRUE, FloatMenuView.switches.get("account"));
        assertEquals(Boolean.FALSE, FloatMenuView.switches.get("bbs"));
    }

    @Test
    public void floatMenuFetchGivesUpAfterCountFailedTries() throws Exception {
        final AtomicInteger tries = new AtomicInteger();
        // Port 0 asks the system for a free port. The try-with-resources closes the server socket
        // at the end, which makes accept throw and ends the thread.
        try (final ServerSocket failing = new ServerSocket(0)) {
            Thread answering = new Thread(() -> {
                while (true) {
                    try (Socket s = failing.accept()) {
                        tries.incrementAndGet();
                        // One read consumes the request before the reply; every connection gets a
                        // 500 with an empty body and is then closed.
                        s.getInputStream().read(new byte[8192]);
                        OutputStream out = s.getOutputStream();
                        out.write("HTTP/1.1 500 Error\r\nContent-Length: 0\r\n\r\n".getBytes());
                    } catch (Exception closed) {
                        return;
                    }
                }
            });
            answering.start();
            NetManager.putHost("system", "http://127.0.0.1:" + failing.getLocalPort() + "/");
            FloatMenuView.minToSide = 0;

            SystemConfigController.asyncGetFloatMenuConfig(3);
            TestSupport.waitFor(() -> tries.get() >= 3, 10000);
            // The pause gives a fourth try time to show up; exactly three tries and an untouched
            // minToSide show that the fetch stopped and applied nothing.
            Thread.sleep(500);
        }
        assertEquals(3, tries.get());
        assertEquals(0, FloatMenuView.minToSide);
    }

    @Test
    public void noticeConfigHandsTheDataArrayOrNull() throws Exception {
        // "unset" marks that no callback has arrived yet, since null is itself a valid result.
        final AtomicReference<String> notice = new AtomicReference<String>("unset");
        SystemConfigController.asyncGetNoticeConfig((code, data) -> notice.set(data));
        TestSupport.waitFor(() -> !"unset".equals(notice.get()), 10000);

        JSONArray data = new JSONArray(notice.get());
        assertEquals("beforeLogin", data.getJSONObject(0).getString("showTime"));
        assertEquals("Welcome back", data.getJSONObject(1).getString("title"));

        File empty = File.createTempFile("config", ".json");
        Files.write(empty.toPath(), "{\"clientConfig\": {}}".getBytes(StandardCharsets.UTF_8));
        // A second server on port 18092 serves a config whose clientConfig has no notice section,
        // so the callback gets null.
        TestSupport.startConfigServer(TestSupport.PORT + 2, empty.getAbsolutePath());
        NetManager.putHost("system", "http://127.0.0.1:" + (TestSupport.PORT + 2) + "/");
        notice.set("unset");
        SystemConfigController.asyncGetNoticeConfig((code, data2) -> notice.set(data2));
        TestSupport.waitFor(() -> !"unset".equals(notice.get()), 10000);
        assertNull(notice.get());
    }
}
