/*
 * Base for time-driven scroll animations with an optional spring factor, advanced by calling
 * computeOffset once per frame. state is 0 when idle, 1 while a timed scroll started by
 * startScroll runs, and 2 after startBounce or a drag, where only the spring factor moves. In
 * state 1 each call turns elapsed time into a 0..1 progress and hands it to onProgress, and
 * onSpring fires whenever bounce changes. Subclasses override these hooks to decide what actually
 * moves. All times come from AnimationUtils animation time, so start and frame times share one
 * clock.
 */
package com.go.livewallpaper.guide;

import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

abstract class AnimatedScroller {
    protected static final Interpolator SCROLL_INTERPOLATOR = new ExpDecayInterpolator();

    /**
     * Tension 0 makes OvershootInterpolator follow (t-1)^3+1, which eases out and never passes 1.
     */
    protected static final Interpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator(0.0f);

    protected int state;
    private float progressValue;
    protected int distance;
    protected int start;
    protected int finalPos;
    private long startTimeMillis;
    private int duration;
    private float invDuration;
    private int elapsed;
    /**
     * Spring factor in 0..1. It falls by 1/200 per millisecond while a timed scroll runs and rises
     * at the same rate in state 2, so a full swing takes 200 ms.
     */
    protected float bounce;
    protected boolean springing = false;
    protected int orientation;
    protected long lastFrameTime;

    protected int currentPos;

    public final boolean isFinished() {
        return state == 0;
    }

    protected final boolean hasReachedDuration() {
        return elapsed >= duration;
    }

    /**
     * The first call after startScroll anchors the start time to that frame, so the animation
     * clock reads 0 on the first drawn frame rather than when the scroll was requested.
     */
    public final int computeElapsed(long animationTime) {
        if (startTimeMillis == -1L) {
            startTimeMillis = animationTime;
        }
        return (int) (animationTime - startTimeMillis);
    }

    public void abort() {
        if (state == 1) {
            state = 0;
        }
    }
    
    public boolean computeOffset() {
        boolean ret = false;
        switch (state) {
        case 1:
            long animationTime = AnimationUtils.currentAnimationTimeMillis();
            elapsed = computeElapsed(animationTime);
            // Past the end, elapsed is pinned to duration. The scroll stays in state 1 while a
            // spring is still above zero, so the spring can finish decaying.
            if (elapsed >= duration) {
                elapsed = duration;
                if (!springing || bounce <= 0.0F) {
                    state = 0;
                }
            }
            
            if (springing && animationTime >= lastFrameTime) {
                int dt = (int) (animationTime - lastFrameTime);
                lastFrameTime = animationTime;
                bounce = Math.max(0.0F, bounce - dt / 200f);
                onSpring();                
            }
            
            // Example: duration 1000 and elapsed 250 give progress 0.25.
            progressValue = elapsed * invDuration;
            onProgress(progressValue);
            ret = true;
            break;
        case 2:
            if (springing && bounce < 1.0F) {
                 animationTime = AnimationUtils.currentAnimationTimeMillis();
                 int dt = (int) (animationTime - this.lastFrameTime);
                 this.lastFrameTime = animationTime;
                 bounce = Math.min(1f, bounce + dt / 200f);
                 onSpring();
                 ret = true;
            }
            break;
        }
        return ret;
    }

    protected void startScroll(int initial, int distance, int duration) {
        state = 1;
        progressValue = 0.0F;
        
        this.duration = duration;
        startTimeMillis = -1L;
        start = initial;
        this.distance = distance;
        finalPos = initial + distance;
        invDuration = 1.0f / this.duration;        
        // Setting the spring clock 100 ms ahead holds off bounce decay, because computeOffset
        // waits until animation time reaches it.
        lastFrameTime = AnimationUtils.currentAnimationTimeMillis() + 100;
    }
    
    protected void startBounce() {
        if (state == 0) {
            lastFrameTime = AnimationUtils.currentAnimationTimeMillis();
        }
        state = 2;
    }
    
    protected void onPosition(int delta) {
    }

    protected void onProgress(float percentElapsed) {
    }

    protected void onSpring() {
    }

    public boolean handleTouch(MotionEvent event, int action) {
        return false;
    }
    /**
     * Eases bounce out as 1-(1-b)^2, so b of 0.5 gives 0.75.
     */
    public float getBounceFactor() {
        if (springing) {
            float f = 1.0f - bounce;
            return 1.0f - f * f;
        }
        return 0.0f;
    }
}
