/*
 * Plays a short sound through one lazily created SoundPool shared by the whole app, limited to two
 * streams on the music stream type. initialize must run first, because reload resolves the sound
 * by name through the stored Application. reload loads a raw resource and remembers its sound ID,
 * reloadPlay also plays it once loading completes, and play or doPlay replay the last loaded sound
 * at audioVolume.
 */
package com.galsato.sdk.numberkeyboard;

import android.annotation.SuppressLint;
import android.app.Application;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import androidx.annotation.Keep;

@Keep
public class SoundPoolUtil {
  private static final String TAG = "SoundPoolUtil";
  private static Application mContext;
  private static volatile SoundPoolUtil soundPoolUtil;
  private float audioVolume = 1f;
  private SoundPool soundPool;
  private int soundId;

  @SuppressLint("NewApi")
  private SoundPoolUtil() {
    SoundPool.Builder builder = new SoundPool.Builder();
    builder.setMaxStreams(2);
    AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
    attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
    builder.setAudioAttributes(attrBuilder.build());
    soundPool = builder.build();
  }

  public static void play() {
    shared().doPlay();
  }

  /**
   * Double-checked locking on a volatile field, so concurrent first calls build only one
   * SoundPool.
   */
  public static SoundPoolUtil shared() {
    if (soundPoolUtil == null) {
      synchronized (SoundPoolUtil.class) {
        if (soundPoolUtil == null) {
          soundPoolUtil = new SoundPoolUtil();
        }
      }
    }
    return soundPoolUtil;
  }

  public static SoundPoolUtil initialize(Application context) {
    // 初始化程序缓存上下文
    mContext = context;
    return shared();
  }

  private void doPlay() {
    soundPool.play(soundId, audioVolume, audioVolume, 1, 0, 1f);
  }

  public void reload(String name) {
    reload(name, null);
  }

  public void reloadPlay(String name) {
    reload(name, this::doPlay);
  }

  public void setAudioVolume(float volume) {
    this.audioVolume = volume;
  }

  /**
   * Looks the name up among the package's raw resources; an ID of 0 or less means none was found,
   * and the method returns leaving the current sound in place.
   */
  public void reload(String name, Runnable func) {
    int id = mContext.getResources().getIdentifier(name, "raw", mContext.getPackageName());
    Log.d(TAG, "reload raw Id:: " + name + " - " + id);
    if (id <= 0) return;

    // Each reload replaces the listener, so only the callback from the latest call runs when a
    // load completes.
    soundPool.setOnLoadCompleteListener(
        (soundPool, sampleId, status) -> {
          Log.d(TAG, "onLoadComplete:: " + sampleId + " - " + status + " - " + soundId);
          if (func != null) func.run();
        });

    // soundId is set right after load is queued, so a play before loading completes may use a
    // sound that is not ready yet.
    soundId = soundPool.load(mContext, id, 1);

    Log.d(TAG, "reload sound Id:: " + soundId);
  }
}
