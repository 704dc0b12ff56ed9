/*
 * Feeds a Gallery one ImageView per drawable resource id in a list. setItems replaces the list and
 * notifies the gallery, which then asks getCount and getView again; each view wraps its width and
 * fills the gallery's height.
 */
package com.go.livewallpaper.ParticleClock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景预览画廊的适配器，每个条目显示一张预览图
 */
class PreviewAdapter extends BaseAdapter
{
	final Context context;
	/**
	 * Holds drawable resource ids; it starts empty, so getCount is 0 until setItems is called.
	 */
	List<Integer> items = new ArrayList<Integer>();

	PreviewAdapter(Context context)
	{
		this.context = context;
	}

	public void setItems(List<Integer> items)
	{
		// The list is kept as given rather than copied, so later changes to the caller's list show
		// at the next refresh.
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// convertView is never reused, so every call inflates nothing but builds a new ImageView.
		ImageView image = new ImageView(context);
		image.setImageResource(items.get(position));
		image.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.MATCH_PARENT));
		return image;
	}
}
