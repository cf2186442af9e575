/*
 * Shows a paged list of tip matches, with pull-to-refresh, loading of further pages on scroll, two
 * swipe actions per row, and a button that opens TipsActivity. loadData asks for page 1 with the
 * tips filter. The scroll listener asks for currentPage + 1 while currentPage is below totalPages.
 * Both run a MatchListTask that reports back through onDataLoaded, which builds a new adapter for
 * page 1 or appends later pages. The loading flag, currentPage and totalPages are shared by these
 * paths, and the swipe actions edit a Match in place before sending the change through
 * HttpIntentService.
 */
package com.zenlanor.sports.live;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zenlanor.sports.activity.MatchActivity;
import com.zenlanor.sports.activity.TipsActivity;
import com.zenlanor.sports.adapter.MatchListAdapter;
import com.zenlanor.sports.corner.R;
import com.zenlanor.sports.model.Match;
import com.zenlanor.sports.util.Analytics;
import com.zenlanor.sports.util.FilterState;
import com.zenlanor.sports.util.UrlBuilder;
import com.zenlanor.sports.view.PullUpLoadListViewFooter;
import com.zenlanor.sports.task.HttpIntentService;
import com.zenlanor.sports.task.MatchListCallback;
import com.zenlanor.sports.task.MatchListTask;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.json.JSONObject;

/**
 * 加载tips列表界面
 */
public final class TipsFragment extends Fragment implements View.OnClickListener, MatchListCallback, PtrHandler {

    /**
     * Kept so that onDataLoaded and showEmptyView can find R.id.ii after the view is built.
     */
    private View rootView;
    SwipeMenuListView listView;
    private MatchListAdapter adapter;
    PullUpLoadListViewFooter footerView;
    /**
     * True while a MatchListTask is running, which blocks further scroll-triggered loads. Its
     * result clears it.
     */
    boolean loading = false;
    /**
     * Last page number reported by a result, or one ahead of it while a next page is loading.
     * loadData resets it to 0.
     */
    int currentPage = 0;
    /**
     * Page count from the last successful result. At 0 the scroll listener starts no further load.
     */
    int totalPages = 0;
    private PtrClassicFrameLayout refreshLayout;

    /**
     * An empty Bundle is attached so that getArguments is non-null, though this class reads
     * nothing from it.
     */
    public static TipsFragment newInstance() {
        TipsFragment fragment = new TipsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    // dp 转 px
    private int dp2px(int dp) {
        // Scales by the display density and truncates. For example, 90 dp at density 3.0 gives 270
        // px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart("TipsPage");
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd("TipsPage");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.bf, container, false);
        listView = (SwipeMenuListView) rootView.findViewById(R.id.dg);
        //initial swipe menu
        listView.setMenuCreator(new com.baoyz.swipemenulistview.SwipeMenuCreator() {
            @Override
            public void create(com.baoyz.swipemenulistview.SwipeMenu menu) {
                // The order of the two addMenuItem calls fixes the index seen in onMenuItemClick:
                // 0 for this item (remarks), 1 for the next one (status).
                com.baoyz.swipemenulistview.SwipeMenuItem item = new com.baoyz.swipemenulistview.SwipeMenuItem(getActivity().getApplicationContext());
                item.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
                item.setWidth(dp2px(90));
                item.setIcon(R.drawable.b4);
                // Icon sizes are raw pixel values and are not converted by dp2px.
                item.setIconSize(new ViewGroup.LayoutParams(48, 48));
                menu.addMenuItem(item);

                item = new com.baoyz.swipemenulistview.SwipeMenuItem(getActivity().getApplicationContext());
                item.setBackground(new ColorDrawable(Color.parseColor("#ff9d00")));
                item.setWidth(dp2px(90));
                item.setIcon(R.drawable.b6);
                item.setIconSize(new ViewGroup.LayoutParams(48, 48));
                menu.addMenuItem(item);
            }
        });
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, int index) {
                // The swiped position is mapped to its Match through the list's adapter.
                final Match item = (Match) listView.getItemAtPosition(position);
                switch (index) {
                    case 0: {
                        // Index 0 opens a dialog whose text field is filled with the match's
                        // current remarks.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.eh);
                        final View view = getActivity().getLayoutInflater().inflate(R.layout.b5, null);
                        final EditText editRemarks = (EditText) view.findViewById(R.id.l7);
                        editRemarks.setText(item.getRemarks());
                        builder.setView(view).setPositiveButton(R.string.bn, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String remarks = editRemarks.getText().toString();
                                // The local Match and the list change first, so the edit shows
                                // whatever the request's outcome.
                                item.remarks = remarks;
                                adapter.notifyDataSetChanged();
                                //请求更新备注
                                Intent intent = new Intent(getContext(), HttpIntentService.class);
                                // The new text is sent as a POST to remarksUrl for this match, in
                                // a JSON body under "remarks".
                                intent.putExtra("url", UrlBuilder.remarksUrl(item.id));
                                intent.putExtra("method", "POST");
                                JSONObject params = new JSONObject();
                                try {
                                    params.put("remarks", remarks);
                                } catch (org.json.JSONException e) {
                                    e.printStackTrace();
                                }
                                intent.putExtra("data", params.toString());
                                getActivity().startService(intent);
                            }
                        })
                                .setNegativeButton(R.string.bm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {

                                    }
                                })
                                .create().show();
                        break;
                    }
                    case 1: {
                        // The status to send is read before toggleStatus changes the item, so it
                        // comes from the status shown at swipe time.
                        String newStatus = item.nextStatus();
                        item.toggleStatus();
                        adapter.notifyDataSetChanged();
                        Intent intent = new Intent(getContext(), HttpIntentService.class);
                        intent.putExtra("url", UrlBuilder.statusUrl(item.id, newStatus));
                        intent.putExtra("method", "GET");
                        getActivity().startService(intent);
                    }
                    break;
                }
                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row opens MatchActivity with the Match as a Parcelable under "match".
                Intent intent = new Intent(getActivity(), MatchActivity.class);
                Match item = (Match) parent.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                bundle.putParcelable("match", item);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        //上拉加载更多
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // True once the last row is in view. For example, 20 plus 6 equals a total of 26.
                // The footer, once added, counts in the total.
                boolean isBottom = firstVisibleItem + visibleItemCount == totalItemCount;
                if (isBottom && !loading) {
                    // With 1 of 4 pages loaded, page 2 is requested. When currentPage equals
                    // totalPages, the end-of-list text is shown instead.
                    if (currentPage < totalPages) {
                        // The footer is created lazily on the first load it is needed for and
                        // added to the list once.
                        if (footerView == null) {
                            footerView = new PullUpLoadListViewFooter(getContext());
                            listView.addFooterView(footerView);
                        }
                        //进入加载
                        footerView.setVisibility(View.VISIBLE);
                        footerView.setState(PullUpLoadListViewFooter.FooterState.STATE_LOADING, "");
                        if (currentPage < totalPages) {
                            // The page number is raised before the request, and the page reported
                            // back in onDataLoaded replaces it. A failed load steps it back.
                            currentPage++;
                            // Same tips filter as loadData, with only the page changed.
                            FilterState filter = new FilterState();
                            filter.tips = true;
                            filter.page = currentPage;
                            loading = true;
                            new MatchListTask(TipsFragment.this, filter).execute("");
                        }
                    } else {
                        //到底
                        if (footerView != null) {
                            // At the last page the footer shows the R.string.dc text.
                            footerView.setState(PullUpLoadListViewFooter.FooterState.STATE_COMPLETE, getString(R.string.dc));
                        }
                    }
                }
            }
        });
        //绑定下拉刷新事件
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.j1);
        // This fragment answers whether a pull may start and what happens when it does.
        refreshLayout.setPtrHandler(this);
        // R.id.lv is routed to onClick below, which opens TipsActivity.
        rootView.findViewById(R.id.lv).setOnClickListener(this);
        //开始加载数据
        loadData();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDataLoaded(List<Match> data, int page, int pageCount) {
        // A late result is ignored while isAdded() is false.
        if (!isAdded()) return;
        // A null list marks a failed load. An empty list still takes this success path.
        if (data != null) {
            // Hides the view that showEmptyView shows, once any result arrives.
            rootView.findViewById(R.id.ii).setVisibility(View.GONE);
            // The reported page overwrites the value the scroll listener advanced.
            currentPage = page;
            totalPages = pageCount;
            // Page 1, from loadData or a pull, always replaces the adapter. Later pages are
            // appended, and they are dropped if no adapter exists.
            if (currentPage == 1) {
                //init adapter
                adapter = new MatchListAdapter(getContext(), data);
                listView.setAdapter(adapter);
            } else if (adapter != null) {
                adapter.addAll(data);
            }
            // 停止刷新
            if (refreshLayout != null)
                refreshLayout.refreshComplete();
            loading = false;
            if (footerView != null)
                footerView.setState(PullUpLoadListViewFooter.FooterState.STATE_COMPLETE, "");
        } else {
            // A failed load ends too, and a failed next page is asked for again on the next scroll.
            if (refreshLayout != null)
                refreshLayout.refreshComplete();
            loading = false;
            // For example, if a scroll raised the page from 3 to 4 and the load failed, it returns
            // to 3, so the next bottom scroll asks for 4 again. After loadData it is 0 and stays
            // 0.
            if (currentPage > 1)
                currentPage--;
            if (footerView != null)
                footerView.setState(PullUpLoadListViewFooter.FooterState.STATE_COMPLETE, "");
        }
    }

    @Override
    public void showEmptyView() {
        // R.id.ii becomes visible only while the list has no adapter or an adapter with zero
        // items.
        if (listView.getAdapter() == null || listView.getAdapter().getCount() == 0)
            rootView.findViewById(R.id.ii).setVisibility(View.VISIBLE);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Relies on the library's default test of whether the content can be pulled down.
        return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A pull always restarts from page 1.
        loadData();
    }

    /**
     * Clears the paging state so that no scroll load starts before a result sets totalPages.
     * loading stays true until onDataLoaded runs.
     */
    private void loadData() {
        FilterState filter = new FilterState();
        filter.tips = true;
        currentPage = 0;
        totalPages = 0;
        filter.page = 1;
        loading = true;
        new MatchListTask(this, filter).execute("");
    }

    @Override
    public void onClick(View v) {
        // Only R.id.lv is handled here. Any other id does nothing.
        switch (v.getId()) {
            case R.id.lv:
                Intent intent = new Intent(getContext(), TipsActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
