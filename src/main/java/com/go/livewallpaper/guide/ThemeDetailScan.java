/*
 * Lays out theme preview images as horizontal pages inside a DetailScan, using the scroller, page
 * counters and view size it inherits. onContentChanged turns a ThemeData into a page count and
 * resets the scroller to page 0. It then inflates one SingleThemeView per step image, or a single
 * one named after the theme when there are no steps. onLayout places the children one per page or
 * landscapeColumns per page according to GuideConfig.isPortrait, sizes each child's image by
 * screen density, and passes a top margin to an attached ThemeContentView. resetPages recomputes
 * the page count from the children already added.
 */
package com.go.livewallpaper.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.go.livewallpaper.ParticleClock.R;

public class ThemeDetailScan extends DetailScan {
    /**
     * Children per page in each orientation, also used for page counts and by setActive.
     */
    public static int landscapeColumns = 3;
    public static int portraitColumns = 1;
    private int pageSize = 0;
    private Button prevButton = null;
    private Button nextButton = null;
    
    /**
     * Set by any content change, even with null data. Until then onLayout always uses the portrait
     * layout.
     */
    private boolean dataBound = false;
    private boolean pendingRefresh = false;
    private ThemeContentView contentView = null;
    /**
     * Read once at construction and compared exactly with 0.75, 1.0 and 1.5 to choose image sizes.
     */
    private float density = 1.0f;
    

    public ThemeDetailScan(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.density = getResources().getDisplayMetrics().density;
        
    }

    @Override
    protected void onContentChanged(Object data)
    {
    	dataBound = true;
        if (data != null && scroller != null) {
            int dataCount = ((ThemeData)data).getSteps().length; 
            int columns = GuideConfig.isPortrait ? portraitColumns : landscapeColumns;
            // Ceiling division: 7 steps in landscape with 3 columns give 2 full pages plus one, so
            // 3.
            lastPage = dataCount / columns;
            if ((dataCount % columns) != 0) {
                lastPage++;
            }
            // With no steps the count is 0, which setPageCount ignores, so the scroller keeps its
            // previous page count.
            scroller.setPageCount(lastPage);
            currentPage = 0;
            scroller.snapToPage(currentPage);
            
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            
            if (dataCount > 0) {
                for (int i = 0; i < dataCount; i++) {
                    SingleThemeView themeView = (SingleThemeView)inflater.inflate(
                            R.layout.theme_content_singletheme, null);
                    // Each step string names a drawable in this app's package, looked up through
                    // getIdentifier with a "package:drawable/name" string.
                    themeView.setImage(
                        getContext().getResources().getDrawable(
                            getContext().getResources().getIdentifier(
                                getContext().getPackageName() + ":drawable/" +
                                ((ThemeData) data).getSteps()[i], null, null)));
                    addView(themeView);
                }
            } else {
                SingleThemeView themeView = (SingleThemeView)inflater.inflate(
                        R.layout.theme_content_singletheme, null);
                themeView.setImage(
                    getContext().getResources().getDrawable(
                        getContext().getResources().getIdentifier(
                            getContext().getPackageName() + ":drawable/" +
                            ((ThemeData) data).getName(), null, null)));
                addView(themeView);
            }
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Portrait lays out one child per page, landscape three.
        if (dataBound) {
            if (GuideConfig.isPortrait) {
                layoutPortrait(changed, l, t, r, b);
            } else {
                layoutLandscape(changed, l, t, r, b);
            }
        } else {
            layoutPortrait(changed, l, t, r, b);
        }
    }

    protected void layoutPortrait(boolean changed, int l, int t, int r, int b) 
    {
        int picWidth =  (int)getResources().getDimension(R.dimen.singletheme_detail_pic_width_hdpi);
        int picHeight = (int)getResources().getDimension(R.dimen.singletheme_detail_pic_height_hdpi);
        int textWidth = (int)getResources().getDimension(R.dimen.theme_info_text_width);
        int n = 0;
        int h = 0;
        // n is the screen width in portrait and the height in landscape; h below is the other
        // side.
        if (GuideConfig.isPortrait) {
        	n = getContext().getResources().getDisplayMetrics().widthPixels;
        } else {
        	n = getContext().getResources().getDisplayMetrics().heightPixels;
        }
        
        // Scale the preview on hdpi screens that differ from 480x800.
        if ((density == 1.5f)) {
	       	if (n != 480) {
		        float f = n/480f;
		        if (GuideConfig.isPortrait) {
		           h = getContext().getResources().getDisplayMetrics().heightPixels;
		        } else {
		           h = getContext().getResources().getDisplayMetrics().widthPixels;
		        }
		        float f1 = h/800f;
		        // The smaller ratio wins so the image fits both sides. Example: a 540x960 portrait
		        // screen gives 1.125 and 1.2, so a 300 wide image becomes 337.
		        if (f < f1) {
		        	picWidth  = (int)(f*picWidth);
		        	picHeight = (int)(f*picHeight);
		        	
		        } else {
		        	picWidth  = (int)(f1*picWidth);
		        	picHeight = (int)(f1*picHeight);
		        }
	       }
        }
        int pageWidth = viewWidth;
        int childrenCount = getChildCount();
        // ldpi and mdpi screens use their own fixed sizes in place of the hdpi ones. Other
        // densities keep the hdpi sizes, which are scaled only at density 1.5.
        if (density == 0.75f) {
            picWidth = (int)getResources().getDimension(R.dimen.singletheme_detail_pic_width_ldpi);
            picHeight = (int)getResources().getDimension(R.dimen.singletheme_detail_pic_height_ldpi);
        } else if (density == 1.0f) {
            picWidth = (int)getResources().getDimension(R.dimen.singletheme_detail_pic_width_mdpi);
            picHeight = (int)getResources().getDimension(R.dimen.singletheme_detail_pic_height_mdpi);
        }
        for (int i = 0; i < childrenCount; i++) {
            View child = getChildAt(i);
            View themeView = child.findViewById(R.id.themeview);
            View image = themeView.findViewById(R.id.image);
            if (image != null) {
                image.setLayoutParams(new RelativeLayout.LayoutParams(picWidth, picHeight));
            }
            
            // Child i takes the whole of page i, starting at i * viewWidth.
            int childLeft = i * viewWidth;
            int childRight = childLeft + viewWidth;
            int childBottom = viewHeight;
            // Measured at exactly one page, so its own layout fills the page.
            child.measure(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));
            child.layout(childLeft, 0, childRight, childBottom);
        }
        
        if (contentView != null) {
        	// Example: height 800 and picHeight 400 give a top margin of 100.
        	int topMargin = this.getHeight()/4 - picHeight/4;
        	contentView.setTopMargin(topMargin);
        
        }
    }
    
    protected void layoutLandscape(boolean changed, int l, int t, int r, int b) 
    {
        int picWidth = (int)getResources().getDimension(R.dimen.singletheme_detail_pic_land_width_hdpi);
        int picHeight = (int)getResources().getDimension(R.dimen.singletheme_detail_pic_land_height_hdpi);
        int textWidth = (int)getResources().getDimension(R.dimen.theme_info_text_width);
        float f = 0; 
        float f1 = 0;
        int n = 0;
        int h = 0;
        if (GuideConfig.isPortrait) {
        	n = getContext().getResources().getDisplayMetrics().widthPixels;
        } else {
        	n = getContext().getResources().getDisplayMetrics().heightPixels;
        }
        
        // Scale the preview on hdpi screens that differ from 480x800.
        if ((density == 1.5f)) {
	       	// Same fit-to-both-sides scaling as the portrait layout, applied to the landscape
	       	// image sizes.
	       	if (n != 480) {
		        f = n/480f;
		        if (GuideConfig.isPortrait) {
		           h = getContext().getResources().getDisplayMetrics().heightPixels;
		        } else {
		           h = getContext().getResources().getDisplayMetrics().widthPixels;
		        }
		        f1 = h/800f;
		        if (f < f1) {
		        	picWidth  = (int)(f*picWidth);
		        	picHeight = (int)(f*picHeight);
		        	
		        } else {
		        	picWidth  = (int)(f1*picWidth);
		        	picHeight = (int)(f1*picHeight);
		        }
	       }
        }
        // Example: viewWidth 960 gives 320 per child.
        int childWidth = viewWidth / landscapeColumns;
        int childHeight = viewHeight;
        int childrenCount = getChildCount();
        if (density == 0.75f) {
            picWidth = (int)getResources().getDimension(R.dimen.singletheme_detail_pic_land_width_ldpi);
            picHeight = (int)getResources().getDimension(R.dimen.singletheme_detail_pic_land_height_ldpi);
        } else if (density == 1.0f) {
            picWidth = (int)getResources().getDimension(R.dimen.singletheme_detail_pic_land_width_mdpi);
            picHeight = (int)getResources().getDimension(R.dimen.singletheme_detail_pic_land_height_mdpi);
        }
        for (int i = 0; i < childrenCount; i++) {
            // Page index of the child, since one page holds landscapeColumns children.
            int row = i / landscapeColumns;
            View child = getChildAt(i);
            View themeView = child.findViewById(R.id.themeview);
            View image = themeView.findViewById(R.id.image);
            if (image != null) {
                image.setLayoutParams(new RelativeLayout.LayoutParams(picWidth, picHeight));
            }
            // Example with viewWidth 960: child 4 is on page 1 in slot 1, so its left edge is 960
            // + 320 = 1280.
            int childLeft = row * viewWidth + i % landscapeColumns * childWidth;
            child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
            child.layout(childLeft, 0, childLeft + childWidth, childHeight);
        }
        if (contentView != null) {
        	int topMargin = this.getHeight()/4 - picHeight/4;
        	contentView.setTopMargin(topMargin);
        }
    }
    public void setContentView(ThemeContentView view)
    {
    	this.contentView = view;
    }
    @Override
    public void onPageChanged(int page, int size) {
        // Keeps the size given with the page change before passing both to DetailScan.
        pageSize = size;
        super.onPageChanged(page, size);
       
    }

    public void clearThemes() {
        int n = getChildCount();
        // Children that are not SingleThemeView are left as they are.
        for (int i = 0; i < n; i++) {
            View view = getChildAt(i);
            if (view instanceof SingleThemeView) {
                ((SingleThemeView)view).bindTheme((ThemeData)null);
            }
        }
    }

    /**
     * Only the first landscapeColumns children are touched, and only when there is more than one
     * child.
     */
    public void setActive(boolean active) {
        if (getChildCount() > 1) {
        	if (GuideConfig.isPortrait) {
	            int n = getChildCount();
	            for (int i = 0; i < landscapeColumns && i < n; i++) {
	                View view = getChildAt(i);
	                // In portrait only the first child follows active; the rest have their
	                // overlay hidden.
	                if ((view instanceof SingleThemeView) && (i < 1)) {
	                    ((SingleThemeView)view).setOverlayVisible(active);
	                } else {
	                    ((SingleThemeView)view).setOverlayVisible(false);
	                }
	            }
        	} else {
        		 // In landscape, each of the first landscapeColumns children that is a
        		 // SingleThemeView follows active.
        		 int n = getChildCount();
 	            for (int i = 0; i < landscapeColumns && i < n; i++) {
 	                View view = getChildAt(i);
 	                if (view instanceof SingleThemeView) {
 	                    ((SingleThemeView)view).setOverlayVisible(active);
 	                }
 	            }
        	}
        }
    }
    
   
   
    protected void resetPages() {
    	int columns = GuideConfig.isPortrait ? portraitColumns : landscapeColumns;
    	 currentPage = 0;
         // Counts pages from the children already added, using the current orientation's columns:
         // 4 children give 4 pages in portrait and 2 in landscape.
         lastPage = getChildCount() / columns;
         if (getChildCount() % columns > 0) {
             lastPage++;
         }
         scroller.setPageCount(lastPage);
         // Then returns to page 0.
         scroller.snapToPage(currentPage);
         
        
    }

    
}
