/*
 * Adapts a JSON array to one-line rows showing each element's "name". Positions serve as ids, and
 * each item is the element's JSONObject.
 */
package com.zenlanor.sports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;

/**
 * Shows the "name" of each object of a JSON array (continents, leagues).
 */
public final class ListAdapter extends BaseAdapter {
    private final Context context;
    private final JSONArray items;

    public ListAdapter(Context context, JSONArray items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null array counts as empty, so a list can hold this adapter before its data arrives.
        return items == null ? 0 : items.length();
    }

    @Override
    public Object getItem(int position) {
        return items.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given. Every row uses the platform's one-line layout,
        // so any recycled view has the text1 field.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(items.optJSONObject(position).optString("name"));
        return view;
    }
}
