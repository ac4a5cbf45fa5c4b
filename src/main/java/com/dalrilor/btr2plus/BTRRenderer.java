/*
 * Drives the native engine from the GL thread. It builds its own BTRLib, runs initGL and resumes
 * audio when a surface is created, calls init with the APK path and surface size on each size
 * change, and ticks the engine once per frame. Lifecycle, touch and accelerometer events from
 * outside are forwarded to that same BTRLib. onDestroy releases sound and then kills the engine.
 * onPause does that instead of pausing audio only after requestStop on an API 4 device.
 */
package com.dalrilor.btr2plus;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class BTRRenderer implements GLSurfaceView.Renderer {
    private final Context mContext;
    private final BTRLib mLib;
    /**
     * Written by requestStop and read by onPause. Volatile makes the write visible if those calls
     * run on different threads.
     */
    private volatile boolean mRequestStop;

    public BTRRenderer(Context context) {
        Log.d(BTRLib.APP_TAG, "Renderer (" + this + ") Created ...");

        mContext = context;
        mLib = new BTRLib(mContext);
        mRequestStop = false;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        mLib.tick();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Log.d(BTRLib.APP_TAG, "Renderer (" + this + ") onSurfaceChanged() to " + width + "x" + height);

        // Runs on every surface size change, including the first, so init is called again after a
        // rotation or a new surface.
        mLib.init(mLib.getApkPath(), width, height, BTRLib.TARGET_WIDTH, BTRLib.TARGET_HEIGHT);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.d(BTRLib.APP_TAG, "Renderer (" + this + ") onSurfaceCreated() ...");

        mLib.initGL();
        // Audio paused in onPause resumes once a new GL surface exists.
        mLib.resumeAllSounds();
        mLib.resumeMusic();
    }

    public void pauseGame(boolean btrGameOver) {
        mLib.pause(true, btrGameOver);
    }

    public void resumeGame(boolean btrGameRunning) {
        mLib.pause(false, btrGameRunning);
    }

    public void requestStop() {
        mRequestStop = true;
    }

    public void forceStop() {
        Log.d(BTRLib.APP_TAG, "Renderer (" + this + ") forceStop() ...");
        onDestroy();
    }

    public void onPause() {
        // DONUT is API level 4. On other versions, a requested stop still only pauses audio here.
        if ((mRequestStop) && (Build.VERSION.SDK_INT == Build.VERSION_CODES.DONUT)) {
            onDestroy();
        } else {
            Log.d(BTRLib.APP_TAG, "Rendering/Game (" + this + ") thread paused ...\n");

            mLib.pauseAllSounds();
            mLib.pauseMusic();
        }
    }

    public void onResume() {
        Log.d(BTRLib.APP_TAG, "Rendering/Game (" + this + ") thread resumed ...\n");
    }

    public void onDestroy() {
        Log.d(BTRLib.APP_TAG, "Rendering/Game (" + this + ") thread destroyed ...\n");
        mLib.quitSound();
        // Sound is released before the engine is killed; forceStop takes the same path.
        mLib.kill();
    }

    public void handleTouchEvent(int action, float x, float y) {
        // Only down, up and move are forwarded; other actions, such as cancel, are dropped.
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mLib.touchDown(x, y);
                break;
            }
            case MotionEvent.ACTION_UP: {
                mLib.touchUp(x, y);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                mLib.touchMove(x, y);
                break;
            }
        }
    }
    
    public void handleAccelEvent(float x, float y, float z) {
    		mLib.accel(x, y, z);
    }

    public void purchase(){
        // Tells the engine that the ad-free purchase is owned.
        mLib.setAdFreePurchased(true);
    }
}
