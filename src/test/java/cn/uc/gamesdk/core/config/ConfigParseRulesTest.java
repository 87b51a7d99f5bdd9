/*
 * Pins how readSystemConfigFromLocal maps config keys onto the SDK's static settings. The tests
 * cover which section wins, what an absent key leaves alone or resets, and how out-of-range values
 * are treated. Each test feeds configs through apply or applyLocal and reads the statics straight
 * after, because the read applies them before returning. Later applies in a test build on the
 * state left by the earlier ones.
 */
package cn.uc.gamesdk.core.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import cn.uc.gamesdk.TestSupport;
import cn.uc.gamesdk.bridge.TrustDomain;
import cn.uc.gamesdk.core.account.PasswordUpdateController;
import cn.uc.gamesdk.core.setting.FloatMenuState;
import cn.uc.gamesdk.core.view.tips.LoginTipsView;
import cn.uc.gamesdk.lib.app.SwitchRegistry;
import cn.uc.gamesdk.lib.app.UrlParamRegistry;
import cn.uc.gamesdk.lib.app.UrlPostParamRegistry;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.net.NetManager;
import cn.uc.gamesdk.lib.state.SdkState;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The parse rules of the system config, applied through readSystemConfigFromLocal. */
@RunWith(RobolectricTestRunner.class)
public class ConfigParseRulesTest {

    @Before
    public void setUp() {
        TestSupport.resetSdk();
    }

    /**
     * Wraps a clientConfig body in a config whose top-level host list is empty, so that only the
     * clientConfig keys under test take effect.
     */
    private static void apply(String clientConfig) throws Exception {
        TestSupport.applyLocal("{\"host\": [], \"clientConfig\": " + clientConfig + "}");
    }

    @Test
    public void debugModeTakesHostDebugAndClientConfigHostComesFirst() throws Exception {
        String config = "{\"host\": [{\"scope\": \"system\", \"url\": \"http://top/\"}],"
                + " \"clientConfig\": {\"host_debug\": [{\"scope\": \"system\","
                + " \"url\": \"http://debug/\"}]}}";
        // With debugMode off, host_debug is ignored and the top-level host entry sets the system
        // host.
        TestSupport.applyLocal(config);
        assertEquals("http://top/", NetManager.getInstance().getHost("system"));

        GlobalVars.debugMode = true;
        TestSupport.applyLocal(config);
        assertEquals("http://debug/", NetManager.getInstance().getHost("system"));

        GlobalVars.debugMode = false;
        // Here the top-level list from apply is empty, and clientConfig's own host entry sets the
        // system host.
        apply("{\"host\": [{\"scope\": \"system\", \"url\": \"http://client/\"}]}");
        assertEquals("http://client/", NetManager.getInstance().getHost("system"));
    }

    @Test
    public void trustDomainIsKeptWhenAbsentAndDownloadDomainsFallBack() throws Exception {
        apply("{\"trustDomain\": [\"a.test\"], \"trustDownloadDomain\": [\"d.test\"]}");
        assertEquals(Arrays.asList("a.test"), TrustDomain.trustDomainList);
        assertEquals(Arrays.asList("d.test"), TrustDomain.trustDownloadDomainList);

        // A config without trustDomain leaves the previous list in place, while a missing
        // trustDownloadDomain resets to the built-in two-domain list.
        apply("{}");
        assertEquals(Arrays.asList("a.test"), TrustDomain.trustDomainList);
        assertEquals(Arrays.asList("vendor.example", "gamecenter.example"),
                TrustDomain.trustDownloadDomainList);
    }

    @Test
    public void scalarsKeepTheirOwnFieldsAndBadValuesAreReplacedOrIgnored() throws Exception {
        apply("{\"apiLimitPeriod\": 30, \"apiLimitCount\": 20, \"floatHidden\": 1,"
                + " \"loginTipsShowTime\": 5}");
        assertEquals(30, GlobalVars.apiLimitPeriod);
        assertEquals(20, GlobalVars.apiLimitCount);
        assertTrue(FloatMenuState.hidden);
        assertEquals(5, LoginTipsView.showTime);

        // The zero and negative limits are ignored, so 30 and 20 stay. floatHidden -1 turns hidden
        // off instead of being ignored. A negative show time is replaced by 3 instead of keeping
        // 5.
        apply("{\"apiLimitPeriod\": 0, \"apiLimitCount\": -1, \"floatHidden\": -1,"
                + " \"loginTipsShowTime\": -2}");
        assertEquals(30, GlobalVars.apiLimitPeriod);
        assertEquals(20, GlobalVars.apiLimitCount);
        assertFalse(FloatMenuState.hidden);
        assertEquals(3, LoginTipsView.showTime);
    }

    @Test
    public void randomPasswordUpdateIsOffWhenDisabledAndOnByDefault() throws Exception {
        apply("{\"randomPasswdUpdate\": {\"disable\": 1}}");
        assertFalse(PasswordUpdateController.randomUpdateEnabled);

        // An empty randomPasswdUpdate object turns random update back on, so disable 1 is what
        // switches it off.
        apply("{\"randomPasswdUpdate\": {}}");
        assertTrue(PasswordUpdateController.randomUpdateEnabled);
    }

    @Test
    public void logLinesAreWrittenOnlyWhileUploadIsOnWithALevel() throws Exception {
        // This read has no clientConfig, and its log section sets upload and level, which stay in
        // force through the next read.
        TestSupport.applyLocal("{\"host\": [], \"log\": {\"upload\": 1, \"level\": 2}}");
        // Clearing here leaves only the lines written by the following apply, which has no log
        // section of its own.
        ShadowLog.clear();
        apply("{}");
        assertFalse(ShadowLog.getLogsForTag("SystemConfigCtrl").isEmpty());

        // With upload 0 and the same level, the next read writes nothing under SystemConfigCtrl.
        TestSupport.applyLocal("{\"host\": [], \"log\": {\"upload\": 0, \"level\": 2}}");
        ShadowLog.clear();
        apply("{}");
        assertTrue(ShadowLog.getLogsForTag("SystemConfigCtrl").isEmpty());
    }

    @Test
    public void switchValuesOutsideZeroAndOneAreStoredOff() throws Exception {
        // 7 is neither 1 nor 0 and is stored as false, the same as 0, while 1 gives true.
        apply("{\"switch\": [{\"on\": 1, \"off\": 0, \"odd\": 7}]}");

        assertEquals(Boolean.TRUE, SwitchRegistry.switches.get("on"));
        assertEquals(Boolean.FALSE, SwitchRegistry.switches.get("off"));
        assertEquals(Boolean.FALSE, SwitchRegistry.switches.get("odd"));
    }

    @Test
    public void appendAndPostParamsAreKeptApartAndBlankKeysRejected() throws Exception {
        apply("{\"urlAppendParams\": {\"pay\": {\"ch\": \"x\"}, \"\": {\"a\": 1},"
                + " \"late\": {\"b\": 2}},"
                + " \"urlPostParams\": {\"login\": {\"g\": \"y\", \"\": \"blank\"},"
                + " \"ok\": {\"n\": 3}}}");

        // The asserts pin that pay is kept and late, listed after the blank key, is absent. login,
        // whose inner map has a blank key, is dropped whole. ok keeps its number as the text "3".
        assertEquals("x", UrlParamRegistry.params.get("pay").get("ch"));
        assertFalse(UrlParamRegistry.params.containsKey("late"));
        assertFalse(UrlPostParamRegistry.params.containsKey("login"));
        assertEquals("3", UrlPostParamRegistry.params.get("ok").get("n"));
    }

    @Test
    public void emptySecurityKeyKeepsTheStoredOneAndAbsentClearsIt() throws Exception {
        // This is the same preferences file and key that SecurityKeyStore uses, read directly to
        // see what the config stored.
        SharedPreferences prefs = GlobalVars.context.getSharedPreferences("uc_security",
                Context.MODE_PRIVATE);
        apply("{\"securityKey\": \"k1\"}");
        assertEquals("k1", prefs.getString("securityKey", null));

        // An empty key is not written, and k1 stays stored.
        apply("{\"securityKey\": \"\"}");
        assertEquals("k1", prefs.getString("securityKey", null));

        // Leaving securityKey out removes the stored value.
        apply("{}");
        assertNull(prefs.getString("securityKey", null));
    }

    @Test
    public void appCacheNeedsTheTopLevelKeyAndClientConfigOverridesIt() throws Exception {
        // A clientConfig appCache on its own is ignored and leaves the preset 5.
        SdkState.setAppCache(5);
        apply("{\"appCache\": 1}");
        assertEquals(5, SdkState.appCache);

        // With a top-level appCache present, the clientConfig value 0 overrides the top-level 1.
        TestSupport.applyLocal("{\"host\": [], \"appCache\": 1, \"clientConfig\": {\"appCache\": 0}}");
        assertEquals(0, SdkState.appCache);
    }
}
