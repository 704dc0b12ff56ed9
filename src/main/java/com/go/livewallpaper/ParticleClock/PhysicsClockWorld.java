/*
 * Wraps a JBox2D world set up from ClockConfig: gravity, a static bouncy floor across the screen
 * bottom, and a bounding box for culling. The constructor also loads one bitmap per distinct
 * colour name into params. createBody adds a small dynamic circle per particle with a random
 * initial velocity, and inWorld tells callers when to destroyBody it. Pixel coordinates are
 * divided by 10 to get world units. step() advances the world by a fixed 1/20 second.
 */
package com.go.livewallpaper.ParticleClock;

import java.io.IOException;
import java.util.ArrayList;

import org.jbox2d.collision.AABB;
import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

public class PhysicsClockWorld{
	
    World world;
    AABB worldAABB;
    public WorldParams params;
    private Vec2 gravity;
    public ParticleConfig config;
    /**
     * The same count is used for both the velocity and the position iterations of each step.
     */
    private int iterations;
    private float timeStep;

    public PhysicsClockWorld(final ClockConfig clockConfig){    	
    	//将World部分参数存入params对象中
    	params = new WorldParams(this);
    	params.gravityX = clockConfig.gravityX;
    	params.gravityY = clockConfig.gravityY;
    	params.colorNames = clockConfig.colorNames;
    	params.config = clockConfig.particleConfig;
    	params.colorBitmaps = new ArrayList();
    	
    	gravity = new Vec2(clockConfig.gravityX, clockConfig.gravityY);    	
    	config = clockConfig.particleConfig;                	
    	iterations = 1;
    	timeStep = 1.0f / 20.0f;
    	
    	// The list is filled with nulls first so that set() by colour index doesn't go out of
    	// range.
    	for (int i = 0; i < params.colorNames.length; i++)
        {
            params.colorBitmaps.add(null);
        }
    	
        try
        {            
            for (int i = 0; i < params.colorNames.length; i++)
            {
                final String color = params.colorNames[i];

                //为防止加载的许多bitmap重复，将已经加载了的bitmap不再加载
                if (!color.equals("") && params.colorBitmaps.get(ClockRenderer.colorIndex(color)) == null) {
                	params.colorBitmaps.set(ClockRenderer.colorIndex(color), ClockRenderer.loadBitmap(color));
                }
            }

            // These two colors are always loaded
            params.colorBitmaps.set(ClockRenderer.colorIndex("c9c9c9"), ClockRenderer.loadBitmap("c9c9c9"));
            params.colorBitmaps.set(ClockRenderer.colorIndex("d9d9d9"), ClockRenderer.loadBitmap("d9d9d9"));
        }
        catch (final IOException e)
        {
            // An IOException ends the remaining loads and leaves their slots null, but the world
            // is still created.
            e.printStackTrace();
        }
    	
        createWorld();
    }
    
    private void createWorld()
    {
        // The box runs from (-10, -10) to screen size times 0.1 plus margins; for a 480x800 screen
        // the upper corner is (58, 85).
        worldAABB = new AABB(new Vec2(-10.0f, -10.0f), new Vec2(ClockRenderer.screenWidth * 0.1f + 5f + 5f, ClockRenderer.screenHeight * 0.1f + 5f));
        
        world = new World(gravity, true);
        
        createGround(ClockRenderer.screenHeight);        
    }
    
    private void createGround(float lowpoint)
    {        	
        PolygonShape box = new PolygonShape();
        // The half-width is the screen's half-width in world units plus 2, so the floor overhangs
        // each side. The body is centred horizontally with its centre on the screen's bottom edge.
        box.setAsBox(ClockRenderer.screenWidth * 0.05f + 2f, 0.5f);
        FixtureDef gd = new FixtureDef();
        gd.shape = box;
        gd.friction = 0f;
        gd.density = 0f;
        // With a restitution of 0.9, particles bounce off the floor with 90 percent of their
        // speed.
        gd.restitution = 0.9f;
        
        BodyDef bd = new BodyDef();
        bd.position.set(ClockRenderer.screenWidth * 0.05f, ClockRenderer.screenHeight * 0.1f);
        Body ground = world.createBody(bd);
        ground.createFixture(gd);
    }

    public Body createBody(final float x, final float y, final int velocityRange)
    {
        final CircleShape circle = new CircleShape();
        // A radius of 1.6 world units is 16 pixels.
        circle.m_radius = 1.6f;
        final FixtureDef circleDef = new FixtureDef();
        circleDef.shape = circle;
        circleDef.density = config.density;
        circleDef.restitution = config.restitution;
        circleDef.friction = config.friction;

        // Create a dynamic body
        final BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyType.DYNAMIC;
        bodyDef.position.set(x / 10.0f, y / 10.0f);
        final Body body = world.createBody(bodyDef);
        body.createFixture(circleDef);
        // Each component is uniform over roughly [-range/2, range/2); with integer halving, a
        // range of 5 gives [-2, 3).
        body.setLinearVelocity(new Vec2((float) Math.random() * velocityRange - (velocityRange / 2), (float) Math.random() * velocityRange
                - (velocityRange / 2)));
        return body;
    }

    public void destroyBody(final Body body)
    {
        world.destroyBody(body);
    }    
    
    /**
     * False once the body has wholly left the world's AABB.
     */
    public boolean inWorld(final Body body)
    {
        // Only the first fixture's box is tested, and bodies made by createBody have exactly one
        // fixture.
        return AABB.testOverlap(worldAABB, body.getFixtureList().getAABB());
    }

    public void step(){    	
    	world.step(timeStep, iterations, iterations);
    }
}
