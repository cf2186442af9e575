/*
 * A single process-wide instance records which matches are hidden on which Live tab, as "tab:id"
 * keys in one set. A match hidden on tab 1 therefore stays visible on tab 2. save copies a tab's
 * list into ItemData and records that tab for the match list screen.
 */
package com.zenlanor.sports.ui;

import com.zenlanor.sports.data.ItemData;
import com.zenlanor.sports.model.Match;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The Live page's last in-play list, and the matches hidden on each Live tab. Nothing is hidden
 * until the user hides it.
 */
public final class MatchCache {
    private static final MatchCache INSTANCE = new MatchCache();

    public List<Match> cachedMatches;
    /** The Live tab whose list was saved last for the match list screen. */
    public int savedTab;
    private final Set<String> hidden = new HashSet<>();

    private MatchCache() {}

    public static MatchCache getInstance() {
        return INSTANCE;
    }

    /** Hands a Live tab's list to the match list screen. */
    public void save(List<Match> list, int tab) {
        ItemData.items.clear();
        ItemData.items.addAll(list);
        savedTab = tab;
    }

    public boolean isVisible(String matchId, int tab) {
        // For tab 2 and match "m7" the key is "2:m7"; a key that is absent means the match is
        // visible.
        return !hidden.contains(tab + ":" + matchId);
    }

    public void setVisible(String matchId, int tab, boolean visible) {
        if (visible) {
            hidden.remove(tab + ":" + matchId);
        } else {
            hidden.add(tab + ":" + matchId);
        }
    }
}
