/*
 * Filters a match list off the main thread and hands the kept matches to a FilterCallback. A
 * caller builds the task with the callback and a FilterState, then calls execute with the list.
 * doInBackground tests each match, and onPostExecute delivers the new list to listener.onFiltered
 * on the main thread.
 */
package com.zenlanor.sports.task;

import android.os.AsyncTask;

import com.zenlanor.sports.model.Match;
import com.zenlanor.sports.ui.MatchCache;
import com.zenlanor.sports.util.FilterState;

import java.util.ArrayList;
import java.util.List;

public final class FilterTask extends AsyncTask<List<Match>, Void, List<Match>> {
    public FilterState query;
    public FilterCallback listener;

    @Override
    protected final List<Match> doInBackground(List<Match>[] params) {
        // Only the first list passed to execute is read; an empty list yields an empty result,
        // which is still delivered.
        List<Match> matches = params[0];
        List<Match> filteredList = new ArrayList<>();
        for (Match match : matches) {
            // A match is kept only if it passes the query and MatchCache does not hide it on
            // query.tab.
            if (this.query.matches(match) && MatchCache.getInstance().isVisible(match.id, this.query.tab))
                filteredList.add(match);
        }

        return filteredList;
    }

    @Override
    protected final void onPostExecute(List<Match> result) {
        super.onPostExecute(result);

        listener.onFiltered(result);
    }

    public FilterTask(FilterCallback listener, FilterState query) {
        this.query = query;
        this.listener = listener;
    }
}
