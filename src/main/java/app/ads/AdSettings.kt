/*
 * Three volatile fields, each replaced whole by its setter, so readers on any thread see the
 * latest complete value; the lists start empty and the type starts as "".
 */
package app.ads

/**
 * The ad settings of the running app: the ad type ("addef", which picks the ad network; restored from
 * AppPreferences at start and replaced by the server's app config), and the server's media plan and
 * ad list.
 */
object AdSettings {
    @Volatile
    private var type: String = ""
    @Volatile
    private var schedules: List<AdSchedule> = emptyList()
    @Volatile
    private var adConfigs: List<AdConfig> = emptyList()

    fun setAdType(adType: String?) {
        // A null type is stored as "", so getAdType never returns null.
        type = adType ?: ""
    }

    fun getAdType(): String = type

    fun setSchedules(list: List<AdSchedule>) {
        schedules = list
    }

    fun getSchedules(): List<AdSchedule> = schedules

    fun setAdConfigs(list: List<AdConfig>) {
        adConfigs = list
    }

    fun getAdConfigs(): List<AdConfig> = adConfigs
}
