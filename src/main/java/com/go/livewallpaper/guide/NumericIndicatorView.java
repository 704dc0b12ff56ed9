/*
 * Image view that can also draw its 1-based page number in semi-transparent black, anti-aliased
 * text centered over the image. The number is drawn only when mode is 1 and
 * ScreenIndicator.indicatorStyle is "Numeric Style". Its position comes from updateTextPosition,
 * which reads the view's laid-out size, so it has to run after layout or the text is drawn at
 * (0,0).
 */
package com.go.livewallpaper.guide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.ImageView;

import com.go.livewallpaper.ParticleClock.R;

public class NumericIndicatorView extends ImageView {

    private Paint textPaint;
    private float textX;
    private float textY;
    public int pageIndex;
    private int mode = 1;
    
    public NumericIndicatorView(Context ctx) {
        super(ctx);
        Resources res = getResources();
        textPaint = new Paint();
        textPaint.setTextSize(res.getDimensionPixelSize(R.dimen.indicator_numeric_textsize));
        textPaint.setColor(0xB3000000);
        textPaint.setAntiAlias(true);
        
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if ((this.mode == 1) && (ScreenIndicator.indicatorStyle.equals("Numeric Style"))) {       	
            canvas.drawText(Integer.toString(this.pageIndex+1), this.textX, this.textY, this.textPaint);
        }
    }
    public void updateTextPosition() {
        if (ScreenIndicator.indicatorStyle.equals("Numeric Style")) {
             String indexStr;
             int index = pageIndex;
             if (index == 0) {
                 index = 2;
             } else {
                 index = pageIndex + 1;
             }
             indexStr = Integer.toString(index);
             Rect rect = new Rect();
             this.textPaint.getTextBounds(indexStr, 0, indexStr.length(), rect);
             // Centers on the measured text bounds. Example: width 40 with text 10 wide gives x
             // 15, and height 40 with text 14 tall puts the baseline at 27.
             this.textX = (getWidth()-(rect.right - rect.left))/2;
             this.textY = ((getHeight() + (rect.bottom - rect.top))/2);
        }
    }
    
    public void setMode(int mode)
    {
        this.mode = mode;
    }

}
