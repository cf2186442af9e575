/*
 * Receives the list a FilterTask produces after filtering.
 */
package com.zenlanor.sports.task;

import com.zenlanor.sports.model.Match;

import java.util.List;

/**
 * Hears a FilterTask's result.
 */
public interface FilterCallback {
    void onFiltered(List<Match> list);
}
