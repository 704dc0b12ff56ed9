/*
 * Click listener bound to the ScreenIndicator passed to its constructor, whose listener field it
 * checks on each click.
 */
package com.go.livewallpaper.guide;

import android.view.View;

class IndicatorClickListener implements View.OnClickListener {
   final ScreenIndicator indicator;
   
   IndicatorClickListener(ScreenIndicator ind) {
        indicator = ind;
    }
   @Override
   public void onClick(View v) 
   {
       if (indicator.listener != null) {
       }
   }
}
