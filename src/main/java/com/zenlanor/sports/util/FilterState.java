/*
 * Carries one list's view state. matches applies the three toggles as an AND, and a toggle that is
 * off lets every match through.
 */
package com.zenlanor.sports.util;

import com.zenlanor.sports.model.Match;

import org.joda.time.DateTime;

/**
 * What a match list shows: the list (Live tab, schedule day or tips), its page and the three
 * filters.
 */
public final class FilterState {
    /** Live tab: 1 in play, 2 upcoming, 3 ended, 4 followed. */
    public int tab;
    public int page;
    public int pageCount;
    public boolean schedule;
    public boolean tips;
    /** The schedule's day. */
    public DateTime date;
    /** Followed matches only. */
    public boolean followedOnly;
    /** Matches with a remark only. */
    public boolean remarkedOnly;
    /** Matches with a tip only. */
    public boolean tippedOnly;

    /** True when the match holds every filter that is on. */
    public boolean matches(Match match) {
        // With followedOnly and tippedOnly on, a followed match with an empty tip fails. The
        // remark is not checked in that case.
        return (!followedOnly || match.fav == 1)
                && (!remarkedOnly || !isEmpty(match.remarks))
                && (!tippedOnly || !isEmpty(match.tip));
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
