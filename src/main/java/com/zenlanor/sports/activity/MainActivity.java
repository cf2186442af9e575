/*
 * Hosts five fragment pages under a radio-button tab bar. The checked button's index among the
 * group's children picks the page at that index, which replaces whatever fills the content
 * container. Checking the Live tab in onCreate fires the listener, so the first page shows at
 * once. The update check runs only on a fresh start, not when the screen is recreated.
 */
package com.zenlanor.sports.activity;

import android.support.v4.app.Fragment;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.zenlanor.sports.corner.R;
import com.zenlanor.sports.live.CommentsFragment;
import com.zenlanor.sports.live.LeagueFragment;
import com.zenlanor.sports.live.LiveMatchFragment;
import com.zenlanor.sports.live.ScheduleFragment;
import com.zenlanor.sports.live.TipsFragment;
import com.zenlanor.sports.ui.UpdateChecker;

/**
 * The main screen: a tab bar over the Live, Schedule, Tips, Leagues and Comments pages.
 */
public class MainActivity extends BaseActivity implements LiveMatchFragment.OnFragmentInteractionListener,
        RadioGroup.OnCheckedChangeListener {
    private Fragment[] pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Order matters here: it must follow the order of the radio buttons inside the tabs group,
        // because onCheckedChanged indexes this array by child position.
        pages = new Fragment[] {LiveMatchFragment.newInstance(), ScheduleFragment.newInstance(),
                TipsFragment.newInstance(), LeagueFragment.newInstance(), CommentsFragment.newInstance()};
        RadioGroup tabs = (RadioGroup) findViewById(R.id.tabs);
        tabs.setOnCheckedChangeListener(this);
        tabs.check(R.id.tab_live);
        if (savedInstanceState == null) {
            new UpdateChecker(this, false).start();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Fragment page = pages[group.indexOfChild(group.findViewById(checkedId))];
        getSupportFragmentManager().beginTransaction().replace(R.id.content, page).commit();
    }
}
