/*
 * Base ViewGroup for indicators that watches horizontal swipes without consuming them. On
 * ACTION_DOWN it records the raw touch point and clears touchState; on ACTION_MOVE it sets
 * touchState to STATE_RIGHT or STATE_LEFT once the finger has moved swipeThreshold pixels (6 dp)
 * from that point. setCurrentItem and setSelectedIndex do nothing here and are overridden by
 * subclasses. swipeThreshold is static, so each constructed instance rewrites the value shared by
 * all.
 */
package com.go.livewallpaper.guide;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

public class Indicator
  extends ViewGroup
{
  public static int STATE_LEFT = 1;
  public static int STATE_NONE = 0;
  public static int STATE_RIGHT = 2;
  /**
   * Static and shared across instances; set from the display density during construction.
   */
  public static int swipeThreshold = 0;
  protected int currentIndex = 0;
  private Context ctx;
  protected int indicatorHeight;
  protected int indicatorWidth;
  protected float itemSpacing;
  protected IndicatorListener listener;
  protected Point touchDownPoint;
  protected int touchState;
  
  public Indicator(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.touchDownPoint = new Point(-1, -1);
    this.touchState = STATE_NONE;
    initialize(context);
  }
  
  public Indicator(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    this.touchDownPoint = new Point(-1, -1);
    this.touchState = STATE_NONE;
    initialize(context);
  }

    private void initialize(Context context) {
        this.ctx = context;
        // Six density-independent pixels converted to whole pixels.
        swipeThreshold = dpToPx(6.0f);
    }


    private int dpToPx(float dp)
  {
    // Rounds to the nearest pixel: density 1.5 gives 0.5 + 9 = 9.5, cast to 9; density 2.0 gives
    // 12.5, cast to 12.
    return (int)(0.5F + dp * this.ctx.getResources().getDisplayMetrics().density);
  }



    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

  public void setListener(IndicatorListener listener)
  {
    this.listener = listener;
  }

  public void setCurrentItem(int index) {}

  public void setSelectedIndex(int count) {}

  public boolean onInterceptTouchEvent(MotionEvent event)
  {
    boolean intercepted = super.onInterceptTouchEvent(event);
    switch (event.getAction()){
        case MotionEvent.ACTION_DOWN:
            // Raw coordinates are screen-relative, so moving or scrolling this view does not shift
            // the recorded point.
            this.touchDownPoint.x = ((int)event.getRawX());
            this.touchDownPoint.y = ((int)event.getRawY());
            // Each new gesture starts undecided.
            this.touchState = STATE_NONE;
        break;

        case MotionEvent.ACTION_MOVE:
            float x = event.getRawX();
            // decide the swipe direction once the finger moved far enough
            if (this.touchState == STATE_NONE) {
                // With threshold 9 and a down at x 100, a move to 109 sets STATE_RIGHT and a move
                // to 91 sets STATE_LEFT; once set, the state holds until the next ACTION_DOWN.
                if (swipeThreshold <= x - this.touchDownPoint.x) {
                    this.touchState = STATE_RIGHT;
                    break;
                }
                if (swipeThreshold <= this.touchDownPoint.x - x) {
                    this.touchState = STATE_LEFT;
                }
            }
        break;

        default:
        break;
    }

    // Direction is only tracked; whether to intercept is left to the superclass.
    return intercepted;
  }


}
