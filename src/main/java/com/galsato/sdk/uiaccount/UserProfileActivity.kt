/*
 * Account screen: it shows a VIP status card and a sectioned list of account settings that
 * AccountSdk.userProfileSetting builds from the current User. Taps on list rows are routed by
 * their identifier to the matching editing screens. onCreate runs initViews before
 * refreshVipStatus and refreshItems because both use the views and adapter that initViews creates.
 * accountItems is the list the adapter displays and the click listener reads, so it is cleared and
 * refilled in place rather than replaced. EventBus messages refresh the list or the card, or close
 * the screen; logout clears the user and posts those messages itself.
 */
package com.galsato.sdk.uiaccount

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import util.AgreementHelper
import app.util.DateFormatter
import com.galsato.sdk.dataapi.IGroupEntity
import com.galsato.sdk.event.MessageEvent
import com.galsato.sdk.model.User
import com.galsato.sdk.network.business.NetworkSdk
import com.galsato.sdk.uiaccount.business.AccountSdk
import com.galsato.sdk.uicommon.BaseActivity
import navigation.ActivityNavigator
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.galsato.sdk.uiaccount.GroupSectionAdapter as SectionAdapter

class UserProfileActivity : BaseActivity() {
    lateinit var bt_logout: Button
    lateinit var vip_card: CardView
    lateinit var iv_vip: ImageView
    lateinit var tv_expire_datetime: TextView
    lateinit var tv_vip_open: TextView

    lateinit var mRecyclerView: RecyclerView
    lateinit var sectionAdapter: SectionAdapter

    /**
     * This exact instance is handed to SectionAdapter, so replacing it with a new list would leave
     * the adapter showing stale rows.
     */
    private val accountItems = ArrayList<IGroupEntity>()

    private fun initViews() {
        toolbar.setTitle(R.string.account)
        // buttons
        bt_logout = findViewById(R.id.bt_logout)
        // vip
        vip_card = findViewById(R.id.vip_card)
        iv_vip = findViewById(R.id.iv_vip)
        tv_expire_datetime = findViewById(R.id.tv_expire_datetime)
        tv_vip_open = findViewById(R.id.tv_vip_open)
        tv_vip_open.setOnClickListener(this)
        bt_logout.setOnClickListener(this)
        mRecyclerView = findViewById(R.id.recycler_view)
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        mRecyclerView.layoutManager = layoutManager
        sectionAdapter = SectionAdapter(accountItems, true)
        mRecyclerView.adapter = sectionAdapter
        // The click position is used directly as an index into accountItems, which relies on the
        // adapter's rows matching this list one-to-one.
        sectionAdapter.setOnItemClickListener { _, _, position ->
            val item = accountItems[position]
            onSettingSelected(item.identifier)
        }
    }

    /**
     * Routing uses identifier strings from the entities; any identifier not listed here is
     * ignored.
     */
    fun onSettingSelected(identifier: String) {
        when (identifier) {
            "modify_password" -> {
                ActivityNavigator.startActivity(this, ModifyPasswordActivity::class.java)
            }

            "mobile_bind" -> {
                ActivityNavigator.startActivity(this, ModifyMobileActivity::class.java)
            }

            "delete_account" -> {
                ActivityNavigator.startActivity(this, AccountDeleteActivity::class.java)
            }

            "username" -> {
                // A server time of -1 is treated as unavailable and nothing opens. The username
                // editor opens only when at least 365 days have passed since the last
                // modification. For example, 200 days gives a delta of 17,280,000,000 ms, which is
                // below the threshold, so the tap does nothing.
                val serverTime = NetworkSdk.ntpServerTime()
                if (serverTime == -1L) return
                val delta = serverTime - User.getCurrentModnTime()
                // 365 天（毫秒）
                if (delta < 31536000000L) return
                ModifyNameActivity.start(this, true)
            }

            "nickname" -> {
                ActivityNavigator.startActivity(this, ModifyNameActivity::class.java)
            }

            "email_bind" -> {
                ActivityNavigator.startActivity(this, ModifyEmailActivity::class.java)
            }

            else -> {}
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.uiaccount_activity_user_profile
    }

    override fun applyPrimaryColor() {
        super.applyPrimaryColor()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.bt_logout -> {
                logout()
            }

            R.id.tv_vip_open -> {
                ActivityNavigator.startActivity(this, VIPPayActivity::class.java)
            }

            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        refreshVipStatus()
        refreshItems()
    }

    fun refreshItems() {
        // Without a valid user the list is still built, with four empty strings, so the setting
        // rows appear with no values.
        if (!User.isCurrentValid()) {
            accountItems.clear()
            accountItems.addAll(AccountSdk.userProfileSetting("", "", "", ""))
            sectionAdapter.notifyDataSetChanged()
            return
        }
        // A null or empty field becomes "". The !! is reached only after the same field was found
        // non-empty.
        val username = if (!TextUtils.isEmpty(User.getCurrent()?.username)) User.getCurrent()!!.username else ""
        val nickname = if (!TextUtils.isEmpty(User.getCurrent()?.nickname)) User.getCurrent()!!.nickname else ""
        // If masking yields an empty result, the row shows the unbind text instead of a blank.
        val phone = AgreementHelper.mask(User.getCurrent()?.mobile).let { display ->
            if (TextUtils.isEmpty(display)) getString(R.string.unbind) else display
        }
        val email = AgreementHelper.mask(User.getCurrent()?.email).let { display ->
            if (TextUtils.isEmpty(display)) getString(R.string.unbind) else display
        }
        accountItems.clear()
        accountItems.addAll(AccountSdk.userProfileSetting(username, nickname, phone, email))
        sectionAdapter.notifyDataSetChanged()
    }

    fun refreshVipStatus() {
        // The card is always shown, but for an invalid user the method returns before any view is
        // filled.
        vip_card.visibility = View.VISIBLE
        if (!User.isCurrentValid()) return
        iv_vip.setImageResource(R.mipmap.uiaccount_cal_vip)
        // Resetting visibility first undoes a GONE set by an earlier forever-VIP refresh.
        tv_vip_open.visibility = View.VISIBLE
        val user = User.getCurrent()!!
        // There are three states. Permanent VIP hides the open button. An expiry later than the
        // network clock shows the renew label with the date. Anything else shows the join label
        // and the disabled icon, with the date plus the expired text, or "--/--" when expireTime
        // is 0 or negative.
        if (user.vipForever == 1) {
            tv_vip_open.visibility = View.GONE
            tv_expire_datetime.text = getString(R.string.forever_vip)
        } else if (user.expireTime > NetworkSdk.currentTimeMillis()) {
            tv_vip_open.setText(R.string.member_renew)
            val expireText = DateFormatter.format(user.expireTime)
            tv_expire_datetime.text = expireText
        } else {
            val expireText = if (user.expireTime > 0) {
                val expireText = DateFormatter.format(user.expireTime)
                "$expireText(" + getString(R.string.expired) + ")"
            } else {
                "--/--"
            }
            tv_expire_datetime.text = expireText
            tv_vip_open.setText(R.string.member_join)
            iv_vip.setImageResource(R.mipmap.uiaccount_cal_vip_disable)
        }
    }

    /**
     * MAIN thread mode keeps these view updates on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        if (event.id == AccountSdk.accountLogout) {
            finish()
        } else if (event.id == AccountSdk.accountChanged) {
            refreshItems()
        } else if (event.id == AccountSdk.vipDateChanged) {
            refreshVipStatus()
            applyPrimaryColor()
        }
    }

    /**
     * 退出登录
     */
    fun logout() {
        // cacheUser runs after the current user has been cleared. The three posted events let
        // other subscribers react to the logout; this screen also receives accountLogout in
        // onMessageEvent.
        User.setCurrent(null)
        NetworkSdk.cacheUser()
        MessageEvent.postId(AccountSdk.accountLogout)
        MessageEvent.postId(AccountSdk.themeChanged)
        MessageEvent.postId(AccountSdk.voiceChanged)
        finish()
    }
}
