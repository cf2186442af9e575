/*
 * Holds the helpers the UI tests share. waitUntil pumps Robolectric's paused main looper while
 * real threads run. startMain opens MainActivity with preset preferences. rows and latestAlert
 * read list rows and the last alert. startServer and stopServer manage a server process on
 * localhost port 8443. The only shared state is that process, and start and stop are synchronized
 * on the class.
 */
package com.zenlanor.sports;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.zenlanor.sports.activity.MainActivity;
import com.zenlanor.sports.corner.R;
import com.zenlanor.sports.util.AppPreferences;

import org.joda.time.DateTime;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the main looper until a condition holds, while background work (requests, timers on the
 * real clock) goes on; and starts or stops the API server stand-in of stubs/server.
 */
public final class TestSupport {
    /**
     * Set only when startServer launches a process. If a server is already listening when
     * startServer runs, this stays null and stopServer has nothing to stop.
     */
    private static Process server;

    private TestSupport() {}

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each round moves the main looper's clock 50 ms and runs what came due, then sleeps 50 ms of
     * real time so network threads progress. The condition is tested before every round, so a
     * 20000 ms timeout allows about 400 rounds. The final idle runs tasks posted by the step that
     * made the condition true.
     */
    public static void waitUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    /**
     * Starts the server, then the main screen as user, with the latest version already offered
     * today (so no update dialog), and waits for the Live page's first rows.
     */
    public static MainActivity startMain(String user) throws Exception {
        startServer();
        AppPreferences.getInstance().preferences.edit().putString("user_id", user)
                .putString("last_check_version", "1.1")
                .putString("last_check_version_time", DateTime.now().toString("yyyy-MM-dd HH:mm:ss")).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> rows(main) > 0, 20000);
        return main;
    }

    /** The rows that the list on the shown page knows of, its footer left out. */
    public static int rows(MainActivity main) {
        ListView list = (ListView) main.findViewById(R.id.dg);
        // A list holding 20 matches plus one footer reports a count of 21, and this returns 20.
        return list == null ? 0 : list.getCount() - list.getFooterViewsCount();
    }

    /** The alert dialog shown last, or null when the dialog shown last is of another kind. */
    public static AlertDialog latestAlert() {
        return ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
    }

    /**
     * Any failure to connect within 500 ms, whether refused or timed out, counts as down.
     */
    private static boolean serverUp() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("localhost", 8443), 500);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static synchronized void startServer() throws Exception {
        if (serverUp()) {
            return;
        }
        // Runs the server source file with the same JVM that runs the tests, in single-file source
        // mode. Output is inherited, so the server's log appears alongside the test output.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        server = new ProcessBuilder(java, "stubs/server/ApiServer.java", "stubs/server/data.json")
                .inheritIO().start();
        // The shutdown hook ends the process when the test JVM exits, even if stopServer is never
        // called.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        long end = System.currentTimeMillis() + 60000;
        while (!serverUp()) {
            // Polls the port every 200 ms. It gives up after 60 s, or at once if the process has
            // already exited.
            if (System.currentTimeMillis() > end || !server.isAlive()) {
                throw new IllegalStateException("the API server stand-in did not start");
            }
            Thread.sleep(200);
        }
    }

    public static synchronized void stopServer() throws Exception {
        if (server != null) {
            server.destroy();
            // waitFor ensures the process has ended before a later startServer probes the port.
            server.waitFor();
            server = null;
        }
    }
}
