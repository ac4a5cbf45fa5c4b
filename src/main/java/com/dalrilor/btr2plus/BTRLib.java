/*
 * Connects the native game engine to Android. The static block loads the native library, native
 * methods carry engine calls such as init, tick, input and pause, and the public Java methods give
 * the engine device facts, file paths, web and network access, analytics events, ad and store
 * hooks, and sound through the SoundMan held by each instance. Building an instance stores it in
 * the static mLib, so getInstance returns the latest one and null before any is built. Many hooks
 * cast mContext to BTRActivity or Activity, so the context passed in must be that activity for
 * those calls to work.
 */
package com.dalrilor.btr2plus;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Debug;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.apsalar.sdk.Apsalar;
import com.bigbluebubble.hydrastore.BBBStore;
import com.bigbluebubble.util.DeviceUuidFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

public class BTRLib
{
    public static final String APP_TAG = "libbtr2";
    public static final String APP_NAME = "com.dalrilor.btr2plus";
    public static final String LIB_NAME = "btr2";
    /**
     * Latest instance built. The constructor sets it and getInstance reads it; a later
     * construction replaces it.
     */
    @SuppressWarnings("unused")
    private static BTRLib mLib;
    /**
     * Context given to the constructor. It is used for system services, resources and starting
     * activities, and several hooks cast it to BTRActivity or Activity.
     */
    private final Context mContext;
    private final SoundMan mSoundMan;

    // Initialize Library.
    static {
        // Runs once when the class is first loaded, before any native method below can be called.
        // If the library cannot be loaded, class initialization fails and no BTRLib can be used.
        System.loadLibrary(LIB_NAME);
    }

    // Constructor Methods.
    public BTRLib(Context context) {
        mContext = context;
        mSoundMan = new SoundMan(mContext);

        mLib = this;
    }
    public static BTRLib getInstance(){
        return mLib;
    }

    /**
     * Design resolution that BTRRenderer passes to init next to the real surface size in pixels.
     */
    public final static float TARGET_WIDTH = 320;
    public final static float TARGET_HEIGHT = 480;
    public static final int MAX_CACHED_SOUNDS = 64;
    public static final int MAX_SOUNDS = 8;

    /**
     * Implemented in the native library. These are static, so callers such as
     * BTRWebView.onPageFinished reach them without an instance.
     */
    public static native void buyCurrency(String type, int amount);
    public static native void setAndroidAdLoaded(boolean loaded);
    public static native void purchaseResponse(boolean purchased, String type, int amount);

    /**
     * Calls the native purchaseResponse between two console prints; the context argument is not
     * read in the body.
     */
    public static void purchaseResponseSafe(final Context context, final boolean purchased, final String type, final int amount) {
        System.out.println("purchaseResponseSafe 1");
        purchaseResponse(purchased, type, amount);
        System.out.println("purchaseResponseSafe 2");
    }

    public String GetFilePath() {
        return mContext.getFilesDir().getAbsolutePath();
    }
    /**
     Returns the path to .apk file
     **/
    public String getApkPath() {
        final PackageManager pm = mContext.getPackageManager();
        ApplicationInfo ai;
        try {
            // Looks the package up by its fixed name. Its sourceDir is the APK path that
            // BTRRenderer hands to the native init.
            ai = pm.getApplicationInfo(APP_NAME, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A missing package becomes an unchecked exception, so onSurfaceChanged in BTRRenderer
            // does not catch it and init is never reached.
            throw new RuntimeException("Unable to locate assets, aborting...");
        }
        return ai.sourceDir;
    }

    // Access/State of devices.
    public int getScreenOrientation() {
        final Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        return display.getOrientation();
    }
    /**
     * Creates only the parent directories of the path, never the path itself. For example,
     * "/data/x/a/b.dat" makes "/data/x/a". Returns true if they exist or mkdirs succeeds, and
     * false if mkdirs fails or a SecurityException occurs. A bare name like "b.dat" has a null
     * parent, and the resulting NullPointerException is not caught here.
     */
    public boolean createParentDirs(String filePaths) {  // same as mkdir -p
        boolean ret = true;

        try {
            File file = new File(filePaths);
            if (file.getParentFile().exists()) {
                ret = true;
            } else {
                ret = file.getParentFile().mkdirs();
            }
        } catch (SecurityException e) {
            Log.e(APP_TAG, "ERROR: Unable to create parent directories for '" + filePaths + "'", e);
            ret = false;
        }

        return ret;
    }

    public boolean isValidSimPhone() {
        final TelephonyManager telMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        final int phoneType = telMgr.getPhoneType();

        Log.d(APP_TAG, "Device determined to be phone type :"+phoneType);

        // Only GSM or CDMA phones can qualify, and then only with a ready SIM. Every other phone
        // type and SIM state, listed or not, falls through to false.
        if (phoneType == TelephonyManager.PHONE_TYPE_GSM || phoneType ==TelephonyManager.PHONE_TYPE_CDMA) {
            int simState = telMgr.getSimState();
            switch (simState) {
                case TelephonyManager.SIM_STATE_READY:
                    return true;
                case TelephonyManager.SIM_STATE_UNKNOWN:
                case TelephonyManager.SIM_STATE_ABSENT:
                case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                    break;
            }
        }
        return false;
    }

    // Launch ability.
    public void launchWebPage(String webPage) {
        try {
            // Any activity able to view the URI may take it. If none can, the error is logged and
            // the call returns normally.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webPage));
            mContext.startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            Log.e(APP_TAG, "ERROR: Unable to launch web page '" + webPage + "'", e);
        }
    }
    public void launchMusicPicker() {
        try {
            Intent musicIntent = new Intent(Intent.ACTION_GET_CONTENT);
            musicIntent.setType("audio/*");
            // The chooser wraps the audio picker. Request code 1 is what the activity's result
            // callback receives, and mContext must be an Activity or the cast throws
            // ClassCastException.
            Intent chooser = Intent.createChooser(musicIntent, "Select soundfile");
            ((Activity) mContext).startActivityForResult(chooser, 1);
        } catch (ActivityNotFoundException e) {
            Log.e(APP_TAG, "ERROR: Unable to launch music picker", e);
        }
    }
    public void printHeapInfo() {
        Log.d(APP_TAG,
            "*** Total Heap: " + Debug.getNativeHeapSize() + " bytes\n" +
            "*** Allocated: " + Debug.getNativeHeapAllocatedSize() + " bytes\n" +
            "*** Free: " + Debug.getNativeHeapFreeSize() + " bytes\n");
    }

    public String GetCurrentLocaleLang(){

         Locale cl = mContext.getResources().getConfiguration().locale;
         // Three-letter ISO language code of the current configuration locale, for example "eng"
         // for English.
         return cl.getISO3Language();
    }
    public int getYear(){

        return  Calendar.getInstance().get(Calendar.YEAR);
    }

    public void destroyAd() {
        BBBAdView.destroyAd();
    }

    public void showAd() {
        BBBAdView.showAd();
    }

    public void loadAd(int id) {
        BBBAdView.loadAd(id);
    }

    // apsalar event
    public void apsalarEvent(String event_tag) {
        // Each overload forwards to the analytics SDK and logs any exception instead of passing it
        // on, so a failing event never reaches the caller.
        try {
            Apsalar.event(event_tag);
        } catch (Exception e) {
            Log.e(APP_TAG, "Apsalar threw an exception: ", e);
        }
    }
    public void apsalarEvent(String event_tag, String key, String value) {
        try {
            Apsalar.event(event_tag, key, value);
        } catch (Exception e) {
            Log.e(APP_TAG, "Apsalar threw an exception: ", e);
        }
    }
    public void apsalarEvent(String event_tag, String key1, String value1, String key2, String value2) {
        try {
            Apsalar.event(event_tag, key1, value1, key2, value2);
        } catch (Exception e) {
            Log.e(APP_TAG, "Apsalar threw an exception: ", e);
        }
    }

    public void runGMGCarousel() {
        Log.d(APP_TAG, "-------------------------- droid_hooks::getMoreAndroidGames------------------------------------------------\n");
        Intent temp;

        int REAL_SCREEN_WIDTH = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        int REAL_SCREEN_HEIGHT = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();

        // "&&" binds tighter than "||", so Slide is chosen only when one side is 240 and the other
        // is 320, 400 or 432, in either orientation. For example, 240x400 and 432x240 give Slide,
        // while 480x800 gives CoverFlowExample.
        if(REAL_SCREEN_WIDTH == 240 && (REAL_SCREEN_HEIGHT == 320 || REAL_SCREEN_HEIGHT == 400 || REAL_SCREEN_HEIGHT == 432) || (REAL_SCREEN_WIDTH == 320 || REAL_SCREEN_WIDTH == 400 || REAL_SCREEN_WIDTH == 432) && REAL_SCREEN_HEIGHT == 240) {
            temp = new Intent(mContext, Slide.class);
            mContext.startActivity(temp);
        } else {
            temp = new Intent(mContext, CoverFlowExample.class);
            mContext.startActivity(temp);
        }
    }

    public void initZongPayment() {
        try {
            Intent ZongIntent = new Intent(mContext, ZongActivity.class);
            if(null != ZongIntent) {
                mContext.startActivity(ZongIntent);
            }
            else {
                Log.e(APP_TAG, "ERROR: Unable to create Zong Payment Activity");
            }
        } catch (ActivityNotFoundException e) {
            Log.e(APP_TAG, "ERROR: Unable to launch Zong Payment Activity", e);
        }
    }

    /**
     * Eligibility is exactly the ready-SIM GSM/CDMA test of isValidSimPhone.
     */
    public boolean supportsZong(){
        return isValidSimPhone();
    }

    public boolean supportsAppssavvy(){

        int REAL_SCREEN_WIDTH = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        int REAL_SCREEN_HEIGHT = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        // Both limits must be met to refuse. For example, 720x1280 returns false, while 480x960
        // passes on to the country checks.
        if(REAL_SCREEN_HEIGHT >= 960 && REAL_SCREEN_WIDTH >= 720){
            Log.d(APP_TAG, "Does not support app savvy because screen size > 960 x 720");
            return false;
        }
        final TelephonyManager telMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // With a ready SIM, the SIM country code must be "us". Otherwise, the locale's ISO3
        // country must be "USA". Any other value returns false.
        if (isValidSimPhone()) {
            if(!telMgr.getSimCountryIso().equals("us")) {
                Log.d(APP_TAG, "Does not support app savvy because MCC Country Code:"+telMgr.getSimCountryIso()+" does not indicate US location");
                return false;
            }
        }else {
            if(!mContext.getResources().getConfiguration().locale.getISO3Country().equals("USA")) {
                Log.d(APP_TAG, "Does not support app savvy because ISO3 Country Code:"+mContext.getResources().getConfiguration().locale.getISO3Country()+" does not indicate USA location");
                return false;
            }
        }
        Log.d(APP_TAG, "Yay we can show apps savvy ads!");
        return true;
    }
    public void initGoogleCheckout(String lineItem, int quant){

        // Puts the item and quantity on the store singleton, then initializes the store with this
        // context and a new StoreHandler.
        StoreHandler storeHandler = new StoreHandler(mContext);
        BBBStore.getInstance().setStoreItemData(lineItem, quant);
        BBBStore.getInstance().initializeBBBStore(mContext, storeHandler);
    }

    /**
     * This and the hooks below that use BTRActivity cast mContext and forward the call. They throw
     * ClassCastException if the library was built with any other context.
     */
    public void showAds(boolean show){
        ((BTRActivity)mContext).showAds(show);
    }

    public boolean showGreystripeAds(){return ((BTRActivity)mContext).showGreystripe();}

    public void showRadiumOneAds(){
        ((BTRActivity)mContext).showRadiumOne();
    }

    public void showFlurryCatalog(){
        ((BTRActivity)mContext).showFlurryCatalog();
    }

    public void showFlurryOffer(){ ((BTRActivity)mContext).showFlurryOffer(); }

    public void showBuyWithPayPal(){
        ((BTRActivity)mContext).showBuyWithPayPal();
    }

    public void showAppssavvyAd(){
        ((BTRActivity)mContext).showAppssavvyAd();
    }

    public boolean postOFAchievement(String achievementName, float percentageComplete) {
        return ((BTRActivity)mContext).postOFAchievement(achievementName, percentageComplete);
    }

    public boolean postOFScore(String leaderboardName, int score) {
        return ((BTRActivity)mContext).postOFScore(leaderboardName, score);
    }

    public boolean showOpenFeintDashboard() {
        return  ((BTRActivity)mContext).showOpenFeintDashboard();
    }

    /**
     * Native entry points driven by BTRRenderer from its GL callbacks. init receives the APK path,
     * the surface size in pixels and the target design size.
     */
    public native void init(String apkPath, int width, int height, float screenWidth, float screenHeight);
    public native void initGL();
    public native void kill();
    public native void tick();
    public native void touchDown(float x, float y);
    public native void touchUp(float x, float y);
    public native void touchMove(float x, float y);
    public native void accel(float x, float y, float z);
    public native void pause(boolean pause, boolean btrGame);
    public native boolean getAdFreePurchased();
    public native boolean getSystemFeatureGMGCarousel();
    public native boolean getSystemFeatureApsalar();
    public native boolean isJniInititalized();
    public native void setAdFreePurchased(boolean purchased);

    public void checkLicense() {
        ((BTRActivity)mContext).checkLicense();
    }

    public void logEventGameLaunch() {
        ((BTRActivity)mContext).logEventGameLaunch();
    }

    public void buyTheDamnGame(){
        // Ads are hidden before the activity's purchase flow starts.
        showAds(false);
        ((BTRActivity)mContext).purchase();
    }

    public void setUnlocked(boolean unlocked){
        // Only a changed value is forwarded, so repeating the current state does not reach the
        // activity.
        if(((BTRActivity)mContext).isUnlocked() != unlocked) {
            ((BTRActivity)mContext).setUnlocked(unlocked);
        }
    }

    public String getUniqueIdJerkface(){
        return Installation.id(mContext);
    }
    /**
     * Returns the device UUID from DeviceUuidFactory in its standard hyphenated string form.
     */
    public String getUUID() {
        DeviceUuidFactory uuidFactory = new DeviceUuidFactory(mContext);
        UUID id = uuidFactory.getDeviceUuid();
        return id.toString();
    }
    /**
     * Downloads the whole response body into a byte array. Returns null for a malformed URL or an
     * I/O error while connecting or reading.
     */
    public byte[] runUrl(String sUrl) {
        URL url = null;

        try {
            url = new URL(sUrl);
        } catch (MalformedURLException e) {
            Log.d(APP_TAG,"-------------------------- MalformedURLException: " + sUrl + ": "+e+"------------------------------------------------\n");
            return null;
        } catch (Exception e) {
            Log.d(APP_TAG,"-------------------------- Exception: "+e+"------------------------------------------------\n");
        }

        try {
            URLConnection ucon = url.openConnection();
            InputStream is = ucon.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);

            byte[] entire = new byte[0];
            try {
                while (true) {

                    // A fresh buffer of up to 512 bytes is read on each pass; the read may return
                    // fewer bytes.
                    byte[] tmpbuf = new byte[512];

                    int numtoread = tmpbuf.length;
                    int numread = bis.read(tmpbuf, 0, numtoread);
                    if (numread == -1) {
                        // Ok we don't have anymore data and at this point we have read all the
                        // data.  Just return the entire.
                        return entire;
                    }
                    // get the size of our temp buffer and the size of current return buffer
                    // combine so we don't loose our old data.
                    byte[] newarray = new byte[entire.length + numread];
                    // Each pass grows the result by copying the old bytes and then the new chunk
                    // into a new array. For example, if a 1200-byte body arrives as reads of 512,
                    // 512 and 176 bytes, the arrays are 512, 1024 and 1200 bytes long before -1
                    // ends the loop.
                    int i = 0;
                    for (i = 0; i < entire.length; i++) {
                        newarray[i] = entire[i];
                    }
                    for (i = 0; i < numread; i++) {
                        newarray[entire.length + i] = tmpbuf[i];
                    }
                    entire = newarray;
                }
            } catch (IOException e) {
                Log.e(APP_TAG, e.toString());
                return null;
            } finally {
                // The stream is closed on every exit from the read loop, including the normal
                // return of the full array.
                try {
                    bis.close();
                } catch (IOException e) {
                    Log.e(APP_TAG, e.toString());
                }
            }
        } catch (IOException e) {
            Log.d(APP_TAG,"-------------------------- java.io.IOException: "+e+" ------------------------------------------------\n");
            return null;
        }
    }

    public String getUrlData() {
    	// Always returns null.
    	return null;
    }

    // Declare / Define SoundMan wrapping methods here.
    public void playMusic(String fileName) {
        mSoundMan.playMusic(fileName);
    }

    public void stopMusic() {
        mSoundMan.stopMusic();
    }

    public void pauseMusic() {
        mSoundMan.pauseMusic();
    }

    public void resumeMusic() {
        mSoundMan.resumeMusic();
    }

    public boolean isMusicPlaying() {
        return mSoundMan.isMusicPlaying();
    }

    public void setMusicVolume(float volume) {
        mSoundMan.setMusicVolume(volume);
    }

    public void playSound(String fileName, float volume) {
        mSoundMan.playSound(fileName, volume);
    }

    public int loadSound(String fileName) {
        return mSoundMan.loadSound(fileName);
    }

    public void unloadSound(int deleteSoundID, boolean forceStop) {
        mSoundMan.unloadSound(deleteSoundID, forceStop);
    }

    public int playSound(int soundID, float volume, boolean looping) {
        return mSoundMan.playSound(soundID, volume, looping);
    }

    public void stopSound(int streamID) {
        mSoundMan.stopSound(streamID);
    }

    public void pauseSound(int streamID, boolean pause) {
        mSoundMan.pauseSound(streamID, pause);
    }

    public void stopAllSounds() {
        mSoundMan.stopAllSounds();
    }

    /**
     * Pausing and resuming all sounds share one SoundMan call, told apart by its flag.
     */
    public void pauseAllSounds() {
        mSoundMan.pauseAllSounds(true);
    }

    public void resumeAllSounds() {
        mSoundMan.pauseAllSounds(false);
    }

    public void cacheSoundData(String fileName) {
        mSoundMan.cacheSoundData(fileName);
    }

    public void quitSound() {
        // Releases the SoundMan. BTRRenderer.onDestroy calls this before the native kill.
        mSoundMan.release();
    }


    /**
     * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
     * digits. Returns an empty string if MD5 is unavailable.
     */
    public String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i=0; i<messageDigest.length; i++) {
                // Masking with 0xFF turns the signed byte into 0 to 255, and the padding keeps two
                // digits per byte. For example, byte -1 gives "ff" and byte 10 gives "0a".
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2) h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
