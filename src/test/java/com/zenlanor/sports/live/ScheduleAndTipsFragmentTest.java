/*
 * Drives the lists behind the schedule and tips tabs of MainActivity against the local server. It
 * covers paging at the bottom, a day picked in a DatePickerDialog, a retry after a failed page,
 * and the long-press menu that stores a remark or a follow. Robolectric only records the service
 * starts the menu causes, so sendStartedRequest builds HttpIntentService and runs it with each
 * recorded intent. Each test starts MainActivity as its own user.
 */
package com.zenlanor.sports.live;

import static com.zenlanor.sports.TestSupport.rows;
import static com.zenlanor.sports.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.zenlanor.sports.TestSupport;
import com.zenlanor.sports.activity.MainActivity;
import com.zenlanor.sports.activity.MatchActivity;
import com.zenlanor.sports.activity.TipsActivity;
import com.zenlanor.sports.corner.R;
import com.zenlanor.sports.model.Match;
import com.zenlanor.sports.task.HttpIntentService;

import java.util.function.BooleanSupplier;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScheduleAndTipsFragmentTest {
    private static ListView list(MainActivity main) {
        return (ListView) main.findViewById(R.id.dg);
    }

    private static Match row(MainActivity main, int position) {
        return (Match) list(main).getItemAtPosition(position);
    }

    private static void sendStartedRequest(MainActivity main) {
        // Takes the oldest recorded service start, so each call pairs with one request the screen
        // sent, in order.
        Intent request = shadowOf(main).getNextStartedService();
        assertEquals(HttpIntentService.class.getName(), request.getComponent().getClassName());
        // create and startCommand run the service's lifecycle with the recorded intent, start id
        // 1.
        Robolectric.buildService(HttpIntentService.class, request).create().startCommand(0, 1);
    }

    /** Long-presses the first row and taps its menu's item. */
    private static void openMenuItem(MainActivity main, int item) {
        // The long-press listener is called with a null view. It opens a dialog whose custom frame
        // holds the menu, one child per item under the frame's first child.
        list(main).getOnItemLongClickListener().onItemLongClick(list(main), null, 0, 0);
        ViewGroup custom = ShadowDialog.getLatestDialog().findViewById(android.R.id.custom);
        ((ViewGroup) custom.getChildAt(0)).getChildAt(item).performClick();
    }

    /** With the server gone the next page fails, and that load ends; with it back the page comes. */
    private static void failNextPageThenLoadIt(MainActivity main, BooleanSupplier failedLoadEnded, int rowsAfter) throws Exception {
        TestSupport.stopServer();
        list(main).setSelection(19);
        waitUntil(failedLoadEnded, 20000);
        TestSupport.startServer();
        list(main).setSelection(19);
        waitUntil(() -> rows(main) == rowsAfter, 20000);
    }

    @Test
    public void scheduleShowsTodayByPagesAnotherDayAndOpensAMatch() throws Exception {
        MainActivity main = TestSupport.startMain("schedule-1");
        main.findViewById(R.id.tab_schedule).performClick();
        waitUntil(() -> rows(main) == 20, 20000);
        list(main).setSelection(19);
        // Selecting the bottom row adds a second page of 11 rows, 31 in all.
        waitUntil(() -> rows(main) == 31, 20000);

        main.findViewById(R.id.lt).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog, 5000);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DateTime tomorrow = DateTime.now().plusDays(1);
        // DatePickerDialog months start at 0 and Joda's at 1, hence the minus one. For example, a
        // tomorrow in March is passed as 2.
        picker.updateDate(tomorrow.getYear(), tomorrow.getMonthOfYear() - 1, tomorrow.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list is replaced, not extended: 3 rows in place of 31.
        waitUntil(() -> rows(main) == 3, 20000);
        assertEquals("m32", row(main, 0).id);

        list(main).performItemClick(null, 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MatchActivity.class.getName(), intent.getComponent().getClassName());
        // The match reaches MatchActivity as a Parcelable extra named match.
        assertEquals("m32", ((Match) intent.getParcelableExtra("match")).id);
    }

    @Test
    public void tipsShowsTippedMatchesByPagesAndOpensPerformance() throws Exception {
        MainActivity main = TestSupport.startMain("tips-1");
        main.findViewById(R.id.tab_tips).performClick();
        waitUntil(() -> rows(main) == 20, 20000);
        list(main).setSelection(19);
        // The second page adds 3 rows, 23 in all, and every one has a non-empty tip.
        waitUntil(() -> rows(main) == 23, 20000);
        for (int i = 0; i < 23; i++) {
            assertTrue(!row(main, i).tip.isEmpty());
        }
        // The menu works with the footer on the list too.
        openMenuItem(main, 1);
        assertEquals(1, row(main, 0).fav);
        main.findViewById(R.id.lv).performClick();
        assertEquals(TipsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedNextPageOfScheduleOrTipsIsAskedForAgain() throws Exception {
        MainActivity main = TestSupport.startMain("fail-1");
        main.findViewById(R.id.tab_schedule).performClick();
        waitUntil(() -> rows(main) == 20, 20000);
        ScheduleFragment schedule = (ScheduleFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
        // The failed load is over when the fragment has its footer and its loading flag is false
        // again.
        failNextPageThenLoadIt(main, () -> schedule.footerView != null && !schedule.loading, 31);
        main.findViewById(R.id.tab_tips).performClick();
        waitUntil(() -> rows(main) == 20, 20000);
        TipsFragment tips = (TipsFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
        failNextPageThenLoadIt(main, () -> tips.footerView != null && !tips.loading, 23);
    }

    @Test
    public void swipeMenuStoresRemarkAndFollowShownOnNextLoad() throws Exception {
        MainActivity main = TestSupport.startMain("swipe-1");
        main.findViewById(R.id.tab_tips).performClick();
        waitUntil(() -> rows(main) == 20, 20000);
        Match first = row(main, 0);
        // The first row starts with fav 0, so a later 1 can only come from the menu.
        assertEquals(0, first.fav);

        openMenuItem(main, 0);
        AlertDialog remarkDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) remarkDialog.findViewById(R.id.l7)).setText("watch the wings");
        // Item 0 opened an AlertDialog whose EditText l7 takes the remark; the positive button
        // stores it on the Match.
        remarkDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals("watch the wings", first.remarks);
        // Each change is sent as one service request and run here, so it reaches the server.
        sendStartedRequest(main);

        openMenuItem(main, 1);
        assertEquals(1, first.fav);
        sendStartedRequest(main);

        TipsFragment tips = (TipsFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
        // Starts a refresh whenever none is running. It passes only when row 0 is a new Match
        // object carrying the remark and fav 1, so both values must have come back from the server
        // rather than from the local object.
        waitUntil(() -> {
            if (rows(main) == 20 && row(main, 0) != first
                    && "watch the wings".equals(row(main, 0).remarks) && row(main, 0).fav == 1) {
                return true;
            }
            if (!tips.loading) {
                tips.onRefreshBegin((PtrFrameLayout) main.findViewById(R.id.j1));
            }
            return false;
        }, 20000);
    }
}
