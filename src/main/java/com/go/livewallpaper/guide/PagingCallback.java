/*
 * PagingScroller reports finished scroll animations and applied view sizes through this.
 */
package com.go.livewallpaper.guide;

public interface PagingCallback {
    void onScrollFinished();
    void onSizeChanged(int width, int height, int orientation);
}
