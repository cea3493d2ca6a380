/*
 * Speaks text through one shared TextToSpeech engine for the app. initialize must store the
 * Application before the first shared call, because the constructor hands that context to
 * InitTask, which creates the engine off the main thread. mSpeechEngineState follows the engine:
 * -1 before construction, 0 while initializing, 1 when ready and -2 when no language works.
 * doSpeak does nothing unless the state is 1, and pitch, rate and the volume bundle are applied on
 * each speak call.
 */
package com.galsato.sdk.numberkeyboard;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import androidx.annotation.Keep;

import java.util.Locale;

@Keep
public class TextToSpeechUtil {
  /**
   * The percent setters multiply their input by these, so an input of 1 maps to 2.
   */
  public static final float MAX_AUDIO_SPEED = 2f;
  public static final float MAX_AUDIO_PITCH = 2f;
  private static final String TAG = "TextToSpeechUtil";

  private static Application mContext;
  private static volatile TextToSpeechUtil mInstance;
  /**
   * Volatile because the init callback writes it while other threads read it in doSpeak.
   */
  private volatile int mSpeechEngineState = -1;
  private volatile TextToSpeech mTextToSpeech;
  private float audioVolume = 1f;
  /**
   * Stored directly as a rate; only setAudioSpeedRatePercent scales by MAX_AUDIO_SPEED.
   */
  private float audioSpeedRate = 0.5f;
  private float audioPitch = 1f;
  /**
   * Passed as the params of every speak call, carrying the current volume.
   */
  private Bundle audioVolumeBundle;

  @SuppressLint("StaticFieldLeak")
  private TextToSpeechUtil(Context context) {
    mSpeechEngineState = 0;
    audioVolumeBundle = new Bundle();
    audioVolumeBundle.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, audioVolume);
    Log.d(TAG, "初始化语音播报---->>" + mSpeechEngineState + " - " + audioVolumeBundle);

    new InitTask(context).execute();
  }

  private void doSpeak(String content, boolean isStop) {
    Log.d(TAG, "play text::" + mSpeechEngineState + " - " + content);
    // Calls made before initialization succeeds, or after it fails, are dropped rather than
    // queued.
    if (mSpeechEngineState != 1) {
      return;
    }

    // 判断是否正在对话，正在对话，停掉重新播要
    if (isStop && mTextToSpeech.isSpeaking()) {
      mTextToSpeech.stop();
    }

    mTextToSpeech.setPitch(audioPitch);
    mTextToSpeech.setSpeechRate(this.audioSpeedRate);

    mTextToSpeech.speak(content, TextToSpeech.QUEUE_ADD, audioVolumeBundle, "utteranceId");
  }

  /**
   * Must come before any speak or shared call, or the engine gets built with a null context.
   */
  public static void initialize(Application context) {
    // 初始化程序缓存上下文
    mContext = context;
    shared();
  }

  public static TextToSpeechUtil shared() {
    if (mInstance == null) {
      synchronized (TextToSpeechUtil.class) {
        if (mInstance == null) {
          mInstance = new TextToSpeechUtil(mContext);
        }
      }
    }
    return mInstance;
  }

  public static void speak(String content) {
    speak(content, true);
  }

  public static void speak(String content, boolean isStop) {
    shared().doSpeak(content, isStop);
  }

  public void setAudioPitchPercent(float pitch) {
    // Example: an input of 0.5 gives pitch 1.0.
    this.audioPitch = pitch * MAX_AUDIO_PITCH;
  }

  public void setAudioSpeedRatePercent(float audioSpeedRate) {
    // Example: an input of 0.25 gives speech rate 0.5.
    this.audioSpeedRate = audioSpeedRate * MAX_AUDIO_SPEED;
  }

  public void setAudioVolume(float volume) {
    this.audioVolume = volume;
    // Writing into the shared bundle makes the next speak call use the new volume.
    audioVolumeBundle.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, volume);
  }

  /**
   * Creates the TextToSpeech engine; its init callback is what moves mSpeechEngineState away from
   * 0.
   */
  public class InitTask extends AsyncTask<Void, Void, Void> {
    public InitTask(Context context) {
      this.context = context;
    }

    public Context context;

    // TTS对象 文字转语音服务
    @Override
    protected Void doInBackground(Void... voids) {
      mTextToSpeech =
          new TextToSpeech(
              context,
              status -> {
                // An init status of LANG_MISSING_DATA marks the engine failed; any status other
                // than this or SUCCESS leaves the state at 0, so speech stays disabled.
                if (status == TextToSpeech.LANG_MISSING_DATA) {
                  mSpeechEngineState = -2;
                  Log.d(TAG, "onInit result failed:: " + Locale.getDefault());
                } else if (status == TextToSpeech.SUCCESS) {
                  int result = mTextToSpeech.setLanguage(Locale.getDefault());
                  Log.d(TAG, "onInit result:: " + result + " - " + Locale.getDefault());
                  // If the default locale lacks data or is unsupported, English is tried before
                  // the engine is marked failed.
                  if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    result = mTextToSpeech.setLanguage(Locale.ENGLISH);
                    Log.d(TAG, "onInit result===>:: " + result + " - " + Locale.getDefault());
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                      mSpeechEngineState = -2;
                    } else {
                      mSpeechEngineState = 1;
                      Log.d(TAG, "onInit result success:: " + Locale.getDefault());
                    }
                  } else {
                    mSpeechEngineState = 1;
                    Log.d(TAG, "onInit result success:: " + Locale.getDefault());
                  }
                }
              });
      return null;
    }
  }
}
