/*
 * Shows two grids: a fixed list of continents built in onCreate from string resources, and a list
 * of popular leagues. onStart takes the leagues from a preferences cache when it is fresh, or else
 * fetches them with a RequestTask GET and caches the result. onStart fills gridView, so
 * onCreateView must have run before it. Tapping a continent opens ContinentActivity and tapping a
 * league opens LeagueActivity, each given the item's "id" and "name". Visible periods are reported
 * to Analytics as "LeaguePage".
 */
package com.zenlanor.sports.live;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zenlanor.sports.activity.ContinentActivity;
import com.zenlanor.sports.activity.LeagueActivity;
import com.zenlanor.sports.adapter.ListAdapter;
import com.zenlanor.sports.corner.R;
import com.zenlanor.sports.task.RequestTask;
import com.zenlanor.sports.task.ResultListener;
import com.zenlanor.sports.util.Analytics;
import com.zenlanor.sports.util.AppConfig;
import com.zenlanor.sports.util.AppPreferences;
import com.zenlanor.sports.util.UrlBuilder;

import org.joda.time.DateTime;
import org.joda.time.Minutes;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LeagueFragment extends Fragment {
	private Listener listener;
	/**
	 * The click handler reads this array by grid position, so it must be the same array that was
	 * given to gridView's adapter.
	 */
	private JSONArray leagues;
	/**
	 * Indexed by position in the continents grid's click handler, in the same order as its
	 * adapter.
	 */
	private JSONArray continents;
	private GridView gridView;
	private View rootView;

	/**
	 * @return LeagueFragment
	 */
	public static LeagueFragment newInstance() {
		LeagueFragment fragment = new LeagueFragment();
		return fragment;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Each entry is an object with type "continent", a numeric id string and a localized
		// "name". If a step throws, the entries added before it are kept and the exception is
		// swallowed.
		continents = new JSONArray();

		try {
			continents.put(new JSONObject("{\"type\":\"continent\",\"id\":\"8\"}").put("name", getString(R.string.d2)));
			continents.put(new JSONObject("{\"type\":\"continent\",\"id\":\"3\"}").put("name", getString(R.string.d0)));
			continents.put(new JSONObject("{\"type\":\"continent\",\"id\":\"2\"}").put("name", getString(R.string.ck)));
			continents.put(new JSONObject("{\"type\":\"continent\",\"id\":\"5\"}").put("name", getString(R.string.cj)));
			continents.put(new JSONObject("{\"type\":\"continent\",\"id\":\"10\"}").put("name", getString(R.string.d4)));
			continents.put(new JSONObject("{\"type\":\"continent\",\"id\":\"4\"}").put("name", getString(R.string.ci)));
		} catch (Exception ignored) {
		}
	}

	@Override
	public final void onStart() {
		super.onStart();

		String cachedLeagues = null;
		AppPreferences prefs = AppPreferences.getInstance();
		// Holds the JSON array text written by the network callback below.
		String popularLeagues = prefs.preferences.getString("league_popular", null);
		if (popularLeagues != null) {
			// Check for last update
			String lastUpdate = prefs.preferences.getString("league_popular_last_update", null);
			if (lastUpdate != null) {
				final int SYNC_INTERVAL_MINUTES = 60;
				// Parsed with the same pattern used when the timestamp is written. Example: saved
				// at 10:00:00 and read at 10:45 gives 45, so the cache is used; read at 11:01
				// gives 61, so the list is fetched again. Because of Math.abs, a timestamp up to
				// 60 minutes in the future also counts as fresh.
				int minutes = Minutes.minutesBetween(DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").parseDateTime(lastUpdate), DateTime.now()).getMinutes();
				if (Math.abs(minutes) <= SYNC_INTERVAL_MINUTES) {
					cachedLeagues = popularLeagues;
				}
			}
		}

		// Null here means the cache is missing, has no timestamp, or is older than the interval.
		if (cachedLeagues == null) {
			Intent intent = new Intent(getActivity(), RequestTask.class);

			Uri.Builder uriBuilder = new Uri.Builder();
			uriBuilder.scheme("https").authority(AppConfig.getProperties().getProperty("api_url"));
			uriBuilder.appendPath("m1").appendPath("league").appendPath("popular");
			uriBuilder.appendQueryParameter("u", AppPreferences.getInstance().getUserId());

			intent.putExtra("url", UrlBuilder.build(uriBuilder));
			intent.putExtra("method", "GET");
			new RequestTask(new ResultListener() {
				@Override
				public final void onResult(Bundle bundle) {
					String result = bundle.getString("result");
					try {
						// The response must be an object with a "data" array. If getJSONArray
						// throws, leagues keeps its previous value and the grid is left unchanged.
						JSONObject response = new JSONObject(result);
						leagues = response.getJSONArray("data");

						// Relies on gridView having been set in onCreateView() before the response arrives.
						gridView.setAdapter(new ListAdapter(getContext(), leagues));

						// Save cache
						// The list and its timestamp are saved only after the response parses.
						prefs.preferences.edit().putString("league_popular", leagues.toString()).commit();
						AppPreferences.getInstance().preferences.edit().putString("league_popular_last_update", DateTime.now().toString("yyyy-MM-dd HH:mm:ss")).commit();
					} catch (JSONException e) {
						e.printStackTrace();
						AppPreferences.getInstance().reset();
					}
				}
			}).execute(intent);
		} else {
			try {
				// The cached text is the output of leagues.toString() from an earlier successful
				// fetch.
				this.leagues = new JSONArray(cachedLeagues);
				gridView.setAdapter(new ListAdapter(getContext(), leagues));
			} catch (JSONException e) {
				e.printStackTrace();
				AppPreferences.getInstance().reset();
			}
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.b9, container, false);

		GridView continentsView = (GridView) rootView.findViewById(R.id.lb);
		continentsView.setAdapter(new ListAdapter(getContext(), continents));
		continentsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				try {
					JSONObject continent = continents.getJSONObject(position);
					String type = continent.getString("type");

					// The "continent" and "country" branches build identical intents for
					// ContinentActivity. Any other type is ignored, and the list built in onCreate
					// contains only "continent" entries.
					if (type.equals("continent")) {
						Intent intent = new Intent(getContext(), ContinentActivity.class);
						intent.putExtra("id", continent.getString("id"));
						intent.putExtra("name", continent.getString("name"));

						startActivity(intent);
					} else if (type.equals("country")) {
						Intent intent = new Intent(getContext(), ContinentActivity.class);
						intent.putExtra("id", continent.getString("id"));
						intent.putExtra("name", continent.getString("name"));

						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		gridView = (GridView) rootView.findViewById(R.id.ld);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				try {
					// The position indexes leagues, which is the array given to this grid's
					// adapter.
					JSONObject league = leagues.getJSONObject(position);
					Intent intent = new Intent(getContext(), LeagueActivity.class);
					intent.putExtra("id", league.getString("id"));
					intent.putExtra("name", league.getString("name"));

					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		return rootView;
	}

	@Override
	public final void onPause() {
		super.onPause();

		Analytics.onPageEnd("LeaguePage");
	}

	@Override
	public final void onResume() {
		super.onResume();

		Analytics.onPageStart("LeaguePage");
	}

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public final void onDetach() {
		super.onDetach();

		// The listener is cleared on detach so that no reference to the host survives it.
		listener = null;
	}

	public interface Listener {
	}
}
