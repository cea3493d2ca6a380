package com.galsato.unitconverter.ad

/**
 * Keeps the banner ads of the screen in front in step with its lifecycle. No banner is shown in
 * this build (the ad services are stand-ins that fill no ad), so there is nothing to pause, resume
 * or release.
 */
object AdManager {
    fun pause() {}

    fun resume() {}

    fun destroy() {}
}
