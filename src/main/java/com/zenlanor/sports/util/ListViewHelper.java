/*
 * Turns scrolling into paging through the scroll listener it creates. Once the last row is on
 * screen and the callback allows it, the listener either loads the next page while showing a
 * loading footer, or marks the footer complete when the last page is in. The footer is created
 * lazily on the first load and handed to the callback, which keeps it between scrolls.
 */
package com.zenlanor.sports.util;

import android.content.Context;
import android.widget.AbsListView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zenlanor.sports.corner.R;
import com.zenlanor.sports.ui.PagingCallback;
import com.zenlanor.sports.view.PullUpLoadListViewFooter;

/**
 * Pull-up loading for a list: at the bottom it asks its PagingCallback for the next page, or says
 * that there is no more.
 */
public final class ListViewHelper {
    private final Context context;
    public SwipeMenuListView listView;
    public PagingCallback pagingCallback;

    public ListViewHelper(Context context, SwipeMenuListView listView) {
        this.context = context;
        this.listView = listView;
    }

    public ListViewHelper init() {
        return this;
    }

    public AbsListView.OnScrollListener createScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // An empty list has no bottom yet: its first page has not come.
                boolean isBottom = totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount;
                if (!isBottom || pagingCallback == null || !pagingCallback.canLoadMore() || pagingCallback.isLoading()) {
                    return;
                }
                PullUpLoadListViewFooter footer = pagingCallback.getFooter();
                // At page 2 of 3 a load starts; at page 3 of 3 only the footer changes.
                if (pagingCallback.getPage() < pagingCallback.getPageCount()) {
                    if (footer == null) {
                        footer = new PullUpLoadListViewFooter(context);
                        // The footer is added only once; later loads reuse the one the callback
                        // stored.
                        listView.addFooterView(footer);
                        pagingCallback.setFooter(footer);
                    }
                    footer.setState(PullUpLoadListViewFooter.FooterState.STATE_LOADING, "");
                    pagingCallback.loadMore();
                } else if (footer != null) {
                    footer.setState(PullUpLoadListViewFooter.FooterState.STATE_COMPLETE, context.getString(R.string.dc));
                }
            }
        };
    }
}
