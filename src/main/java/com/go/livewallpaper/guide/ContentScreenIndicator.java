/*
 * Dot-style screen indicator that draws light and normal bar drawables, lays itself out at a fixed
 * height, and keeps a list of IndicatorIcon items added by callers. Selection changes go to the
 * base ScreenIndicator first and then to a local refresh step.
 */
package com.go.livewallpaper.guide;

import android.content.Context;
import android.util.AttributeSet;

import com.go.livewallpaper.ParticleClock.R;

import java.util.ArrayList;

public class ContentScreenIndicator extends ScreenIndicator {

    public ArrayList items;
    private int indicatorHeight = 0;

    public ContentScreenIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the two-argument constructor reads the height and sets dot drawables, spacing and
        // padding; the three-argument one leaves the height at 0.
        this.indicatorHeight = getResources().getDimensionPixelSize(R.dimen.dots_indicator_height);
        setDotDrawables(R.drawable.setting_dotindicator_lightbar, R.drawable.setting_dotindicator_normalbar);
        setDotSpacing(2);
        setDotPadding(2);
    }

    public ContentScreenIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void onLayout(boolean changed, int l, int t, int r,
                            int b) {
        // Passes top 0 and bottom indicatorHeight instead of the given t and b, so children are
        // laid out within the fixed indicator height.
        super.onLayout(changed, l, 0, r, this.indicatorHeight);
    }

    public void addItem(int id, int normal, int selected) {
        // The list is created by the first call; every call adds its item.
        if (this.items == null) {
            this.items = new ArrayList();
        }
        // Each item is built with this indicator and its id plus normal and selected drawable ids.
        IndicatorIcon item = new IndicatorIcon(this, id, normal, selected);
        this.items.add(item);
    }


    @Override
    public void setSelectedIndex(int index) {
        super.setSelectedIndex(index);
        refresh();
    }

    @Override
    public void setCurrentItem(int index) {
        super.setCurrentItem(index);
        refresh();
    }

    private void refresh() {
    }
}
