/*
 * Binds each Match of the given list to a CheckBox row. The box's state mirrors MatchCache's
 * hidden set for the tab saved last (savedTab). Checking a row shows the match on that tab again
 * and unchecking hides it, and the change is written straight into MatchCache.
 */
package com.zenlanor.sports.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zenlanor.sports.live.ItemListFragment;
import com.zenlanor.sports.model.Match;
import com.zenlanor.sports.ui.MatchCache;

import java.util.List;

/**
 * The match list screen's rows: a check per match that shows or hides it on the saved Live tab.
 */
public final class ItemRecyclerAdapter extends RecyclerView.Adapter<ItemRecyclerAdapter.ViewHolder> {
    private final List<Match> items;

    public ItemRecyclerAdapter(List<Match> items, ItemListFragment.OnListFragmentInteractionListener listener) {
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(new CheckBox(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Match match = items.get(position);
        final MatchCache cache = MatchCache.getInstance();
        // A recycled holder still carries the previous row's listener. Clearing it first stops
        // setChecked below from writing the old match's visibility into the cache.
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setText(match.home + " - " + match.away);
        holder.check.setChecked(cache.isVisible(match.id, cache.savedTab));
        holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // savedTab is read when the box is changed, not when the row was bound, because it
                // is read inside the listener.
                cache.setVisible(match.id, cache.savedTab, checked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox check;

        ViewHolder(CheckBox check) {
            super(check);
            this.check = check;
        }
    }
}
