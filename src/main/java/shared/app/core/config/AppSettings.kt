package shared.app.core.config

import app.config.AppPreferences
import app.tax.result.SoundOption
import com.galsato.sdk.model.User

/**
 * The calculator screens' settings, kept in the app preferences.
 */
object AppSettings {
    /** 0: step by step, 1: arithmetic (ui.home.CalculatorActivity). */
    var operationMode: Int
        get() = AppPreferences.getString("operation_mode")?.toIntOrNull() ?: 0
        set(value) {
            AppPreferences.putString("operation_mode", "$value")
        }

    /** 0: button (compact) keyboard, 1: full screen keyboard (ui.CalculatorParamActivity). */
    var keyboardType: Int
        get() = AppPreferences.getString("keyboard_type")?.toIntOrNull() ?: 0
        set(value) {
            AppPreferences.putString("keyboard_type", "$value")
        }

    val isVip: Boolean
        get() = User.isCurrentValidVIP()

    fun isCompactKeyboard() = keyboardType == 0

    /** Feedback of the equals action from the chosen key sound: 0 mute, 1 voice, 2 sound. */
    fun getKeyFeedback(): Int = when (AppPreferences.currentVoiceEffect) {
        SoundOption.Mute -> 0
        SoundOption.Broadcast -> 1
        else -> 2
    }
}
