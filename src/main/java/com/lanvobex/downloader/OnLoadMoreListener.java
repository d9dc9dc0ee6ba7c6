/*
 * Declares one no-argument callback, onLoadMore, for callers to implement.
 */
package com.lanvobex.downloader;

public interface OnLoadMoreListener {
    void onLoadMore();
}
