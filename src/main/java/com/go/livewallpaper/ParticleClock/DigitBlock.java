/*
 * Builds a grid of particles for one clock character from a shape matrix, then drops and animates
 * them when the character changes. Every frame, update() refreshes each particle's render data.
 * changeTo() removes the particles whose cells are the same in the old and new shapes and sets
 * updating. From then on, update() gives each remaining falling particle a physics body, follows
 * it until it leaves the world, and deletes the particles that don't fall. The block shares
 * ClockRenderer's fallingParticles counter and maxFallingParticles cap with every other block.
 */
package com.go.livewallpaper.ParticleClock;

import java.util.ArrayList;

public class DigitBlock {
	
    int x;
    int y;
    /**
     * Cell value 1 selects litColor and any other value dimColor; value 2 also clears the fourth
     * Particle constructor flag.
     */
    int[][] shape;

    String fromDigit;
    String dimColor;
    String litColor;

    /**
     * Holds one particle per shape cell in row-major order, and changeTo relies on that order
     * matching its own row-by-row scan.
     */
    public ArrayList particles;

    /**
     * Counts this block's share of ClockRenderer.fallingParticles, so the share can be subtracted
     * again when the block empties.
     */
    int activeParticles = 0;

    /**
     * Passed to createBody as the spread of each body's random starting velocity; changeTo sets
     * it.
     */
    int velocityRange;

    boolean finished = false;
    /**
     * Stays false until changeTo runs, so before that update() only refreshes render data.
     */
    boolean updating = false;
	
	public DigitBlock(final int X, final int Y, final String fromDigit, final int[][] shape, final String litColor, final String dimColor)
    {
        this.x = X;
        this.y = Y;
        this.shape = shape;

        this.fromDigit = fromDigit;
        this.dimColor = dimColor;
        this.litColor = litColor;

        particles = new ArrayList();
        for (int y = 0; y < this.shape.length; y++)
        {
            for (int x = 0; x < this.shape[y].length; x++)
            {
                // Cells sit 24 pixels apart; for example, column 2 of row 1 lands at (this.x + 48,
                // this.y + 24).
                final Particle p = new Particle(this.x + (24 * x), this.y + (24 * y), this.shape[y][x] == 1 ? this.litColor : this.dimColor, this.shape[y][x] != 2, this.shape[y][x] == 1);
                particles.add(p);
            }
        }
    }
	
	public void update(){
		// Once every particle is gone, the block takes whatever it still counts out of the global
		// falling total and marks itself finished.
		if(particles.size() == 0){
			ClockRenderer.fallingParticles = ClockRenderer.fallingParticles - activeParticles;
			finished = true;
		}else{
			for(int i = 0; i < particles.size(); i++){
				if(updating){
					// A falling particle gets its body lazily, on the first updating frame, and
					// only then becomes visible.
					if(((Particle)particles.get(i)).falls){
						if (((Particle)particles.get(i)).body == null)
						{
							((Particle)particles.get(i)).body = ClockRenderer.system.createBody(((Particle)particles.get(i)).x, ((Particle)particles.get(i)).y, velocityRange);
							((Particle)particles.get(i)).renderData.visible = true;
						}
						((Particle)particles.get(i)).x = ((Particle)particles.get(i)).body.getPosition().x * 10.0f;
						((Particle)particles.get(i)).y = ((Particle)particles.get(i)).body.getPosition().y * 10.0f;
	
						// A particle is kept only while its body still overlaps the world box and
						// the global count is within the cap; otherwise its body, sprite and count
						// entries are all removed.
						if (ClockRenderer.system.inWorld(((Particle)particles.get(i)).body) && ClockRenderer.fallingParticles <= ClockRenderer.maxFallingParticles)
						{
							((Particle)particles.get(i)).updateRenderData();
						}
						else
						{
							ClockRenderer.system.destroyBody(((Particle)particles.get(i)).body);
							ClockRenderer.sprites.remove(((Particle)particles.get(i)).renderData);
							// The post-decrement makes the loop revisit this index, which the next
							// particle has shifted into.
							particles.remove(i--);
							ClockRenderer.fallingParticles--;
							activeParticles--;
						}
					}else{
						// Particles that don't fall are discarded on the first updating frame
						// instead of being simulated.
						ClockRenderer.sprites.remove(((Particle)particles.get(i)).renderData);
						particles.remove(i--);
					}
				}else{
					((Particle)particles.get(i)).updateRenderData();
				}			
			}
			// On the first updating pass activeParticles is still zero, so the survivors are added
			// to the global falling count just once.
			if (updating && activeParticles == 0)
            {
                ClockRenderer.fallingParticles += particles.size();
                activeParticles = particles.size();
            }				
		}
	}
	
	public void changeTo(final String digit)
    {
        int from = -1;

        // Colon to colon, or a digit to the same digit, removes one particle per cell, which
        // leaves nothing to fall.
        if (fromDigit.equals(":") && digit.equals(":"))
        {
            final int[][] newShape = ClockRenderer.colonSegments;

            for (int y = 0; y < newShape.length; y++)
            {
                for (int x = 0; x < newShape[y].length; x++)
                {
                    ClockRenderer.sprites.remove(((Particle)particles.get(0)).renderData);
                    particles.remove(0);
                }
            }
        }
        else
        {
            // parseInt throws NumberFormatException if only one of the two characters is ":".
            from = Integer.parseInt(fromDigit);
            final int to = Integer.parseInt(digit);

            final int[][] newShape = ClockRenderer.digitSegments[to];
            final int[][] oldShape = ClockRenderer.digitSegments[from];

            if (from == to)
            {
                for (int y = 0; y < newShape.length; y++)
                {
                    for (int x = 0; x < newShape[y].length; x++)
                    {
                        ClockRenderer.sprites.remove(((Particle)particles.get(0)).renderData);
                        particles.remove(0);
                    }
                }
            }
            else
            {
                {
                    int i = 0;
                    for (int y = 0; y < newShape.length; y++)
                    {
                        for (int x = 0; x < newShape[y].length; x++)
                        {
                            // Cells that are equal in both shapes are removed, and differing ones
                            // are kept. For old row [1,0] and new row [1,1], the first cell is
                            // removed and i stays 0; the second differs, stays at index 0, and i
                            // becomes 1.
                            if (oldShape[y][x] == newShape[y][x])
                            {
                                ClockRenderer.sprites.remove(((Particle)particles.get(i)).renderData);
                                particles.remove(i);
                            }
                            else
                            {
                                i++;
                            }
                        }
                    }
                }
            }
        }

        // from stays -1 on the colon path, so only a change from digit 0 uses spawnRange.
        if (from == 0)
        {
            velocityRange = ClockRenderer.system.config.spawnRange;
        }
        else
        {
            velocityRange = ClockRenderer.system.config.spawnHeight;
        }

        // Setting this flag is what makes the next update() start attaching bodies.
        updating = true;
    }
}
