/*
 * Unit tests for plain rules that need no Android runtime: FilterState.matches combining the
 * followed, remarked and tipped switches, MatchCache hiding a match per tab, and the follow toggle
 * on Match.
 */
package com.zenlanor.sports.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenlanor.sports.model.Match;
import com.zenlanor.sports.ui.MatchCache;

import org.junit.Test;

public class RulesTest {
    /**
     * fav 1 counts as followed, and a non-empty remarks or tip counts as remarked or tipped. The
     * id joins the arguments, so each built match is distinct.
     */
    private static Match match(int fav, String remarks, String tip) {
        Match match = new Match();
        match.id = "r" + fav + remarks + tip;
        match.fav = fav;
        match.remarks = remarks;
        match.tip = tip;
        return match;
    }

    @Test
    public void everyFilterThatIsOnMustHold() {
        FilterState filter = new FilterState();
        assertTrue(filter.matches(match(0, "", "")));
        filter.followedOnly = true;
        assertFalse(filter.matches(match(0, "x", "x")));
        assertTrue(filter.matches(match(1, "", "")));
        filter.followedOnly = false;
        filter.remarkedOnly = true;
        assertFalse(filter.matches(match(1, "", "x")));
        assertTrue(filter.matches(match(0, "x", "")));
        filter.remarkedOnly = false;
        filter.tippedOnly = true;
        assertFalse(filter.matches(match(1, "x", "")));
        assertTrue(filter.matches(match(0, "", "x")));
        // tippedOnly is still on, so all three switches now apply. The followed, remarked but
        // untipped match fails, and only the one with all three passes.
        filter.followedOnly = filter.remarkedOnly = true;
        assertFalse(filter.matches(match(1, "x", "")));
        assertTrue(filter.matches(match(1, "x", "x")));
    }

    @Test
    public void hiddenMatchIsHiddenOnItsTabOnlyUntilShownAgain() {
        // Hiding is keyed by both id and tab, so hiding rule-1 on tab 2 leaves it visible on tab
        // 3.
        MatchCache cache = MatchCache.getInstance();
        assertTrue(cache.isVisible("rule-1", 2));
        cache.setVisible("rule-1", 2, false);
        assertFalse(cache.isVisible("rule-1", 2));
        assertTrue(cache.isVisible("rule-1", 3));
        cache.setVisible("rule-1", 2, true);
        assertTrue(cache.isVisible("rule-1", 2));
    }

    @Test
    public void followToggleSendsTheNextStatus() {
        Match match = match(0, "", "");
        // nextStatus gives the status a toggle would send: "1" to follow from fav 0, and "0" once
        // followed.
        assertEquals("1", match.nextStatus());
        match.toggleStatus();
        assertEquals(1, match.fav);
        assertEquals("0", match.nextStatus());
    }
}
