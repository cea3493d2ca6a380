package shared.app.core.config

/**
 * Event ids (com.galsato.sdk.event.MessageEvent.id) of the calculator screens and their settings.
 * 1006 is the app's key-sound change (ui.setting.CalculatorSoundActivity posts it).
 */
object AppConstants {
    /** The calculator history changed. */
    const val historyChangedType = 1013

    /** The keyboard type was chosen (ui.CalculatorParamActivity); external is the type. */
    const val keyboardTypeKey = 1014

    /** The operation mode was chosen (ui.CalculatorParamActivity); external is the mode. */
    const val operationModeKey = 1015

    /** The key sound changed. */
    const val keySoundChanged = 1006

    /** The history list ends its free page with the VIP tip row for users without VIP. */
    const val vipFeatureEnabled = true
}
