/*
 * Walks the league screens against the local server. The continent grid opens ContinentActivity,
 * its league grid opens LeagueActivity, and its match list opens MatchActivity, each built from
 * the intent the previous screen started. A second test checks the popular grid. It is fetched
 * from the server, then taken from the league_popular preference while its stamp is under an hour
 * old, and fetched again once older.
 */
package com.zenlanor.sports.live;

import static com.zenlanor.sports.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlanor.sports.TestSupport;
import com.zenlanor.sports.activity.ContinentActivity;
import com.zenlanor.sports.activity.LeagueActivity;
import com.zenlanor.sports.activity.MainActivity;
import com.zenlanor.sports.activity.MatchActivity;
import com.zenlanor.sports.corner.R;
import com.zenlanor.sports.model.Match;
import com.zenlanor.sports.util.AppPreferences;

import org.joda.time.DateTime;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LeagueFragmentTest {
    private static String name(AdapterView<?> grid, int position) {
        // Grid items are JSONObject rows; optString yields an empty string for a row without name.
        return ((JSONObject) grid.getAdapter().getItem(position)).optString("name");
    }

    private static GridView openLeagues(MainActivity main) {
        main.findViewById(R.id.tab_leagues).performClick();
        TestSupport.idle();
        // idle runs the click's fragment transaction, so ld is in the view tree when it is looked
        // up.
        return (GridView) main.findViewById(R.id.ld);
    }

    @Test
    public void continentOpensItsLeaguesThenALeagueItsMatchesThenAMatch() throws Exception {
        MainActivity main = TestSupport.startMain("league-1");
        // lb is looked up from the root view, not from inside ld.
        GridView continents = (GridView) openLeagues(main).getRootView().findViewById(R.id.lb);
        assertEquals(6, continents.getCount());
        continents.performItemClick(null, 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Only the intent is recorded, so ContinentActivity is built from it below.
        assertEquals("8", intent.getStringExtra("id"));

        ContinentActivity continent = Robolectric.buildActivity(ContinentActivity.class, intent).setup().get();
        assertEquals(main.getString(R.string.d2), continent.getTitle());
        // The grid is taken as the first child of the content frame.
        GridView leagues = (GridView) ((ViewGroup) continent.findViewById(android.R.id.content)).getChildAt(0);
        // Waited for, since the adapter appears only once the request has finished.
        waitUntil(() -> leagues.getAdapter() != null, 20000);
        assertEquals(2, leagues.getCount());
        assertEquals("Coastal League", name(leagues, 1));
        leagues.performItemClick(null, 1, 1);
        intent = shadowOf(continent).getNextStartedActivity();

        LeagueActivity league = Robolectric.buildActivity(LeagueActivity.class, intent).setup().get();
        assertEquals("Coastal League", league.getTitle());
        ListView matches = (ListView) ((ViewGroup) league.findViewById(android.R.id.content)).getChildAt(0);
        waitUntil(() -> matches.getAdapter() != null, 20000);
        assertTrue(matches.getCount() > 0);
        // Kept so its home and away names can be compared with MatchActivity's title.
        Match shown = (Match) matches.getItemAtPosition(0);
        matches.performItemClick(null, 0, 0);
        intent = shadowOf(league).getNextStartedActivity();

        MatchActivity match = Robolectric.buildActivity(MatchActivity.class, intent).setup().get();
        // The first text in the match screen's layout must begin with the league name.
        String details = ((TextView) ((ViewGroup) ((ViewGroup) match.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getText().toString();
        assertTrue(details.startsWith("Coastal League"));
        assertEquals(shown.home + " - " + shown.away, match.getTitle());
    }

    @Test
    public void popularLeaguesComeFromServerThenFromACacheFreshForAnHour() throws Exception {
        MainActivity main = TestSupport.startMain("league-2");
        GridView popular = openLeagues(main);
        waitUntil(() -> popular.getAdapter() != null, 20000);
        assertEquals(3, popular.getCount());
        popular.performItemClick(null, 2, 2);
        assertEquals("l4", shadowOf(main).getNextStartedActivity().getStringExtra("id"));

        SharedPreferences preferences = AppPreferences.getInstance().preferences;
        String cached = "[{\"type\":\"league\",\"id\":\"lx\",\"name\":\"Cached\"}]";
        // Stamped 59 minutes ago, within the hour, so the single cached league must be shown.
        String stamp = DateTime.now().minusMinutes(59).toString("yyyy-MM-dd HH:mm:ss");
        preferences.edit().putString("league_popular", cached).putString("league_popular_last_update", stamp).commit();
        // Switching to Live and back builds the leagues page again, so it rereads the preference.
        main.findViewById(R.id.tab_live).performClick();
        TestSupport.idle();
        GridView fromCache = openLeagues(main);
        assertEquals("Cached", name(fromCache, 0));

        // At 61 minutes the cache is past the hour, so the grid must return to the server's 3
        // entries.
        stamp = DateTime.now().minusMinutes(61).toString("yyyy-MM-dd HH:mm:ss");
        preferences.edit().putString("league_popular", cached).putString("league_popular_last_update", stamp).commit();
        main.findViewById(R.id.tab_live).performClick();
        TestSupport.idle();
        GridView refreshed = openLeagues(main);
        // The stale cache shows one entry until the fetch finishes, so the wait is for a count of
        // 3.
        waitUntil(() -> refreshed.getAdapter() != null && refreshed.getCount() == 3, 20000);
    }
}
