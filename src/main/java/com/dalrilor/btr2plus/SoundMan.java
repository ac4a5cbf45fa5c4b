/*
 * Plays the game's sounds: one looping MediaPlayer for music, and short effects loaded from assets
 * into a SoundPool. Effects are known by SoundMan's own ids, slots 1 to MAX_CACHED_SOUNDS of
 * mNames and mPoolIds, which map them to the pool's ids. Slot 0 is never filled, so 0 means
 * failure and playSound ignores it. Played streams go into a ring of MAX_SOUNDS entries, so forced
 * unloads and stopAllSounds can reach them.
 */
package com.dalrilor.btr2plus;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;

/**
 * Music from an asset or a content Uri; effects from the assets in a SoundPool of MAX_SOUNDS streams,
 * with SoundMan's own ids, 1 to MAX_CACHED_SOUNDS, and 0 when a sound can't be loaded.
 */
class SoundMan {
    private final Context mContext;
    private final SoundPool mSoundPool = new SoundPool(BTRLib.MAX_SOUNDS, AudioManager.STREAM_MUSIC, 0);
    /**
     * Indexed by SoundMan id; null marks a free slot, and index 0 stays null.
     */
    final String[] mNames = new String[BTRLib.MAX_CACHED_SOUNDS + 1];
    private final int[] mPoolIds = new int[BTRLib.MAX_CACHED_SOUNDS + 1];
    // The last MAX_SOUNDS streams and their sounds; the pool keeps no more.
    private final int[] mStreams = new int[BTRLib.MAX_SOUNDS];
    private final int[] mStreamSounds = new int[BTRLib.MAX_SOUNDS];
    private int mNextStream;
    private MediaPlayer mMusic;
    private boolean mMusicPaused;
    private float mMusicVolume = 1;

    SoundMan(Context context) {
        mContext = context;
    }

    void playMusic(String fileName) {
        // Releases any earlier player first, so only one music track exists at a time.
        stopMusic();
        mMusic = new MediaPlayer();
        try {
            // A content Uri, such as the music picker returns, is opened through the resolver; any
            // other name is taken as an asset path.
            if (fileName.startsWith(ContentResolver.SCHEME_CONTENT)) {
                mMusic.setDataSource(mContext, Uri.parse(fileName));
            } else {
                try (AssetFileDescriptor fd = mContext.getAssets().openFd(fileName)) {
                    mMusic.setDataSource(fd);
                }
            }
            mMusic.setLooping(true);
            mMusic.setVolume(mMusicVolume, mMusicVolume);
            mMusic.prepare();
            mMusic.start();
        } catch (IOException e) {
            Log.e(BTRLib.APP_TAG, "ERROR: Unable to play music '" + fileName + "'", e);
            // On failure the half-made player is released, so isMusicPlaying answers false.
            stopMusic();
        }
    }

    void stopMusic() {
        if (mMusic != null) {
            mMusic.release();
            mMusic = null;
        }
        mMusicPaused = false;
    }

    void pauseMusic() {
        if (isMusicPlaying()) {
            mMusic.pause();
            mMusicPaused = true;
        }
    }

    void resumeMusic() {
        // Only music that pauseMusic paused starts again.
        if (mMusicPaused) {
            mMusic.start();
            mMusicPaused = false;
        }
    }

    boolean isMusicPlaying() {
        return mMusic != null && mMusic.isPlaying();
    }

    void setMusicVolume(float volume) {
        mMusicVolume = volume;
        if (mMusic != null) {
            mMusic.setVolume(volume, volume);
        }
    }

    void cacheSoundData(String fileName) {
        loadSound(fileName);
    }

    int loadSound(String fileName) {
        int free = 0;
        // One pass both finds the name and notes the first free slot. E.g. with slot 1 taken by
        // another name and slot 2 free, a new name gets 2, and asking for it again returns 2
        // without reloading.
        for (int id = 1; id < mNames.length; id++) {
            if (fileName.equals(mNames[id])) {
                return id;
            }
            if (free == 0 && mNames[id] == null) {
                free = id;
            }
        }
        if (free == 0) {
            Log.e(BTRLib.APP_TAG, "ERROR: Sound cache full, unable to load '" + fileName + "'");
            return 0;
        }
        try (AssetFileDescriptor fd = mContext.getAssets().openFd(fileName)) {
            mPoolIds[free] = mSoundPool.load(fd, 1);
        } catch (IOException e) {
            Log.e(BTRLib.APP_TAG, "ERROR: Unable to load sound '" + fileName + "'", e);
            return 0;
        }
        // Set only after the pool load succeeds, so a failed asset leaves its slot free.
        mNames[free] = fileName;
        return free;
    }

    void unloadSound(int deleteSoundID, boolean forceStop) {
        // Only streams still in the ring are stopped; an older stream of this sound is not stopped
        // here.
        if (forceStop) {
            for (int i = 0; i < mStreams.length; i++) {
                if (mStreamSounds[i] == deleteSoundID) {
                    mSoundPool.stop(mStreams[i]);
                }
            }
        }
        mSoundPool.unload(mPoolIds[deleteSoundID]);
        mNames[deleteSoundID] = null;
    }

    int playSound(int soundID, float volume, boolean looping) {
        if (mNames[soundID] == null) {
            return 0;
        }
        // A loop count of -1 repeats until stopped and 0 plays once. The returned stream id is
        // kept in the next ring slot, overwriting the oldest once the ring has wrapped.
        int streamID = mSoundPool.play(mPoolIds[soundID], volume, volume, 1, looping ? -1 : 0, 1);
        mStreams[mNextStream] = streamID;
        mStreamSounds[mNextStream] = soundID;
        mNextStream = (mNextStream + 1) % mStreams.length;
        return streamID;
    }

    void playSound(String fileName, float volume) {
        // Loads the file if it isn't cached; a failed load gives id 0, and then nothing plays.
        playSound(loadSound(fileName), volume, false);
    }

    void stopSound(int streamID) {
        mSoundPool.stop(streamID);
    }

    void pauseSound(int streamID, boolean pause) {
        if (pause) {
            mSoundPool.pause(streamID);
        } else {
            mSoundPool.resume(streamID);
        }
    }

    void pauseAllSounds(boolean pause) {
        if (pause) {
            mSoundPool.autoPause();
        } else {
            mSoundPool.autoResume();
        }
    }

    void stopAllSounds() {
        // Walks every ring slot, unused ones included.
        for (int streamID : mStreams) {
            mSoundPool.stop(streamID);
        }
    }

    void release() {
        stopMusic();
        mSoundPool.release();
    }
}
