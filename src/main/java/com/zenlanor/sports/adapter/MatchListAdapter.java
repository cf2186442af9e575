/*
 * Draws each Match as a two-line platform row. The first line is the teams around the score. The
 * second is the league, kick-off and state, then a star for followed matches and the remark where
 * present, all joined by " · ".
 */
package com.zenlanor.sports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenlanor.sports.model.Match;

import org.joda.time.DateTime;

import java.util.List;

/**
 * Match rows: the teams and score, then league, kick-off, state, follow mark and remark.
 */
public final class MatchListAdapter extends ArrayAdapter<Match> {
    public MatchListAdapter(Context context, List<Match> matches) {
        super(context, android.R.layout.simple_list_item_2, matches);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        Match match = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(
                match.home + "  " + match.homeScore + " - " + match.awayScore + "  " + match.away);
        // For a match of league L at 1,500,000,000 s, state "ended", followed, with remark "r",
        // the second line reads "L · <MM-dd HH:mm> · ended · ★ · r". The time part is in the
        // device's default zone.
        StringBuilder details = new StringBuilder()
                .append(match.league).append(" · ")
                .append(new DateTime(match.time * 1000).toString("MM-dd HH:mm")).append(" · ")
                .append(match.state);
        if (match.fav == 1) {
            details.append(" · ★");
        }
        if (match.remarks != null && !match.remarks.isEmpty()) {
            details.append(" · ").append(match.remarks);
        }
        ((TextView) view.findViewById(android.R.id.text2)).setText(details);
        return view;
    }
}
