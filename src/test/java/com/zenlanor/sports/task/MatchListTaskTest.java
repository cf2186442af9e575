/*
 * Runs MatchListTask against the local server that TestSupport starts, one request per
 * FilterState, and checks the list, page and page count passed back through MatchListCallback. The
 * helper load starts the task, blocks until onDataLoaded sets done, and copies the callback's
 * values into fields. The test methods then read those fields, so each assertion refers to the
 * most recent load only.
 */
package com.zenlanor.sports.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenlanor.sports.TestSupport;
import com.zenlanor.sports.model.Match;
import com.zenlanor.sports.util.FilterState;

import java.util.List;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MatchListTaskTest {
    private List<Match> list;
    private int page;
    private int pageCount;
    private boolean started;
    private boolean done;

    /**
     * done is cleared before the task starts so that the wait below ends only on this load's
     * callback, not on an earlier one's.
     */
    private List<Match> load(FilterState filter) {
        done = false;
        new MatchListTask(new MatchListCallback() {
            @Override
            public void showEmptyView() {
                started = true;
            }

            @Override
            public void onDataLoaded(List<Match> result, int resultPage, int resultPageCount) {
                list = result;
                page = resultPage;
                pageCount = resultPageCount;
                done = true;
            }
        }, filter).execute("");
        TestSupport.waitUntil(() -> done, 20000);
        return list;
    }

    private static FilterState tab(int tab, int page) {
        FilterState filter = new FilterState();
        filter.tab = tab;
        filter.page = page;
        return filter;
    }

    private static void assertAll(List<Match> matches, String state) {
        for (Match match : matches) {
            assertEquals(state, match.state);
        }
    }

    @Test
    public void eachLiveTabAsksForItsListAndPage() throws Exception {
        TestSupport.startServer();
        // Live tab 1 asked for page 7 still yields four matches, all inplay. started shows that
        // showEmptyView was called during the load.
        assertEquals(4, load(tab(1, 7)).size());
        assertTrue(started);
        assertAll(list, "inplay");
        assertEquals(2, load(tab(2, 2)).size());
        assertEquals(2, page);
        assertEquals(2, pageCount);
        assertAll(list, "upcoming");
        assertEquals(5, load(tab(3, 1)).size());
        assertAll(list, "ended");
        // Tab 4 has no matches, yet the empty result reports one page, not zero.
        assertEquals(0, load(tab(4, 1)).size());
        assertEquals(1, pageCount);
    }

    @Test
    public void scheduleAsksForTheChosenDayAndTipsForTippedMatches() throws Exception {
        TestSupport.startServer();
        FilterState schedule = new FilterState();
        schedule.schedule = true;
        schedule.page = 1;
        schedule.date = DateTime.now().minusDays(1).withTime(23, 59, 0, 0);
        assertEquals(3, load(schedule).size());
        assertEquals("m35", list.get(0).id);
        FilterState tips = new FilterState();
        tips.tips = true;
        tips.page = 2;
        assertEquals(3, load(tips).size());
        assertEquals(2, page);
    }

    @Test
    public void failedRequestGivesNoList() throws Exception {
        TestSupport.stopServer();
        // The server is stopped first, so the request fails and load must come back with a null
        // list.
        assertNull(load(tab(1, 1)));
    }
}
