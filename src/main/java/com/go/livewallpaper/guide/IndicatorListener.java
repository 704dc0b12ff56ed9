/*
 * Callbacks receiving a float scroll offset and an int last page.
 */
package com.go.livewallpaper.guide;

public interface IndicatorListener {
    void onOffsetChanged(float percent);
    void onPageCountChanged(int lastPage);
}
