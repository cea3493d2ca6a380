/*
 * Builds the settings screen: a VIP status card on top and a swipe-capable list of setting items,
 * with each click routed by the item's identifier. onCreate picks the entry transition, then
 * setupViews wires the toolbar, the VIP card and the list. The adapter holds the items from
 * SettingItem2.defaultItems, and reloadItems swaps a fresh set back in after a restore. The
 * restore flow clears stored preferences but keeps the privacy agreement, and it uses
 * LocaleOption.configured to make the next SettingActivity creation skip its slide transitions.
 */
package com.galsato.unitconverter.ui.setting

import adapter.SettingAdapter
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.galsato.sdk.event.MessageEvent
import com.galsato.sdk.uiaccount.VIPPayActivity
import com.galsato.sdk.uicommon.AboutActivity
import com.galsato.sdk.uicommon.BaseActivity
import com.galsato.sdk.uicommon.FeedbackActivity
import com.galsato.sdk.uicommon.NormalWebActivity
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.LocaleOption
import com.galsato.unitconverter.ui.home.DrawerHomeActivity
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import androidx.core.content.ContextCompat
import app.config.AppConfig
import app.config.AppPreferences
import decoration.DividerItemDecoration
import dialogs.ConfirmDialog
import navigation.ActivityNavigator
import app.tax.result.SettingItem2
import toast.ToastHelper
import app.util.ActivityTransitions
import app.util.DateFormatter2

class SettingActivity : BaseActivity(), SettingAdapter.OnItemListener {

    companion object {
        const val TAG = "SettingActivity"
    }

    lateinit var settingAdapter: SettingAdapter
    lateinit var mRecyclerView: SwipeRecyclerView

    override fun getLayoutId() = R.layout.activity_setting

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A set LocaleOption.configured is consumed here, so this creation gets no bottom-slide
        // transitions; otherwise enter and return slides from the bottom are set.
        if (LocaleOption.configured) {
            LocaleOption.configured = false
        } else {
            ActivityTransitions.setEnterSlide(Gravity.BOTTOM, 1, this)
            ActivityTransitions.setReturnSlide(Gravity.BOTTOM, 2, this)
        }

        setupViews()
    }

    private fun setupViews() {
        toolbar.setNavigationIcon(R.drawable.bt_cancel_selector)
        tvTitle.setText(R.string.setting)
        toolbar.setNavigationOnClickListener { ActivityNavigator.navigateBack(this) }


        initVipCard()

        mRecyclerView = findViewById<SwipeRecyclerView>(R.id.recycler_view)
        mRecyclerView.layoutManager = LinearLayoutManager(this).apply { orientation = LinearLayoutManager.VERTICAL }
        // The 1dp divider is converted to pixels for this display and truncated to Int; at a
        // density of 3.0 it becomes 3 px.
        val dividerHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics).toInt()
        val dividerColor = ContextCompat.getColor(this, R.color.divider_color)
        mRecyclerView.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL, dividerHeight, dividerColor))
        // The adapter receives the RecyclerView together with the items, and this activity is its
        // item listener, so clicks arrive in onItemClick.
        settingAdapter = SettingAdapter(mRecyclerView, SettingItem2.defaultItems(this))
        settingAdapter.setOnItemListener(this)
        mRecyclerView.adapter = settingAdapter
    }

    /**
     * 初始化VIP信息
     */
    fun initVipCard() {
        val vipCard = findViewById<View>(R.id.vip_card)
        // 打开VIP购买页面
        vipCard.setOnClickListener { ActivityNavigator.navigate(this, VIPPayActivity::class.java) }
        // Hiding the card when AppConfig.isEnabled is false does not stop the code below from
        // filling in its expiry text and icon.
        if (!AppConfig.isEnabled) {
            vipCard.visibility = View.GONE
        }

        val expireTextView = findViewById<TextView>(R.id.tv_expire_datetime)
        val vipIconImageView = findViewById<ImageView>(R.id.iv_vip)
        // Three states are checked in order: a forever VIP shows the forever text with the
        // layout's own icon, a positive total remaining shows the active icon and the date
        // formatted from getAdjustedTime, and anything else shows the invalid text with the
        // disabled icon.
        if (AppPreferences.isVipForever()) {
            expireTextView.setText(R.string.forever)
        } else if (AppPreferences.getTotalRemaining() > 0) {
            vipIconImageView.setImageResource(R.mipmap.cal_vip)
            val date = AppPreferences.getAdjustedTime()
            val dateStr = DateFormatter2.formatDate(date)
            expireTextView.text = dateStr
        } else {
            expireTextView.setText(R.string.invalid_value)
            vipIconImageView.setImageResource(R.mipmap.cal_vip_disable)
        }
    }

    /**
     * 重置列表数据
     */
    fun reloadItems() {
        // Rebuilds the rows from SettingItem2.defaultItems, so they reflect the preferences as
        // they stand after a reset.
        settingAdapter.updateData(SettingItem2.defaultItems(this))
    }

    /**
     * 展示还原设置对话框
     */
    fun showRestoreDialog() {
        val dialog = ConfirmDialog(
            getString(R.string.tips),
            getString(R.string.restore_settings_tips),
            getString(R.string.ok),
            getString(R.string.cancel)
        ).setStyle(0)
        // 还原设置
        dialog.setOkListener { d, _ ->
            val privacyAgreement = AppPreferences.isPrivacyAgree()
            // The stored locale key is read before the wipe and force-unwrapped, so getString must
            // return non-null even when nothing is stored. An empty key means no language was
            // chosen, so only the list reloads; otherwise the home screen restarts.
            val localeKey = AppPreferences.getString(LocaleOption.languageKey)!!
            AppPreferences.clearAll()
            AppPreferences.setPrivacyAgree(privacyAgreement)
            if (TextUtils.isEmpty(localeKey)) {
                reloadItems()
                ToastHelper.makeText(this, R.string.settings_restored).show()
            } else {
                // The flag is set before the home screen starts, so the next SettingActivity
                // onCreate consumes it and skips its slide transitions.
                LocaleOption.configured = true
                val intent = Intent(this, DrawerHomeActivity::class.java)
                intent.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TOP
                )
                startActivity(intent)
            }
            // Event 1007 is posted on both branches, after the preferences are reset, and the
            // dialog is then dismissed.
            MessageEvent.post(1007)
            d.dismiss()
            true
        }
        // 取消对话框
        dialog.setCancelListener { d, _ ->
            d.dismiss()
            true
        }
        dialog.show()
    }

    /**
     * 设置界面点击响应事件
     */
    override fun onItemClick(view: View, position: Int) {
        // Both getItem's result and the item's identifier are force-unwrapped, so a position with
        // no item or an item with a null identifier throws a NullPointerException here.
        val item = settingAdapter.getItem(position)!!
        // 标识不能为空
        item.identifier!!
        // Identifiers not listed below match no branch, and the click does nothing.
        when (item.identifier) {
            "homepage" -> ActivityNavigator.navigate(this, HomeSettingActivity::class.java) // 首页设置
            "keyboard_sound" -> ActivityNavigator.navigate(this, CalculatorSoundActivity::class.java) // 键盘音效设置
            "language" -> ActivityNavigator.navigate(this, LocaleActivity::class.java) // 语言设置
            "restore_settings" -> showRestoreDialog() // 还原设置
            "usage_help" -> // 使用帮助
                ActivityNavigator.navigate(this, UsageHelpActivity::class.java)

            "share", "recommend_to_friends" -> try { // 分享给好友 ; 分享功能
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.putExtra(Intent.EXTRA_TEXT, AppConfig.storeUrl)
                shareIntent.type = "text/plain"
                // Both share identifiers send AppConfig.storeUrl as plain text through a chooser
                // titled with the recommend-to-friends string.
                startActivity(Intent.createChooser(shareIntent, getString(R.string.recommend_to_friends)))
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // 推荐应用
            "recommend_app" -> try {
                val intent = Intent(Intent.ACTION_VIEW)
                // This entry opens the store page for AppConfig.packageName, while the encourage
                // entry below uses the running app's own packageName; the catch only prints the
                // exception, such as an ActivityNotFoundException when no app handles market
                // links.
                intent.data = Uri.parse("market://details?id=${AppConfig.packageName}")
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            "setting_feedback" -> ActivityNavigator.navigate(this, FeedbackActivity::class.java) // 反馈

            "privacy_policy" -> // 隐私协议
                NormalWebActivity.LAUNCHER.startPrivacyPolicy(this)

            "setting_about" -> // 关于
                ActivityNavigator.navigate(this, AboutActivity::class.java)

            "setting_encourage_us" -> try { // 鼓励我们
                val encourageIntent = Intent(Intent.ACTION_VIEW)
                encourageIntent.data = Uri.parse("market://details?id=$packageName")
                startActivity(encourageIntent)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            "master_bank" -> // 精选银行
                ActivityNavigator.navigate(this, BankListActivity::class.java)

            "reward_video" ->
                ActivityNavigator.navigate(this, RewardVideoActivity::class.java)
        }
    }


}
