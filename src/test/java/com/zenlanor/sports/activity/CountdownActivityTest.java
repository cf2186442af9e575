/*
 * Checks the countdown screen against the local server. It shows 2 in view ih and then starts
 * MainActivity, and starts nothing once left by back. A stored user the server accepts is kept,
 * while one it rejects is cleared with a toast. With no server, it toasts Network Error and still
 * opens MainActivity on a LiveMatchFragment after at least 2.5 s. Every test but the last starts
 * the server; the last stops it.
 */
package com.zenlanor.sports.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.zenlanor.sports.TestSupport;
import com.zenlanor.sports.corner.R;
import com.zenlanor.sports.live.LiveMatchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CountdownActivityTest {
    @Test
    public void countsDownTheServersSecondsThenOpensMain() throws Exception {
        TestSupport.startServer();
        CountdownActivity countdown = Robolectric.buildActivity(CountdownActivity.class).setup().get();
        TextView seconds = (TextView) countdown.findViewById(R.id.ih);
        TestSupport.waitUntil(() -> seconds.getVisibility() == View.VISIBLE, 20000);
        // Read as soon as the view turns visible, before anything later can change it.
        assertEquals("2", seconds.getText().toString());
        TestSupport.waitUntil(() -> shadowOf(countdown).peekNextStartedActivity() != null, 10000);
        // getNextStartedActivity consumes the intent, so a started activity is only seen once.
        assertEquals(MainActivity.class.getName(), shadowOf(countdown).getNextStartedActivity().getComponent().getClassName());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leftByBackWhileCountingDownOpensNothing() throws Exception {
        TestSupport.startServer();
        ActivityController<CountdownActivity> controller = Robolectric.buildActivity(CountdownActivity.class).setup();
        CountdownActivity countdown = controller.get();
        TestSupport.waitUntil(() -> countdown.findViewById(R.id.ih).getVisibility() == View.VISIBLE, 20000);
        countdown.onBackPressed();
        // Runs pause, stop and destroy, as the system would after back.
        controller.pause().stop().destroy();
        // The wait covers 3 s of real time and moves the main looper the same amount. Delayed work
        // the countdown posted within that span has therefore come due before the check.
        long end = System.currentTimeMillis() + 3000;
        TestSupport.waitUntil(() -> System.currentTimeMillis() > end, 5000);
        assertNull(shadowOf(countdown).peekNextStartedActivity());
    }

    private static String startAs(String user) throws Exception {
        TestSupport.startServer();
        SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("userprofile", 0);
        preferences.edit().putString("user_id", user).commit();
        CountdownActivity countdown = Robolectric.buildActivity(CountdownActivity.class).setup().get();
        TestSupport.waitUntil(() -> countdown.findViewById(R.id.ih).getVisibility() == View.VISIBLE, 20000);
        // Reads the stored id back after the screen has started; an id the screen cleared reads as
        // the default.
        return preferences.getString("user_id", "");
    }

    @Test
    public void unknownStoredUserIsLoggedOutWithToastAndKnownOneStays() throws Exception {
        // The start as u1 keeps its id with no toast. The start as ghost clears the id and toasts,
        // so the two cases differ only by what the server answers.
        assertEquals("u1", startAs("u1"));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("", startAs("ghost"));
        assertEquals("User session expired, logged out", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutServerToastsNetworkErrorThenOpensLivePage() throws Exception {
        // With the server stopped, every request fails to connect.
        TestSupport.stopServer();
        CountdownActivity countdown = Robolectric.buildActivity(CountdownActivity.class).setup().get();
        long start = System.currentTimeMillis();
        TestSupport.waitUntil(() -> "Network Error".equals(ShadowToast.getTextOfLatestToast()), 20000);
        TestSupport.waitUntil(() -> shadowOf(countdown).peekNextStartedActivity() != null, 10000);
        // Even when the request fails, MainActivity must not start sooner than 2500 ms after the
        // screen was built.
        assertTrue(System.currentTimeMillis() - start >= 2500);

        Intent next = shadowOf(countdown).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The countdown finishes itself when it hands over to MainActivity.
        assertTrue(countdown.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Waited for, since the fragment can be added after setup returns.
        TestSupport.waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.content) != null, 5000);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof LiveMatchFragment);
    }
}
