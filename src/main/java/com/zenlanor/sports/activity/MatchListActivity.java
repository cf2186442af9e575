/*
 * Shows the match list fragment and sets RESULT_OK from the start, so the caller gets RESULT_OK
 * however the user leaves.
 */
package com.zenlanor.sports.activity;

import android.app.Activity;
import android.os.Bundle;

import com.zenlanor.sports.live.ItemListFragment;

/**
 * The matches of a Live tab, each with a check that shows or hides it on that tab. Leaving it
 * tells the Live page to filter again.
 */
public class MatchListActivity extends BaseActivity implements ItemListFragment.OnListFragmentInteractionListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself; adding it again would
        // stack a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ItemListFragment()).commit();
        }
        setResult(Activity.RESULT_OK);
    }
}
