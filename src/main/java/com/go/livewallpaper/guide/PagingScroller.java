/*
 * Turns drags and flings into page-by-page scrolling of a ScrollHost, along x when orientation is
 * 0 and along y otherwise. Geometry flows from setSize to resetPosition, setPageCount,
 * setPageOffset and finally moveTo, each step rebuilding the sizes and limits the next one needs.
 * moveTo is the one place that shifts the host, by the difference from the last position, and
 * reports position and page changes, so currentPos must stay equal to the host's scroll. A drag
 * moves the position directly. A release or a page request starts a timed scroll that the host
 * advances by calling computeOffset each frame, ending in onPageSettled.
 */
package com.go.livewallpaper.guide;

import android.view.MotionEvent;
import android.view.animation.Interpolator;

public class PagingScroller extends AnimatedScroller {
    protected ScrollHost host;
    protected MotionVelocityTracker velocityTracker;
    protected Interpolator scrollInterpolator;
    protected Interpolator currentInterpolator;
    protected PagingCallback listener;
    protected int downX;
    protected int downY;
    protected int downPosition;
    protected int downScroll;
    protected int lastX;
    protected int lastY;
    protected int lastPosition;
    protected int velocity;
    protected int maxScroll;
    protected int minScroll;
    protected float invRange;
    protected float invPages;
    protected float invTotal;
    /**
     * Share of a page the content may be dragged past either end, kept within 0..0.5.
     */
    protected float pageOffset = 0.5F;
    protected int centerOffset;
    protected int viewWidth;
    protected int viewHeight;
    protected int startPage;
    protected int currentPage;
    protected int targetPage;
    protected int pageCount = 1;
    protected int totalSize;
    /**
     * Starts at 1 so positionToPage cannot divide by zero before setSize.
     */
    protected int pageLength = 1;
    protected int lastPageScroll;
    protected int previousPos;
    protected boolean overscrolled;
    protected int scrollDuration = 1000;
    protected int quickDuration = 500;
    boolean dragEnabled;
    boolean flingEnabled;
    protected int marginStart;
    protected int marginEnd;
    protected int snapThreshold;
    
    public PagingScroller(ScrollHost host, MotionVelocityTracker tracker) {
        this.dragEnabled = true;
        this.flingEnabled = true;
        this.snapThreshold = 49;
        this.scrollInterpolator = OVERSHOOT_INTERPOLATOR;
        currentInterpolator = scrollInterpolator;
        
        assert host != null;
        this.host = host;
        velocityTracker = tracker == null ? new MotionVelocityTracker() : tracker;
    }
    
    public PagingScroller(ScrollHost host) {
        this(host, null);
    }
    
    public void setSize(int width, int height) {
        // Any running scroll first jumps to its end, so old geometry is not mixed with new.
        abort();
        // Zero or negative sizes are ignored, as is a size equal to the current one.
        if ((viewWidth != width || viewHeight != height) && width > 0 && height > 0) {
            viewWidth = width;
            viewHeight = height;
            updateCenterOffset();
            resetPosition();
        }
    }

    protected void resetPosition() {
        currentPos = 0;
        if (orientation == 0) {
            pageLength = viewWidth;
            // Scrolling by minus the host's current scroll puts the host back at 0, matching
            // currentPos.
            host.scrollBy(-host.getScrollX(), 0);
        } else {
            pageLength = viewHeight;
            host.scrollBy(0, -host.getScrollY());
        }
        if (listener != null) {
            listener.onSizeChanged(viewWidth, viewHeight, orientation);
        }
        int pages = pageCount;
        // -1 makes setPageCount see a change even when the count is the same, so it recomputes
        // with the new pageLength. setPageOffset is forced the same way below.
        pageCount = -1;
        setPageCount(pages);
    }

    public void setPageCount(int pages) {
        abort();
        // A count of zero or less is ignored.
        if (pageCount != pages && pages > 0) {
            pageCount = pages;
            invPages = pageCount > 0 ? 1.0F / (float) pageCount : 0.0F;
            // Example: pageLength 480 and 3 pages give lastPageScroll 960 and totalSize 1440.
            lastPageScroll = pageLength * (pageCount - 1);
            totalSize = pageLength * pageCount;
            invTotal = totalSize > 0 ? 1.0F / (float) totalSize : 0.0F;
            float offset = pageOffset;
            pageOffset = -1F;
            setPageOffset(offset);
        }
    }

    public void setPageOffset(float offset) {
        abort();
        if (pageOffset != offset) {
            pageOffset = Math.max(0.0F, Math.min(offset, 0.5F));
            minScroll = Math.max(-(int) (pageLength * offset), -pageLength / 2);
            // Example with pageLength 480, offset 0.5 and lastPageScroll 960: minScroll is -240
            // and maxScroll is 1199, one short of 1200, where positionToPage would already round
            // to a fourth page.
            maxScroll = Math.min(lastPageScroll + (int) ((float) pageLength * offset), (lastPageScroll + pageLength / 2) - 1);
            maxScroll = Math.max(minScroll, maxScroll);
            invRange = maxScroll > minScroll ? 1.0F / (float) (maxScroll - minScroll) : 0.0F;
            // Snaps back onto the target page under the new limits.
            moveTo(getTargetPage() * pageLength);
        }
    }

    protected void moveTo(int scrollPos) {
        previousPos = currentPos;
        currentPos = scrollPos;
        
        // Only a real change scrolls the host and fires callbacks. onPageChanged fires only when
        // the rounded page changes.
        if (currentPos != previousPos) {
           if (orientation == 0) {
                host.scrollBy(currentPos - previousPos, 0);
            } else {
                host.scrollBy(0, currentPos - previousPos);
            }
            host.onPositionChanged(currentPos, previousPos);
            int page = positionToPage(currentPos);
            int prevPage = currentPage;
            currentPage = page;
            if (currentPage != prevPage) {
                host.onPageChanged(page, prevPage);
            }
        }
    }

    public void setScrollDuration(int duration) {
        scrollDuration = Math.max(1, duration);
    }

    public void snapToPage(int page) {
        abort();
        targetPage = page;
        // At position 0, moveTo(0) would change nothing and leave currentPage stale, so page 0 is
        // set and reported here directly.
        if (targetPage == 0 && currentPos == 0) {
        	int prevPage = currentPage;
            currentPage = 0;
            if (currentPage != prevPage) {
                host.onPageChanged(currentPage, prevPage);
            }
        } else {
            moveTo(targetPage * pageLength);
        }
    }

    public void scrollByPercent(float percent) {
        state = 2;
        // percent runs over 0..100 of the last page's scroll, so 50 with lastPageScroll 960 moves
        // to 480. State 2 marks the move as not animated.
        moveTo((int) ((float) lastPageScroll * percent * 0.01F));
    }

    protected void animateToPage(int page, int duration) {
        Interpolator interpolator = scrollInterpolator;
        
        // A position before the first page or a page below 0 goes to page 0. A position at or past
        // the last page's scroll, or a page beyond the count, goes to the last page. Both cases
        // use quickDuration and SCROLL_INTERPOLATOR.
        if ((currentPos < 0) || (page < 0)) {
            page = 0;
            duration = quickDuration;
            interpolator = SCROLL_INTERPOLATOR;
        } else if ((currentPos >= lastPageScroll) || (page >= pageCount)) {
            page = pageCount - 1;
            duration = quickDuration;
            interpolator = SCROLL_INTERPOLATOR;
        }
        animateTo(page, duration, interpolator);
    }

    protected int clampPage(int page){
        // Example with 3 pages: 5 becomes 2 and -1 becomes 0.
        return Math.max(0, Math.min(page, pageCount - 1));
    }
    
    protected void animateTo(int page, int duration, Interpolator interpolator) {
        currentInterpolator = interpolator == null ? OVERSHOOT_INTERPOLATOR : interpolator;
        targetPage = clampPage(page);
        int targetPos = targetPage * pageLength;
        int delta = targetPos - currentPos;
        // Already on the target with no spring left, it settles at once without starting an
        // animation.
        if (delta == 0 && getBounceFactor() == 0.0F) {
            state = 0;
            host.onPageSettled(getTargetPage());
        } else {
            // A release velocity can only shorten the scroll. It is cleared once used, so later
            // scrolls keep their full duration.
            if (velocity != 0 && currentInterpolator != SCROLL_INTERPOLATOR) {
                duration = Math.min(duration, computeDuration(delta, velocity));
                velocity = 0;
            }
            startScroll(currentPos, delta, duration);
            host.onScrollStart();
            host.postInvalidate();
        }
    }

    public void smoothScrollToPage(int page, int durationMillis, boolean bounce) {
        host.prepareScroll();
        animateTo(page, durationMillis < 0 ? scrollDuration : durationMillis, bounce ? OVERSHOOT_INTERPOLATOR : scrollInterpolator);
    }

    public int getTargetPage() {
        return targetPage;
    }

    protected int positionToPage(int scrollPos) {
        // Rounds to the nearest page. With pageLength 480, position 250 gives (240+250)/480 = 1
        // and 230 gives 0.
        return (pageLength / 2 + scrollPos) / pageLength;
    }

    @Override
    public boolean handleTouch(MotionEvent event, int action) {
        lastX = (int) event.getX();
        lastY = (int) event.getY();
        int pos = orientation == 0 ? lastX : lastY;
        
        // Positive when the finger moves toward lower coordinates, which scrolls forward. Only
        // ACTION_MOVE uses it.
        int delta = lastPosition - pos;
        lastPosition = pos;
        
        switch(action) {
        case MotionEvent.ACTION_DOWN:
            velocityTracker.reset();
            velocityTracker.addMovement(event);
            downPosition = lastPosition;
            downX = lastX;
            downY = lastY;
            downScroll = currentPos;
            startPage = currentPage;
            // Touching down during an animation stops it. Any non-idle state becomes 2, so the
            // drag takes over while computeOffset only updates the spring.
            if (state == 1) {
                host.stopAnimation();
            }
            if (state != 0) {
                state = 2;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            velocityTracker.addMovement(event);
            // Units of 1000 give pixels per second.
            velocityTracker.computeCurrentVelocity(1000);
            velocity = (int) (orientation == 0 ? velocityTracker.getXVelocity() : velocityTracker.getYVelocity());
            // A fling faster than 500 px/s goes one page from the page where the drag began, but
            // only if the finger ended on the fling's side of the down point. Example: down at
            // 300, up at 420 with velocity 800 goes to startPage - 1. Otherwise the nearest page
            // is used, and velocity 500 lets computeDuration shorten the return.
            if (velocity > 500 && downPosition < pos) {
                animateToPage(startPage - 1, scrollDuration);
            } else if (velocity < -500 && downPosition > pos) {
                animateToPage(startPage + 1, scrollDuration);
            } else {
                velocity = 500;
                animateToPage(positionToPage(currentPos), scrollDuration);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            velocityTracker.addMovement(event);
            onPosition(delta);
            break;
        default:
            // Other actions are not handled.
            return false;
        }
        return true;
    }

    protected int clampScrollDelta(int delta) {
        // Halves the move for resistance and keeps the result within minScroll..maxScroll.
        // Example: currentPos -200, minScroll -240 and delta -100 give -50, limited to -40.
        int half = delta / 2;
        return Math.max(minScroll - currentPos, Math.min(half, maxScroll - currentPos));
    }

    
    
    @Override
    protected void onPosition(int delta) {
        // Resistance applies only when the move would leave 0..lastPageScroll.
        if (currentPos + delta < 0 || currentPos + delta >= lastPageScroll) {
            delta = clampScrollDelta(delta);
        }
        if (delta != 0) {
            // The first move while idle enters state 2 and lets the host prepare.
            if (state == 0) {
                startBounce();
                host.prepareScroll();
            }
            moveTo(currentPos + delta);
        }
    }
    
    @Override
    protected void onProgress(float progressValue) {
        float interpFactor = currentInterpolator.getInterpolation(progressValue);
        // The last frame lands exactly on finalPos, so rounding cannot leave it a pixel off.
        int position = hasReachedDuration() ? finalPos : start + Math.round((float)distance * interpFactor);
        // True only mid-scroll while the interpolator has gone past its end value.
        overscrolled = !hasReachedDuration() && interpFactor > 1.0F;
        moveTo(position);
        if (isFinished()) {
            // onScrollFinished is skipped when the position before this last frame lay outside
            // 0..lastPageScroll. onPageSettled fires either way.
            if (!isPreviousOutOfRange() && listener != null) {
                listener.onScrollFinished();
            }
            host.onPageSettled(getTargetPage());
        }
        host.postInvalidate();
    }

    @Override
    protected void onSpring() {
        host.postInvalidate();
    }

    @Override
    public void abort() {
        if (state == 1) {
            super.abort();
            // Completing with progress 1 moves straight to the end position and fires the finish
            // callbacks. State-2 drags are left alone.
            onProgress(1.0F);
        }
    }

    public boolean isPreviousOutOfRange() {
        return previousPos < 0 || previousPos >= lastPageScroll;
    }

    protected void updateCenterOffset() {
        // Example: no margins and viewHeight 800 give -400.
        centerOffset = (marginEnd + marginStart - viewHeight) / 2;
    }

    protected int computeDuration(int delta, int velocity) {
        // The interpolator's value at 1e-6, scaled by 1e6, approximates its starting slope. For
        // OVERSHOOT_INTERPOLATOR that slope is about 3, so delta 480 at 2000 px/s gives about 720
        // ms.
        return (int) Math.abs(1e6F * currentInterpolator.getInterpolation(0.000001F) * (float) delta * 1000F / (float) velocity);
    }
}
