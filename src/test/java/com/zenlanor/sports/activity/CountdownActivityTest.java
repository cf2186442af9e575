package com.zenlanor.sports.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenlanor.sports.TestSupport;
import com.zenlanor.sports.corner.R;
import com.zenlanor.sports.live.LiveMatchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CountdownActivityTest {
    @Test
    public void withoutServerToastsNetworkErrorThenOpensLivePage() throws Exception {
        TestSupport.stopServer();
        CountdownActivity countdown = Robolectric.buildActivity(CountdownActivity.class).setup().get();
        long start = System.currentTimeMillis();
        TestSupport.waitUntil(() -> "Network Error".equals(ShadowToast.getTextOfLatestToast()), 20000);
        TestSupport.waitUntil(() -> shadowOf(countdown).peekNextStartedActivity() != null, 10000);
        assertTrue(System.currentTimeMillis() - start >= 2500);

        Intent next = shadowOf(countdown).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(countdown.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TestSupport.waitUntil(() -> main.getFragmentManager().findFragmentById(R.id.content) != null, 5000);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.content) instanceof LiveMatchFragment);
    }
}
