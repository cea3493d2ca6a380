// Stand-in for GlobalSetting of the GDT ad SDK (com.qq.e), which no Maven registry serves: keeps the
// channel number the app reports.
package com.qq.e.comm.managers.setting

object GlobalSetting {
    @Volatile
    private var channel = 0

    @JvmStatic
    fun setChannel(channel: Int) {
        this.channel = channel
    }
}
