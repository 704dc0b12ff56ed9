/*
 * LinearLayout that shows one theme's picture and name. Child views and the detail picture sizes
 * are looked up in onFinishInflate, so setImage and bindTheme expect the view to be inflated
 * first. As a Handler.Callback, any message it handles puts pendingDrawable into the image view
 * and clears it.
 */
package com.go.livewallpaper.guide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.go.livewallpaper.ParticleClock.R;

public class SingleThemeView extends LinearLayout
        implements Handler.Callback {
    private ImageView image;
    private Drawable pendingDrawable;
    private ImageView overlay;
    private TextView title;
    private int detailWidth = -1;
    private int detailHeight = -1;
    private ThemeData theme = null;


    public SingleThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Drawable bitmapDrawable) {
        this.image.setImageDrawable(bitmapDrawable);
    }

    /**
     * A null theme, or one whose name is hidden, leaves the title text as it was; exceptions from
     * the theme data are printed and swallowed.
     */
    public void bindTheme(ThemeData themeData) {
        this.theme = themeData;
        if (this.theme != null)
            try {
                if (!this.theme.isNameHidden())
                    this.title.setText(this.theme.getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
    }


    protected void onFinishInflate() {
        super.onFinishInflate();
        this.image = ((ImageView) findViewById(R.id.image));
        this.title = ((TextView) findViewById(R.id.title));
        // Pixel sizes come from dimension resources at the device density.
        this.detailWidth = getContext().getResources().getDimensionPixelSize(R.dimen.singletheme_detail_pic_width_hdpi);
        this.detailHeight = getContext().getResources().getDimensionPixelSize(R.dimen.singletheme_detail_pic_height_hdpi);
    }


    public boolean handleMessage(Message message) {
        // The message contents are ignored; only pendingDrawable is applied.
        this.image.setImageDrawable(this.pendingDrawable);
        this.pendingDrawable = null;
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }

    public void setOverlayVisible(boolean visible) {
        // Acts only when an overlay view has been assigned.
        if (this.overlay != null)
            this.overlay.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

}
