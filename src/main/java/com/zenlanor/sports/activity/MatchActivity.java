/*
 * Builds one match's detail text from the Match passed under "match" and shows it in a scrolling
 * text view; no request is made.
 */
package com.zenlanor.sports.activity;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenlanor.sports.model.Match;

import org.joda.time.DateTime;

/**
 * One match's details, from the "match" extra.
 */
public class MatchActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Match match = getIntent().getParcelableExtra("match");
        setTitle(match.home + " - " + match.away);
        TextView text = new TextView(this);
        // Converts 16dp to pixels; on a screen of density 2.0 this gives 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setTextSize(18);
        // time is in epoch seconds while DateTime takes milliseconds, hence the multiplication. A
        // time of 1,500,000,000 becomes 1,500,000,000,000 ms, formatted in the device's default
        // zone.
        text.setText(match.league
                + "\n\n" + match.home + "  " + match.homeScore + " - " + match.awayScore + "  " + match.away
                + "\n\n" + new DateTime(match.time * 1000).toString("yyyy-MM-dd HH:mm") + " · " + match.state
                + "\n\nTip: " + match.tip
                + "\nRemark: " + match.remarks
                + "\n" + (match.fav == 1 ? "Followed" : "Not followed"));
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
