/*
 * Tests the update check. ApiClient.getUpdateLevel ranks a version record by code and force.
 * UpdateChecker turns that rank and the last stored offer into either an AlertDialog or messages
 * to a listener Handler. Accepting the dialog downloads the APK under a ProgressDialog. Tests
 * either start a MainActivity against the TestSupport server, or build an UpdateChecker directly
 * and hand it a prepared result. The AppPreferences keys last_check_version and
 * last_check_version_time hold the last offered version name and when it was offered.
 */
package com.zenlanor.sports.ui;

import static com.zenlanor.sports.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.zenlanor.sports.TestSupport;
import com.zenlanor.sports.activity.MainActivity;
import com.zenlanor.sports.util.ApiClient;
import com.zenlanor.sports.util.AppPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
    /**
     * In these tests code 1 ranks as the installed version and 2 as newer, and force 1 marks a
     * required update.
     */
    private static JSONObject version(int code, int force) throws Exception {
        return new JSONObject().put("code", code).put("name", "1.1").put("des", "news")
                .put("url", "https://localhost:8443/download/update.apk").put("force", force);
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndNotInstalledUnlessSignedAsThisApp() throws Exception {
        TestSupport.startServer();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> TestSupport.latestAlert() != null, 20000);
        AlertDialog dialog = TestSupport.latestAlert();
        assertEquals("Sports Corner 1.1", text(dialog, android.support.v7.appcompat.R.id.alertTitle));
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Showing the offer stores its name, so a later check can tell that this version was
        // already offered.
        assertEquals("1.1", AppPreferences.getInstance().preferences.getString("last_check_version", null));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File apk = new File(Environment.getExternalStoragePublicDirectory("download"), "sports_corner_1_1.apk");
        // The download counts as finished once the saved file and the progress dialog have both
        // reached 38 bytes.
        waitUntil(() -> apk.length() == 38 && ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress() == 38, 20000);
        waitUntil(() -> true, 0);
        // The downloaded APK is not signed as this app, so no install activity may be started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void updateLevelFollowsVersionCodeAndForce() throws Exception {
        // Level 0 for the same code even when forced, 1 for a newer optional version, 2 for a
        // newer forced one.
        assertEquals(0, ApiClient.getUpdateLevel(RuntimeEnvironment.getApplication(), version(1, 1)));
        assertEquals(1, ApiClient.getUpdateLevel(RuntimeEnvironment.getApplication(), version(2, 0)));
        assertEquals(2, ApiClient.getUpdateLevel(RuntimeEnvironment.getApplication(), version(2, 1)));
    }

    /**
     * Collects the what code of every message the checker posts, until code 1 arrives. The
     * assertions read 2 as already latest and 3 as no dialog shown.
     */
    private static List<Integer> check(boolean force, JSONObject version) {
        List<Integer> messages = new ArrayList<>();
        UpdateChecker checker = new UpdateChecker(Robolectric.buildActivity(MainActivity.class).get(), force);
        checker.result = version;
        checker.listener = new Handler(Looper.getMainLooper(), msg -> messages.add(msg.what));
        checker.start();
        waitUntil(() -> messages.contains(1), 5000);
        return messages;
    }

    @Test
    public void optionalVersionOfferedInLastThreeDaysIsQuietButForcedOneIsNot() throws Exception {
        // The last offer was 1.1, two days ago, which is inside the three-day quiet window.
        AppPreferences.getInstance().preferences.edit().putString("last_check_version", "1.1")
                .putString("last_check_version_time", DateTime.now().minusDays(2).toString("yyyy-MM-dd HH:mm:ss")).commit();
        assertTrue(check(false, version(2, 0)).contains(3));
        assertNull(TestSupport.latestAlert());

        // A forced version is shown even inside the window, with its description at the end of the
        // message and no Cancel button.
        assertFalse(check(false, version(2, 1)).contains(3));
        AlertDialog forced = TestSupport.latestAlert();
        assertTrue(text(forced, android.R.id.message).endsWith("news"));
        assertFalse(forced.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());

        // Four days ago is outside the window, so the optional version is offered again.
        AppPreferences.getInstance().preferences.edit()
                .putString("last_check_version_time", DateTime.now().minusDays(4).toString("yyyy-MM-dd HH:mm:ss")).commit();
        assertFalse(check(false, version(2, 0)).contains(3));
    }

    @Test
    public void currentVersionTellsTheListenerItIsTheLatest() throws Exception {
        // Code 1 is current, so the listener hears 2, and 3 shows the check ended without a
        // dialog.
        List<Integer> messages = check(true, version(1, 0));
        assertTrue(messages.contains(2) && messages.contains(3));
    }
}
