/*
 * Wraps one MediaRecorder at a time: prepare builds it, start begins recording, amplitude reads
 * it, and delete stops it if needed and releases it. After delete, start returns false until
 * prepare runs again.
 */
package audio

import android.media.MediaRecorder
import java.io.File

/**
 * Records the microphone into an AMR file only to read its loudness: prepare with the target file,
 * start, poll [amplitude], and delete to stop and release the recorder.
 */
class AudioRecorder {

    private var recorder: MediaRecorder? = null
    private var recording = false

    /** Sets up a recorder writing AMR-NB into [file]; any earlier recorder is released first. */
    fun prepare(file: File) {
        delete()
        // The setters run in the order MediaRecorder requires: source, then format, then encoder
        // and file.
        recorder = MediaRecorder().apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
            setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            setOutputFile(file.absolutePath)
        }
    }

    /** Starts recording; false when there is no prepared recorder or the device refuses. */
    fun start(): Boolean {
        val r = recorder ?: return false
        return try {
            // MediaRecorder.prepare runs here rather than in prepare(), so a failure to prepare
            // also shows up as false.
            r.prepare()
            r.start()
            recording = true
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /** The largest amplitude since the last call, or 0 while not recording. */
    val amplitude: Int
        get() = if (recording) {
            try {
                recorder?.maxAmplitude ?: 0
            } catch (e: Exception) {
                0
            }
        } else 0

    /** Stops recording and releases the recorder. */
    fun delete() {
        recorder?.let {
            // stop is called only after a successful start, because stopping a recorder that never
            // started throws; a failed stop still reaches release.
            if (recording) {
                try {
                    it.stop()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            it.release()
        }
        // The file at the output path is left on disk.
        recorder = null
        recording = false
    }
}
