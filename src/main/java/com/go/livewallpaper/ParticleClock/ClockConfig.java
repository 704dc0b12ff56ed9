package com.go.livewallpaper.ParticleClock;

/**
 * Plain holder for the configured colour keys, particle settings and clock size.
 */
class ClockConfig
{
	String[] colors;
	ParticleConfig particleConfig;
	int width, height;
}
