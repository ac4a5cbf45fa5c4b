package com.dalrilor.btr2plus;

import static com.dalrilor.btr2plus.Start.launch;
import static com.dalrilor.btr2plus.Start.onGL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 6 to 8: music, sound effects and the player's own track. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundManTest.RecordingSoundPool.class)
public class SoundManTest {
    /** Robolectric's SoundPool, which also records the calls that play, pause and stop streams. */
    @Implements(SoundPool.class)
    public static class RecordingSoundPool extends ShadowSoundPool {
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected int _play(int soundID, float left, float right, int priority, int loop, float rate, int playerIId) {
            calls.add("play " + loop);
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
        protected void resume(int streamID) {
            calls.add("resume " + streamID);
        }

        @Implementation
        protected void autoPause() {
            calls.add("autoPause");
        }
    }

    @Before
    public void giveMediaInfo() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void musicPlaysAnAssetPausesAndResumesWithTheActivity() throws Exception {
        ActivityController<BTRActivity> controller = launch();
        BTRLib lib = BTRLib.getInstance();
        lib.playMusic("missing.ogg");
        assertFalse(lib.isMusicPlaying());
        lib.playMusic("silence.wav");
        lib.setMusicVolume(0.5f);
        assertTrue(lib.isMusicPlaying());
        controller.pause();
        onGL(controller.get(), () -> { });
        assertFalse(lib.isMusicPlaying());
        controller.resume();
        onGL(controller.get(), () -> controller.get().mRenderer.onSurfaceCreated(null, null));
        assertTrue(lib.isMusicPlaying());
        lib.stopMusic();
        lib.resumeMusic();
        assertFalse(lib.isMusicPlaying());
    }

    @Test
    public void effectsPlayPauseAndStopByIdAndByName() throws Exception {
        launch();
        BTRLib lib = BTRLib.getInstance();
        RecordingSoundPool.calls.clear();
        lib.cacheSoundData("silence.wav");
        int stream = lib.playSound(lib.loadSound("silence.wav"), 1, true);
        lib.pauseSound(stream, true);
        lib.pauseSound(stream, false);
        lib.stopSound(stream);
        lib.playSound("silence.wav", 1);
        lib.pauseAllSounds();
        lib.stopAllSounds();
        assertEquals(Arrays.asList("play -1", "pause 1", "resume 1", "stop 1", "play 0", "autoPause", "stop 1", "stop 5"),
                RecordingSoundPool.calls.subList(0, 8));
    }

    @Test
    public void soundIdsKeepToTheirNamesAndTheCache() {
        SoundMan sounds = new SoundMan(RuntimeEnvironment.getApplication());
        Arrays.fill(sounds.mNames, 1, BTRLib.MAX_CACHED_SOUNDS, "other.wav");
        assertEquals(BTRLib.MAX_CACHED_SOUNDS, sounds.loadSound("silence.wav"));
        assertEquals(BTRLib.MAX_CACHED_SOUNDS, sounds.loadSound("silence.wav"));
        sounds.mNames[BTRLib.MAX_CACHED_SOUNDS] = "full.wav";
        assertEquals(0, sounds.loadSound("silence.wav"));
    }

    @Test
    public void unloadStopsTheSoundsStreamsOnlyWhenForced() throws Exception {
        SoundMan sounds = new SoundMan(launch().get());
        RecordingSoundPool.calls.clear();
        sounds.playSound(sounds.loadSound("silence.wav"), 1, false);
        sounds.unloadSound(1, false);
        sounds.playSound(sounds.loadSound("silence.wav"), 1, false);
        sounds.unloadSound(1, true);
        assertEquals(Arrays.asList("play 0", "play 0", "stop 1", "stop 2"), RecordingSoundPool.calls);
    }

    @Test
    public void aPickedTrackPlaysAsTheMusic() throws Exception {
        BTRActivity activity = launch().get();
        BTRLib.getInstance().launchMusicPicker();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, picker.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertFalse(BTRLib.getInstance().isMusicPlaying());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertTrue(BTRLib.getInstance().isMusicPlaying());
    }
}
