/*
 * RelativeLayout that connects a ThemeDetailScan of theme pages with a ContentScreenIndicator.
 * onFinishInflate finds both and registers this view as listener on each: page changes from the
 * scan reach onIndexChanged and move the indicator, and offsets from the indicator reach
 * onOffsetChanged and scroll the scan by percent. bindTheme pushes ThemeData into the scan and
 * then syncs the indicator with the scan's last and current pages. Orientation is kept in the
 * static GuideConfig.isPortrait, set from the measured size and from onStateChanged, which
 * rebuilds the pages when the flag flips. release clears and drops the scan, after which the null
 * checks turn most callbacks into no-ops.
 */
package com.go.livewallpaper.guide;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.go.livewallpaper.ParticleClock.R;

public class ThemeContentView extends RelativeLayout
        implements View.OnClickListener, View.OnTouchListener, PageSelectListener, IndicatorListener {


    private ContentScreenIndicator indicator;
    private ThemeDetailScan detailScan;
    private ImageView previewImage = null;
    private RelativeLayout detailButtons = null;
    private boolean loaded = false;
    private float lastClickTime;
    private Drawable previewDrawable = null;
    private boolean showBackground = false;
    private int topMargin = 0;


    public ThemeContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    protected void onFinishInflate() {
        super.onFinishInflate();
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.theme_detail);
        this.detailScan = ((ThemeDetailScan) relativeLayout.findViewById(R.id.theme_detail_image));
        this.detailScan.setListener(this);
        this.indicator = ((ContentScreenIndicator) relativeLayout.findViewById(R.id.indicator));
        this.indicator.setListener(this);
        this.indicator.addItem(0, R.drawable.setting_dotindicator_info_lightbar, R.drawable.setting_dotindicator_info_normalbar);
        // Gives the scan a reference back to this container.
        this.detailScan.setContentView(this);
    }



    public void onClick(View view) {
        // The only effect is that isClickAllowed records the click time.
        if ((view != null) && (!isClickAllowed(view))) ;
    }

    /**
     * True when more than 1000 ms passed since the last click or the preview was clicked.
     */
    private boolean isClickAllowed(View view) {
        // Example: a previous click at 5000 ms and this one at 5800 ms differ by 800, so only a
        // click on the preview image is allowed.
        float previousClickTime = this.lastClickTime;
        this.lastClickTime = SystemClock.uptimeMillis();
        return (this.lastClickTime - previousClickTime > 1000.0F) || (view == this.previewImage);
    }

    public boolean onTouch(View view, MotionEvent event) {
        if ((view == null) || (event.getAction() == MotionEvent.ACTION_DOWN) || (event.getAction() != MotionEvent.ACTION_UP)) ;
        // Always returns false, so touches are never consumed here.
        return false;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if ((widthMode == MeasureSpec.UNSPECIFIED) || (heightMode == MeasureSpec.UNSPECIFIED))
            throw new RuntimeException("CellLayout cannot have UNSPECIFIED dimensions");
        // Height greater than width counts as portrait; a square size counts as landscape.
        GuideConfig.isPortrait = heightSize > widthSize;
    }

    public void onIndexChanged(int index) {
        // Negative indexes are ignored, and nothing happens after release has dropped the scan.
        if ((this.detailScan != null) && (index >= 0)) {
            this.indicator.setCurrentItem(index);
        }
    }

    public void onPageCountChanged(int count) {
        if ((this.detailScan != null) && (count < this.detailScan.getLastPage()) && (count >= 0)) {
            // Jumps without animation, with duration -1, and only for a count that is non-negative
            // and below the scan's last page.
            this.detailScan.scrollToPage(count, false, -1);
        }
    }

    private void updateDetailButtons() {
        if (this.detailButtons == null)
            this.detailButtons = ((RelativeLayout) findViewById(R.id.detail_buttons));
        // Detail buttons show only in portrait; the view is looked up on first use and cached.
        this.detailButtons.setVisibility(GuideConfig.isPortrait ? View.VISIBLE : View.GONE);

    }


    public void release() {
        if (this.detailScan != null) {
            // The scan's themes are cleared before it is dropped.
            this.detailScan.clearThemes();
            this.detailScan = null;
        }
    }


    private void updateIndicator() {
        if ((this.indicator != null) && (this.detailScan != null)) {
            // The scan's last page is passed as the indicator's selected index and its current
            // page as the current item.
            this.indicator.setSelectedIndex(this.detailScan.getLastPage());
            this.indicator.setCurrentItem(this.detailScan.getCurrentPage());
        }
    }

    public void setTopMargin(int margin) {
        // Example: a margin of 30 sets the indicator's top margin to 20; margins of 10 or less, or
        // a result equal to the current one, change nothing.
        int indicatorMargin = margin - 10;
        if ((indicatorMargin > 0) && (indicatorMargin != this.topMargin)) {
            this.topMargin = indicatorMargin;
            ((RelativeLayout.LayoutParams) this.indicator.getLayoutParams()).setMargins(0, indicatorMargin, 0, 0);
        }
    }

    public void onOffsetChanged(float percent) {
        // Offsets outside 0 to 100 inclusive are ignored.
        if ((this.detailScan != null) && (0.0F <= percent) && (percent <= 100.0F)) {
            this.detailScan.getScroller().scrollByPercent(percent);
        }
    }


    public void onStateChanged(int orientation, ThemeData data) {
        // Captured before the update so that a real flip can be detected below.
        boolean wasPortrait = GuideConfig.isPortrait;
        // Other orientation values leave the flag as it was.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            GuideConfig.isPortrait = true;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            GuideConfig.isPortrait = false;
        }
        if ((this.detailScan != null) && (this.indicator != null) && (wasPortrait != GuideConfig.isPortrait)) {
            // Runs only when the flag flipped and both views are live: pages are rebuilt, the
            // indicator and buttons follow, then the data's selected page becomes current without
            // notifying the listener; data must be non-null on this path.
            this.detailScan.resetPages();
            updateIndicator();
            updateDetailButtons();
            this.detailScan.onPageSettled(data.getSelectedPage());
        }
    }

    public void bindTheme(ThemeData data) {
        if (data != null) {
            // Stored even when the scan has been released.
            this.showBackground = data.isBackgroundShown();
            if (this.detailScan != null) {
                this.detailScan.setContent(data);
                this.indicator.setSelectedIndex(this.detailScan.getLastPage());
                this.indicator.setCurrentItem(this.detailScan.getCurrentPage());
            }
        }
    }
}
