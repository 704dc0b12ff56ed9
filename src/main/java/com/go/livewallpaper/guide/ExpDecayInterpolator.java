/*
 * Android interpolator that applies a rescaled exponential ease-out curve to animation progress.
 */
package com.go.livewallpaper.guide;

import android.view.animation.Interpolator;

public class ExpDecayInterpolator implements Interpolator {

	static float normalizer = 1.0f;

	// Exponential ease-out curve, scaled so that ease(1) == 1
	public static float ease(float t) {

		t *= 8.0f;
		return ((t < 1 ? t - (1.0f - (float) Math.exp(-t))
				: (1.0f - (float) Math.exp(1 - t))
						* (1.0f - (float) Math.exp(-1)) + (float) Math
						.exp(-1.0f))
				* normalizer);
	}

	static {
		// normalizer is still 1 here, so dividing by the raw ease(1) makes later ease(1) calls
		// equal 1.
		normalizer = 1.0f / (ease(1.0f));
	}

	@Override
	public float getInterpolation(float input) {

		return ease(input);
	}
}
