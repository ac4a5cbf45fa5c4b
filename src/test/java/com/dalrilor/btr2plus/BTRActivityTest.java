/*
 * Launches BTRActivity under Robolectric before each test, then checks through BTRActivity and
 * BTRLib what reaches the engine() list, the views, started intents, logs and a recording
 * SoundPool shadow. Work queued to the GL thread is waited for with sync() or onGL, and work
 * posted to the UI thread by idling the main looper, before anything is asserted. The recorder's
 * call list and the ad-free flag live outside the activity, so @Before resets them.
 */
package com.dalrilor.btr2plus;

import static com.dalrilor.btr2plus.Start.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import static android.telephony.TelephonyManager.*;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.android.vending.billing.MarketBilling;
import com.bigbluebubble.hydrastore.BBBStore;
import com.paypal.PayPal;
import com.sun.net.httpserver.HttpServer;
import com.zong.Zong;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.*;

/** The game's features, through BTRActivity and BTRLib as the program joins them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BTRActivityTest.RecordingSoundPool.class)
public class BTRActivityTest {
    /** Robolectric's SoundPool, recording what plays, pauses and stops. */
    @Implements(SoundPool.class)
    public static class RecordingSoundPool extends ShadowSoundPool {
        /**
         * Static, so it collects calls from every SoundPool the test makes; it is cleared before
         * each test.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected int _play(int soundID, float left, float right, int priority, int loop, float rate, int playerIId) {
            calls.add("play " + loop);
            // The list's size becomes the stream id, so the first play of a test gets stream 1.
            return calls.size();
        }

        @Implementation
        protected void stop(int streamID) {
            calls.add("stop " + streamID);
        }

        @Implementation
        protected void pause(int streamID) {
            calls.add("pause " + streamID);
        }

        @Implementation
        protected void autoPause() {
            calls.add("autoPause");
        }
    }

    private ActivityController<BTRActivity> controller;
    private BTRActivity activity;
    private BTRLib lib;

    @Before
    public void launchTheGame() throws Exception {
        // Every media source gets a 1000 ms length, so music that opens can be prepared and
        // played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = launch();
        activity = controller.get();
        lib = BTRLib.getInstance();
        lib.setAdFreePurchased(false);
        RecordingSoundPool.calls.clear();
    }

    private void sync() throws InterruptedException {
        // An empty GL task; tests call it after queueing work, so that work has run before
        // engine() is read.
        onGL(activity, () -> { });
    }

    private static String last() {
        return engine().get(engine().size() - 1);
    }

    private static AdapterView<?> list(Activity activity) {
        // Slide and ZongActivity set their widget as the whole content view, so it is the content
        // frame's first child.
        return (AdapterView<?>) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void launchInitializesTheEngineWithTheSurfaceAndTicks() throws Exception {
        assertTrue(engine().containsAll(List.of("initGL", "init " + lib.getApkPath() + " 320x470 target 320x480")));
        assertEquals(3, Collections.frequency(engine(), "tick"));
    }

    @Test
    public void touchesReachTheEngineAndOtherActionsAreIgnored() throws Exception {
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP}) {
            activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 20, 0));
        }
        sync();
        // ACTION_CANCEL is sent too, but only down, move and up are expected as the last three
        // entries.
        assertEquals(List.of("touchDown 10 20", "touchMove 10 20", "touchUp 10 20"), engine().subList(engine().size() - 3, engine().size()));
    }

    @Test
    public void tiltReachesTheEngine() throws Exception {
        shadowOf(activity.getSystemService(SensorManager.class)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setValues(new float[] {1, 2, 3}).setSensor(ShadowSensor.newInstance(1)).build());
        sync();
        assertEquals("accel 1 2 3", last());
    }

    @Test
    public void pauseAndResumeReachTheEngineAndTheMusic() throws Exception {
        // A missing asset makes playMusic's catch release the player, so nothing plays.
        lib.playMusic("missing.ogg");
        assertFalse(lib.isMusicPlaying());
        lib.playMusic("silence.wav");
        lib.setMusicVolume(0.5f);
        controller.pause();
        sync();
        // pauseGame(true) is expected as pause 1 1; resumeGame(true) below is expected as pause 0
        // 1.
        assertEquals("pause 1 1", last());
        assertFalse(lib.isMusicPlaying());
        controller.resume();
        // The surface is created again on the GL thread, after which the entry before last must be
        // the resume and the music must play.
        onGL(activity, () -> activity.mRenderer.onSurfaceCreated(null, null));
        assertEquals("pause 0 1", engine().get(engine().size() - 2));
        assertTrue(lib.isMusicPlaying());
        lib.stopMusic();
        // stopMusic cleared the paused flag, so resumeMusic has nothing to restart.
        lib.resumeMusic();
        assertFalse(lib.isMusicPlaying());
    }

    @Test
    public void finishingStopsTheEngine() throws Exception {
        // Finishing first makes onPause see isFinishing, so the queued steps end in the forced
        // stop.
        activity.finish();
        controller.pause();
        sync();
        assertEquals("kill", last());
    }

    @Test
    public void effectsPlayPauseAndStopByIdAndByName() {
        lib.cacheSoundData("silence.wav");
        int stream = lib.playSound(lib.loadSound("silence.wav"), 1, true);
        lib.pauseSound(stream, true);
        lib.stopSound(stream);
        lib.playSound("silence.wav", 1);
        lib.pauseAllSounds();
        lib.stopAllSounds();
        // Trace: the looping play is call 1 and so stream 1, with loop -1, and the pause and stop
        // name it. The one-shot play is call 4, so stream 4, with loop 0. stopAllSounds then stops
        // ring slots holding 1 and 4 first, and later slots follow past the seven calls compared.
        assertEquals(List.of("play -1", "pause 1", "stop 1", "play 0", "autoPause", "stop 1", "stop 4"), RecordingSoundPool.calls.subList(0, 7));
    }

    @Test
    public void soundIdsKeepToTheirNamesWithinTheCacheAndForcedUnloadsStopStreams() {
        SoundMan sounds = new SoundMan(activity);
        // fill's end index is exclusive, so slots 1 to MAX_CACHED_SOUNDS - 1 are taken and only
        // the last slot is free.
        Arrays.fill(sounds.mNames, 1, BTRLib.MAX_CACHED_SOUNDS, "other.wav");
        assertEquals(BTRLib.MAX_CACHED_SOUNDS, sounds.loadSound("silence.wav"));
        assertEquals(BTRLib.MAX_CACHED_SOUNDS, sounds.loadSound("silence.wav"));
        sounds.playSound(BTRLib.MAX_CACHED_SOUNDS, 1, false);
        sounds.unloadSound(BTRLib.MAX_CACHED_SOUNDS, false);
        sounds.playSound(sounds.loadSound("silence.wav"), 1, false);
        sounds.unloadSound(BTRLib.MAX_CACHED_SOUNDS, true);
        // Trace: the plays become streams 1 and 2, with loop 0 each. The plain unload stops
        // nothing, and the forced one stops both, since both ring slots still name the last id.
        assertEquals(List.of("play 0", "play 0", "stop 1", "stop 2"), RecordingSoundPool.calls);
        sounds.mNames[BTRLib.MAX_CACHED_SOUNDS] = "full.wav";
        // With every slot named, loadSound finds no free one and answers 0.
        assertEquals(0, sounds.loadSound("silence.wav"));
    }

    @Test
    public void aPickedTrackPlaysAsTheMusic() {
        lib.launchMusicPicker();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 1 is the one onActivityResult answers.
        assertEquals(1, picker.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        // A cancelled result with no data is ignored, so no music starts.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertFalse(lib.isMusicPlaying());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertTrue(lib.isMusicPlaying());
    }

    @Test
    public void webPagesOpenAndOnesNoAppOpensAreLogged() {
        lib.launchWebPage("https://example.com/");
        assertEquals("https://example.com/", shadowOf(activity).getNextStartedActivity().getDataString());
        // From here a start needs an activity that resolves it, so nothing:here fails and is
        // logged.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        lib.launchWebPage("nothing:here");
        assertTrue(logs(BTRLib.APP_TAG).contains("ERROR: Unable to launch web page 'nothing:here'"));
    }

    @Test
    public void engineQueriesAnswerFromTheDevice() {
        assertEquals(activity.getFilesDir().getAbsolutePath(), lib.GetFilePath());
        assertTrue(lib.getApkPath().endsWith("resources.ap_"));
        assertEquals(0, lib.getScreenOrientation());
        assertEquals("eng", lib.GetCurrentLocaleLang());
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), lib.getYear());
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", lib.md5(""));
        // Only a/b must exist, because the last part of the path is the file's own name.
        assertTrue(lib.createParentDirs(lib.GetFilePath() + "/a/b/c") && new File(lib.GetFilePath(), "a/b").isDirectory());
    }

    @Test
    public void onlyAReadySimOnAGsmOrCdmaPhoneIsValidAndSupportsZong() {
        ShadowTelephonyManager phone = shadowOf(activity.getSystemService(TelephonyManager.class));
        // A ready SIM on a CDMA phone passes both checks; removing the SIM fails the carrier
        // check, and a phone type of none fails the SIM-phone check.
        phone.setPhoneType(PHONE_TYPE_CDMA);
        assertTrue(lib.isValidSimPhone() && lib.supportsZong());
        phone.setSimState(SIM_STATE_ABSENT);
        assertFalse(lib.supportsZong());
        phone.setSimState(SIM_STATE_READY);
        phone.setPhoneType(PHONE_TYPE_NONE);
        assertFalse(lib.isValidSimPhone());
    }

    @Test
    public void runUrlReturnsTheBodyAndNullOnErrors() throws Exception {
        byte[] body = new byte[1300];
        // Seeded so every run sends the same 1300 bytes.
        new Random(1).nextBytes(body);
        // Port 0 lets the system pick a free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            assertArrayEquals(body, lib.runUrl(url + "/ok"));
            // An unknown path gets a 404 and a malformed URL can't be opened; both give null.
            assertNull(lib.runUrl(url + "/missing"));
            assertNull(lib.runUrl("no url"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void playerIdsStayTheSame() {
        // Parsing and re-printing shows the id is already a canonical lowercase UUID string.
        assertEquals(UUID.fromString(lib.getUniqueIdJerkface()).toString(), lib.getUniqueIdJerkface());
        assertEquals(lib.getUUID(), lib.getUUID());
    }

    @Test
    public void houseAdsLoadFromTheAdServerShowAndTellTheEngine() throws Exception {
        // Called from the GL thread as the engine would call them; BBBAdView posts the work to the
        // UI thread, which idle() below runs.
        onGL(activity, () -> {
            lib.loadAd(3);
            lib.showAd();
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Child 2 is the ad, after the GL view and the banner.
        WebView ad = (WebView) activity.mLayout.getChildAt(2);
        assertEquals("http://localhost:8080/ad/3", shadowOf(ad).getLastLoadedUrl());
        // Finishing the page is expected to tell the engine the ad loaded.
        shadowOf(ad).getWebViewClient().onPageFinished(ad, null);
        assertEquals("setAndroidAdLoaded 1", last());
        lib.destroyAd();
        assertEquals(2, activity.mLayout.getChildCount());
    }

    @Test
    public void adLinksCloseTheAdAndOthersAlsoOpenOutside() {
        // Every link closes the ad, leaving two children, and closead:x starts nothing. The
        // resolve check set at the end of each pass governs the next link. So the https link
        // starts with checks off, while x: meets checks on, finds no activity and starts nothing.
        for (String link : new String[] {"closead:x", "https://example.com/", "x:"}) {
            lib.loadAd(1);
            lib.showAd();
            WebView ad = (WebView) activity.mLayout.getChildAt(2);
            shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, link);
            assertEquals(2, activity.mLayout.getChildCount());
            shadowOf(activity.getApplication()).checkActivities(link.startsWith("h"));
        }
        // So exactly one intent, the https one, was started.
        assertEquals("https://example.com/", shadowOf(activity).getNextStartedActivity().getDataString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void adNetworksShowTheirPlaceholdersOnTheUiThread() throws Exception {
        // All five network calls come from the GL thread; each shows its placeholder dialog only
        // once the main looper runs.
        onGL(activity, () -> {
            lib.showGreystripeAds();
            lib.showRadiumOneAds();
            lib.showFlurryCatalog();
            lib.showFlurryOffer();
            lib.showAppssavvyAd();
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void appssavvyNeedsAScreenUnder720x960AndTheUs() {
        ShadowTelephonyManager phone = shadowOf(activity.getSystemService(TelephonyManager.class));
        // Without a ready SIM the test expects a pass here and a fail once the fr-rFR locale is
        // set below. A ready SIM's country decides otherwise: gb fails and us passes.
        phone.setSimState(SIM_STATE_ABSENT);
        assertTrue(lib.supportsAppssavvy());
        phone.setSimState(SIM_STATE_READY);
        phone.setSimCountryIso("gb");
        assertFalse(lib.supportsAppssavvy());
        phone.setSimCountryIso("us");
        assertTrue(lib.supportsAppssavvy());
        // A 720x960 dp screen fails even with a us SIM.
        RuntimeEnvironment.setQualifiers("w720dp-h960dp");
        assertFalse(lib.supportsAppssavvy());
        // Back to a 320x470 screen, so only the missing SIM and the French locale are left to
        // decide.
        RuntimeEnvironment.setQualifiers("fr-rFR-w320dp-h470dp");
        phone.setSimState(SIM_STATE_ABSENT);
        assertFalse(lib.supportsAppssavvy());
    }

    @Test
    public void analyticsEventsReachApsalar() {
        lib.apsalarEvent("a");
        lib.apsalarEvent("b", "k", "v");
        lib.apsalarEvent("c", "k1", "v1", "k2", "v2");
        lib.logEventGameLaunch();
        // Extra arguments arrive as key, value pairs in order, and logEventGameLaunch goes through
        // the activity with none.
        assertEquals(List.of("a []", "b [k, v]", "c [k1, v1, k2, v2]", "GameLaunch []"), logs("Apsalar"));
    }

    @Test
    public void achievementsAndScoresReachOpenFeintsDashboard() {
        // All three calls return true, and the dashboard's message lists what was posted as
        // name=value.
        assertTrue(lib.postOFAchievement("first", 50) && lib.postOFScore("laps", 42) && lib.showOpenFeintDashboard());
        String shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(shown.contains("first=50.0") && shown.contains("laps=42"));
    }

    @Test
    public void moreGamesOpenByScreenSizeListTheEntriesAndOpenATappedLink() {
        lib.runGMGCarousel();
        Intent coverFlow = shadowOf(activity).getNextStartedActivity();
        // The default screen opened the gallery; a 240x320 dp screen opens the plain list.
        RuntimeEnvironment.setQualifiers("w240dp-h320dp");
        lib.runGMGCarousel();
        Intent slide = shadowOf(activity).getNextStartedActivity();
        for (Class<? extends Slide> games : List.of(CoverFlowExample.class, Slide.class)) {
            assertEquals(games.getName(), (games == Slide.class ? slide : coverFlow).getComponent().getClassName());
            Slide shown = Robolectric.buildActivity(games).setup().get();
            assertEquals(2, list(shown).getCount());
            // Position 1 is the second entry, so its link is the second one.
            list(shown).performItemClick(null, 1, 1);
            assertEquals("https://example.com/games/2", shadowOf(shown).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void zongBuysAPickedPackOnlyWhenPaidAndFinishes() {
        lib.initZongPayment();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The unpaid run comes first, since engine() keeps its entries and a paid run first would
        // already hold the purchase.
        for (boolean paid : new boolean[] {false, true}) {
            Zong.setPaid(paid);
            ZongActivity zong = Robolectric.buildActivity(ZongActivity.class, intent).setup().get();
            // Position 1 is the 500-coin pack, so a paid tap makes the engine see buyCurrency
            // coins 500.
            list(zong).performItemClick(null, 1, 1);
            assertTrue(zong.isFinishing());
            assertEquals(paid, engine().contains("buyCurrency coins 500"));
        }
    }

    @Test
    public void checkoutAnswersTheEngineUnpaidUnlessTheStoreIsPaid() {
        // This checkout runs before the store is set to pay, so it is answered unpaid; both
        // answers reach the engine once the main looper is idled.
        lib.initGoogleCheckout("gems", 5);
        BBBStore.setPaid(true);
        lib.initGoogleCheckout("gems", 6);
        shadowOf(Looper.getMainLooper()).idle();
        // Each entry reads the item, the quantity, then 1 for paid or 0.
        assertEquals(List.of("purchaseResponse gems 5 0", "purchaseResponse gems 6 1"), engine().subList(engine().size() - 2, engine().size()));
    }

    @Test
    public void theBannerShowsUntilAdsAreBoughtAndOnlyPaidPurchasesGrant() throws Exception {
        View banner = activity.mLayout.getChildAt(1);
        lib.showAds(true);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Neither payment pays here, so ad-free stays unbought, yet the banner is expected hidden
        // after these attempts.
        lib.buyTheDamnGame();
        lib.showBuyWithPayPal();
        sync();
        assertEquals(View.GONE, banner.getVisibility());
        assertFalse(lib.getAdFreePurchased());
        MarketBilling.setPaid(true);
        lib.buyTheDamnGame();
        sync();
        assertTrue(lib.getAdFreePurchased());
        // Once ad-free is bought, showAds(true) computes GONE.
        lib.showAds(true);
        assertEquals(View.GONE, banner.getVisibility());
        // Reset so the second payment path is shown to grant ad-free on its own.
        lib.setAdFreePurchased(false);
        PayPal.setPaid(true);
        lib.showBuyWithPayPal();
        sync();
        assertTrue(lib.getAdFreePurchased());
    }

    @Test
    public void theLicenceCheckLeavesTheGameLocked() {
        lib.setUnlocked(true);
        assertTrue(activity.isUnlocked());
        // checkLicense overwrites the stored flag with the checker's answer, which is no here.
        lib.checkLicense();
        assertFalse(activity.isUnlocked());
    }
}
