/*
 * Listens for headset plug and volume change broadcasts; for a volume change it reads the current
 * music and ring stream volumes from AudioManager.
 */
package com.galsato.unitconverter.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager

class VolumeBroadcastReceiver : BroadcastReceiver() {
    companion object {

        private val TAG = "VolumeBroadcastReceiver"

        /**
         * The action is written as a raw string, so the manifest or registering code must use
         * exactly this text for the volume branch to match.
         */
        val volumeChangedAction = "android.media.VOLUME_CHANGED_ACTION"
    }

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        if (action == Intent.ACTION_HEADSET_PLUG) { // 判断耳机拔插
            // With no "state" extra the value defaults to 0.
            intent.getIntExtra("state", 0)
        } else if (action == volumeChangedAction) { // 监听音量改变
            // The cast assumes AUDIO_SERVICE returns an AudioManager; any other result would throw
            // ClassCastException.
            val mAudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            //得到多媒体当前音量
            val currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            //得到铃声当前音量
            val maxCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_RING)
            "当前音量：$currentVolume - $maxCurrentVolume"
        }
    }

}
