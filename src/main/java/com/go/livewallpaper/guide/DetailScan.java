/*
 * Paged ViewGroup that hands touch handling and scroll animation to a PagingScroller and acts as
 * that scroller's ScrollHost. The scroller reports back through onPageChanged, which updates
 * currentPage and tells the PageSelectListener, and onPageSettled, which updates it silently. The
 * scroller is made in onFinishInflate, so the touch, size and computeScroll paths expect the view
 * to be inflated from XML first. setContent forwards data to the onContentChanged hook for
 * subclasses, and lastPage is not changed here.
 */
package com.go.livewallpaper.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

public class DetailScan extends ViewGroup implements ScrollHost {
    protected static int STATE_DRAGGING = 1;
    protected static int STATE_IDLE = 0;
    protected static int STATE_SETTLING = 0;
    protected int currentPage = 0;
    protected int lastPage = 0;
    protected PageSelectListener listener;
    protected PagingScroller scroller;
    protected int viewHeight = 0;
    protected int viewWidth = 0;

    @Override
    public void onPageSettled(int index) {
        // Unlike onPageChanged, this does not notify the listener.
        this.currentPage = index;
    }

    public void setListener(PageSelectListener l) {
        this.listener = l;
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        this.scroller = new PagingScroller(this);
        // Page transitions animate over 450 ms.
        this.scroller.setScrollDuration(450);
    }

    protected void onContentChanged(Object data) {
    }

    public DetailScan(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // Sizes are taken from the measure specs as given, whatever their mode.
        this.viewWidth = MeasureSpec.getSize(widthSpec);
        this.viewHeight = MeasureSpec.getSize(heightSpec);
    }


    public boolean onInterceptTouchEvent(MotionEvent e) {
        // The scroller sees every event, even ones that go on to children; the result is the
        // ViewGroup default from super.
        this.scroller.handleTouch(e, e.getAction());
        return super.onInterceptTouchEvent(e);
    }


    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getAction();
        this.scroller.handleTouch(e, action);
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        // Keeps the scroller's page size equal to the view size.
        this.scroller.setSize(w, h);
    }

    public PagingScroller getScroller() {
        return this.scroller;
    }

    public void computeScroll() {
        // Called by the framework while drawing; it advances the scroller's running animation.
        this.scroller.computeOffset();
    }

    @Override
    public void prepareScroll() {
    }

    @Override
    public void onScrollStart() {

    }

    @Override
    public void onPageChanged(int index, int dir) {
        this.currentPage = index;
        if (this.listener != null) {
            this.listener.onIndexChanged(this.currentPage);
        }
    }

    @Override
    public void onPositionChanged(int elapsed, int duration) {

    }

    public int getLastPage() {
        return this.lastPage;
    }

    @Override
    public void stopAnimation() {

    }

    public int getCurrentPage() {
        return this.currentPage;
    }

    public void scrollToPage(int page, boolean smooth, int duration) {
        // The arguments are reordered for the scroller, which takes duration before the smooth
        // flag.
        this.scroller.smoothScrollToPage(page, duration, smooth);
    }

    public void setContent(Object data) {
        onContentChanged(data);
    }
}
