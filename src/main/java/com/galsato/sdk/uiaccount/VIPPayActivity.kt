/*
 * Runs the VIP purchase screen: a horizontal goods list, a list of payment methods and a list of
 * privileges, plus a pay button, a redeem-code button and a link to the service agreement.
 * initViews builds the three lists and starts an async goods request. The pay button copies the
 * selected goods into selectedGoodsItem and branches on payType: the server creates an order, the
 * response becomes a PayRequest (WeChat) or a trade string (Alipay), and PayHelper hands it to the
 * pay SDK. Pay results come back as MessageEvents, and a success starts a poll that reloads the
 * user until the VIP expiry time moves forward. A redeem code skips payment and updates the expiry
 * directly.
 */
package com.galsato.sdk.uiaccount

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import pay.PayCallback
import app.pay.PayHelper
import app.pay.PayRequest
import app.pay.PayType
import app.ui.adapter.DelegateListAdapter
import app.ui.adapter.GoodsItemDelegate
import app.ui.adapter.PayFuncDelegate
import app.ui.adapter.PayTypeDelegate

import app.util2.ToastHelper

import com.google.gson.JsonObject
import com.galsato.sdk.callback.OnItemSelectedListener
import com.galsato.sdk.callback.SingleCallback
import com.galsato.sdk.dataapi.IGoodsFuncItem
import com.galsato.sdk.dataapi.IGoodsItem
import com.galsato.sdk.dataapi.IPayItem
import com.galsato.sdk.event.MessageEvent
import com.galsato.sdk.model.User
import com.galsato.sdk.network.ApiUtil
import com.galsato.sdk.network.RetrofitResult
import com.galsato.sdk.network.business.NetworkSdk
import com.galsato.sdk.uiaccount.business.AccountSdk
import com.galsato.sdk.uicommon.BaseActivity
import com.galsato.sdk.uicommon.NormalWebActivity

import style.DialogStyle
import style.InputStyle
import decoration.DividerItemDecoration
import app.decoration2.SpacingItemDecoration as SpaceItemDecoration
import androidx.core.content.ContextCompat
import theme.ThemeHelper
import dialog.InputDialog
import dialog.LoadingDialog

/**
 * Goods-item taps reach onSelectedModule through this listener interface, and the three clickable
 * views pass the activity itself to setOnClickListener, so their clicks land in onClick.
 */
class VIPPayActivity : BaseActivity(),
    OnItemSelectedListener<IGoodsItem> {

    //模块
    lateinit var mRecyclerView: RecyclerView
    /**
     * Its selected position decides which goods the pay button buys, and onClick reads it back as
     * an index into goodsItems.
     */
    lateinit var mAdapter: DelegateListAdapter<IGoodsItem>
    //支付类型
    lateinit var mRecyclerViewPay: RecyclerView
    lateinit var mPayAdapter: DelegateListAdapter<IPayItem>
    /**
     * mAdapter is built with this same list, and loadGoods appends the server's goods into it
     * before notifying.
     */
    val goodsItems = arrayListOf<IGoodsItem>()
    /**
     * Filled once in initPayList; indexOf on this list turns a tapped pay item into its adapter
     * position.
     */
    val payItems = arrayListOf<IPayItem>()
    private val funcItems = arrayListOf<IGoodsFuncItem>()
    //特权
    lateinit var mRecyclerViewPrivilege: RecyclerView
    lateinit var mFuncAdapter: DelegateListAdapter<IGoodsFuncItem>
    lateinit var tv_goods_content: TextView
    lateinit var bt_start_pay: Button
    lateinit var bt_redeem_code: Button
    lateinit var tv_vip: TextView
    //选择的商品条目
    private var selectedGoodsItem: IGoodsItem? = null
    //支付类型
    var payType: PayType = PayType.NONE
    //支付帮助类
    private var payHelper: PayHelper? = null

    //重试次数
    var retryCount: Int = 0

    override fun getLayoutId(): Int =
        R.layout.uiaccount_activity_pay_vip

    /**
     * Returning true opts into the base class's event-bus registration, which onMessageEvent needs
     * to receive the WeChat result and vipPaySuccess.
     */
    override fun shouldRegisterEventBus(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initViews()
    }

    override fun applyPrimaryColor() {
        super.applyPrimaryColor()
        // bt_redeem_code is a lateinit assigned in initViews, so this tint can only be applied
        // after initViews has run.
        ThemeHelper.applyTint(primaryColor(), bt_redeem_code)
    }

    private fun initViews() {
        tvTitle.text = getString(R.string.member_benefits)
        mRecyclerView = findViewById(R.id.recycler_view)
        mRecyclerViewPay = findViewById(R.id.recycler_view_pay)
        mRecyclerViewPrivilege = findViewById(R.id.recycler_view_privilege)
        tv_goods_content = findViewById(R.id.tv_goods_content)
        bt_start_pay = findViewById(R.id.bt_start_pay)
        bt_redeem_code = findViewById(R.id.bt_redeem_code)
        tv_vip = findViewById(R.id.tv_vip)
        tv_vip.setOnClickListener(this)
        bt_start_pay.setOnClickListener(this)
        bt_redeem_code.setOnClickListener(this)
        // The redeem button is shown only when AccountSdk enables redeem codes.
        if (AccountSdk.redeemCodeEnabled()) {
            bt_redeem_code.visibility = View.VISIBLE
        } else {
            bt_redeem_code.visibility = View.GONE
        }
        // initRecyclerView must run before loadGoods because the goods callback uses mAdapter.
        // initPayList also decides whether the pay button is visible.
        initRecyclerView()
        initPayList()
        initFuncList()
        loadGoods()
    }

    private fun loadGoods() {
        // Failures are checked in order: a null result, then an unsuccessful one (a server error
        // gets its own message), then missing data. Each case shows a toast and leaves the list
        // empty.
        ApiUtil.getAllGoods(object: SingleCallback<RetrofitResult> {
            override fun onCallback(result: RetrofitResult?) {
                if (result == null) {
                    ToastHelper.showError(R.string.get_goods_failed)
                    return
                }
                if (!result.isSuccess) {
                    if (result.isServerError) {
                        ToastHelper.showError(R.string.server_error_tip)
                    } else {
                        ToastHelper.showError(R.string.get_goods_failed)
                    }
                    return
                }
                if (result.data == null) {
                    ToastHelper.showError(R.string.get_goods_failed)
                    return
                }
                try {
                    "商品::${result.data}".loge()
                    // Expects an object whose "data" member is the goods array. A wrong shape
                    // throws, and the catch below logs it with no toast.
                    val data = result.data!!.asJsonObject
                    val jsonGoodsArray = data.getAsJsonArray("data")
                    val goodsList = AccountSdk.parseGoodsItems(jsonGoodsArray.toString())
                    if (goodsList != null) {
                        // Appends rather than replaces; loadGoods is called once from initViews,
                        // so the list starts empty.
                        goodsItems.addAll(goodsList)
                        if (goodsItems.size > 0) {
                            // Selects the first goods by default so that pressing the pay button
                            // right away has a target.
                            mAdapter.setSelectedPosition(0)
                            tv_goods_content.text = goodsItems.last().describe
                        }
                        mAdapter.notifySafely(mRecyclerView)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    private fun initRecyclerView() {
        val layoutManagerHorizon = LinearLayoutManager(this,
            RecyclerView.HORIZONTAL, false)
        mRecyclerView.layoutManager = layoutManagerHorizon
        // dp is converted to pixels and truncated by toInt: at density 2.0 this gives 16 px and
        // the line below gives 8 px.
        val horizonSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics).toInt()
        val verticalSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics).toInt()
        mRecyclerView.addItemDecoration(SpaceItemDecoration(this, horizonSpace, verticalSpace))
        val delegate = GoodsItemDelegate(mRecyclerView, horizonSpace, this)
        mAdapter = DelegateListAdapter<IGoodsItem>(mRecyclerView, goodsItems, delegate)
        mRecyclerView.adapter = mAdapter

        // goodsItems is still empty on the startup call, so the first item is selected in
        // loadGoods instead.
        if (goodsItems.size > 0) {
            mAdapter.setSelectedPosition(0)
        }
    }

    private fun initFuncList() {
        // The privilege list comes from AccountSdk, not from the network.
        funcItems.addAll(AccountSdk.goodsFuncItems())
        val layoutManager = LinearLayoutManager(this,
            RecyclerView.VERTICAL, false)
        mRecyclerViewPrivilege.layoutManager = layoutManager
        // A 1 dp divider between rows; the same value is used in the pay list.
        val horizonSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics).toInt()
        mRecyclerViewPrivilege.addItemDecoration(DividerItemDecoration(this,
            LinearLayoutManager.VERTICAL, horizonSpace, ContextCompat.getColor(this, R.color.divider_color)))
        val delegate = PayFuncDelegate(mRecyclerViewPrivilege)
        mFuncAdapter = DelegateListAdapter(mRecyclerView, funcItems, delegate)
        mRecyclerViewPrivilege.adapter = mFuncAdapter
    }

    /**
     * indexOf returns -1 for an item that is not in goodsItems; onClick treats a negative
     * selection as "nothing selected".
     */
    override fun onSelectedModule(module: IGoodsItem) {
        mAdapter.setSelectedPosition(goodsItems.indexOf(module))
        tv_goods_content.text = module.describe
    }

    private fun initPayList() {
        payItems.addAll(AccountSdk.payItems())
        val layoutManager = LinearLayoutManager(this,
            RecyclerView.VERTICAL, false)
        mRecyclerViewPay.layoutManager = layoutManager
        val horizonSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics).toInt()
        mRecyclerViewPay.addItemDecoration(DividerItemDecoration(this,
            LinearLayoutManager.VERTICAL, horizonSpace, ContextCompat.getColor(this, R.color.divider_color)))
        // A tapped pay method updates payType, which startPay branches on, and moves the
        // highlight.
        val itemListener = object : OnItemSelectedListener<IPayItem> {
            override fun onSelectedModule(module: IPayItem) {
                payType = PayType.fromValue(module.payType)
                mPayAdapter.setSelectedPosition(payItems.indexOf(module))
            }
        }
        val delegate = PayTypeDelegate(mRecyclerViewPay, itemListener)
        mPayAdapter = DelegateListAdapter(mRecyclerViewPay, payItems, delegate)
        mRecyclerViewPay.adapter = mPayAdapter

        // Defaults to the first method. With no methods, payType stays NONE and the pay button is
        // hidden, so startPay cannot be reached from it.
        if (payItems.isNotEmpty()) {
            mPayAdapter.setSelectedPosition(0)
            payType = PayType.fromValue((mPayAdapter.getSelectedItem()!!).payType)
            bt_start_pay.visibility = View.VISIBLE
        } else {
            bt_start_pay.visibility = View.GONE
        }
    }

    private fun startPay() {
        // Resets retryCount so that each new payment gets the full set of verification retries in
        // verifyVipStatus.
        retryCount = 0
        when(payType) {
            PayType.WXPAY -> payByWxpay()
            PayType.ALIPAY -> payByAlipay()
            PayType.GOOGLE -> payByGoogle()
            else -> {}
        }
    }

    /**
     * Requires selectedGoodsItem (set in onClick) and a current user; the !! operators throw if
     * either is null.
     */
    private fun payByWxpay() {
        val loading = LoadingDialog.show("")
        loading.isCancelable = true
        val price = selectedGoodsItem!!.price
        "wxpay====>>> ${selectedGoodsItem!!.name} - $price - ${selectedGoodsItem!!.payBody()}".logi()
        ApiUtil.wxpay(User.getCurrent()!!.uid,
            NetworkSdk.appCode,
            NetworkSdk.wxAppId,
            selectedGoodsItem!!.code,
            selectedGoodsItem!!.price.toString(),
            payType.code,
            selectedGoodsItem!!.payBody(),
            object: SingleCallback<RetrofitResult> {
            override fun onCallback(result: RetrofitResult?) {
                // The loading dialog is dismissed first so it closes on every path below.
                LoadingDialog.dismiss()
                "wxpay创建订单结果--->> $result".logi()
                // Both checks must pass: isPaySuccess on the result, and then code 1 with a
                // parseable order.
                if (result == null || !result.isPaySuccess) {
                    ToastHelper.showError(R.string.pay_failed)
                    return
                }
                val data = parseWxPayOrder(result.data)
                if (result.code == 1 && data != null) {
                    // The order is handed to the WeChat SDK; the final outcome arrives later as
                    // AccountSdk.payWxPay in onMessageEvent.
                    startWxPay(data)
                } else {
                    ToastHelper.showError(R.string.pay_failed)
                }
            }
        })
    }

    private fun payByAlipay() {
        // Unlike the WeChat path, this loading dialog is not made cancelable.
        LoadingDialog.show("")
        val price = selectedGoodsItem!!.price
        "alipay====>>> ${selectedGoodsItem!!.name} - $price - ${selectedGoodsItem!!.payBody()}".logi()
        ApiUtil.alipay(User.getCurrent()!!.uid,
            NetworkSdk.appCode,
            NetworkSdk.alipayAppId,
            selectedGoodsItem!!.code,
            selectedGoodsItem!!.price.toString(),
            payType.code,
            selectedGoodsItem!!.payBody(),
            object: SingleCallback<RetrofitResult> {
            override fun onCallback(result: RetrofitResult?) {
                LoadingDialog.dismiss()
                "alipay创建订单结果--->> $result".logi()
                if (result == null || !result.isPaySuccess) {
                    ToastHelper.showError(R.string.pay_failed)
                    return
                }

                // Only the second element of the pair is passed to the SDK; the first is just
                // logged.
                val tradeOrder = result.preparedTradeOrder()
                "trade order--->> ${tradeOrder?.first} - ${tradeOrder?.second}".logi()
                if (result.code == 1 && tradeOrder != null && tradeOrder.second != null) {
                    startAlipayPay(tradeOrder.second!!)
                } else {
                    ToastHelper.showError(R.string.pay_failed)
                }
            }
        })
    }

    private fun payByGoogle() {

    }

    private fun startWxPay(orderInfo: PayRequest) {
        "start wxpay:: $orderInfo".logi()
        // Keeping the helper in a field holds a reference to it for as long as the activity lives.
        payHelper = AccountSdk.preparePayHelper(PayType.WXPAY)
        payHelper?.startPay(this, orderInfo, WxPayResultCallback())
    }

    private fun startAlipayPay(orderInfo: String) {
        payHelper = AccountSdk.preparePayHelper(PayType.ALIPAY)
        // AlipayResultCallback turns the SDK's integer result into a MessageEvent that this
        // activity hears.
        payHelper?.startPay(this, orderInfo, AlipayResultCallback())
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.bt_start_pay -> {
                // -1 means no goods is selected, for example while the goods request is still
                // loading or after it failed.
                if (mAdapter.getSelectedPosition() < 0) {
                    return
                }
                selectedGoodsItem = goodsItems[mAdapter.getSelectedPosition()]
                startPay()
            }
            R.id.bt_redeem_code -> showRedeemDialog()
            R.id.tv_vip -> {
                val url = AccountSdk.vipServiceUrl
                val title = getString(R.string.vip_service_agreement)
                // Opens the agreement URL from AccountSdk in a generic web activity.
                NormalWebActivity.LAUNCHER.start(this, url, title)
            }
        }
    }

    /**
     * Supplies the WeChat app id to the pay helper; the WeChat outcome is handled through
     * onMessageEvent, not through onCallback.
     */
    class WxPayResultCallback: PayCallback {
        override fun onCallback(result: Int) {}

        override fun appId(): Any? {
            return NetworkSdk.wxAppId
        }

    }

    /**
     * A nested class with no reference to the activity, so it reports back only through
     * MessageEvent. 0 is success, and any other value posts vipPayFailed.
     */
    class AlipayResultCallback: PayCallback {
        override fun onCallback(result: Int) {
            when (result) {
                0 -> {
                    //支付成功
                    MessageEvent.postId(AccountSdk.vipPaySuccess)
                }
                else -> {
                    //支付失败
                    MessageEvent.postId(AccountSdk.vipPayFailed)
                }
            }
        }
    }

    /**
     * All eight string fields are required. A missing key makes get return null, and asString on
     * null throws; that is caught here along with any other error, and the method returns null.
     * Data that is not a JsonObject also gives null.
     */
    private fun parseWxPayOrder(data: Any?): PayRequest? {
        try {
            if (data != null && data is JsonObject) {
                val tradeNo = data.get("out_trade_no").asString
                val appId = data.get("appid").asString
                val partnerId = data.get("partnerid").asString
                val prepayId = data.get("prepayid").asString
                val nonceStr = data.get("noncestr").asString
                val timestamp = data.get("timestamp").asString
                val packageValue = data.get("package").asString
                val sign = data.get("sign").asString

                // Response keys map to fields by name, except that "timestamp" goes to timeStamp
                // and "package" goes to packageValue.
                return PayRequest().apply {
                    this.appId = appId
                    this.partnerId = partnerId
                    this.prepayId = prepayId
                    this.nonceStr = nonceStr
                    this.timeStamp = timestamp
                    this.packageValue = packageValue
                    this.sign = sign
                    this.outTradeNo = tradeNo
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    override fun onDestroy() {
        // Drops any pending message 1 so that verifyVipStatus does not fire after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        when(event.id) {
            AccountSdk.payWxPay -> {
                // external must hold an Int; any other type throws ClassCastException here.
                val errCode = event.external as Int
                val errStr = event.message
                "===>>> $errCode  $errStr".logi()
                // 0 支付成功，-1 支付失败
                when (errCode) {
                    0 -> {
                        // Only 0 starts the VIP poll and only -1 shows an error. Every other code
                        // is ignored.
                        scheduleVipCheck()
                    }
                    -1 -> {
                        "wxpay fail, $errStr".loge()
                        ToastHelper.showError(R.string.pay_failed)
                    }
                    else -> {
                    }
                }
            }

            // The Alipay success posted by AlipayResultCallback starts the same poll as a WeChat
            // success.
            AccountSdk.vipPaySuccess -> scheduleVipCheck()
            AccountSdk.vipPayFailed -> {}
        }
    }

    //显示兑换码弹框
    private fun showRedeemDialog() {
        val inputDialog = InputDialog(getString(R.string.redeem_code_get_tip), "", getString(R.string.validation), getString(R.string.cancel))

        val style = DialogStyle()
        style.setPrimaryColor(appTheme.primaryColor())
        style.setAccentColor(appTheme.accentColor())
        inputDialog.setDialogStyle(style)

        val inputStyle = InputStyle()
        inputStyle.setTextSize(16)
        inputDialog.setInputStyle(inputStyle)
        inputDialog.setInputHint(getString(R.string.input_redeem_code))
        // Returning true in both branches means the listener handled the input. Empty input keeps
        // the dialog open with a hint; other input dismisses it explicitly and then submits.
        inputDialog.setOnInputListener { dialog, view, inputStr ->
            if (inputStr.isNullOrEmpty()) {
                ToastHelper.showMessage(getString(R.string.input_redeem_code))
                return@setOnInputListener true
            }
            dialog?.dismiss()
            submitRedeemCode(inputStr)
            true
        }
        inputDialog.show()
    }

    private fun submitRedeemCode(redeemCode: String) {
        // Needs a current user. On success it takes the new expiry from the response instead of
        // reloading the user, caches it, posts the date and theme events and closes the screen.
        ApiUtil.payRedeem(redeemCode, User.getCurrent()!!.uid, object: SingleCallback<RetrofitResult> {
            override fun onCallback(result: RetrofitResult?) {
                if (result != null && result.isSuccess) {
                    ToastHelper.showSuccess(R.string.vip_open_success)
                    val expirTime = result.preparedExpireTime()
                    User.getCurrent()?.expireTime = expirTime
                    NetworkSdk.cacheUser()
                    MessageEvent.postId(AccountSdk.vipDateChanged)
                    MessageEvent.postId(AccountSdk.themeChanged)
                    finish()
                } else {
                    ToastHelper.showError(R.string.exchange_failed)
                }
            }
        })
    }

    // 消息 1：重新拉取用户信息以确认会员是否已开通
    private var handler = Handler { msg ->
        when(msg.what) {
            // Message 1 is the delayed VIP check posted by scheduleVipCheck.
            1 -> verifyVipStatus()
        }
        // Returning false lets Handler.handleMessage run as well, which does nothing extra by
        // default.
        false
    }

    private fun scheduleVipCheck() {
        // Each scheduled check shows its own loading dialog, which the reload callback dismisses.
        LoadingDialog.show("").isCancelable = true
        handler.sendEmptyMessageDelayed(1, 3000)
    }

    /**
     * The purchase counts as confirmed only when the reloaded expireTime is strictly later than
     * the cached one. retryCount starts at 0 and is incremented in every callback, and checks
     * repeat while it is at most 3. With no change, the counts go 1, 2, 3, 4, and the fourth
     * failure shows the sync-failed toast: four reloads about 3 s apart.
     */
    private fun verifyVipStatus() {
        ApiUtil.reloadUser(User.getCurrentToken(), object: SingleCallback<RetrofitResult> {
            override fun onCallback(result: RetrofitResult?) {
                LoadingDialog.dismiss()
                retryCount++
                if (result != null && result.isSuccess) {
                    val data = result.data
                    val jsonUser = User.parseFromResponse(data)
                    if (jsonUser != null && jsonUser.isValid) {
                        // Needs a current user for the comparison; the reloaded user replaces it
                        // only once the expiry has advanced.
                        if (jsonUser.expireTime > User.getCurrent()!!.expireTime) {
                            ToastHelper.showSuccess(R.string.vip_open_success)
                            User.setCurrent(jsonUser)
                            NetworkSdk.cacheUser()
                            MessageEvent.postId(AccountSdk.vipDateChanged)
                            MessageEvent.postId(AccountSdk.themeChanged)
                            finish()
                            return
                        }
                    }
                    // A successful reload whose expiry has not moved yet is retried, as the
                    // payment may still be settling on the server.
                    if (retryCount <= 3) {
                        scheduleVipCheck()
                    } else {
                        ToastHelper.showError(R.string.vip_sync_failed_tip)
                    }
                    return
                }
                // A failed or null reload uses the same retry limit as an unchanged expiry.
                if (retryCount <= 3) {
                    scheduleVipCheck()
                } else {
                    ToastHelper.showError(R.string.vip_sync_failed_tip)
                }
            }
        })
    }

    /**
     * TAG and the two logging extensions are private to this class, so the logi and loge calls
     * above use this tag only.
     */
    companion object {
        private const val TAG = "VIPPayActivity"

        private fun String.logi() = Log.i(TAG, this)

        private fun String.loge() = Log.e(TAG, this)
    }
}
