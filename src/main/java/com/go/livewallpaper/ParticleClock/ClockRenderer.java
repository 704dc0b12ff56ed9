/*
 * Draws the particle-clock wallpaper scene on a Canvas and keeps its clock digits in step with the
 * time. setSize must run before draw, because it does several jobs at once: it lays out the digit
 * origin for the orientation, creates the shared Paint, the digit lists and the PhysicsClockWorld,
 * and loads the bitmaps chosen by ParticleClock_WPS.sceneStyle. Each draw call first runs
 * updateTime, then paints the scene background, and finally paints the static sprites list.
 * updateTime rebuilds the five-character time text when the wall-clock second changes, keeps or
 * replaces a DigitBlock per character and steps the physics world. Scene style, time style and
 * goUp come from static fields of ParticleClock_WPS, so they must be set before setSize.
 */
package com.go.livewallpaper.ParticleClock;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 主渲染器类，负责整个时钟场景的绘制和管理
 * 包括背景绘制、数字时钟渲染、粒子效果和时间更新逻辑
 */
public class ClockRenderer
{
	// 数字点阵每行（4列）的状态定义
	public static int[] segFull = {1, 1, 1, 1};      // 整行
	public static int[] segOff = {0, 0, 0, 1};       // 仅右侧
	public static int[] segLeft = {1, 0, 0, 0};      // 仅左侧
	public static int[] segDiag = {1, 0, 0, 1};      // 两侧

	// 0-9数字的7行点阵
	public static int[][][] digitSegments = {
		/* 0 */
		{segFull, segDiag, segDiag, segDiag, segDiag, segDiag, segFull},
		/* 1 */
		{segOff, segOff, segOff, segOff, segOff, segOff, segOff},
		/* 2 */
		{segFull, segOff, segOff, segFull, segLeft, segLeft, segFull},
		/* 3 */
		{segFull, segOff, segOff, segFull, segOff, segOff, segFull},
		/* 4 */
		{segDiag, segDiag, segDiag, segFull, segOff, segOff, segOff},
		/* 5 */
		{segFull, segLeft, segLeft, segFull, segOff, segOff, segFull},
		/* 6 */
		{segFull, segLeft, segLeft, segFull, segDiag, segDiag, segFull},
		/* 7 */
		{segFull, segOff, segOff, segOff, segOff, segOff, segOff},
		/* 8 */
		{segFull, segDiag, segDiag, segFull, segDiag, segDiag, segFull},
		/* 9 */
		{segFull, segDiag, segDiag, segFull, segOff, segOff, segFull}
	};

	public static int[][] colonSegments = {
		{2, 2}, {2, 2}, {1, 2}, {2, 2}, {1, 2}, {2, 2}, {2, 2}
	};

	/**
	 * Picks the asset set from the scene style: style 2 has only two snow images, and any name
	 * other than "c9c9c9" falls back to the 000000 image. Other styles build "<prefix><name>.png".
	 * An asset that cannot be opened throws IOException.
	 */
	public static Bitmap loadBitmap(String name) throws IOException
	{
		try
		{
			// appContext is static and only set by the constructor, so a call before any
			// ClockRenderer exists fails on a null context, and that error is rethrown like any
			// other.
			AssetManager assets = appContext.getAssets();
			Bitmap bitmap;
			if(ParticleClock_WPS.sceneStyle == 2)
			{
				if(!name.equals("c9c9c9"))
					bitmap = BitmapFactory.decodeStream(assets.open("snow-000000.png"));
				else
					bitmap = BitmapFactory.decodeStream(assets.open("snow-c9c9c9.png"));
			}
			else
			{
				String fileName;
				if(ParticleClock_WPS.sceneStyle == 3)
					fileName = "butterfky-";
				else
				if(ParticleClock_WPS.sceneStyle == 4)
					fileName = "sakura-";
				else
					fileName = "flower-";
				// For example style 4 with name "009a49" opens "sakura-009a49.png"; style 1 and
				// any unlisted style use the "flower-" prefix.
				bitmap = BitmapFactory.decodeStream(assets.open(fileName + name + ".png"));
			}
			return bitmap;
		}
		catch (Throwable t)
		{
			// rethrow never returns normally; throwing its result only gives this path the throw
			// Java requires, and the checked IOException passes out without wrapping.
			throw rethrow(t);
		}
    }



	public ClockRenderer(Context context)
	{
		appContext = context;
	}

	//初始化画面的設定
	public void setSize(int width, int height)
	{
		screenWidth = width;
		screenHeight = height;
		minSide = Math.min(screenWidth, screenHeight);
		// Vertical positions scale with height against an 800-pixel design; e.g. a 720x1280
		// portrait flower scene gives ratio 1.6, digitY 304, digitX (720-450)/2 = 135 and glowY
		// 1280-250 = 1030.
		float ratio = screenHeight / 800F;


		if (screenHeight < screenWidth) {//已转为横屏
			digitY = (int)(ratio*210);
			// In landscape the x origin is centred using the height, not the width.
			digitX = (screenHeight - 150 * 3) / 2;
			glowY = screenHeight-200;
			landscape = true;
		} else {
			if((ParticleClock_WPS.sceneStyle==2)||(ParticleClock_WPS.sceneStyle==1)) {  //雪景或花景
				digitY = (int)(ratio*190);
				digitX = (screenWidth - 150 * 3) / 2;               //計算x座標初始點
				glowY = screenHeight + 550 - 800;
			}else{
				// Leaf and sakura scenes sit the digits lower and leave glowY at its previous
				// value.
				digitY = (int)(ratio*250);
				digitX = (screenWidth - 150 * 3) / 2;
			}
			landscape = false;
		}

		// Paint and all lists are rebuilt on every call, so old digits and stale animations are
		// dropped; new blocks appear only once updateTime sees the second change, since lastSecond
		// is not reset here.
		paint = new Paint();

		/* 初始化数字与粒子列表 */
		digits = new ArrayList();
		staleDigits = new ArrayList();
		digitTrack = new ArrayList();
		sprites = new ArrayList();

		// Five colour names, one per position of the five-character time text; updateTime picks
		// one by character index from system.params.colorNames.
		ClockConfig config = new ClockConfig();
		config.gravityX = 0;
		String[] colors = {"c0000b", "c0000b",
				"d9d9d9",
				"009a49", "009a49"};
		config.colorNames = colors;

		ParticleConfig pConfig = new ParticleConfig();
		pConfig.density = 2.0F;
		pConfig.friction = 0.5F;

		// goUp is set by the engine from the "go_up" preference; it turns gravity upwards and
		// releases particles more slowly.
		if (ParticleClock_WPS.goUp) {
			config.gravityY = -10;
			pConfig.spawnRange = 50;
			pConfig.spawnHeight = 25;
		} else {
			config.gravityY = 20;
			pConfig.spawnRange = 150;
			pConfig.spawnHeight = 70;
		}

		pConfig.restitution = 0.725F;
		config.particleConfig = pConfig;

		system = new PhysicsClockWorld(config);
		fallingParticles = 0;
		AssetManager assets = appContext.getAssets();
		// A failing asset open is only logged; fields after it in that branch keep their earlier
		// values.
		try
		{
			if(ParticleClock_WPS.sceneStyle == 2)
			{
				background = BitmapFactory.decodeStream(assets.open("snowbg.png"));
				// Flag 0 scales both axes by the width ratio, so the image spans the screen width
				// and keeps its aspect.
				background = scaleBitmap(background, 0);
				snowLight = BitmapFactory.decodeStream(assets.open("snow_light.png"));
				nightColors = new int[] {
					0xff022e4b, 0xff81c8c0
				};

				skyColors = new int[] {
						Color.argb(255, 70, 180, 255), Color.argb(255, 255, 255, 255)
				};
				glowColors = new int[] {
						Color.argb(255, 255, 250, 200), Color.argb(0, 255, 250, 200)
				};

				// The gradient is built from the glow fields as they stand now, so glowY must
				// already be set above.
				snowGlow = new RadialGradient(glowX, glowY, glowRadius, glowColors, gradientStops, Shader.TileMode.CLAMP);
			}
			else
			if(ParticleClock_WPS.sceneStyle == 1)
			{
				background = BitmapFactory.decodeStream(assets.open("flowerbg.png"));
				background = scaleBitmap(background, 0);
				skyColors = new int[] {
						Color.argb(255, 70, 180, 255), Color.argb(255, 255, 255, 255)
				};
				nightColors = new int[] {
						0xff022e4b, 0xfffffac0
				};
				// When the shorter side is under 480 the flower digits are pinned at y 70,
				// replacing the ratio-based value.
				if(minSide < 480) {
					digitY = 70;
				}
			}
			else
			{
				particles = new ArrayList();


				int shapeType = ParticleClock_WPS.sceneStyle;
				if(shapeType == 3)
				{
					background = BitmapFactory.decodeStream(assets.open("leafbg.png"));
					backLeaves = BitmapFactory.decodeStream(assets.open("leafback.png"));
					backLeaves = scaleBitmap(backLeaves, 0);
					frontLeaves = BitmapFactory.decodeStream(assets.open("leaffront.png"));
					frontLeaves = scaleBitmap(frontLeaves, 0);
				} else
				{
					background = BitmapFactory.decodeStream(assets.open("leafbg.png"));
					backLeaves = null;
					frontLeaves = BitmapFactory.decodeStream(assets.open("sakura_front.png"));
					frontLeaves = scaleBitmap(frontLeaves, 0);
				}

				baseSize = 800;
				// Smaller screens get 4 petals instead of 6; resetParticles and drawParticles both
				// use this count.
				if(minSide < 480) {
					particleCount = 4;
				} else {
					particleCount = 6;
				}
				for(int i = 0; i < particleCount; i++)
				{
					FallingPetal sprite = new FallingPetal(appContext, shapeType);
					particles.add(sprite);
				}

			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	//树叶/樱花场景的绘制
	private void drawLeaves()
	{
		if(landscape)
		{
			// Landscape stretches the background 1.67 wide and 0.6 high and draws no leaf
			// overlays.
			Matrix matrix = new Matrix();
			matrix.postScale(1.67F, 0.6F);
			canvas.drawBitmap(background, matrix, paint);
			drawParticles();
		}
		else
		{
			// Drawing order is the stacking order: bottom-aligned background, back leaves for
			// style 3 only, petals, then front leaves over the petals.
			canvas.drawBitmap(background, 0.0F, screenHeight - background.getHeight(), paint);
			if(ParticleClock_WPS.sceneStyle == 3)
			{
				canvas.drawBitmap(backLeaves, 0.0F, 0.0F, paint);
			}
			drawParticles();
			canvas.drawBitmap(frontLeaves, 0.0F, 0.0F, paint);
		}
	}

	//重新生成飘落的粒子
	public void resetParticles()
	{
		particles = new ArrayList();
		int shapeType = ParticleClock_WPS.sceneStyle;
		for(int i = 0; i < particleCount; i++)
		{
			FallingPetal sprite = new FallingPetal(appContext, shapeType);
			particles.add(sprite);
		}
	}

	private void drawParticles()
	{
		paint.setAntiAlias(true);
		// Loops over particleCount rather than the list size; setSize and resetParticles keep the
		// two equal. Each petal moves before it is drawn, so motion advances once per frame.
		for(int i = 0; i < particleCount; i++)
		{
			((FallingPetal)particles.get(i)).update();
			((FallingPetal)particles.get(i)).draw(canvas, paint);
		}
		paint.setAntiAlias(false);
	}

	//花景的天空与背景
	private void drawDayBackground()
	{
		// The gradient ends at half height and CLAMP extends its last colour over the lower half.
		LinearGradient gradient = new LinearGradient(0.0F, 0.0F, 0.0F, screenHeight / 2, skyColors, gradientStops, Shader.TileMode.CLAMP);
		paint.setShader(gradient);
		canvas.drawRect(0.0F, 0.0F, screenWidth, screenHeight, paint);
		paint.setShader(null);
		if(!landscape)
		{
			canvas.drawBitmap(background, 0.0F, screenHeight - background.getHeight(), paint);
		}
	}

	//雪景的天空、光晕与背景
	private void drawSnowBackground()
	{
		LinearGradient gradient = new LinearGradient(0.0F, 0.0F, 0.0F, screenHeight / 2, nightColors, gradientStops, Shader.TileMode.CLAMP);
		paint.setShader(gradient);
		canvas.drawRect(0.0F, 0.0F, screenWidth, screenHeight, paint);
		// The light image is bottom-aligned, and sits 20 pixels lower in landscape.
		int lightY = screenHeight - snowLight.getHeight();
		if(landscape)
		{
			lightY = screenHeight - snowLight.getHeight() + 20;
			// This overrides setSize's digitX on every landscape frame; updateTime already ran
			// this frame, so it affects blocks built from the next second on.
			digitX = 220;
		}
		else
		{
			canvas.drawBitmap(background, 0.0F, screenHeight - background.getHeight(), paint);
		}
		paint.setShader(snowGlow);
		canvas.drawCircle(glowX, glowY, glowRadius, paint);
		paint.setShader(null);
		canvas.drawBitmap(snowLight, 55.0F, lightY, paint);
	}


	//绘图方法
	public void draw(Canvas canvas)
	{
		int index;
		// updateTime runs before any painting so digits and physics move before this frame is
		// drawn; the canvas is kept in a field for the private draw helpers.
		this.canvas = canvas;

		updateTime();
		if(ParticleClock_WPS.sceneStyle == 2)
		{
			drawSnowBackground();
		}
		else
		if(ParticleClock_WPS.sceneStyle == 1)
		{
			drawDayBackground();
		}
		else
		{
			drawLeaves();
		}

		// Time style 3 shows no clock, so no sprites are drawn. Sprites whose visible flag is
		// false are drawn first and those with it true second, so the latter end up on top.
		if(ParticleClock_WPS.timeStyle != 3) {
			for (index = 0; index < sprites.size(); index++) {
				if (!((ParticleRenderData) sprites.get(index)).visible) {
					Bitmap bitmap = ((ParticleRenderData) sprites.get(index)).bitmap;
					this.canvas.drawBitmap(bitmap, ((ParticleRenderData) sprites.get(index)).x, ((ParticleRenderData) sprites.get(index)).y, paint);
				}

			}

			for (index = 0; index < sprites.size(); index++) {
				if (((ParticleRenderData) sprites.get(index)).visible) {
					Bitmap bitmap = ((ParticleRenderData) sprites.get(index)).bitmap;
					this.canvas.drawBitmap(bitmap, ((ParticleRenderData) sprites.get(index)).x, ((ParticleRenderData) sprites.get(index)).y, paint);
				}

			}

		}
	}

	//颜色代码对应的序号，未知颜色为3
	public static int colorIndex(String color)
	{
		// 009a49 gives 0, c9c9c9 gives 1, c0000b gives 2; null, d9d9d9 and anything else stay 3.
		int index = 3;
		if(color != null)
		{
			if(color.equals("009a49"))
			{
				index = 0;
			}
			else
			if(!color.equals("d9d9d9"))
			{
				if(color.equals("c0000b"))
				{
					index = 2;
				}
				else
				if(color.equals("c9c9c9"))
				{
					index = 1;
				}
			}
		}
		return index;
	}

	public void updateTime()
	{
		int staleIdx;
		long currentMillis;
		int currentSecond;
		StringBuffer timeStr;
		float remDay;
		ArrayList freshDigits;
		int cursorX;
		int cursorY;

		currentMillis = new Date().getTime();
		currentSecond = Calendar.getInstance().get(Calendar.SECOND);
		cursorY = digitY;
		// The rebuild runs only on the first call after the wall-clock second changes; lastSecond
		// starts at -1 so the first call always rebuilds.
		if(currentSecond != lastSecond) 
		{
			lastSecond = currentSecond;
			// remDay is elapsed seconds modulo one day; with baseMillis at a local midnight this
			// is the time of day, e.g. 13:05:42 gives 47142.
			elapsedSeconds = (long)Math.floor((currentMillis - baseMillis) / 1000L);
			timeStr = new StringBuffer();
			remDay = (float)Math.floor(elapsedSeconds % 86400L);
			digitAdvance = 105;
			// Returning here also skips system.step and the stale-digit animation, but only on the
			// frame where the second changes.
			if(ParticleClock_WPS.timeStyle == 3)
				return;

			// Style 1 shows minutes and seconds, others hours and minutes: 47142 % 3600 = 342, so
			// style 1 yields "0542" and others "1305", and the colon at index 2 makes "05:42" or
			// "13:05".
			if(ParticleClock_WPS.timeStyle == 1) {
				timeStr.append(formatTwoDigits((long) Math.floor((remDay % 3600F) / 60F), 2));
				timeStr.append(formatTwoDigits((long) ((remDay % 3600F) % 60F % 60F), 2));
			} else {
				timeStr.append(formatTwoDigits((long) (remDay / 3600F), 2));
				timeStr.append(formatTwoDigits((long) Math.floor((remDay % 3600F) / 60F), 2));
			}

			timeStr.insert(2, ":");

			// split("") returns one element per character, with no leading empty element.
			String chars[] = timeStr.toString().split("");
			timeChars = new String[] {
					chars[0], chars[1], chars[2], chars[3], chars[4]
			};

			freshDigits = new ArrayList();
			// With digitX 135 the characters start at x 135, 240, 345, 381 and 486: digits advance
			// 105, the colon 36.
			cursorX = digitX;
			

			for (int i = 0; i < timeChars.length; i++) 
			{

				// A new block is built when there are no blocks yet or the character object is not
				// the existing block's fromDigit; otherwise the old block is carried over.
				if( (digits.size() <= 0)|| (timeChars[i] != ((DigitBlock)digits.get(i)).fromDigit))
				{
					DigitBlock db;
					if(timeChars[i].equals(":"))
					{
						db = new DigitBlock(cursorX, cursorY, timeChars[i], colonSegments, "b9b9b9", "b9b9b9");
						cursorX += colonAdvance;
					} else 
					{
						// 后两位数字换到下一行
						if(i==2){
							cursorX=digitX+45;cursorY=digitY+150;
						}
						// A digit takes its 7-row pattern by value, its first colour by position
						// and c9c9c9 as its second colour.
						db = new DigitBlock(cursorX, cursorY, timeChars[i], digitSegments[Integer.parseInt(timeChars[i])], system.params.colorNames[i], "c9c9c9");
						cursorX += digitAdvance;
					}
					freshDigits.add(db);
					digitTrack.add(db);
					((DigitBlock)freshDigits.get(i)).update();

					// A replaced block moves to staleDigits for its morph animation; on the first
					// build there is nothing to replace and digitTrack is emptied instead.
					if(digits.size() > 0)
						staleDigits.add(digits.get(i));
					else
						digitTrack.clear();
				} else {
					freshDigits.add(digits.get(i));
					digitTrack.add(digits.get(i));
					cursorX += (timeChars[i].equals(":"))?colonAdvance:digitAdvance;
				}
			}
			Log.d("TEST", "b = " + cursorX);
			digits = freshDigits;
		}
		// The physics world advances on every call, that is every frame, not once per second.
		system.step();         //更新时钟物理模块


		//时钟旧数字的移除及变形动画
		for(staleIdx = 0; staleIdx < staleDigits.size(); staleIdx++)
		{
			// staleDigits and digitTrack are removed from at the same index so they stay aligned.
			// After a removal the index steps back, so the element that shifted into it is next.
			if(((DigitBlock)staleDigits.get(staleIdx)).finished)
			{
				staleDigits.remove(staleIdx);
				digitTrack.remove(staleIdx--);
			} else 
			{
				// changeTo starts once per stale block, aimed at the fromDigit of the digitTrack
				// entry at the same index; after that only update runs until the block reports
				// finished.
				if(!((DigitBlock)staleDigits.get(staleIdx)).updating)
					((DigitBlock)staleDigits.get(staleIdx)).changeTo(((DigitBlock)digitTrack.get(staleIdx)).fromDigit);
				((DigitBlock)staleDigits.get(staleIdx)).update();
			}
		}
	}

	private String formatTwoDigits(long value, int i) 
	{
		String str = String.valueOf(value);
		// E.g. 5 becomes "05" while 42 stays "42".
		if(value < 10L) 
		{
			str = "0" + str;
		}
		return str;
	}

	//缩放后生成新图片
	public Bitmap scaleBitmap(Bitmap origin, int flag)
	{
		// A null input passes through, so a failed decode yields null here.
		if(origin == null)
		{
			return null;
		}
		int width = origin.getWidth();
		int height = origin.getHeight();
		// E.g. a 480x800 image on a 720x1280 screen: flag 0 scales by 1.5 to 720x1200, any other
		// flag stretches to 720x1280.
		float scaleW = (float)screenWidth / width;
		float scaleH = (float)screenHeight / height;
		Matrix matrix = new Matrix();
		if(flag == 0) //按宽度匹配像素
		{
			matrix.postScale(scaleW, scaleW);
		} else 
		{
			matrix.postScale(scaleW, scaleH);
		}
		return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
	}

	//不经声明地重新抛出受检异常
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// T is inferred as RuntimeException at the call site and the cast is erased at runtime, so
		// the original Throwable is thrown unchanged.
		throw (T) thrown;
	}



	public Canvas canvas;
	/**
	 * Static, so the physics world, paint, screen size and sprites are shared by all renderer
	 * instances and readable from other classes.
	 */
	public static PhysicsClockWorld system;
	public static Paint paint;
	public static int screenWidth;    //view的宽度
	public static int screenHeight;   //view的高度

	public static int baseSize;
	private int minSide;  //宽/高中较小者
	int particleCount = 6;
	/**
	 * Drawn every frame by draw; setSize replaces it with an empty list.
	 */
	public static ArrayList sprites;

	private ArrayList particles;
	public static int fallingParticles = 0;
	public static int maxFallingParticles = 150;
	Bitmap background = null;
    Bitmap backLeaves = null;
    Bitmap frontLeaves = null;
    private ArrayList digits;
    private ArrayList staleDigits;
    private ArrayList digitTrack;

    int skyColors[];
    int nightColors[];
    int glowColors[];
    float gradientStops[] = {
        0.0F, 1.0F
    };

    String timeChars[]; //时间显示

    /**
     * Holds a millisecond timestamp until the first second change, when updateTime overwrites it
     * with seconds since baseMillis.
     */
    long elapsedSeconds = new Date(111, 2, 13, 2, 0, 0).getTime();
    long lastSecond = -1L;
    int digitAdvance = 105;
    int digitY = 280;
    int digitX = 15;
    private static Context appContext;
    Bitmap snowLight = null;
    boolean landscape = false;
    int colonAdvance = 36;
    String timeText = null;
    RadialGradient snowGlow;
    /**
     * Snow glow centre and radius; setSize overwrites glowY in landscape and in portrait flower
     * and snow scenes.
     */
    int glowX = 110;
    int glowY = 550;
    int glowRadius = 200;
    /**
     * Local-midnight reference for updateTime's time of day; this Date constructor counts the year
     * from 1900.
     */
    long baseMillis = new Date(111, 0, 0, 0, 0, 0).getTime();
}
