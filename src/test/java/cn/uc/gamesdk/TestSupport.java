/*
 * Shared test fixtures. startConfigServer launches a local HTTP config server in its own JVM, and
 * resetSdk points the SDK's system host at that server. The other helpers reach private SDK state
 * by reflection, walk view trees, and pump the main looper. Tests call resetSdk in their setup so
 * that each one starts from the same globals. They use applyLocal to feed in a config and waitFor
 * to await asynchronous work.
 */
package cn.uc.gamesdk;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.uc.gamesdk.core.config.SystemConfigController;
import cn.uc.gamesdk.core.view.notice.NoticeCtrl;
import cn.uc.gamesdk.core.view.notice.NoticeHelper;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.net.NetManager;
import cn.uc.gamesdk.lib.state.SdkState;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Starts the config server stand-in and puts the SDK's state back between tests. */
public class TestSupport {
    public static final int PORT = 18090;
    public static final String HOST = "http://127.0.0.1:" + PORT + "/";

    /** Starts stubs/ConfigServer.java for the test run, unless one already listens. */
    public static void startConfigServer() throws Exception {
        startConfigServer(PORT, "stubs/system-config.json");
    }

    /** Starts the stand-in on port with a config file; it stops when the test run ends. */
    public static synchronized void startConfigServer(int port, String configFile)
            throws Exception {
        // The probe makes repeated calls harmless: a server left running by an earlier test is
        // reused, and synchronized stops two callers from both launching one.
        if (!listening(port)) {
            // The child uses the same Java installation as the tests and runs ConfigServer.java as
            // a single source file, with the port and config path as arguments; its combined
            // output goes to target/config-server-<port>.log.
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator
                    + "java";
            Process server = new ProcessBuilder(java, "stubs/ConfigServer.java",
                    String.valueOf(port), configFile).redirectErrorStream(true)
                    .redirectOutput(new File("target/config-server-" + port + ".log")).start();
            // The hook destroys the child when the test JVM exits, since nothing else stops it.
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            // The child JVM gets up to 60 seconds to compile and open its port, and waitFor fails
            // the test if it never does.
            waitFor(() -> listening(port), 60000);
        }
    }

    private static boolean listening(int port) {
        // Any failure to connect counts as not listening, and the probing socket is closed
        // straight away.
        try (Socket socket = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** A fresh SDK state: the app's context, no si, the stand-in as the config server. */
    public static void resetSdk() {
        GlobalVars.context = RuntimeEnvironment.getApplication();
        GlobalVars.debugMode = false;
        GlobalVars.initSucceeded = true;
        SdkState.setSi(null);
        SdkState.setSiContent(null);
        NetManager.putHost("system", HOST);
    }

    /** Forgets the notice controller and the cached notice configs, as in a fresh app. */
    public static void resetNotices() throws Exception {
        // The singleton and the caches are private statics, so reflection is the way in; with
        // instance set to null, the next use builds a new controller.
        Field instance = NoticeCtrl.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        for (String name : new String[] {"noticeConfigs", "noticeTitles"}) {
            Field cache = NoticeHelper.class.getDeclaredField(name);
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        }
    }

    /** The views of type under root, depth first. */
    public static <T extends View> List<T> findViews(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        // The walk is pre-order, so root comes before its children, and subclasses of type match
        // too, which means texts also picks up buttons and other TextView subclasses.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(findViews(group.getChildAt(i), type));
            }
        }
        return found;
    }

    /** The texts of the text views under root. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        for (TextView view : findViews(root, TextView.class)) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    /** The file that SystemConfigController saves the synced config to. */
    public static File savedConfigFile() throws Exception {
        Field path = SystemConfigController.class.getDeclaredField("LOCAL_FILE_PATH");
        path.setAccessible(true);
        return new File((String) path.get(null));
    }

    /** Applies json as the saved copy of the config, through readSystemConfigFromLocal. */
    public static void applyLocal(String json) throws Exception {
        File file = savedConfigFile();
        // The parent folder may not exist in a fresh test app, so it is created first.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        // The SI content is set to the same text as the file, because ReadLocalConfigTest shows
        // that a file differing from it is passed over for the bundled default.
        SdkState.setSiContent(json);
        SystemConfigController.readSystemConfigFromLocal();
    }

    /** Waits until the condition holds, running the main looper meanwhile. */
    public static void waitFor(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // The condition is checked before the deadline, so one that already holds returns at once.
        // Otherwise, every 20 ms the looper runs its posted tasks, which lets main-thread
        // callbacks finish.
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
