/*
 * Callback that an adapter, such as WallpaperAdapter in search, calls to ask for the next page.
 */
package com.renlerel.dp;

public interface OnLoadMoreListener {
    void onLoadMore();
}
