/*
 * Lists the matches of one league. onCreate starts a GET for the league id passed as "id", and
 * onResult parses each object of the answer's "data" array with MatchParser into Match rows for
 * MatchListAdapter. A tap takes the Match the adapter holds at that position and passes it as a
 * Parcelable under the "match" extra, so the details screen needs no request of its own.
 */
package com.zenlanor.sports.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.zenlanor.sports.adapter.MatchListAdapter;
import com.zenlanor.sports.model.Match;
import com.zenlanor.sports.task.RequestTask;
import com.zenlanor.sports.task.ResultListener;
import com.zenlanor.sports.util.MatchParser;
import com.zenlanor.sports.util.UrlBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The matches of one league ("id", "name"); a tap opens the match.
 */
public class LeagueActivity extends BaseActivity implements ResultListener {
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("name"));
        listView = new ListView(this);
        setContentView(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(LeagueActivity.this, MatchActivity.class);
                // getItemAtPosition returns the adapter's Match at that position, since this list
                // has no header views. The whole object travels in the extra because Match is
                // Parcelable.
                intent.putExtra("match", (Match) parent.getItemAtPosition(position));
                startActivity(intent);
            }
        });
        Intent request = new Intent(this, RequestTask.class);
        request.putExtra("url", UrlBuilder.leagueUrl("matches", getIntent().getStringExtra("id")));
        request.putExtra("method", "GET");
        new RequestTask(this).execute(request);
    }

    @Override
    public void onResult(Bundle result) {
        try {
            JSONArray data = new JSONObject(result.getString("result")).getJSONArray("data");
            List<Match> matches = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                // A single object without an "id" makes parse throw. That drops the whole list and
                // shows the toast instead of a partial list.
                matches.add(MatchParser.parse(data.getJSONObject(i)));
            }
            listView.setAdapter(new MatchListAdapter(this, matches));
        } catch (Exception e) {
            Toast.makeText(this, "Network Error", Toast.LENGTH_SHORT).show();
        }
    }
}
