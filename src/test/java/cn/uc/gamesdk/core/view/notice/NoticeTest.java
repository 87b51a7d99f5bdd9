/*
 * Robolectric tests drive NoticeCtrl, NoticeHelper and AbstractNotice against a local config
 * server, then check what the user sees and what follows. The checks cover dialog content and
 * layout, StatLogger records, close and back handling, relayout on configuration change, whether
 * the login step runs afterwards, skip counting, config filtering and content building. setUp
 * resets shared SDK state and installs a counting login step, so each test reads the follow-up
 * from logins. The private SdkContext field holds is read by reflection, and must return to its
 * setUp value once a notice is dismissed or never shown.
 */
package cn.uc.gamesdk.core.view.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.uc.gamesdk.TestSupport;
import cn.uc.gamesdk.bridge.BridgeWebView;
import cn.uc.gamesdk.core.config.SystemConfigController;
import cn.uc.gamesdk.core.flow.BeforeLoginFlow;
import cn.uc.gamesdk.core.sdk.SdkContext;
import cn.uc.gamesdk.core.view.advert.AdvElement;
import cn.uc.gamesdk.core.view.advert.AdvRemoteNoticeView;
import cn.uc.gamesdk.lib.net.NetManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Notices shown through NoticeCtrl as a game starts them. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    private Activity activity;
    /**
     * Counts runs of the login step installed in setUp; tests expect 0 while a notice is open and
     * 1 once it is dismissed with a follow-up.
     */
    private final AtomicInteger logins = new AtomicInteger();
    /**
     * Baseline taken at the end of setUp, so later comparisons see only changes made by the notice
     * flow itself.
     */
    private int holdsBefore;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSdk();
        TestSupport.resetNotices();
        TestSupport.startConfigServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkContext.getInstance().setActivity(activity);
        // The counter replaces the real login step, so a test can see whether dismissing a notice
        // proceeds to login.
        BeforeLoginFlow.setLoginStep(logins::incrementAndGet);
        // Cleared so that stats() sees only the StatLogger records written during this test.
        ShadowLog.clear();
        holdsBefore = holds();
    }

    /**
     * Polls up to 10000 ms for a showing NoticeDialog, because the dialog is not assumed to be up
     * when showNotice returns; the cast relies on that wait.
     */
    private NoticeDialog showAndWait(String showTime) throws Exception {
        NoticeCtrl.getInstance(activity).showNotice(showTime);
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000);
        return (NoticeDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The decor view is the root of the dialog's whole view tree, so type searches from it reach
     * every child.
     */
    private static View content(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    /**
     * Strips "record: " from each StatLogger message to get keys such as
     * "st_notice_beforeLogin_p"; replace removes every occurrence, not only a leading one.
     */
    private static List<String> stats() {
        List<String> keys = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatLogger")) {
            keys.add(item.msg.replace("record: ", ""));
        }
        return keys;
    }

    @Test
    public void beforeLoginNoticeShowsAndCloseRunsTheLoginStep() throws Exception {
        NoticeDialog dialog = showAndWait("beforeLogin");

        List<String> texts = TestSupport.texts(content(dialog));
        assertTrue(texts.contains("Server notice"));
        assertTrue(texts.toString().contains("Maintenance tonight from 2:00 to 4:00."));
        assertTrue(stats().contains("st_notice_beforeLogin_p"));
        // getShownDialogs keeps every dialog ever shown, so a loading ProgressDialog must have
        // appeared yet be closed by the time the notice shows.
        boolean loadingShown = false;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof ProgressDialog) {
                loadingShown = true;
                assertFalse(shown.isShowing());
            }
        }
        assertTrue(loadingShown);

        View root = content(dialog);
        // Views have no bounds until laid out, so the root is measured at exactly 600 px wide with
        // unbounded height; the two AdvElements must then stack vertically with the same left
        // edge.
        root.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        root.layout(0, 0, 600, root.getMeasuredHeight());
        List<AdvElement> items = TestSupport.findViews(root, AdvElement.class);
        assertEquals(2, items.size());
        assertTrue(items.get(1).getTop() >= items.get(0).getBottom());
        assertEquals(items.get(0).getLeft(), items.get(1).getLeft());

        // The first ImageView is taken as the close icon and must have a drawable; the click goes
        // to its parent, which the test expects to close the dialog.
        ImageView close = TestSupport.findViews(content(dialog), ImageView.class).get(0);
        assertNotNull(close.getDrawable());
        ((View) close.getParent()).performClick();
        // Runs work posted to the main thread, so the dismissal and the login step are done before
        // the asserts.
        ShadowLooper.idleMainLooper();

        assertFalse(dialog.isShowing());
        assertTrue(stats().contains("st_notice_beforeLogin_close_c"));
        assertEquals(1, logins.get());
    }

    @Test
    public void webviewLinkOpensInTheDialogAndBackStepsOut() throws Exception {
        NoticeDialog dialog = showAndWait("beforeLogin");
        // If several TextViews contain "details", the last one found is kept.
        TextView linkText = null;
        for (TextView view : TestSupport.findViews(content(dialog), TextView.class)) {
            if (view.getText().toString().contains("details")) {
                linkText = view;
            }
        }
        Spanned text = (Spanned) linkText.getText();
        // Calling the first ClickableSpan's onClick acts as a tap on the link, which must open an
        // AdvRemoteNoticeView inside the same dialog, loading notice.html.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(linkText);

        AdvRemoteNoticeView remote = TestSupport.findViews(content(dialog),
                AdvRemoteNoticeView.class).get(0);
        BridgeWebView web = TestSupport.findViews(remote, BridgeWebView.class).get(0);
        assertEquals(TestSupport.HOST + "notice.html", shadowOf(web).getLastLoadedUrl());

        // Back is handled in steps: while the web view can go back, back calls goBack once and
        // keeps the remote view; once it cannot, back removes the remote view and restores the
        // notice; a third back closes the dialog.
        shadowOf(web).setCanGoBack(true);
        dialog.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(1, TestSupport.findViews(content(dialog), AdvRemoteNoticeView.class).size());

        shadowOf(web).setCanGoBack(false);
        dialog.onBackPressed();
        assertTrue(TestSupport.findViews(content(dialog), AdvRemoteNoticeView.class).isEmpty());
        assertTrue(TestSupport.texts(content(dialog)).contains("Server notice"));

        dialog.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void configurationChangeRelaysOutAndDismissNoticeChoosesTheFollowUp()
            throws Exception {
        NoticeDialog dialog = showAndWait("beforeLogin");
        NoticeDialogLayout layout = TestSupport.findViews(content(dialog),
                NoticeDialogLayout.class).get(0);
        int portraitWidth = layout.getLayoutParams().width;

        // Adds the landscape qualifier; the onEvent(12, null) call that follows must make the
        // layout widen its width beyond the portrait value.
        RuntimeEnvironment.setQualifiers("+land");
        SdkContext.getInstance().onEvent(12, null);
        assertTrue(layout.getLayoutParams().width > portraitWidth);

        // dismissNotice(false) closes the dialog without running the login step and returns holds
        // to its baseline; the dismissNotice(true) below runs the step once.
        NoticeCtrl.dismissNotice(false);
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(0, logins.get());
        assertEquals(holdsBefore, holds());

        dialog = showAndWait("beforeLogin");
        NoticeCtrl.dismissNotice(true);
        ShadowLooper.idleMainLooper();
        assertEquals(1, logins.get());
    }

    @Test
    public void beforeLoginFlowShowsTheNoticeOnceThenLogsIn() throws Exception {
        // Syncs the system config first, then expects proceed() to show the notice and hold back
        // the login step until the notice is dismissed.
        SystemConfigController.syncSystemConfig();
        NoticeCtrl ctrl = NoticeCtrl.getInstance(activity);

        BeforeLoginFlow.proceed();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog, 10000);
        assertEquals(0, logins.get());
        NoticeCtrl.dismissNotice(true);
        ShadowLooper.idleMainLooper();

        assertEquals(1, logins.get());
        // Pins the skip rules: after the beforeLogin notice, consumeSkip("beforeLogin") gives
        // true; with two addSkip calls for afterLogin, the first consume gives false and the
        // second true; an unknown showTime gives false.
        assertTrue(ctrl.consumeSkip("beforeLogin"));
        NoticeCtrl.addSkip(activity, "afterLogin");
        NoticeCtrl.addSkip(activity, "afterLogin");
        assertFalse(ctrl.consumeSkip("afterLogin"));
        assertTrue(ctrl.consumeSkip("afterLogin"));
        assertFalse(ctrl.consumeSkip("unknown"));
    }

    @Test
    public void withoutNoticeConfigNoDialogShowsAndTheFollowUpRuns() throws Exception {
        // Points the "system" host at loopback port 1, where nothing is expected to listen, so the
        // config fetch fails; no notice may appear, yet the login step must still run and holds
        // return to baseline.
        NetManager.putHost("system", "http://127.0.0.1:1/");
        NoticeCtrl.getInstance(activity).showNotice("beforeLogin");
        TestSupport.waitFor(() -> logins.get() == 1, 10000);

        assertFalse(ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        assertEquals(holdsBefore, holds());
    }

    @Test
    public void noticeConfigSkipsIncompleteEntriesAndCacheHitsCallBackAtOnce() throws Exception {
        // Three entries: one lacks showTime, an afterLogin one lacks noticeContent, and a
        // beforeLogin one is complete apart from its title; only the last should survive loading.
        File config = File.createTempFile("notice", ".json");
        Files.write(config.toPath(), ("{\"clientConfig\": {\"notice\": {\"data\": ["
                + "{\"title\": \"no showTime\", \"noticeContent\": []},"
                + "{\"showTime\": \"afterLogin\", \"title\": \"no content\"},"
                + "{\"showTime\": \"beforeLogin\", \"noticeContent\": [{\"itemType\": \"text\"}]}"
                + "]}}}").getBytes(StandardCharsets.UTF_8));
        // A second server on PORT + 3 serves this config so it does not clash with the one started
        // in setUp; putHost routes "system" requests to it.
        TestSupport.startConfigServer(TestSupport.PORT + 3, config.getAbsolutePath());
        NetManager.putHost("system", "http://127.0.0.1:" + (TestSupport.PORT + 3) + "/");
        final List<Object> results = new ArrayList<Object>();

        NoticeHelper.loadNoticeConfig("afterLogin", (code, data) -> results.add(data));
        TestSupport.waitFor(() -> results.size() == 1, 10000);
        // The only afterLogin entry is incomplete, so the callback gets null data.
        assertNull(results.get(0));

        // No wait here: the config fetched for the first call must be cached, so this callback
        // runs before loadNoticeConfig returns and the list has 2 entries at once.
        NoticeHelper.loadNoticeConfig("beforeLogin", (code, data) -> results.add(data));
        assertEquals(2, results.size());
        assertEquals(1, ((JSONArray) results.get(1)).length());
        // The beforeLogin entry has no title, which must read back as an empty string.
        assertEquals("", NoticeHelper.getTitle("beforeLogin"));
    }

    @Test
    public void noticeContentStopsAtABadItemAndARemoteNoticeReplacesIt() throws Exception {
        AbstractNotice notice = new AfterLoginNotice();
        JSONArray items = new JSONArray("[{\"itemType\": \"text\","
                + " \"textContent\": \"one\"}, {\"itemType\": \"image\"}, 5,"
                + " {\"itemType\": \"text\", \"textContent\": \"after\"}]");
        // Items build in order until a bad one: the image item lacks its fields, so nothing after
        // it, including "after", appears and the text is just "[one]".
        View view = notice.genNoticeContent(items, activity, null);
        assertEquals("[one]", TestSupport.texts(view).toString());

        items = new JSONArray("[{\"itemType\": \"text\", \"textContent\": \"one\"},"
                + " {\"itemType\": \"remoteNotice\", \"remoteNoticeUrl\": \"" + TestSupport.HOST
                + "notice.html\"}]");
        // A remoteNotice item makes the whole result an AdvRemoteNoticeView rather than a
        // container; an empty array gives null.
        assertTrue(notice.genNoticeContent(items, activity, null) instanceof AdvRemoteNoticeView);
        assertNull(notice.genNoticeContent(new JSONArray(), activity, null));
    }

    private static int holds() throws Exception {
        // getDeclaredField throws NoSuchFieldException if holds is renamed, which fails every test
        // at setUp.
        Field holds = SdkContext.class.getDeclaredField("holds");
        holds.setAccessible(true);
        return holds.getInt(SdkContext.getInstance());
    }
}
