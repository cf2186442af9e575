/*
 * Shows a paged list of matches for a chosen date, with pull-to-refresh, loading of further pages
 * on scroll, two swipe actions per row and a date picker. loadData asks for page 1 of
 * selectedDate. The scroll listener asks for currentPage + 1 while currentPage is below
 * totalPages. Both start a MatchListTask with this fragment as the callback, and onDataLoaded
 * builds a new adapter for page 1 or appends later pages. The loading flag, currentPage and
 * totalPages are shared by these paths, and the swipe actions change a Match in place before
 * sending the change through HttpIntentService.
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
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zenlanor.sports.activity.MatchActivity;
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

import java.util.Calendar;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONObject;

public final class ScheduleFragment extends Fragment implements MatchListCallback, PtrHandler {

    /**
     * Kept so that onDataLoaded and showEmptyView can reach R.id.ii after onCreateView has
     * returned.
     */
    View rootView;
    SwipeMenuListView listView;
    PtrClassicFrameLayout refreshLayout;
    private MatchListAdapter adapter;
    PullUpLoadListViewFooter footerView;
    /**
     * True while a MatchListTask is in flight, so the scroll listener starts no second page. Its
     * result clears it.
     */
    boolean loading = false;
    /**
     * Last page number reported by a result, or one ahead of it while a next page is in flight.
     * loadData resets it to 0.
     */
    int currentPage = 0;
    /**
     * Page count reported by the last successful result. While it is 0, as after loadData, the
     * scroll listener starts no page load.
     */
    int totalPages = 0;
    /**
     * Date placed in every request filter. onCreateView sets it to now, and the date picker
     * replaces it.
     */
    DateTime selectedDate;

    /**
     * An empty Bundle is set so that getArguments is non-null, although nothing in this class
     * reads from it.
     */
    public static ScheduleFragment newInstance() {
        ScheduleFragment fragment = new ScheduleFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    // dp 转 px
    private int dp2px(int dp) {
        // Scales by the display density and truncates the result. For example, 90 dp at density
        // 2.0 gives 180 px, and at density 1.5 gives 135 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart("SchedulePage");
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd("SchedulePage");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.be, container, false);
        listView = (SwipeMenuListView) rootView.findViewById(R.id.dg);
        //initial swipe menu
        listView.setMenuCreator(new com.baoyz.swipemenulistview.SwipeMenuCreator() {
            @Override
            public void create(com.baoyz.swipemenulistview.SwipeMenu menu) {
                // The order of addMenuItem calls fixes the index handed to onMenuItemClick: this
                // first item is index 0 (remarks), the second is index 1 (status).
                com.baoyz.swipemenulistview.SwipeMenuItem item = new com.baoyz.swipemenulistview.SwipeMenuItem(getActivity().getApplicationContext());
                item.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
                item.setWidth(dp2px(90));
                item.setIcon(R.drawable.b4);
                // These 48 by 48 sizes are raw pixels and are not passed through dp2px.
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
                // The swiped row's position is mapped back to its Match through the list's
                // adapter.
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
                                // The Match and the list are updated before the request is sent,
                                // so the new text shows whatever the request's outcome.
                                item.remarks = remarks;
                                adapter.notifyDataSetChanged();
                                //请求更新备注
                                Intent intent = new Intent(getContext(), HttpIntentService.class);
                                // The request is a POST to remarksUrl for this match, with a JSON
                                // body holding the edited text under "remarks".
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
                        // nextStatus is read before toggleStatus changes the item, so the value
                        // sent comes from the status the row showed when it was swiped.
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
                // A tap on a row opens MatchActivity with the tapped Match as a Parcelable under
                // the key "match".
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
                // True when the last visible row is the last row. For example, first 10 plus 5
                // visible equals a total of 15. Once the footer is added, it counts in the total.
                boolean isBottom = firstVisibleItem + visibleItemCount == totalItemCount;
                if (isBottom && !loading) {
                    // With 2 of 3 pages loaded, page 3 is requested. Once currentPage reaches
                    // totalPages, the else branch shows the end-of-list text instead.
                    if (currentPage < totalPages) {
                        // The footer is created on the first bottom scroll that has a page to
                        // load, and it is added to the list only once.
                        if (footerView == null) {
                            footerView = new PullUpLoadListViewFooter(getContext());
                            listView.addFooterView(footerView);
                        }
                        //进入加载
                        footerView.setVisibility(View.VISIBLE);
                        footerView.setState(PullUpLoadListViewFooter.FooterState.STATE_LOADING, "");
                        if (currentPage < totalPages) {
                            // This is advanced before the request, and onDataLoaded then
                            // overwrites it with the page the result reports, or steps it back
                            // when the load fails.
                            currentPage++;
                            // Same filter as loadData, differing only in the page number.
                            FilterState filter = new FilterState();
                            filter.schedule = true;
                            filter.date = selectedDate;
                            filter.page = currentPage;
                            loading = true;
                            new MatchListTask(ScheduleFragment.this, filter).execute("");
                        }
                    } else {
                        //到底
                        if (footerView != null) {
                            footerView.setState(PullUpLoadListViewFooter.FooterState.STATE_COMPLETE, getString(R.string.dc));
                        }
                    }
                }
            }
        });
        //绑定下拉刷新事件
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.j1);
        // This fragment decides whether a pull may start (checkCanDoRefresh) and what a pull does
        // (onRefreshBegin).
        refreshLayout.setPtrHandler(this);
        //title date
        selectedDate = DateTime.now();
        ((TextView) rootView.findViewById(R.id.lr)).setText(DateFormat.getDateFormat(getContext()).format(selectedDate.toDate()));

        // The picker opens on today's date. Calendar.MONTH is zero-based, which matches the
        // picker's own month argument.
        final Calendar calendar = Calendar.getInstance();
        datePicker = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(new com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int year, int monthOfYear, int dayOfMonth) {
                // The picker's month is zero-based and Joda's is one-based, so month 0 becomes
                // January. The time is set to midnight, and the list is then reloaded from page 1
                // for that date.
                selectedDate = new DateTime(year, monthOfYear + 1, dayOfMonth, 0, 0);
                ((TextView) rootView.findViewById(R.id.lr)).setText(DateFormat.getDateFormat(getContext()).format(selectedDate.toDate()));
                //设置时间后刷新
                refreshLayout.autoRefresh();
                loadData();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePicker.a = false;
        datePicker.setVersion(com.wdullaer.materialdatetimepicker.date.DatePickerDialog.Version.VERSION_2);
        // A click on R.id.lt shows the picker through the child fragment manager under the tag
        // "schedule".
        rootView.findViewById(R.id.lt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker.show(getChildFragmentManager(), "schedule");
            }
        });
        //开始加载数据
        loadData();
        return rootView;
    }

    /**
     * Built in onCreateView and shown only from the R.id.lt click handler.
     */
    com.wdullaer.materialdatetimepicker.date.DatePickerDialog datePicker;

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
        // A result that arrives while isAdded() is false is dropped before any view is touched.
        if (!isAdded()) return;
        // A null list is the failure case. An empty list still follows the success path.
        if (data != null) {
            // A successful result hides the view that showEmptyView reveals.
            rootView.findViewById(R.id.ii).setVisibility(View.GONE);
            // The page reported by the result replaces the value that the scroll listener
            // advanced.
            currentPage = page;
            totalPages = pageCount;
            // Page 1 always gets a fresh adapter, whether from loadData or a refresh. Later pages
            // are appended, and they are dropped if no adapter exists yet.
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
            // For example, if a scroll raised the page from 2 to 3 and the load failed, it goes
            // back to 2, so the next bottom scroll asks for 3 again. After loadData, currentPage
            // is 0 and stays 0.
            if (currentPage > 1)
                currentPage--;
            if (footerView != null)
                footerView.setState(PullUpLoadListViewFooter.FooterState.STATE_COMPLETE, "");
        }
    }

    @Override
    public void showEmptyView() {
        // R.id.ii is shown only when the list has no adapter or its adapter reports zero items.
        if (listView.getAdapter() == null || listView.getAdapter().getCount() == 0)
            rootView.findViewById(R.id.ii).setVisibility(View.VISIBLE);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Uses the library's default check of whether the content can be pulled down.
        return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A pull always reloads from page 1 through loadData.
        loadData();
    }

    /**
     * Resets paging so that no scroll load can start until a result sets totalPages. loading stays
     * true until onDataLoaded clears it.
     */
    protected void loadData() {
        FilterState filter = new FilterState();
        filter.schedule = true;
        // Falls back to today when onCreateView has not set a date yet.
        if (selectedDate == null)
            selectedDate = DateTime.now();
        currentPage = 0;
        totalPages = 0;
        filter.date = selectedDate;
        filter.page = 1;
        loading = true;
        new MatchListTask(this, filter).execute("");
    }
}
