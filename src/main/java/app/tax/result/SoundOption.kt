/*
 * Defines the fixed set of key sounds: three named options and fourteen effects, all built once in
 * the companion object. The companion lists them in a fixed order and finds one by its stored
 * identifier. The constructor is private, so no other option can be created, and lookups only ever
 * return one of these seventeen instances.
 */
package app.tax.result

import com.galsato.unitconverter.R
import com.galsato.unitconverter.app.AppContext

/**
 * A key sound: identifier is what preferences store and what KeyboardUtil.setVoiceType reads
 * ("mute", "broadcast" or an effect), raw the name of its sound in res/raw ("" when it plays none).
 * Mute and HammerWeight are free; the others are for members.
 */
class SoundOption private constructor(
    val identifier: String,
    val raw: String,
    private val titleRes: Int
) {
    @JvmName("identifierOf")
    fun getIdentifier(): String = identifier

    @JvmName("rawOf")
    fun getRaw(): String = raw

    /**
     * Looks up the title string through AppContext on every call; nothing is cached here.
     */
    fun getName(): String = AppContext.getStringRes(titleRes)

    companion object {
        val Mute = SoundOption("mute", "", R.string.mute)
        val Broadcast = SoundOption("broadcast", "", R.string.broadcast)
        // Mute and Broadcast have an empty raw name; every other raw name is effect_ followed by
        // the identifier.
        val HammerWeight = SoundOption("cuijizhong", "effect_cuijizhong", R.string.effect_cuijizhong)

        private val effects = listOf(
            SoundOption("cuiji", "effect_cuiji", R.string.effect_cuiji),
            SoundOption("dengdeng", "effect_dengdeng", R.string.effect_dengdeng),
            SoundOption("dudu", "effect_dudu", R.string.effect_dudu),
            SoundOption("jixie", "effect_jixie", R.string.effect_jixie),
            SoundOption("kouqin", "effect_kouqin", R.string.effect_kouqin),
            SoundOption("mifeng", "effect_mifeng", R.string.effect_mifeng),
            SoundOption("muyu", "effect_muyu", R.string.effect_muyu),
            SoundOption("muyufu", "effect_muyufu", R.string.effect_muyufu),
            SoundOption("qiaoda", "effect_qiaoda", R.string.effect_qiaoda),
            SoundOption("qiaoji", "effect_qiaoji", R.string.effect_qiaoji),
            SoundOption("qincui", "effect_qincui", R.string.effect_qincui),
            SoundOption("shuidi", "effect_shuidi", R.string.effect_shuidi),
            SoundOption("shuidifu", "effect_shuidifu", R.string.effect_shuidifu),
            SoundOption("shuidiqin", "effect_shuidiqin", R.string.effect_shuidiqin)
        )

        /** Every option in list order: mute, voice, the free default, then the members' effects. */
        fun all(): MutableList<SoundOption> =
            (listOf(Mute, Broadcast, HammerWeight) + effects).toMutableList()

        /** The option stored under this identifier, or null for an unknown one. */
        fun fromIdentifier(identifier: String): SoundOption? = all().firstOrNull { it.identifier == identifier }
    }
}
