// Stand-in for VideoOption of the GDT ad SDK (com.qq.e), which no Maven registry serves: how video ads
// would play (muted, autoplay policy, detail page sound).
package com.qq.e.ads.cfg

class VideoOption private constructor(
    val autoPlayMuted: Boolean,
    val autoPlayPolicy: Int,
    val detailPageMuted: Boolean
) {
    class Builder {
        private var autoPlayMuted = true
        private var autoPlayPolicy = 0
        private var detailPageMuted = false

        fun setAutoPlayMuted(muted: Boolean) = apply { autoPlayMuted = muted }
        fun setAutoPlayPolicy(policy: Int) = apply { autoPlayPolicy = policy }
        fun setDetailPageMuted(muted: Boolean) = apply { detailPageMuted = muted }
        fun build() = VideoOption(autoPlayMuted, autoPlayPolicy, detailPageMuted)
    }
}
