/*
 * Holds the world's gravity, colour names, particle config and colour bitmaps, which
 * PhysicsClockWorld fills in.
 */
package com.go.livewallpaper.ParticleClock;

import java.util.List;

class WorldParams{	
	int gravityX;
	int gravityY;
	String[] colorNames;
	ParticleConfig config;
	List colorBitmaps;
	final PhysicsClockWorld owner;

	WorldParams(PhysicsClockWorld owner){
		this.owner = owner;
	}
}
