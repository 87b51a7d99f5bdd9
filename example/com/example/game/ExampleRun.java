/*
 * Drives ExampleGame end to end under Robolectric. It starts the config server and builds the
 * activity, then waits for a NoticeDialog to appear. It prints the dialog's texts and the stat
 * keys logged so far, then clicks the close control. After that it waits for the login flag and
 * prints the stat keys that came later. printStats slices the StatLogger log from an index, so
 * each print skips the entries before it.
 */
package com.example.game;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import cn.uc.gamesdk.TestSupport;
import cn.uc.gamesdk.core.view.notice.NoticeDialog;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Hosts the example game under Robolectric against the config server stand-in, and prints what
 * a player would see: the notice before login, then, once it is closed, the login step.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void runTheExampleGame() throws Exception {
        TestSupport.startConfigServer();
        ExampleGame game = Robolectric.buildActivity(ExampleGame.class).setup().get();

        // Config arrives on the game's background thread, so this polls for up to 20000 ms instead
        // of checking once.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog, 20000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View screen = dialog.getWindow().getDecorView();
        System.out.println("Notice dialog shows:");
        for (String text : TestSupport.texts(screen)) {
            if (!text.trim().isEmpty()) {
                System.out.println("  " + text.trim());
            }
        }
        printStats(0);

        System.out.println("Player closes the notice.");
        // The first ImageView in the dialog is taken as the close icon, and its parent receives
        // the click.
        ImageView close = TestSupport.findViews(screen, ImageView.class).get(0);
        ((View) close.getParent()).performClick();
        // loginReached turns true only once the flow reaches the game's login step after the
        // close.
        TestSupport.waitFor(() -> game.loginReached, 10000);
        // Runs pending main-thread work, so that isShowing reflects the dismissal.
        ShadowLooper.idleMainLooper();
        System.out.println("Notice dialog still showing: " + dialog.isShowing());
        printStats(1);
    }

    /**
     * from is the index of the first entry to print, so from = 1 skips only the first entry.
     * subList throws if fewer than from entries were logged.
     */
    private static void printStats(int from) {
        List<ShadowLog.LogItem> stats = ShadowLog.getLogsForTag("StatLogger");
        for (ShadowLog.LogItem stat : stats.subList(from, stats.size())) {
            System.out.println("Stat key " + stat.msg);
        }
    }
}
