/*
 * Holds the match list screen's rows in one shared static list, which MatchCache.save replaces
 * wholesale.
 */
package com.zenlanor.sports.data;

import com.zenlanor.sports.model.Match;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the match list screen.
 */
public final class ItemData {
    public static final List<Match> items = new ArrayList<>();

    private ItemData() {}
}
