/*
 * Shows the current user's VIP card and a list of profile rows, plus a logout button. onCreate
 * binds the views, then fills the card and the rows from User.CREATOR, with fallbacks when the
 * session is not valid. Incoming event codes refresh the card, reload the rows or close the
 * screen. Tapping a row routes its ProfileItem identifier to the matching edit screen.
 */
package com.galsato.unitconverter.ui.account

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galsato.unitconverter.R
import com.galsato.unitconverter.app.AppSettings
import com.galsato.unitconverter.model.gson.User
import com.galsato.unitconverter.ui.adapter.GroupSectionAdapter
import com.galsato.unitconverter.ui.base.BaseActivity
import com.galsato.unitconverter.ui.setting.VIPPayActivity
import com.galsato.sdk.event.MessageEvent as AppEvent
import f7.m_2
import format.AgreementTextHelper
import format.DateFormatter
import org.greenrobot.eventbus.ThreadMode
import profile.ProfileItem
import navigation.ActivityNavigator

class UserProfileActivity : BaseActivity() {
    lateinit var vip_card: CardView
    lateinit var iv_vip: ImageView
    lateinit var tv_expire_datetime: TextView
    lateinit var tv_vip_open: TextView
    lateinit var mRecyclerView: RecyclerView
    lateinit var sectionAdapter: GroupSectionAdapter
    lateinit var bt_logout: Button

    /**
     * The list is shared with sectionAdapter. loadUserInfo replaces its contents in place and the
     * tap handler indexes it by adapter position, so the adapter must keep this same instance.
     */
    private val items=ArrayList<ProfileItem>()
    override fun getLayoutId(): Int = R.layout.activity_user_profile

    override fun applyTheme() {
        super.applyTheme()
    }

    @m_2(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: AppEvent) {
        super.onMessageEvent(event)
        // Every code reaches super.onMessageEvent first. 1008 updates the card before reapplying
        // the theme, and unlisted codes get nothing more.
        when (event.code) {
            1008 -> {
                updateVipStatus()
                applyTheme()
            }
            1104 -> loadUserInfo()
            1105 -> finish()
            else -> {}
        }
    }

    private fun initViews() {
        toolbar.setTitle(R.string.account)
        bt_logout = findViewById(R.id.bt_logout)
        vip_card=findViewById(R.id.card_vip)
        iv_vip = findViewById(R.id.iv_vip)
        tv_expire_datetime = findViewById(R.id.tv_vip_expire_datetime)
        tv_vip_open = findViewById(R.id.tv_vip_open)
        tv_vip_open.setOnClickListener(this)
        bt_logout.setOnClickListener(this)
        mRecyclerView=findViewById(R.id.recycler_view)
        val layoutManager=LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        mRecyclerView.layoutManager=layoutManager
        sectionAdapter = GroupSectionAdapter(items,true)
        mRecyclerView.adapter = sectionAdapter
        // The lambda looks up the tapped row in items by its position and hands its identifier to
        // navigateTo.
        sectionAdapter.w{adapter,view,position->
            val item=items[position]
            navigateTo(item.identifier)
        }
    }

    /**
     * The session is cleared before codes 1105 and 1102 are posted, and then this screen finishes
     * itself.
     */
    private fun logout(){
        User.CREATOR.clearSession()
        AppEvent.postId(1105)
        AppEvent.postId(1102)
        finish()
    }

    /**
     * Unlisted identifiers do nothing. For "username", a saved time of -1 stops here. So does a
     * difference (savedModnTime minus getCurrentModnTime) below 31,536,000,000 ms (365 days),
     * including any negative difference. For example, a difference of 400 days opens
     * ModifyNameActivity.start(this, true).
     */
    fun navigateTo(identifier:String){
        when(identifier){
            "username"->{
                val savedModnTime=AppSettings.store.getSavedModnTime()
                if (savedModnTime==-1L) {
                    return
                }
                val duration=savedModnTime - User.CREATOR.getCurrentModnTime()
                //一年内不能重复修改
                if(duration<1000L*60*60*24*365){
                    return
                }
                ModifyNameActivity.start(this,true)
            }
            "nickname"->ActivityNavigator.start(this,ModifyNameActivity::class.java)
            "mobile_bind"->ActivityNavigator.start(this,ModifyMobileActivity::class.java)
            "email_bind"->ActivityNavigator.start(this,ModifyEmailActivity::class.java)
            "modify_password"->ActivityNavigator.start(this,ModifyPasswordActivity::class.java)
            "delete_account"->ActivityNavigator.start(this,AccountDeleteActivity::class.java)
        }
    }

    /**
     * Without a valid session the rows are rebuilt from four empty strings. Otherwise an empty or
     * null username or nickname becomes "". Mobile and email are masked, and the unbind text is
     * shown when the masked value is empty. The whole list is redrawn because any row may change.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun loadUserInfo(){
        if(!User.CREATOR.isCurrentValid()){
            items.clear()
            items.addAll(ProfileItem.build("","","",""))
            sectionAdapter.notifyDataSetChanged()
            return
        }
        val username=if (!TextUtils.isEmpty(User.CREATOR.getCurrent()?.username))User.CREATOR.getCurrent()!!.username else ""
        val nickname=if (!TextUtils.isEmpty(User.CREATOR.getCurrent()?.nickname)) User.CREATOR.getCurrent()!!.nickname else ""
        val mobile=AgreementTextHelper.mask(User.CREATOR.getCurrent()?.mobile).let{ if(TextUtils.isEmpty(it))getString(R.string.unbind) else it }
        val email=AgreementTextHelper.mask(User.CREATOR.getCurrent()?.email).let{ if(TextUtils.isEmpty(it))getString(R.string.unbind) else it }

        items.clear()
        items.addAll(ProfileItem.build(username,nickname,mobile,email))
        sectionAdapter.notifyDataSetChanged()
    }

    /**
     * The card is shown even without a valid session, in which case the icon, link and date keep
     * their current state. vipForever is checked first, so a permanent member with a past
     * expireTime still shows the always-valid text.
     */
    private fun updateVipStatus() {
        vip_card.visibility=View.VISIBLE
        if (!User.CREATOR.isCurrentValid()) return
        iv_vip.setImageResource(R.drawable.vip_open)
        tv_vip_open.visibility=View.VISIBLE
        when {
            //永久 vip
            User.CREATOR.getCurrent()!!.vipForever==1->{
                tv_vip_open.visibility=View.GONE
                tv_expire_datetime.text = getString(R.string.VIP_is_always_valid)
            }
            //vip过 期
            User.CREATOR.getCurrent()!!.expireTime<=AppSettings.store.currentTime() -> {
                // An expireTime of 0 or less has no date to format, so "--/--" is shown with the
                // renew-membership link. For example, 0 gives "--/--".
                if(User.CREATOR.getCurrent()!!.expireTime>0L){
                    val dateStr= DateFormatter.formatDate(User.CREATOR.getCurrent()!!.expireTime)
                    tv_expire_datetime.text = "$dateStr(${getString(R.string.overdue)})"
                }else tv_expire_datetime.text = "--/--"
                tv_vip_open.text = getString(R.string.renew_membership)
                iv_vip.setImageResource(R.drawable.vip_none)
            }
            //vip
            else -> {
                tv_vip_open.text = getString(R.string.renew_now)
                tv_expire_datetime.text = DateFormatter.formatDate(User.CREATOR.getCurrent()!!.expireTime)
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_vip_open -> ActivityNavigator.start(this, VIPPayActivity::class.java)
            R.id.bt_logout->logout()
            else -> {}
        }
    }

    /**
     * updateVipStatus and loadUserInfo use the views and adapter set up in initViews, so initViews
     * must run first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        updateVipStatus()
        loadUserInfo()
    }
}
