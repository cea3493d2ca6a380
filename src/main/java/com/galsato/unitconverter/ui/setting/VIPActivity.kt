/*
 * Shows the user's VIP state as lifetime, timed with a formatted expiry date, or none, and picks
 * the text and badge image from VipManager. The state is set when the views are created and again
 * whenever an event arrives whose code matches the VIP status changed code. Returning true from
 * useEventBus opts this screen into that event delivery.
 */
package com.galsato.unitconverter.ui.setting

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.galsato.unitconverter.R
import com.galsato.unitconverter.ui.base.BaseActivity
import m3.DateFormatter
import t2.AppConfig
import t2.VipManager
import v2.MessageEvent

class VIPActivity : BaseActivity() {
    lateinit var tv_expire_datetime: TextView
    lateinit var iv_vip: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    override fun useEventBus(): Boolean = true

    override fun getLayoutId(): Int = R.layout.activity_vip

    private fun initViews() {
        getTitleView().text = getString(R.string.vip_title)
        tv_expire_datetime = findViewById(R.id.tv_expire_datetime)
        iv_vip = findViewById(R.id.iv_vip)
        updateVipStatus()
    }

    private fun updateVipStatus() {
        // Lifetime is checked first, so it wins over a positive duration; this branch keeps the
        // badge image from the layout.
        if(VipManager.isLifetimeVip()) {
            tv_expire_datetime.setText(R.string.vip_status_15)
        } else if(VipManager.vipDuration() > 0) {
            iv_vip.setImageResource(R.drawable.ic_vip2)
            val expireDate = VipManager.expireTime()
            tv_expire_datetime.text = DateFormatter.format(expireDate)
        } else {
            tv_expire_datetime.setText(R.string.vip_status_0)
            iv_vip.setImageResource(R.drawable.ic_vip1)
        }
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        // Events with any other code are ignored here.
        if(event.code == AppConfig.vipStatusChangedCode()) {
            updateVipStatus()
        }
    }

    companion object
}
