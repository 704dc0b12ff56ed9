/*
 * Animates one falling, spinning image on a canvas. The constructor and reset pick a random asset
 * image and a start position above the top edge. update moves the image down and rotates it each
 * frame, restarting it once it passes ClockRenderer.baseSize plus its own height, and draw renders
 * it with the current rotation.
 */
package com.go.livewallpaper.ParticleClock;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.io.IOException;
import java.io.InputStream;

public class FallingPetal {
    float posY;
    double posX;
    float angle;
    Context context;
    double fallSpeed = 5f;
    double rotationSpeed = 2f;
    int kind = 3;
    Bitmap bitmap;
    public FallingPetal(Context context, int style) {
        this.kind =style;
        this.context=context;
        
        bitmap=pickBitmap();
        posY = -150;
        // Speed lies in [1, 5) pixels per update, start x in [-30, 400), and rotation speed in
        // [-2.5, 2.5) degrees per update.
        fallSpeed =  Math.random()*4+1;
        posX = Math.random() * 430 - 30;
        rotationSpeed = Math.random() *5 - 2.5f;
        if (rotationSpeed == 0)
            rotationSpeed = 1.0;
    }
    // style 3 uses leaf images, any other style uses sakura images
    private Bitmap pickBitmap() {
        String resName;
        if(kind==3)
            resName = "leaf"+((int)(Math.random()*9)+1)+".png";
        else
            resName = "sakura"+((int)(Math.random()*8)+1)+".png";
        AssetManager mgr = context.getAssets();
        InputStream inp = null;
        try {
            inp = mgr.open(resName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return BitmapFactory.decodeStream(inp);
    }

    public void reset() {
        posY = -200f;
        // With a screen width of 480 the new x lies in [-30, 400), the same range the constructor
        // uses.
        posX = Math.random() * (ClockRenderer.screenWidth - 50) - 30;

        bitmap=pickBitmap();
    }

    public void update() {
        posY += fallSpeed;
        angle += rotationSpeed;

        if (posY > ClockRenderer.baseSize + bitmap.getHeight()) {
            reset();
        }
    }

    public void draw(Canvas canvas, Paint paint) {
        Matrix matrix = new Matrix();
        // Rotating about the bitmap centre before translating makes the image spin in place
        // instead of around the canvas origin.
        matrix.setRotate(angle, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        matrix.postTranslate((float)posX, (float)posY);
        canvas.drawBitmap(bitmap, matrix, paint);
    }
}
