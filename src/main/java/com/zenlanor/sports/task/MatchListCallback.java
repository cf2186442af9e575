/*
 * Receives a MatchListTask's progress: showEmptyView when it starts, then onDataLoaded with the
 * list, its page and the page count.
 */
package com.zenlanor.sports.task;

import com.zenlanor.sports.model.Match;

import java.util.List;

/**
 * Hears a MatchListTask: its start, then the list (null when the load failed) with its page and
 * page count (-1 when the answer had no pagination).
 */
public interface MatchListCallback {
    void showEmptyView();

    void onDataLoaded(List<Match> list, int page, int pageCount);
}
