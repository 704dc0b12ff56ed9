/*
 * Builds a centred row of NumericIndicatorView children, one per page, and marks the current page
 * with the lit drawable. setSelectedIndex rebuilds the children for a page count, setCurrentItem
 * repaints them, and onLayout pads, measures and places each one. The inherited currentIndex is
 * kept across rebuilds and drawable changes, so the same page stays lit.
 */
package com.go.livewallpaper.guide;

import android.content.Context;
import android.util.AttributeSet;

import com.go.livewallpaper.ParticleClock.R;

/**
 * Row of page indicators, one NumericIndicatorView a page; the current page shows the lit drawable.
 */
public class ScreenIndicator extends Indicator {
    /**
     * "Numeric Style" makes every indicator draw its page number as well.
     */
    public static String indicatorStyle = "Dot Style";
    /**
     * Resource ids; setDotDrawables changes them and repaints the existing dots at once.
     */
    private int litDrawable = R.drawable.setting_dotindicator_lightbar;
    private int normalDrawable = R.drawable.setting_dotindicator_normalbar;
    /**
     * Pixels, read only in onLayout, which is why their setters call requestLayout.
     */
    private int dotSpacing = 0;
    private int dotPadding = 0;

    public ScreenIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDotDrawables(int lit, int normal) {
        this.litDrawable = lit;
        this.normalDrawable = normal;
        // Repaints the existing dots so the new drawables show without rebuilding the row.
        setCurrentItem(this.currentIndex);
    }

    public void setDotSpacing(int spacing) {
        this.dotSpacing = spacing;
        requestLayout();
    }

    public void setDotPadding(int padding) {
        this.dotPadding = padding;
        requestLayout();
    }

    /**
     * Rebuilds the row with one indicator for each of count pages.
     */
    @Override
    public void setSelectedIndex(int count) {
        // Old dots are cleared first; without this each call would append count more.
        removeAllViews();
        for (int i = 0; i < count; i++) {
            NumericIndicatorView dot = new NumericIndicatorView(getContext());
            dot.pageIndex = i;
            dot.setOnClickListener(new IndicatorClickListener(this));
            addView(dot);
        }
        // If currentIndex is not below count, no dot is lit, since the index matches no child.
        setCurrentItem(this.currentIndex);
    }

    @Override
    public void setCurrentItem(int index) {
        this.currentIndex = index;
        // An index outside 0 to childCount - 1, such as -1, leaves every dot normal.
        for (int i = 0; i < getChildCount(); i++) {
            ((NumericIndicatorView) getChildAt(i)).setImageResource(i == index ? this.litDrawable : this.normalDrawable);
        }
    }

    /**
     * Centres the row, each indicator padded by dotPadding and dotSpacing apart.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int rowWidth = 0;
        for (int i = 0; i < count; i++) {
            NumericIndicatorView dot = (NumericIndicatorView) getChildAt(i);
            // Padding is set before measuring so the measured width includes it.
            dot.setPadding(this.dotPadding, this.dotPadding, this.dotPadding, this.dotPadding);
            // UNSPECIFIED lets each dot take its natural size, so a long row can be wider than the
            // view.
            dot.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            // Spacing falls only between dots: three dots 20 px wide with spacing 10 give 3 × 20 +
            // 2 × 10 = 80.
            rowWidth += dot.getMeasuredWidth() + (i > 0 ? this.dotSpacing : 0);
        }
        // In a 480 px wide view, an 80 px row starts at (480 − 80) / 2 = 200; a row wider than the
        // view gets a negative start.
        int left = (r - l - rowWidth) / 2;
        for (int i = 0; i < count; i++) {
            NumericIndicatorView dot = (NumericIndicatorView) getChildAt(i);
            // Each dot is centred vertically on its own measured height.
            int top = (b - t - dot.getMeasuredHeight()) / 2;
            dot.layout(left, top, left + dot.getMeasuredWidth(), top + dot.getMeasuredHeight());
            dot.updateTextPosition();
            left += dot.getMeasuredWidth() + this.dotSpacing;
        }
    }
}
