/*
 * ListViewHelper polls these on scroll. It loads only when canLoadMore is true, isLoading is false
 * and the page is below the page count.
 */
package com.zenlanor.sports.ui;

import com.zenlanor.sports.view.PullUpLoadListViewFooter;

/**
 * What a paged list tells ListViewHelper: its state, its footer, and how to load the next page.
 */
public interface PagingCallback {
    boolean isLoading();

    boolean canLoadMore();

    int getPage();

    int getPageCount();

    PullUpLoadListViewFooter getFooter();

    void setFooter(PullUpLoadListViewFooter footer);

    void loadMore();
}
