/*
 * A single shared instance, made lazily, builds both loaders once at construction and caches the
 * loader in use in the volatile field current. selectLoader fills that cache on first use from the
 * ad type in AdSettings, and refreshConfig overwrites it, so a changed ad type takes effect only
 * through refreshConfig. The two interstitial calls forward to whichever loader selectLoader
 * returns.
 */
package app.ads

import android.app.Activity
import android.content.Context
import ads.NoOpAdLoader
import com.galsato.sdk.adimpl.AdLoader

/**
 * Holds the ad loaders and picks the one the ad type names. The network loaders are found by class
 * name, like the analytics loader, so a build without a network's module still runs: without the GDT
 * loader gdtLoader shows no ads, and without the GroMore loader groMoreLoader is null. Ad type
 * "gromore" selects GroMore when it is there; any other type selects GDT.
 */
class AdLoaderManager private constructor() {
    /**
     * Never null: when the GDT loader cannot be created, NoOpAdLoader takes its place.
     */
    val gdtLoader: AdLoader = create(GDT_LOADER) ?: NoOpAdLoader()
    val groMoreLoader: AdLoader? = create(GROMORE_LOADER)
    @Volatile
    private var current: AdLoader? = null

    fun refreshInterstitialAd(activity: Activity, force: Boolean) {
        selectLoader().refreshInterstitialAd(activity, force)
    }

    fun onInterstitialDestroy() {
        selectLoader().onInterstitialDestroy()
    }

    private fun loaderFor(adType: String): AdLoader =
        if (adType.equals(AD_TYPE_GROMORE, ignoreCase = true)) groMoreLoader ?: gdtLoader else gdtLoader

    companion object {
        const val AD_TYPE_GROMORE = "gromore"
        private const val GDT_LOADER = "com.galsato.sdk.adimpl.gdt.GDTAdLoader"
        private const val GROMORE_LOADER = "com.galsato.sdk.adimpl.gromore.GroMoreAdLoader"

        private val shared: AdLoaderManager by lazy { AdLoaderManager() }

        @JvmStatic
        fun getInstance(): AdLoaderManager = shared

        /** The loader for the ad type in force when ads were first asked for or last re-configured. */
        @JvmStatic
        fun selectLoader(): AdLoader {
            val manager = getInstance()
            return manager.current ?: manager.loaderFor(AdSettings.getAdType()).also { manager.current = it }
        }

        /** Called when a new app config has arrived: later requests use the loader of the new ad type. */
        @JvmStatic
        fun refreshConfig(context: Context) {
            val manager = getInstance()
            manager.current = manager.loaderFor(AdSettings.getAdType())
        }

        private fun create(className: String): AdLoader? = try {
            // Needs a public no-argument constructor; any exception, such as a missing class or a
            // failed cast, gives null.
            Class.forName(className).getConstructor().newInstance() as AdLoader
        } catch (e: Exception) {
            null
        }
    }
}
