package com.go.livewallpaper.ParticleClock;

/**
 * Plain holder for the configured colour keys, gravity, particle settings and clock size.
 */
class ClockConfig
{
	String[] colorNames;
	int gravityX, gravityY;
	ParticleConfig particleConfig;
	int width, height;
}
