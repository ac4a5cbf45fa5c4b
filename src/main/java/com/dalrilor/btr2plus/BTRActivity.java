/*
 * Hosts the game. onCreate stacks the renderer's GL view and a hidden banner in a BTRLayout and
 * hands the activity to BBBAdView. Lifecycle, touch and tilt events are copied and queued to the
 * GL thread for BTRRenderer. The public methods are what BTRLib calls to show ads, post scores and
 * buy. Engine calls arrive on the GL thread, so view and ad work goes through runOnUiThread, while
 * paid purchases return to the renderer through queueEvent.
 */
package com.dalrilor.btr2plus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.vending.billing.MarketBilling;
import com.android.vending.licensing.LicenseChecker;
import com.appssavvy.Appssavvy;
import com.flurry.Flurry;
import com.greystripe.Greystripe;
import com.openfeint.OpenFeint;
import com.paypal.PayPal;
import com.radiumone.RadiumOne;

/**
 * The game: the engine's GL view and the banner slot in a BTRLayout. What goes to the engine takes
 * the GL view's queueEvent; the engine calls from the GL thread, so views are touched on the UI thread.
 */
public class BTRActivity extends Activity implements SensorEventListener {
    BTRLayout mLayout;
    GLSurfaceView mGLView;
    BTRRenderer mRenderer;
    private TextView mBanner;
    private SensorManager mSensorManager;
    private boolean mUnlocked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRenderer = new BTRRenderer(this);
        mGLView = new GLSurfaceView(this);
        mGLView.setRenderer(mRenderer);
        mBanner = new TextView(this);
        mBanner.setText(R.string.banner);
        mBanner.setGravity(Gravity.CENTER);
        mBanner.setBackgroundColor(Color.YELLOW);
        mBanner.setTextColor(Color.BLACK);
        mBanner.setVisibility(View.GONE);
        mLayout = new BTRLayout(this);
        mLayout.addView(mGLView);
        // Added after the GL view, so the banner is child 1 and draws over the bottom 50 pixels;
        // the house ad, when shown, becomes child 2.
        mLayout.addView(mBanner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 50, Gravity.BOTTOM));
        setContentView(mLayout);
        // Set before any ad call, since BBBAdView reaches the layout only through this field.
        BBBAdView.sActivity = this;
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The GL view resumes first, so its thread is running to take the queued resume.
        mGLView.onResume();
        mGLView.queueEvent(() -> {
            mRenderer.onResume();
            mRenderer.resumeGame(true);
        });
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected void onPause() {
        mSensorManager.unregisterListener(this);
        // A finishing activity stops the engine here, while the GL thread still takes events.
        final boolean finishing = isFinishing();
        if (finishing) {
            mRenderer.requestStop();
        }
        // Runs in this order on the GL thread: pause the renderer and the game, then, for a
        // finishing activity, force the stop, so the stop comes last.
        mGLView.queueEvent(() -> {
            mRenderer.onPause();
            mRenderer.pauseGame(true);
            if (finishing) {
                mRenderer.forceStop();
            }
        });
        mGLView.onPause();
        super.onPause();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Read now, because the queued lambda runs later on the GL thread.
        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();
        mGLView.queueEvent(() -> mRenderer.handleTouchEvent(action, x, y));
        return true;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Copied so the GL thread sees this event's three values, not whatever the event's array
        // holds by then.
        final float[] values = event.values.clone();
        mGLView.queueEvent(() -> mRenderer.handleAccelEvent(values[0], values[1], values[2]));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is BTRLib.launchMusicPicker's: the picked track becomes the music.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            BTRLib.getInstance().playMusic(data.getData().toString());
        }
    }

    public void showAds(boolean show) {
        // Worked out on the caller's thread: the banner is visible only when showing is asked and
        // ad-free wasn't bought, so after a purchase showAds(true) still hides it.
        final int visibility = show && !BTRLib.getInstance().getAdFreePurchased() ? View.VISIBLE : View.GONE;
        runOnUiThread(() -> mBanner.setVisibility(visibility));
    }

    public boolean showGreystripe() {
        // Returns true at once; the ad itself shows later on the UI thread.
        runOnUiThread(() -> Greystripe.show(this));
        return true;
    }

    public void showRadiumOne() {
        runOnUiThread(() -> RadiumOne.show(this));
    }

    public void showFlurryCatalog() {
        runOnUiThread(() -> Flurry.showCatalog(this));
    }

    public void showFlurryOffer() {
        runOnUiThread(() -> Flurry.showOffer(this));
    }

    public void showAppssavvyAd() {
        runOnUiThread(() -> Appssavvy.show(this));
    }

    public boolean postOFAchievement(String achievementName, float percentageComplete) {
        return OpenFeint.postAchievement(achievementName, percentageComplete);
    }

    public boolean postOFScore(String leaderboardName, int score) {
        return OpenFeint.postScore(leaderboardName, score);
    }

    public boolean showOpenFeintDashboard() {
        runOnUiThread(() -> OpenFeint.showDashboard(this));
        return true;
    }

    public void logEventGameLaunch() {
        BTRLib.getInstance().apsalarEvent("GameLaunch");
    }

    public void purchase() {
        purchased(MarketBilling.pay());
    }

    public void showBuyWithPayPal() {
        purchased(PayPal.pay());
    }

    /**
     * Only a true answer from the payment call reaches the renderer; a false one is dropped
     * without telling the engine.
     */
    private void purchased(boolean paid) {
        if (paid) {
            mGLView.queueEvent(mRenderer::purchase);
        }
    }

    public void checkLicense() {
        // Overwrites whatever setUnlocked stored with the checker's answer.
        mUnlocked = LicenseChecker.allow();
    }

    public boolean isUnlocked() {
        return mUnlocked;
    }

    public void setUnlocked(boolean unlocked) {
        mUnlocked = unlocked;
    }
}
