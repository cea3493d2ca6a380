package config

/**
 * Ids of the analytics events the app uploads.
 */
object EventKeys {
    /** A module (tool or unit category) was opened; the parameters name the module. */
    fun moduleClick(): String = "module_click"
}
