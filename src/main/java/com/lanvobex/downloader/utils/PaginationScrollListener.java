package com.lanvobex.downloader.utils;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page when the last items of the grid come into view, unless a page is still
 * loading or the last page has been reached.
 */
public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {

    private final GridLayoutManager layoutManager;

    public PaginationScrollListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        if (!isLoading() && !isLastPage() && firstVisibleItemPosition >= 0
                && visibleItemCount + firstVisibleItemPosition >= totalItemCount) {
            loadMoreItems();
        }
    }

    protected abstract void loadMoreItems();

    public abstract int getTotalPageCount();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();
}
