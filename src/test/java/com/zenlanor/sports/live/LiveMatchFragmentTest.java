/*
 * Checks the Live page of MainActivity against the local server by clicking the views lm, ln, lo,
 * lj, lh and lk and counting the rows of ListView dg. MatchCache is one shared instance. Tests
 * read its cachedMatches list and change which matches are visible for a given index, restoring
 * that in finally. Some tests stop and restart the server to make a page load fail, and call the
 * fragment's onRefreshBegin directly to start a refresh.
 */
package com.zenlanor.sports.live;

import static com.zenlanor.sports.TestSupport.rows;
import static com.zenlanor.sports.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlanor.sports.TestSupport;
import com.zenlanor.sports.activity.MainActivity;
import com.zenlanor.sports.activity.MatchListActivity;
import com.zenlanor.sports.activity.WebPageActivity;
import com.zenlanor.sports.corner.R;
import com.zenlanor.sports.model.Match;
import com.zenlanor.sports.ui.MatchCache;
import com.zenlanor.sports.util.AppPreferences;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveMatchFragmentTest {
    /**
     * Reads a row of ListView dg as the Match it holds.
     */
    private static Match row(MainActivity main, int position) {
        return (Match) ((ListView) main.findViewById(R.id.dg)).getItemAtPosition(position);
    }

    @Test
    public void inPlayTabShowsTodaysMatchesInPlay() throws Exception {
        MainActivity main = TestSupport.startMain("live-1");
        assertEquals(4, rows(main));
        for (int i = 0; i < 4; i++) {
            assertEquals("inplay", row(main, i).state);
        }
    }

    @Test
    public void inPlayTabReloadsAfterTheSetIntervalKeepingItsFilter() throws Exception {
        // Stored before the screen is built, so the 1 s value is in place from the first load.
        AppPreferences.getInstance().preferences.edit().putInt("match_today_list_refresh_seconds", 1).commit();
        MainActivity main = TestSupport.startMain("live-6");
        main.findViewById(R.id.lj).performClick();
        waitUntil(() -> rows(main) == 2, 10000);
        // Keeps the list reference; the wait ends once MatchCache holds a different list object.
        // The count of 2 afterwards shows the lj click still applies.
        List<Match> loaded = MatchCache.getInstance().cachedMatches;
        waitUntil(() -> MatchCache.getInstance().cachedMatches != loaded, 15000);
        assertEquals(2, rows(main));
    }

    @Test
    public void upcomingTabLoadsItsSecondPageAtTheBottomThenSaysNoMore() throws Exception {
        MainActivity main = TestSupport.startMain("live-2");
        main.findViewById(R.id.ln).performClick();
        waitUntil(() -> rows(main) == 20, 20000);
        // Back from another tab, and after the page failed once, the next page comes, less the
        // match hidden on this tab.
        main.findViewById(R.id.lo).performClick();
        waitUntil(() -> rows(main) == 5, 20000);
        main.findViewById(R.id.ln).performClick();
        ListView list = (ListView) main.findViewById(R.id.dg);
        // m26 is hidden for index 2 before the next page arrives. The page then brings the row
        // count to 21, with m25 at position 20.
        MatchCache.getInstance().setVisible("m26", 2, false);
        try {
            TestSupport.stopServer();
            // Position 19 is the last of the first 20 rows, and selecting it asks for the next
            // page, which fails while the server is down.
            list.setSelection(19);
            waitUntil(() -> "Network Error".equals(ShadowToast.getTextOfLatestToast()), 20000);
            TestSupport.startServer();
            // Selecting the same position again asks for the page anew, now that the server is
            // back.
            list.setSelection(19);
            waitUntil(() -> rows(main) == 21, 20000);
            assertEquals("m25", row(main, 20).id);
        } finally {
            // Restored even when an assertion fails, so m26 stays visible for later users of the
            // shared MatchCache.
            MatchCache.getInstance().setVisible("m26", 2, true);
        }
        // Position 20 is now the last row; after it the footer mt must show the text of string dc.
        list.setSelection(20);
        TextView complete = (TextView) main.findViewById(R.id.mt);
        waitUntil(() -> main.getString(R.string.dc).equals(complete.getText().toString()), 5000);
        // With the footer on the list, the in-play tab still shows what a refresh brings.
        main.findViewById(R.id.lm).performClick();
        // The row object is kept. The wait ends when position 0 holds a different Match, which
        // shows the refresh replaced the rows even with the footer present.
        Match shown = row(main, 0);
        ((LiveMatchFragment) main.getSupportFragmentManager().findFragmentById(R.id.content))
                .onRefreshBegin((PtrFrameLayout) main.findViewById(R.id.j1));
        waitUntil(() -> row(main, 0) != shown, 20000);
    }

    @Test
    public void inPlayRefreshEndingOnAnotherTabLeavesThatTabsRows() throws Exception {
        MainActivity main = TestSupport.startMain("live-7");
        main.findViewById(R.id.ln).performClick();
        waitUntil(() -> rows(main) == 20, 20000);
        main.findViewById(R.id.lm).performClick();
        ((LiveMatchFragment) main.getSupportFragmentManager().findFragmentById(R.id.content))
                .onRefreshBegin((PtrFrameLayout) main.findViewById(R.id.j1));
        // One second of real time lets the refresh get under way before the click on ln.
        Thread.sleep(1000);
        main.findViewById(R.id.ln).performClick();
        CountDownLatch ended = new CountDownLatch(1);
        // The latch counts down only once the serial executor reaches this runnable, after
        // everything queued on it earlier. idle then runs whatever those tasks posted to the main
        // looper.
        AsyncTask.SERIAL_EXECUTOR.execute(ended::countDown);
        assertTrue(ended.await(20, TimeUnit.SECONDS));
        TestSupport.idle();
        // After the refresh ended, the rows are still ln's 20, with state upcoming first.
        assertEquals(20, rows(main));
        assertEquals("upcoming", row(main, 0).state);
    }

    @Test
    public void filtersKeepOnlyMatchingRowsAndTabSwitchClearsThem() throws Exception {
        MainActivity main = TestSupport.startMain("live-3");
        main.findViewById(R.id.lj).performClick();
        waitUntil(() -> rows(main) == 2, 10000);
        assertEquals("m1", row(main, 0).id);
        assertEquals("m3", row(main, 1).id);
        // lh leaves no rows. A later click on lo shows 5, so the earlier choices no longer narrow
        // the list.
        main.findViewById(R.id.lh).performClick();
        waitUntil(() -> rows(main) == 0, 10000);
        main.findViewById(R.id.lo).performClick();
        waitUntil(() -> rows(main) == 5, 20000);
    }

    @Test
    public void matchHiddenInTheListScreenLeavesItsTabOnly() throws Exception {
        MainActivity main = TestSupport.startMain("live-4");
        main.findViewById(R.id.lk).performClick();
        // The screen is started for a result, so the intent comes from
        // getNextStartedActivityForResult.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(1, intent.getIntExtra("type", 0));
        MatchListActivity listScreen = Robolectric.buildActivity(MatchListActivity.class, intent).setup().get();
        TestSupport.idle();
        RecyclerView recycler = (RecyclerView) ((android.view.ViewGroup) listScreen.findViewById(android.R.id.content)).getChildAt(0);
        // The first CheckBox starts checked. Clicking it hides m1 for index 1, while m1 stays
        // visible for 2.
        CheckBox first = (CheckBox) recycler.getChildAt(0);
        assertTrue(first.isChecked());
        first.performClick();
        try {
            assertFalse(MatchCache.getInstance().isVisible("m1", 1));
            assertTrue(MatchCache.getInstance().isVisible("m1", 2));
            listScreen.finish();
            assertEquals(Activity.RESULT_OK, shadowOf(listScreen).getResultCode());
            // Robolectric does not route the result back by itself, so it is handed to
            // MainActivity; the rows then drop to 3, with m2 first.
            shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
            waitUntil(() -> rows(main) == 3, 5000);
            assertEquals("m2", row(main, 0).id);
        } finally {
            MatchCache.getInstance().setVisible("m1", 1, true);
        }
    }

    @Test
    public void popupOpensAboutPageAndChecksForUpdates() throws Exception {
        MainActivity main = TestSupport.startMain("live-5");
        main.findViewById(R.id.d9).performClick();
        ShadowPopupMenu popup = shadowOf(ShadowPopupMenu.getLatestPopupMenu());
        // The listener is called directly. Position 1 holds id 1, which in PopupHelper only starts
        // WebPageActivity.
        popup.getOnMenuItemClickListener().onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(1));
        assertEquals(WebPageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Position 0 holds id 0, which runs the update check; the wait ends once the latest dialog
        // is an AlertDialog.
        popup.getOnMenuItemClickListener().onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(0));
        waitUntil(() -> TestSupport.latestAlert() != null, 10000);
    }
}
