/*
 * Holds a page index with normal and active drawables loaded from resource ids through the owning
 * ContentScreenIndicator's context. If a load throws, that drawable and any after it stay null.
 */
package com.go.livewallpaper.guide;

import android.graphics.drawable.Drawable;

class IndicatorIcon {
    final ContentScreenIndicator indicator;
    public Drawable normalIcon;
    public Drawable activeIcon;
    public int index;
    
    public IndicatorIcon(ContentScreenIndicator ind, int i, int normalRid, int activeRid) {
        indicator = ind;
        
        index = i;
        try {
            normalIcon = indicator.getContext().getResources().getDrawable(normalRid);
            activeIcon = indicator.getContext().getResources().getDrawable(activeRid);
        } catch (Exception e) {
        }
    }
}
