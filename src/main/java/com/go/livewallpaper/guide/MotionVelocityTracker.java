/*
 * Estimates finger velocity from a ring buffer of the last NUM_PAST touch samples. addMovement
 * stores each historical point of a MotionEvent and then its current point, leaving head on the
 * newest sample. computeCurrentVelocity looks back at most MAX_AGE ms from that sample and stores
 * the result for the getters. reset only marks every slot's time as Long.MIN_VALUE, which the
 * look-back treats as too old, so stale positions are ignored.
 */
package com.go.livewallpaper.guide;

import android.view.MotionEvent;

public class MotionVelocityTracker {
    static final int NUM_PAST = 10;
    static final int MAX_AGE = 200;
    final float[] xs = new float[NUM_PAST];
    final float[] ys = new float[NUM_PAST];
    final long[] times = new long[NUM_PAST];
    
    int head;
    float xVelocity;
    float yVelocity;
    
    // Removes all motion data.
    public void reset() {
        long[] ts = times;
        for (int i = 0; i < NUM_PAST; i++) {
            ts[i] = Long.MIN_VALUE;
        }
    }
    
    public void addMovement(MotionEvent event) {
        int historySize = event.getHistorySize();
        // head first moves past the previous newest sample, so nothing already stored is
        // overwritten by this event's first point.
        head++;
        if (head >= NUM_PAST) {
            head = 0;
        }
        
        for (int i = 0; i < historySize; i++) {
            xs[head] = event.getHistoricalX(i);
            ys[head] = event.getHistoricalY(i);
            times[head] = event.getHistoricalEventTime(i);
            head++;
            if (head >= NUM_PAST) {
                head = 0;
            }
        }
        xs[head] = event.getX();
        ys[head] = event.getY();
        times[head] = event.getEventTime();
    }
    
    public void computeCurrentVelocity(int units) {
        computeCurrentVelocity(units, Float.MAX_VALUE);
    }
    
    // The result is clamped to [-maxVelocity, maxVelocity].
    public void computeCurrentVelocity(int units, float maxVelocity) {
        final float[] xs = this.xs;
        final float[] ys = this.ys;
        final long[] times = this.times;
        final int N = NUM_PAST;
        
        final int lastIndex = head;
        int oldestIndex = lastIndex;
        float totalX = 0;
        float totalY = 0;
        int movedEventCount = 0;
        
        // Walk back to the oldest sample that is at most MAX_AGE older than the newest one.
        if (times[lastIndex] != Long.MIN_VALUE) {
            float minTime = times[lastIndex] - MAX_AGE;
            int index = lastIndex;
            do {
                int nextOldestIndex = (index + N - 1) % N;
                final long eventTime = times[nextOldestIndex];
                if (eventTime < minTime || nextOldestIndex == lastIndex) {
                    break;
                }
                oldestIndex = nextOldestIndex;
                index = nextOldestIndex;
            } while (true);
            
        }
        
        float lastMovedX = xs[oldestIndex];
        float lastMovedY = ys[oldestIndex];
        long lastMovedTime = times[oldestIndex];
        // This is the number of samples in the window, counting both ends. When there are more
        // than three, the newest one is left out of the loop.
        movedEventCount = ((lastIndex - oldestIndex) + N) % N + 1;
        if (movedEventCount > 3) {
            movedEventCount--;
        }
        
        // Each velocity is measured from the oldest sample in the window, not from the previous
        // one, and is averaged with the running value, so later samples weigh more. Example with
        // units 1000: oldest x 100 at t 0, then x 110 at t 10 gives 1000 px/s, then x 130 at t 20
        // gives 1500, averaged to 1250.
        for (int i = 1; i < movedEventCount; i++) {
            int index = (oldestIndex + i ) % N;
            
            int delta = (int) (times[index] - lastMovedTime);
            // Samples sharing a timestamp would give an infinite value, so they are skipped.
            if (delta == 0) continue;
            
            float vx = (xs[index] - lastMovedX) / delta * units;
            // A running value of exactly 0 counts as no value yet, so the new estimate replaces it
            // instead of being averaged.
            if (totalX != 0.0f) {
                vx = (vx + totalX) * 0.5f;
            }
            totalX = vx;
            
            float vy = (ys[index] - lastMovedY) / delta * units;
            if (totalY != 0.0f) {
                vy = (vy + totalY) * 0.5f;
            }
            totalY = vy;
            
        }
        
        // With a single sample in the window, both totals stay 0 and the velocity is 0.
        xVelocity = totalX < 0.0F ? Math.max(totalX, -maxVelocity) : Math.min(totalX, maxVelocity);
        yVelocity = totalY < 0.0F ? Math.max(totalY, -maxVelocity) : Math.min(totalY, maxVelocity);
    }
    
    public float getXVelocity() {
        return xVelocity;
    }
    
    public float getYVelocity() {
        return yVelocity;
    }
}
