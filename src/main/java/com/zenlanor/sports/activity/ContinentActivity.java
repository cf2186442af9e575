/*
 * Shows the leagues of one continent in a two-column grid. onCreate reads the continent's "id" and
 * "name" extras and starts a GET through RequestTask, and onResult fills the grid from the
 * answer's "data" array. The same array is kept in a field, so a tap can map its position back to
 * a league and open LeagueActivity with that league's id and name.
 */
package com.zenlanor.sports.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.zenlanor.sports.adapter.ListAdapter;
import com.zenlanor.sports.task.RequestTask;
import com.zenlanor.sports.task.ResultListener;
import com.zenlanor.sports.util.UrlBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The leagues of one continent ("id", "name"); a tap opens the league.
 */
public class ContinentActivity extends BaseActivity implements ResultListener {
    private GridView gridView;
    /**
     * Set only in onResult. The click listener reads it, which holds because a grid with no
     * adapter has no items to tap.
     */
    private JSONArray leagues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("name"));
        gridView = new GridView(this);
        gridView.setNumColumns(2);
        setContentView(gridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject league = leagues.optJSONObject(position);
                Intent intent = new Intent(ContinentActivity.this, LeagueActivity.class);
                intent.putExtra("id", league.optString("id"));
                intent.putExtra("name", league.optString("name"));
                startActivity(intent);
            }
        });
        Intent request = new Intent(this, RequestTask.class);
        request.putExtra("url", UrlBuilder.leagueUrl("area", getIntent().getStringExtra("id")));
        request.putExtra("method", "GET");
        new RequestTask(this).execute(request);
    }

    @Override
    public void onResult(Bundle result) {
        try {
            // A null result from a failed request makes the JSONObject constructor throw. A failed
            // request therefore ends in the toast below, just as a malformed answer does.
            leagues = new JSONObject(result.getString("result")).getJSONArray("data");
            gridView.setAdapter(new ListAdapter(this, leagues));
        } catch (Exception e) {
            Toast.makeText(this, "Network Error", Toast.LENGTH_SHORT).show();
        }
    }
}
