/*
 * Checks the tab bar and two web screens. Each tab puts its fragment in R.id.content, and the
 * comments page loads its URL with the user id. Each page's start is logged under the Analytics
 * tag before its end. TipsActivity and WebPageActivity load their server URLs and finish when view
 * cw is clicked.
 */
package com.zenlanor.sports.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.zenlanor.sports.TestSupport;
import com.zenlanor.sports.corner.R;
import com.zenlanor.sports.live.CommentsFragment;
import com.zenlanor.sports.live.LeagueFragment;
import com.zenlanor.sports.live.ScheduleFragment;
import com.zenlanor.sports.live.TipsFragment;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    /**
     * idle runs the fragment transaction that the click queued, so the fragment found is the new
     * page.
     */
    private static Object page(MainActivity main, int tab) {
        main.findViewById(tab).performClick();
        TestSupport.idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static List<String> analytics() {
        // Returns the messages logged under the Analytics tag, in the order they were logged.
        return ShadowLog.getLogsForTag("Analytics").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void tabBarSwitchesPagesAndEachReportsItsStartAndEnd() throws Exception {
        MainActivity main = TestSupport.startMain("pages-1");
        assertTrue(page(main, R.id.tab_schedule) instanceof ScheduleFragment);
        assertTrue(page(main, R.id.tab_tips) instanceof TipsFragment);
        assertTrue(page(main, R.id.tab_leagues) instanceof LeagueFragment);
        assertTrue(page(main, R.id.tab_comments) instanceof CommentsFragment);
        assertEquals("https://localhost:8443/page/comments?u=pages-1",
                shadowOf((WebView) main.findViewById(R.id.d3)).getLastLoadedUrl());
        page(main, R.id.tab_live);
        // Waits until an onResume entry for MainActivity is logged before the log is read.
        TestSupport.waitUntil(() -> analytics().contains("onResume " + MainActivity.class.getName()), 5000);
        List<String> log = analytics();
        for (String name : new String[] {"LivePage", "SchedulePage", "TipsPage", "LeaguePage", "CommentsPage"}) {
            assertTrue(name, log.indexOf("onPageStart " + name) < log.indexOf("onPageEnd " + name));
        }
        // The Live page logs a second start, placed after the Comments page's start, once it is
        // shown again.
        assertTrue(log.lastIndexOf("onPageStart LivePage") > log.indexOf("onPageStart CommentsPage"));
    }

    @Test
    public void tipsPerformanceAndAboutPagesLoadFromServerAndClose() throws Exception {
        TipsActivity tips = Robolectric.buildActivity(TipsActivity.class).setup().get();
        // No user id is stored in this test, so u carries no value.
        assertEquals("https://localhost:8443/page/tips_performance_m?u=",
                shadowOf((WebView) tips.findViewById(R.id.ij)).getLastLoadedUrl());
        tips.findViewById(R.id.cw).performClick();
        assertTrue(tips.isFinishing());

        WebPageActivity about = Robolectric.buildActivity(WebPageActivity.class).setup().get();
        assertEquals("https://localhost:8443/page/about?u=",
                shadowOf((WebView) about.findViewById(R.id.d3)).getLastLoadedUrl());
        about.findViewById(R.id.cw).performClick();
        assertTrue(about.isFinishing());
    }
}
