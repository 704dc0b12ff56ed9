/*
 * Callback with one method that is handed a changed index.
 */
package com.go.livewallpaper.guide;

public interface PageSelectListener {
    public void onIndexChanged(int i);
}
