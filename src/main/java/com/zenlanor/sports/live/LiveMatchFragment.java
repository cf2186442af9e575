/*
 * Displays one of four match lists, chosen by a segmented tab control, with three toggle filters,
 * pull-to-refresh and pull-up paging. Requests are MatchListTask runs given this fragment and the
 * shared filterState. Results come back through showEmptyView and onDataLoaded, which store the
 * raw list per tab and show a copy filtered by the toggles and by MatchCache visibility. Tab 1 is
 * reloaded whole by a one-second polling Runnable that runs between onStart and onStop, while tabs
 * 2 to 4 keep their own page and page count for paging. syncTypeFromTab runs before each request
 * so filterState carries the checked tab and its stored page.
 */
package com.zenlanor.sports.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenuAdapter;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zenlanor.sports.MyApplication;
import com.zenlanor.sports.adapter.MatchListAdapter;
import com.zenlanor.sports.corner.R;
import com.zenlanor.sports.ui.MatchCache;
import com.zenlanor.sports.ui.PagingCallback;
import com.zenlanor.sports.activity.MatchListActivity;
import com.zenlanor.sports.model.Match;
import com.zenlanor.sports.util.Analytics;
import com.zenlanor.sports.util.AppPreferences;
import com.zenlanor.sports.util.FilterState;
import com.zenlanor.sports.util.ListViewHelper;
import com.zenlanor.sports.util.PopupHelper;
import com.zenlanor.sports.view.PullUpLoadListViewFooter;
import com.zenlanor.sports.task.FilterCallback;
import com.zenlanor.sports.task.FilterTask;
import com.zenlanor.sports.task.MatchListCallback;
import com.zenlanor.sports.task.MatchListTask;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Seconds;

/**
 * Acts as its own click, tab-change, filter-result, load-result and pull-to-refresh listener, so
 * UI events and task results all meet in filterState and the per-tab fields below.
 */
public final class LiveMatchFragment extends Fragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, FilterCallback, MatchListCallback, PtrHandler {

    /**
     * The stored per-tab lists hold matches as each load returned them, before the toggles and
     * MatchCache visibility are applied; the adapter shows a filtered copy. Tab 1 uses
     * inPlayMatches, 2 upcomingMatches, 3 finishedMatches and 4 followedMatches.
     */
    private List<Match> inPlayMatches = new ArrayList<>();
    private List<Match> upcomingMatches = new ArrayList<>();
    private List<Match> finishedMatches = new ArrayList<>();
    private List<Match> followedMatches = new ArrayList<>();
    /**
     * Mutable request and filter state holding the tab, page, pageCount and the three only-flags;
     * the same instance is passed to every MatchListTask and FilterTask created here.
     */
    FilterState filterState = new FilterState();
    private SwipeMenuListView listView;
    private View rootView;
    private LiveMatchFragment.OnFragmentInteractionListener listener;
    private ViewGroup followedFilterLayout, remarkedFilterLayout, tippedFilterLayout;

    private PtrClassicFrameLayout refreshLayout;
    private SegmentedGroup tabGroup;
    private MatchListAdapter adapter;
    private PullUpLoadListViewFooter footer;

    /**
     * Last page received and total page count for each pageable tab, written in onDataLoaded and
     * copied into filterState by syncTypeFromTab. Page 0 with count 1 is the state before any
     * load.
     */
    int upcomingPage = 0, upcomingPageCount = 1;
    int finishedPage = 0, finishedPageCount = 1;
    int followedPage = 0, followedPageCount = 1;

    /**
     * True from showEmptyView until the next onDataLoaded, and reported to the list helper through
     * pagingCallback.isLoading.
     */
    private boolean isLoading = false;
    // The tab each running MatchListTask was started for, oldest first, as its results come back.
    private final ArrayDeque<Integer> requestedTabs = new ArrayDeque<>();
    /**
     * The default constructor binds this Handler to the Looper of the thread that constructs the
     * fragment; it runs the refresh polling.
     */
    private Handler handler = new Handler();

    // Polls every second; reloads the first tab once the configured refresh interval has passed
    private Runnable refreshTask = new Runnable() {
        @Override
        public final void run() {
            if (isRefreshDue()) {
                // When a refresh is due but another tab is showing, polling goes on each second
                // without a stamp, so switching back to tab 1 refreshes on the next tick.
                if (filterState.tab == 1) {
                    // Stamping now, before the result arrives, stops later ticks from seeing the
                    // refresh as due again. With the default 20 seconds the next due tick comes
                    // about 21 seconds after the latest stamp.
                    lastRefreshTime = DateTime.now();
                    handler.postDelayed(this, 5000L);
                    refreshData();
                } else {
                    handler.postDelayed(this, 1000L);
                }
            } else {
                handler.postDelayed(this, 1000L);
            }
        }
    };
    /**
     * Time of the latest refresh stamp; null until the first one, which makes the first check due.
     */
    private DateTime lastRefreshTime;
    /**
     * Whole seconds since the stamp must exceed the stored preference, default 20. With the
     * default, 20 elapsed seconds is not due and 21 is, because the test is strictly greater.
     */
    private boolean isRefreshDue() {
        if (lastRefreshTime != null) {
            SharedPreferences preferences = AppPreferences.getInstance().preferences;
            int secs = preferences.getInt("match_today_list_refresh_seconds", 20);
            return Seconds.secondsBetween(lastRefreshTime, DateTime.now()).getSeconds() > secs;
        } else {
            return true;
        }
    }
    /**
     * Paging hooks for ListViewHelper. Tab 1 never loads more, and the other tabs report their
     * stored page values.
     */
    private PagingCallback pagingCallback = new PagingCallback() {
        @Override
        public final boolean isLoading() {
            return LiveMatchFragment.this.isLoading;
        }

        @Override
        public final boolean canLoadMore() {
            return filterState.tab != 1;
        }

        @Override
        public final int getPage() {
            // Tab 1 reports page 1, tabs 2, 3 and 4 report their stored page, and any other tab
            // value gives 0.
            return filterState.tab != 1
                    ? (filterState.tab == 2
                    ? upcomingPage
                    : (filterState.tab == 3
                        ? finishedPage
                        : (filterState.tab == 4
                            ? followedPage
                            : 0)))
                    : 1;
        }

        @Override
        public final int getPageCount() {
            // Only tabs 2 and 3 report a stored count; tab 1 and every other tab report 1.
            return filterState.tab != 1
                    ? (filterState.tab == 2 ? upcomingPageCount : (filterState.tab == 3 ? finishedPageCount : 1))
                    : 1;
        }

        @Override
        public final PullUpLoadListViewFooter getFooter() {
            return LiveMatchFragment.this.footer;
        }

        @Override
        public final void setFooter(PullUpLoadListViewFooter footer) {
            LiveMatchFragment.this.footer = footer;
        }

        @Override
        public final void loadMore() {
            LiveMatchFragment.this.loadMoreData();
        }
    };


    /**
     * Creates the fragment with an empty arguments Bundle; nothing in this class reads the
     * arguments.
     */
    public static LiveMatchFragment newInstance() {
        Bundle args = new Bundle();
        LiveMatchFragment f = new LiveMatchFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ba, container, false);
        listView = (SwipeMenuListView) rootView.findViewById(R.id.dg);
        ListViewHelper listViewHelper = new ListViewHelper(getActivity(), listView).init();
        // The helper gets pagingCallback before its scroll listener is installed on the list.
        listViewHelper.pagingCallback = pagingCallback;
        listViewHelper.listView.setOnScrollListener(listViewHelper.createScrollListener());
        followedFilterLayout = (ViewGroup) rootView.findViewById(R.id.lh);
        remarkedFilterLayout = (ViewGroup) rootView.findViewById(R.id.li);
        tippedFilterLayout = (ViewGroup) rootView.findViewById(R.id.lj);

        // Every new view starts on tab 1 with no filter toggles on, whatever filterState held
        // before.
        filterState.remarkedOnly = filterState.followedOnly = filterState.tippedOnly = false;
        filterState.tab = 1;

        followedFilterLayout.setOnClickListener(this);
        tippedFilterLayout.setOnClickListener(this);
        remarkedFilterLayout.setOnClickListener(this);

        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.j1);
        refreshLayout.setPtrHandler(this);
        tabGroup = (SegmentedGroup) rootView.findViewById(R.id.ll);
        // The button is checked before the listener is attached, so this first selection does not
        // run onCheckedChanged and start a second load.
        tabGroup.check(R.id.lm);
        tabGroup.setOnCheckedChangeListener(this);

        // A due refresh, including the first view while lastRefreshTime is null, requests tab 1.
        // Otherwise the last in-play list is reused from MatchCache, with the field as fallback;
        // tab was set to 1 above, so the first branch is the one reached.
        if (isRefreshDue()) {
            lastRefreshTime = DateTime.now();
            refreshData();
        } else {
            if (filterState.tab == 1) {
                if (MatchCache.getInstance().cachedMatches != null) {
                    inPlayMatches = MatchCache.getInstance().cachedMatches;
                }
                listView.setAdapter(adapter = new MatchListAdapter(getContext(), inPlayMatches));
            } else if (filterState.tab == 2) {
                listView.setAdapter(new MatchListAdapter(getContext(), upcomingMatches));
            } else if (filterState.tab == 3) {
                listView.setAdapter(new MatchListAdapter(getContext(), finishedMatches));
            }
        }

        // Opens the PopupHelper popup over the root view that contains R.id.lg.
        rootView.findViewById(R.id.d9).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                PopupHelper.show(rootView.findViewById(R.id.lg).getRootView(), getContext());
            }
        });

        // Passes the current tab's stored list to MatchCache and opens MatchListActivity with the
        // tab as "type"; request code 102 brings the result back to onActivityResult. On tab 4
        // nothing opens.
        rootView.findViewById(R.id.lk).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Syncing first makes filterState.tab match the checked button before it picks the
                // list.
                syncTypeFromTab();
                Intent intent = new Intent(getActivity(), MatchListActivity.class);
                if (filterState.tab == 1) {
                    MatchCache.getInstance().save(inPlayMatches, filterState.tab);
                    intent.putExtra("type", filterState.tab);
                    startActivityForResult(intent, 102);
                } else if (filterState.tab == 2) {
                    MatchCache.getInstance().save(upcomingMatches, filterState.tab);
                    intent.putExtra("type", filterState.tab);
                    startActivityForResult(intent, 102);
                } else if (filterState.tab == 3) {
                    MatchCache.getInstance().save(finishedMatches, filterState.tab);
                    intent.putExtra("type", filterState.tab);
                    startActivityForResult(intent, 102);
                }
            }
        });

        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so the analytics span for this page covers the time
        // the fragment is resumed.
        Analytics.onPageStart("LivePage");
    }

    @Override
    public final void onPause() {
        super.onPause();
        Analytics.onPageEnd("LivePage");
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; attaching to any other context fails at once with
        // a RuntimeException that names the context.
        if (context instanceof LiveMatchFragment.OnFragmentInteractionListener) {
            this.listener = ((LiveMatchFragment.OnFragmentInteractionListener)context);
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Starts the polling chain one second later. onStop() removes it, so no ticks run between the
        // two calls.
        handler.postDelayed(refreshTask, 1000L);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After MatchListActivity returns OK, the current tab is rebuilt from its stored list,
        // keeping matches that pass the toggles and that MatchCache still marks visible for that
        // tab, so changes made there show here. Other codes and results change nothing.
        switch (requestCode) {
            case 102:
                if (resultCode == Activity.RESULT_OK) {
                    List<Match> list;
                    if (filterState.tab == 1) {
                        list = inPlayMatches;
                    } else if (filterState.tab == 2) {
                        list = upcomingMatches;
                    } else if (filterState.tab == 3) {
                        list = finishedMatches;
                    } else {
                        list = null;
                    }
                    if (list != null) {
                        List<Match> matches = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            Match match = list.get(i);
                            if (filterState.matches(match)) {
                                if (MatchCache.getInstance().isVisible(match.id, filterState.tab)) {
                                    matches.add(match);
                                }
                            }
                        }
                        adapter = new MatchListAdapter(getContext(), matches);
                        listView.setAdapter(adapter);
                        // When the list view wraps the adapter in a SwipeMenuAdapter, the inner
                        // MatchListAdapter is invalidated so the rows redraw.
                        if (listView.getAdapter() instanceof SwipeMenuAdapter) {
                            ((MatchListAdapter)((SwipeMenuAdapter)listView
                                    .getAdapter()).getWrappedAdapter()).notifyDataSetInvalidated();
                        }
                    }
                }
            default:
                return;
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Removing the pending tick ends the polling chain, since only run() and onStart() post
        // it.
        handler.removeCallbacks(refreshTask);
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Dropped so the host is no longer referenced after onDetach() runs.
        listener = null;
    }

    /**
     * Maps the checked button to filterState.tab and, for tabs 2 to 4, copies that tab's stored
     * page and count into filterState. Tab 1 leaves page and pageCount as they were; refreshData
     * sets them right after.
     */
    public final void syncTypeFromTab() {
        int tabId = tabGroup.getCheckedRadioButtonId();
        if (tabId == R.id.lm) {
            filterState.tab = 1;
        } else if (tabId == R.id.ln) {
            filterState.tab = 2;
            filterState.page = upcomingPage;
            filterState.pageCount = upcomingPageCount;
        } else if (tabId == R.id.lo) {
            filterState.tab = 3;
            filterState.page = finishedPage;
            filterState.pageCount = finishedPageCount;
        } else if (tabId == R.id.lp) {
            filterState.tab = 4;
            filterState.page = followedPage;
            filterState.pageCount = followedPageCount;
        }
    }

    @Override
    public final void showEmptyView() {
        // Marks a request in progress. It shows the R.id.ii view only while the list has no rows,
        // sets isLoading and queues the current tab, which onDataLoaded takes off in the same
        // order.
        if (listView.getAdapter() == null || listView.getAdapter().getCount() == 0)
            rootView.findViewById(R.id.ii).setVisibility(View.VISIBLE);
        isLoading = true;
        requestedTabs.add(filterState.tab);
    }

    @Override
    public final void onDataLoaded(List<Match> list, int page, int pageCount) {
        // A null list means the load failed. It, and a result for a tab no longer shown, change no
        // lists, pages or refresh stamp, but end the loading state.
        int requestedTab = requestedTabs.poll();
        // Each result takes the oldest queued tab, so each onDataLoaded must follow its own
        // showEmptyView. For example, load tab 1 and then switch to tab 2, which queues 2 and
        // loads: the tab-1 result polls 1, differs from the current 2 and is dropped, then the
        // tab-2 result polls 2 and is applied.
        if (list == null || requestedTab != filterState.tab) {
            if (list == null)
                Toast.makeText(MyApplication.getInstance(), "Network Error", Toast.LENGTH_SHORT).show();
            isLoading = false;
            rootView.findViewById(R.id.ii).setVisibility(View.GONE);
            if (refreshLayout != null)
                refreshLayout.refreshComplete();
        } else {
            // pagingCallback reports this flag, and it is set in showEmptyView.
            isLoading = false;
            if (footer != null)
                footer.setState(PullUpLoadListViewFooter.FooterState.STATE_COMPLETE, "");
            // Views and lists are touched only when isAdded() returns true.
            if (isAdded()) {
                rootView.findViewById(R.id.ii).setVisibility(View.GONE);
                // The toggles are applied through filterState.matches. With none on, the list is
                // copied whole, so removing hidden matches below never alters the list that gets
                // stored.
                boolean noFilter = (!filterState.remarkedOnly && !filterState.followedOnly && !filterState.tippedOnly);
                List<Match> newList;
                if (!noFilter) {
                    newList = new ArrayList<>();
                    for (Match m : list) {
                        if (filterState.matches(m)) {
                            newList.add(m);
                        }
                    }
                } else {
                    newList = new ArrayList<>(list);
                }
                // Drops matches that MatchCache hides for this tab; the stored lists below still
                // receive the unfiltered list.
                for (Iterator<Match> it = newList.iterator(); it.hasNext();) {
                    Match m = it.next();
                    if (!MatchCache.getInstance().isVisible(m.id, filterState.tab)) {
                        it.remove();
                    }
                }
                // Tab 1 holds one full snapshot. The stored list is replaced and shared with
                // MatchCache for the next view, and an existing adapter has its contents swapped
                // rather than being replaced.
                if (filterState.tab == 1) {
                    inPlayMatches = list;
                    MatchCache.getInstance().cachedMatches = inPlayMatches;
                    // Any exception from the adapter update is caught and ignored, and the method
                    // goes on to complete the refresh.
                    try {
                        if (listView.getAdapter() != null) {
                            adapter.clear();
                            adapter.addAll(newList);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter = new MatchListAdapter(getContext(), newList);
                            listView.setAdapter(adapter);
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                } else {
                    // Page -1 stores pageCount as both the upcoming page and count, whichever
                    // paged tab is shown, and changes no list. For example, page -1 with pageCount
                    // 5 leaves upcomingPage and upcomingPageCount both at 5.
                    if (page == -1) {
                        upcomingPage = upcomingPageCount = pageCount;
                    } else if (filterState.tab == 2) {
                        // Page 1 replaces the stored list and the adapter. A later page appends
                        // the raw list to the stored one and only the filtered rows to the
                        // adapter. For example, page 1 of 3 sets upcomingPage 1 and
                        // upcomingPageCount 3.
                        upcomingPage = page;
                        upcomingPageCount = pageCount;
                        if (page == 1) {
                            upcomingMatches = list;
                            adapter = new MatchListAdapter(getContext(), newList);
                            listView.setAdapter(adapter);
                        } else {
                            upcomingMatches.addAll(list);
                            adapter.addAll(newList);
                        }
                    } else if (filterState.tab == 3) {
                        // Same page handling as tab 2, applied to the finished list and its
                        // counters.
                        finishedPage = page;
                        finishedPageCount = pageCount;
                        if (page == 1) {
                            finishedMatches = list;
                            adapter = new MatchListAdapter(getContext(), newList);
                            listView.setAdapter(adapter);
                        } else {
                            finishedMatches.addAll(list);
                            adapter.addAll(newList);
                        }
                    } else if (filterState.tab == 4) {
                        // Same page handling as tab 2, applied to the followed list and its
                        // counters.
                        followedPage = page;
                        followedPageCount = pageCount;
                        if (page == 1) {
                            followedMatches = list;
                            adapter = new MatchListAdapter(getContext(), newList);
                            listView.setAdapter(adapter);
                        } else {
                            followedMatches.addAll(list);
                            adapter.addAll(newList);
                        }
                    }
                }

                if (refreshLayout != null)
                    refreshLayout.refreshComplete();
                // The stamp is taken only when a result is applied, so a failed, stale or detached
                // load leaves the interval counting from the poller's stamp.
                lastRefreshTime = DateTime.now();
            }
        }
    }

    /**
     * Always restarts the checked tab from page 1; the sync comes first so the request carries the
     * current tab.
     */
    public final void refreshData() {
        syncTypeFromTab();
        filterState.page = 1;
        filterState.pageCount = 1;
        new MatchListTask(this, filterState).execute("");
    }

    private void loadMoreData() {
        // Syncing first makes the request ask for the page after the last stored one. For example,
        // with upcomingPage 2 it requests page 3.
        syncTypeFromTab();
        filterState.page++;
        new MatchListTask(this, filterState).execute("");
    }

    @Override
    public final boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Uses the library's default check, which allows the pull only while the content is not
        // scrolled away from its top.
        return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public final void onRefreshBegin(PtrFrameLayout frame) {
        // A pull reloads page 1 of the current tab; onDataLoaded calls refreshComplete to end the
        // pull state.
        refreshData();
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // Switching tabs clears all three toggles and shows the new tab's stored rows without
        // toggle or visibility filtering. It loads only when that tab has no stored matches, so a
        // loaded tab keeps its old rows until a pull or, on tab 1, the poller. Each adapter is
        // given a new ArrayList, not the stored list itself.
        boolean needLoad = false;
        filterState.followedOnly = false;
        filterState.remarkedOnly = false;
        filterState.tippedOnly = false;
        updateFilterColors();
        switch (checkedId) {
            case R.id.lm:
                filterState.tab = 1;
                listView.setAdapter(adapter = new MatchListAdapter(getContext(), new ArrayList<>(inPlayMatches)));
                if (inPlayMatches.size() == 0) {
                    needLoad = true;
                }
                break;
            case R.id.ln:
                filterState.tab = 2;
                listView.setAdapter(adapter = new MatchListAdapter(getContext(), new ArrayList<>(upcomingMatches)));
                if (upcomingMatches.size() == 0) {
                    needLoad = true;
                }
                break;
            case R.id.lo:
                filterState.tab = 3;
                listView.setAdapter(adapter = new MatchListAdapter(getContext(), new ArrayList<>(finishedMatches)));
                if (finishedMatches.size() == 0) {
                    needLoad = true;
                }
                break;
            case R.id.lp:
                filterState.tab = 4;
                listView.setAdapter(adapter = new MatchListAdapter(getContext(), new ArrayList<>(followedMatches)));
                if (followedMatches.size() == 0) {
                    needLoad = true;
                }
                break;
        }
        if (needLoad) {
            refreshData();
        }
    }

    private void updateFilterColors() {
        // Paints each toggle with R.color.an when its flag is on and white when it is off, so the
        // three backgrounds match the flags.
        if (filterState.followedOnly) {
            followedFilterLayout.setBackgroundColor(getResources().getColor(R.color.an));
        } else {
            followedFilterLayout.setBackgroundColor(Color.parseColor("white"));
        }

        if (filterState.tippedOnly) {
            tippedFilterLayout.setBackgroundColor(getResources().getColor(R.color.an));
        } else {
            tippedFilterLayout.setBackgroundColor(Color.parseColor("white"));
        }

        if (filterState.remarkedOnly) {
            remarkedFilterLayout.setBackgroundColor(getResources().getColor(R.color.an));
        } else {
            remarkedFilterLayout.setBackgroundColor(Color.parseColor("white"));
        }
    }

    @Override
    public final void onClick(View view) {
        // Each of the three filter views flips only its own flag, so any mix of toggles can be on
        // at once.
        switch (view.getId()) {
            case R.id.lh:
                filterState.followedOnly = !filterState.followedOnly;
                break;
            case R.id.li:
                filterState.remarkedOnly = !filterState.remarkedOnly;
                break;
            case R.id.lj:
                filterState.tippedOnly = !filterState.tippedOnly;
                break;
        }
        updateFilterColors();
        // Filtering runs on the tab's full stored list, and the result arrives in onFiltered.
        // On tab 4 only the colours change.
        if (filterState.tab == 1) {
            new FilterTask(this, filterState).execute(inPlayMatches);
        } else if (filterState.tab == 2) {
            new FilterTask(this, filterState).execute(upcomingMatches);
        } else if (filterState.tab == 3) {
            new FilterTask(this, filterState).execute(finishedMatches);
        }
    }

    @Override
    public final void onFiltered(List<Match> list) {
        // Shows the FilterTask result in a new adapter; the stored lists and page counters stay
        // unchanged.
        adapter = new MatchListAdapter(getContext(), list);
        listView.setAdapter(adapter);
    }

    /**
     * Interface with no methods; onAttach requires the host context to implement it.
     */
    public interface OnFragmentInteractionListener {}
}
