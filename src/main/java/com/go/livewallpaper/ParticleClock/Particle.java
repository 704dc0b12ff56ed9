/*
 * Position of one clock particle, plus its physics body and the render data it registers with
 * ClockRenderer.sprites when constructed.
 */
package com.go.livewallpaper.ParticleClock;

import android.graphics.Bitmap;

import org.jbox2d.dynamics.Body;



public class Particle
	{
	float x,y;
		public Particle(float x, float y, String colorKey, boolean sync, boolean falls)
		{
			this.x = x;
			this.y = y;
			this.bitmapKey = colorKey;
			this.sync = sync;
			this.falls = falls;
			if(renderData == null)
			{
				renderData = new ParticleRenderData();
				// The bitmap is looked up from the colour key through ClockRenderer.colorIndex.
				renderData.bitmap = (Bitmap) ClockRenderer.system.params.colorBitmaps.get(ClockRenderer.colorIndex(this.bitmapKey));
				ClockRenderer.sprites.add(renderData);
			}
		}
		public Body body = null;
		public ParticleRenderData renderData;
		String bitmapKey;
		float baseScale = 1;
		boolean sync;
		boolean falls;
		
		public void updateRenderData()
		{
			// Unsynced particles leave their render position unchanged.
			if(sync)
			{		
					renderData.x = x;
					renderData.y = y;
			}
		}
	}
