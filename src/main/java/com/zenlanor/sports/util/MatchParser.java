/*
 * Builds a Match from one JSON object of a server list, reading each field by its snake_case key.
 */
package com.zenlanor.sports.util;

import com.zenlanor.sports.model.Match;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a match of the server's lists.
 */
public final class MatchParser {
    private MatchParser() {}

    /** A match without an id is malformed and throws. */
    public static Match parse(JSONObject json) throws JSONException {
        Match match = new Match();
        match.id = json.getString("id");
        // Every field but id uses an opt getter, so a missing key gives "" for text and 0 for
        // numbers instead of throwing.
        match.leagueId = json.optString("league_id");
        match.league = json.optString("league");
        match.home = json.optString("home");
        match.away = json.optString("away");
        match.homeScore = json.optInt("home_score");
        match.awayScore = json.optInt("away_score");
        match.time = json.optLong("time");
        match.state = json.optString("state");
        match.tip = json.optString("tip");
        match.remarks = json.optString("remarks");
        match.fav = json.optInt("fav");
        return match;
    }
}
