/*
 * View a PagingScroller drives: scrolled and redrawn by it, and told of position, page and settle
 * events.
 */
package com.go.livewallpaper.guide;

public interface ScrollHost {
    void stopAnimation();
    void onPageSettled(int page);
    void onPositionChanged(int position, int prevPos);
    void prepareScroll();
    void onPageChanged(int page, int prevPage);
    void onScrollStart();
    int getScrollX();
    int getScrollY();
    void postInvalidate();
    void scrollBy(int dx, int dy);
}
