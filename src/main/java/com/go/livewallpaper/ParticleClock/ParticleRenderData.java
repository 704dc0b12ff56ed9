/*
 * Drawing state for one particle: position, bitmap and visibility flag.
 */
package com.go.livewallpaper.ParticleClock;

import android.graphics.Bitmap;


class ParticleRenderData
	{
		float x, y;
		Bitmap bitmap;
		boolean visible;
	}
