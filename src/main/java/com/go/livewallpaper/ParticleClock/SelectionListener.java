/*
 * Keeps PicselectActivity's selection in step with an AdapterView: each selection calls
 * resetSpots, then highlightSpot for the new position, and stores that position; with nothing
 * selected the index falls back to 0.
 */
package com.go.livewallpaper.ParticleClock;

import android.view.View;
import android.widget.AdapterView;

/**
 * 选择项变化监听器
 * 重置并高亮选中的项，同时记录选中的索引
 */
class SelectionListener implements AdapterView.OnItemSelectedListener
{
	final PicselectActivity activity;

	SelectionListener(PicselectActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id)
	{
		activity.resetSpots();
		activity.highlightSpot(position);
		activity.selectedIndex = position;
	}

	@Override
	public void onNothingSelected(AdapterView parent)
	{
		activity.selectedIndex = 0;
	}
}
