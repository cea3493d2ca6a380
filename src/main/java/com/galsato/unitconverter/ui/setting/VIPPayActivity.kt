/*
 * Sells membership for the current user. Goods are paid for through a chosen payment method, or a
 * redeem code unlocks them. Goods come from the server, payment modules and privileges from static
 * lists, and each is shown in its own RecyclerView. A pay click needs a logged-in user. It asks
 * the server for an order for the selected goods and pay type, then hands that order to a
 * PayHelper that is loaded by class name. Payment outcomes come back as AppEvents in
 * onMessageEvent, and redeem codes go through two server calls. Both end in applyVipDuration,
 * which updates the server first and then the cached user. selectedGoods and payType are shared
 * state, set by clicks and read later inside asynchronous callbacks.
 */
package com.galsato.unitconverter.ui.setting

import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import b4.PayModuleItem
import b4.PrivilegeItem
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kongzue.dialogx.dialogs.InputDialog
import com.kongzue.dialogx.dialogs.WaitDialog
import com.galsato.pay.DefaultPayHelper
import com.galsato.unitconverter.R
import com.galsato.unitconverter.app.AppSettings
import com.galsato.unitconverter.divider.HorizontalItemDecoration
import com.galsato.unitconverter.divider.RecyclerViewDivider
import com.galsato.unitconverter.model.gson.GoodsItem
import com.galsato.unitconverter.model.gson.RedeemCode
import com.galsato.unitconverter.model.gson.RetrofitResult
import com.galsato.unitconverter.model.gson.User
import com.galsato.unitconverter.ui.adapter.BaseRecyclerAdapter
import com.galsato.unitconverter.ui.base.BaseActivity
import d4.ApiClient
import e4.ResultCallback
import h4.GoodsBinder
import h4.PayModuleBinder
import h4.PrivilegeBinder
import i3.DialogStyle
import i3.InputStyle
import i4.SkinManager
import m4.OnItemSelectedListener
import o4.AppInfo
import p3.PayCallback
import p3.PayHelper
import p3.PayOrder
import p3.PayType
import r4.ToastHelper
import y3.AppConfig
import z3.AppEvent

/**
 * The activity is also the goods-selection listener handed to GoodsBinder and the click listener
 * for both buttons.
 */
class VIPPayActivity : BaseActivity(), OnItemSelectedListener<GoodsItem> {

    lateinit var mRecyclerView: RecyclerView
    lateinit var mAdapter: BaseRecyclerAdapter<GoodsItem>

    lateinit var mRecyclerViewPay: RecyclerView
    lateinit var mPayAdapter: BaseRecyclerAdapter<PayModuleItem>

    lateinit var mRecyclerViewPrivilege: RecyclerView
    lateinit var mFuncAdapter: BaseRecyclerAdapter<PrivilegeItem>

    lateinit var tv_goods_content: TextView
    lateinit var bt_start_pay: Button
    lateinit var bt_redeem_code: Button

    /**
     * Set only in onClick from the goods adapter's selected position. The payment methods and the
     * event handlers read it with !!, so it must be set before any payment or payment-result
     * event.
     */
    private var selectedGoods: GoodsItem? = null
    /**
     * Becomes true on the first passed verification event and is never reset in this class, so
     * later verification events are ignored for the life of the activity.
     */
    private var paying = false
    /**
     * Holds the helper created by the latest startAlipay or startWxPay call.
     */
    private var payHelper: PayHelper? = null

    /**
     * Backs the goods adapter, so an index into this list equals an adapter position; onClick and
     * onItemSelected both rely on that.
     */
    val goodsList: ArrayList<GoodsItem> = ArrayList()
    val payModules: ArrayList<PayModuleItem> = ArrayList()
    private val funcList: ArrayList<PrivilegeItem> = ArrayList()

    var payType: PayType = PayType.NONE

    /**
     * The order matters. Views are bound before the recyclers because initPayRecycler sets
     * bt_start_pay visibility. loadGoods runs last because its callback uses mAdapter and
     * tv_goods_content.
     */
    fun initViews() {
        titleView.text = getString(R.string.text_payment)
        mRecyclerView = findViewById(R.id.pay_recycler)
        mRecyclerViewPay = findViewById(R.id.pay_package_recycler)
        mRecyclerViewPrivilege = findViewById(R.id.pay_func_recycler)
        tv_goods_content = findViewById(R.id.pay_goods_content)
        bt_start_pay = findViewById(R.id.pay_start)
        bt_redeem_code = findViewById(R.id.pay_code)

        bt_start_pay.setOnClickListener(this)
        bt_redeem_code.setOnClickListener(this)

        initGoodsRecycler()
        initPayRecycler()
        initPrivilegeRecycler()

        loadGoods()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_vip_pay
    }

    fun initGoodsRecycler() {
        val layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        mRecyclerView.layoutManager = layoutManager
        // The dp values are converted to pixels for the screen density. At density 2.0, hSpace is
        // 16 px and vSpace is 8 px; toInt truncates any fraction.
        val hSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics).toInt()
        val vSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics).toInt()
        mRecyclerView.addItemDecoration(HorizontalItemDecoration(this, hSpace, vSpace))

        val binder = GoodsBinder(mRecyclerView, hSpace, this)
        mAdapter = BaseRecyclerAdapter(mRecyclerView, goodsList, binder)
        mRecyclerView.adapter = mAdapter
        // On the initViews path the list is still empty here, so the first item is selected in the
        // loadGoods callback instead.
        if (goodsList.size > 0) mAdapter.select(0)
    }

    fun initPrivilegeRecycler() {
        // addAll appends to funcList, so each call adds the full static list again.
        funcList.addAll(PrivilegeItem.getAll())

        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        mRecyclerViewPrivilege.layoutManager = layoutManager

        val divider = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics).toInt()
        mRecyclerViewPrivilege.addItemDecoration(RecyclerViewDivider(this, RecyclerView.VERTICAL, divider, ContextCompat.getColor(this, R.color.color_divider)))

        val binder = PrivilegeBinder(mRecyclerViewPrivilege)
        mFuncAdapter = BaseRecyclerAdapter(mRecyclerView, funcList, binder)
        mRecyclerViewPrivilege.adapter = mFuncAdapter
    }

    fun initPayRecycler() {
        payModules.addAll(PayModuleItem.getAll())

        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        mRecyclerViewPay.layoutManager = layoutManager
        val divider = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics).toInt()
        mRecyclerViewPay.addItemDecoration(RecyclerViewDivider(this, RecyclerView.VERTICAL, divider, ContextCompat.getColor(this, R.color.color_divider)))

        // A tap first updates payType, then highlights the module. indexOf finds the first equal
        // entry in payModules.
        val selectedListener: OnItemSelectedListener<PayModuleItem> = object : OnItemSelectedListener<PayModuleItem> {
            override fun onItemSelected(module: PayModuleItem) {
                payType = module.getPayType()
                mPayAdapter.select(payModules.indexOf(module))
            }
        }
        val binder = PayModuleBinder(mRecyclerViewPay, selectedListener)
        mPayAdapter = BaseRecyclerAdapter(mRecyclerViewPay, payModules, binder)
        mRecyclerViewPay.adapter = mPayAdapter
        // Preselecting the first module makes payType match the visible selection. With no modules
        // the pay button is hidden and only the redeem path remains.
        if (payModules.isNotEmpty()) {
            mPayAdapter.select(0)
            payType = mPayAdapter.getSelectedItem()!!.getPayType()
            bt_start_pay.visibility = View.VISIBLE
        } else {
            bt_start_pay.visibility = View.GONE
        }
    }

    // Pay implementations are loaded by class name; DefaultPayHelper is the fallback.
    fun createPayHelper(payType: PayType): PayHelper? {
        // NONE and any unlisted type give an empty class name. Class.forName then throws, and the
        // catch returns DefaultPayHelper.
        val clazzName = when (payType) {
            PayType.ALIPAY -> "com.galsato.payimpl.AlipayHelper"
            PayType.WXPAY -> "com.galsato.payimpl.WXPayHelper"
            PayType.GOOGLE -> "com.galsato.sdk.pay.oversea.BillingPayHelper"
            else -> ""
        }
        // Any failure here lands in the catch and yields a DefaultPayHelper. That covers a class
        // missing from the classpath, no public no-arg constructor, or an instance that is not a
        // PayHelper. So this method never returns null, despite its nullable type.
        return try {
            val clazz = Class.forName(clazzName)
            val constructor = clazz.getConstructor()
            val payHelper = constructor.newInstance()
            payHelper as PayHelper
        } catch (e: Exception) {
            e.printStackTrace()
            DefaultPayHelper()
        }
    }

    /**
     * Called from onPayClick when a user is logged in, and from the verification event. A NONE pay
     * type does nothing.
     */
    fun startPay() {
        when (payType) {
            PayType.ALIPAY -> payWithAlipay()
            PayType.WXPAY -> payWithWxPay()
            PayType.GOOGLE -> payWithGoogle()
            else -> {}
        }
    }

    /**
     * Builds a DialogStyle from the current theme's text and background colors and an InputStyle
     * with radius 16, and passes both to the dialog. The lambda's input string goes to
     * onInputConfirmed.
     */
    fun showRedeemDialog() {
        val dialog = InputDialog(getString(R.string.text_redeem_code), "", getString(R.string.item_select_dialog_button_confirm), getString(R.string.seal_cancel))
        val f = DialogStyle()
        f.textColor = currentTheme.getTextColor()
        f.backgroundColor = currentTheme.getBackgroundColor()
        dialog.J1(f)
        val j = InputStyle()
        j.radius = 16
        dialog.N1(j)
        dialog.I1(getString(R.string.item_dialog_input_hint_redeem_code))
        dialog.L1 { dialog, view, s ->
            onInputConfirmed(dialog, view, s)
        }
        dialog.a0()
    }

    /**
     * Null or empty input only shows the hint text as a toast. Non-empty input calls v1 on the
     * dialog and then starts verification. Returns true in both cases.
     */
    private fun onInputConfirmed(dialog: InputDialog?, view: View?, s: String?): Boolean {
        if (s.isNullOrEmpty()) {
            val msg = getString(R.string.item_dialog_input_hint_redeem_code)
            ToastHelper.makeToast(this, msg).show()
        } else {
            dialog?.v1()
            verifyRedeemCode(s)
        }
        return true
    }

    /**
     * First of two server calls. The code is checked, and the parsed RedeemCode goes to
     * redeemCode, which claims it for the current user. An explicit failure or an unparsable code
     * shows the invalid-code error.
     */
    fun verifyRedeemCode(code: String) {
        ApiClient.fetchRedeemCode(code, object : ResultCallback<RetrofitResult?> {
            override fun onResult(result: RetrofitResult?) {
                if (result != null && !result.isSuccess) {
                    tag
                    ToastHelper.showError(R.string.item_dialog_input_hint_redeem_code_invalid)
                    return
                }

                val redeemCode = result!!.preparedRedeemCode()
                if (redeemCode == null) {
                    ToastHelper.showError(R.string.item_dialog_input_hint_redeem_code_invalid)
                    return
                }
                redeemCode(redeemCode)
            }
        })
    }

    /**
     * Needs a current user, because getCurrentUser is forced with !!. On success the code's amount
     * is applied as membership duration, where an amount of -1 means lifetime. A null or failed
     * result shows the failure toast.
     */
    fun redeemCode(redeemCode: RedeemCode) {
        val code = redeemCode.getCode()
        val user = User.CREATOR.getCurrentUser()!!
        ApiClient.redeemCode(code, user.getUid(), object : ResultCallback<RetrofitResult> {
            override fun onResult(result: RetrofitResult?) {
                if (result != null && result.isSuccess) {
                    tag
                    applyVipDuration(redeemCode.getAmount())
                } else {
                    tag
                    ToastHelper.showError(R.string.item_toast_redeem_code_fail)
                }
            }
        })
    }

    // A duration of -1 means a lifetime membership.
    fun applyVipDuration(duration: Long) {
        // Example: -1 goes to requestLifetimeVip. Any other value, including 0, is added to the
        // expiry by extendVip.
        if (duration == -1L) {
            requestLifetimeVip()
        } else {
            extendVip(duration)
        }
    }

    /**
     * New time stacks on an unexpired membership and otherwise starts from server time. With
     * current 1000 and duration 300: expiry 1500 becomes 1800, and expiry 800 becomes 1300. Equal
     * values take the else branch, which gives the same sum.
     */
    fun extendVip(duration: Long) {
        // Server time, not the device clock, decides whether the membership is still running.
        val currentTime = AppSettings.getServerTime()
        var expireTime = User.CREATOR.getCurrentUser()!!.getExpireTime()
        tag
        "currentTime===>>>" + currentTime + " - " + expireTime
        if (expireTime > currentTime) {
            expireTime += duration
        } else {
            expireTime = currentTime + duration
        }
        tag
        "expireTime===>>>$expireTime"
        WaitDialog.r1("")
        val user = User.CREATOR.getCurrentUser()!!
        // The cached user gets the new expiry only in the callback after the server accepts, so a
        // failure leaves local state unchanged.
        ApiClient.updateExpireTime(user.getUid(), expireTime, VipUpdateCallback(expireTime, this))
    }

    /**
     * Nested class, so it holds the activity only through the explicit field. Checks run in order:
     * null gives the generic error, a server error gives server_fail, and any other failure gives
     * the generic error. Only success updates the cached user, posts two events and finishes the
     * activity.
     */
    class VipUpdateCallback(private val expireTime: Long, private val activity: VIPPayActivity) : ResultCallback<RetrofitResult> {
        override fun onResult(result: RetrofitResult?) {
            // Called before any branch, so it runs on every outcome.
            WaitDialog.Z0()
            if (result == null) {
                ToastHelper.showError(R.string.item_dialog_redeem_code_redeem_error)
                return
            }
            if (result.isServerError) {
                ToastHelper.showError(R.string.server_fail)
                return
            }
            if (!result.isSuccess) {
                ToastHelper.showError(R.string.item_dialog_redeem_code_redeem_error)
                return
            }
            ToastHelper.showSuccess(R.string.item_dialog_redeem_code_redeem_success)
            // If there is no current user by now, the expiry and cache steps are skipped, but the
            // events and finish still happen.
            User.CREATOR.getCurrentUser()?.setExpireTime(expireTime)
            User.CREATOR.getCurrentUser()?.cache()
            AppEvent.post(1008)
            AppEvent.post(1102)
            activity.finish()
        }
    }

    /**
     * Handles results exactly like VipUpdateCallback. It sends grantVip with 1 to the server and,
     * on success, sets the forever flag on the cached user instead of an expiry.
     */
    fun requestLifetimeVip() {
        WaitDialog.r1("").k1(true)
        val user = User.CREATOR.getCurrentUser()!!
        ApiClient.grantVip(user.getUid(), 1, object : ResultCallback<RetrofitResult?> {
            override fun onResult(result: RetrofitResult?) {
                WaitDialog.Z0()
                if (result == null) {
                    ToastHelper.showError(R.string.item_dialog_redeem_code_redeem_error)
                    return
                }
                if (result.isServerError) {
                    ToastHelper.showError(R.string.server_fail)
                    return
                }
                if (!result.isSuccess) {
                    ToastHelper.showError(R.string.item_dialog_redeem_code_redeem_error)
                    return
                }
                ToastHelper.showSuccess(R.string.item_dialog_redeem_code_redeem_success)
                User.CREATOR.getCurrentUser()?.setVipForever(1)
                User.CREATOR.getCurrentUser()?.cache()
                AppEvent.post(1008)
                AppEvent.post(1102)
                this@VIPPayActivity.finish()
            }
        })
    }

    /**
     * Requests the goods for this app channel. A null result, a failure (server errors get their
     * own message) or missing data shows a toast and leaves goodsList unchanged.
     */
    fun loadGoods() {
        ApiClient.fetchGoodsList(AppInfo.getChannel(this), object : ResultCallback<RetrofitResult?> {
            override fun onResult(result: RetrofitResult?) {
                if (result == null) {
                    ToastHelper.showError(R.string.item_toast_get_goods_fail)
                    return
                }
                if (!result.isSuccess) {
                    if (result.isServerError) {
                        ToastHelper.showError(R.string.server_fail)
                        return
                    }
                    ToastHelper.showError(R.string.item_toast_get_goods_fail)
                    return
                }
                if (result.data == null) {
                    ToastHelper.showError(R.string.item_toast_get_goods_fail)
                    return
                }

                try {
                    tag
                    "商品::" + result.data
                    // Expects data to be a JSON object holding an array named data. The array is
                    // turned back into text and parsed into a List<GoodsItem>. If data is not an
                    // object or lacks that array, the outer catch prints the error and nothing is
                    // added.
                    val json = result.data!!.asJsonObject.getAsJsonArray("data").toString()
                    // A parse failure becomes null here, so the let block below is skipped.
                    val goodsItems = try {
                        val type = object : TypeToken<List<GoodsItem>>() {}.type
                        Gson().fromJson<List<GoodsItem>>(json, type)
                    } catch (e: Exception) {
                        val message = e.message
                        "try exception,$message"
                        null
                    }

                    goodsItems?.let {
                        // Null entries and disabled items are dropped. The rest are appended, and
                        // the list is not cleared first.
                        val availableItems = goodsItems.filterNotNull().filter { item -> item.isEnabled() }
                        goodsList.addAll(availableItems)
                        // The first item is selected, but the description is taken from the last
                        // item. Tapping an item replaces it with that item's description.
                        if (goodsList.size > 0) {
                            mAdapter.select(0)
                            tv_goods_content.text = goodsList.last().getDescribe()
                        }
                        mAdapter.refresh(mRecyclerView)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * A user id of -1 means no user is logged in. Login is started instead, and the payment is not
     * retried from here.
     */
    fun onPayClick() {
        val appSettings = AppSettings
        if (appSettings.getUserId() == -1L) {
            appSettings.login()
        } else {
            startPay()
        }
    }

    /**
     * Needs selectedGoods and a current user. Sends the goods code, the price as text, the
     * pay-type code, the pay body and both app ids to create an order. Continues only if
     * isPaySuccess is true, code is 1, and the prepared trade order has a non-null second element.
     */
    fun payWithAlipay() {
        WaitDialog.r1("")
        tag
        "alipay====>>> ${selectedGoods!!.getName()} - ${selectedGoods!!.getPrice()} - ${selectedGoods!!.payBody()}"
        val user = User.CREATOR.getCurrentUser()!!
        val uid = user.getUid()
        val appId = AppConfig.getAppId()
        val alipayAppId = AppConfig.getAlipayAppId()
        val goodsId = selectedGoods!!.getCode()
        val amount = selectedGoods!!.getPrice().toString()
        val payTypeCode = payType.getCode()
        val payBody = selectedGoods!!.payBody()
        ApiClient.createAlipayOrder(uid, appId, alipayAppId, goodsId, amount, payTypeCode, payBody, object : ResultCallback<RetrofitResult?> {
            override fun onResult(result: RetrofitResult?) {
                WaitDialog.Z0()
                tag
                "alipay创建订单结果--->> $result"
                if (result == null || !result.isPaySuccess) {
                    ToastHelper.showError(R.string.item_toast_create_order_fail)
                    return
                }

                val tradeOrder = result.preparedTradeOrder()
                // The first element is only logged; the second is the order string handed to the
                // pay helper.
                val tradeId = tradeOrder?.first
                val trade = tradeOrder?.second
                tag
                "trade order--->> $tradeId - $trade"
                if (result.code != 1 || tradeOrder == null || trade == null) {
                    ToastHelper.showError(R.string.item_toast_create_order_fail)
                    return
                }
                startAlipay(trade)
            }
        })
    }

    /**
     * Same flow as payWithAlipay but with the WeChat app id. An order counts only when code is 1
     * and preparedPayReq returns a PayOrder.
     */
    fun payWithWxPay() {
        WaitDialog.r1("").k1(true)
        tag
        "wxpay====>>> ${selectedGoods!!.getName()} - ${selectedGoods!!.getPrice()} - ${selectedGoods!!.payBody()}"
        val user = User.CREATOR.getCurrentUser()!!
        val uid = user.getUid()
        val appId = AppConfig.getAppId()
        val wxAppId = AppConfig.getWxAppId()
        val goodsId = selectedGoods!!.getCode()
        val amount = selectedGoods!!.getPrice().toString()
        val payTypeCode = payType.getCode()
        val payBody = selectedGoods!!.payBody()

        ApiClient.createWxOrder(uid, appId, wxAppId, goodsId, amount, payTypeCode, payBody, object : ResultCallback<RetrofitResult?> {
            override fun onResult(result: RetrofitResult?) {
                WaitDialog.Z0()
                tag
                "wxpay创建订单结果--->> $result"
                if (result == null || !result.isPaySuccess) {
                    ToastHelper.showError(R.string.item_toast_create_order_fail)
                    return
                }

                val payOrder = result.preparedPayReq()
                if (result.code != 1 || payOrder == null) {
                    ToastHelper.showError(R.string.item_toast_create_order_fail)
                    return
                }
                startWxPay(payOrder)
            }
        })
    }

    fun payWithGoogle() {
    }

    /**
     * A new helper is created for each payment. The outcome goes through PayResultCallback, which
     * posts an event instead of calling the activity.
     */
    fun startAlipay(orderInfo: String) {
        payHelper = createPayHelper(PayType.ALIPAY)
        payHelper?.startPay(this, orderInfo, PayResultCallback())
    }

    /**
     * Holds no reference to the activity. A result of 0 posts 1201, which onMessageEvent handles
     * by crediting the selected goods' duration; anything else posts 1202. A payResult that is not
     * a Number makes the cast throw.
     */
    class PayResultCallback : PayCallback {
        override fun onResult(payResult: Any) {
            onPayResult((payResult as Number).toInt())
        }

        // Result 0 is a successful payment.
        fun onPayResult(success: Int) {
            if (success == 0) {
                AppEvent.post(1201)
            } else {
                AppEvent.post(1202)
            }
        }
    }

    fun startWxPay(orderInfo: PayOrder) {
        tag
        "start wxpay:: $orderInfo"
        payHelper = createPayHelper(PayType.WXPAY)
        payHelper?.startPay(this, orderInfo, WxPayResultCallback())
    }

    /**
     * getExtra supplies the WeChat app id to the helper. The WeChat outcome reaches the activity
     * separately as event 1300.
     */
    class WxPayResultCallback : PayCallback {
        override fun onResult(payResult: Any) {
            onWxPayResult((payResult as Number).toInt())
        }

        override fun getExtra(): Any {
            return AppConfig.getWxAppId()
        }

        fun onWxPayResult(success: Int) {}
    }

    override fun needsEventBus(): Boolean {
        return true
    }

    /**
     * Unmatched event types, including 1202, cause no action here after the super call.
     */
    override fun onMessageEvent(event: AppEvent) {
        super.onMessageEvent(event)
        when (event.getType()) {
            // Posted by PayResultCallback after a successful payment.
            1201 -> {
                // Credits the goods selected at click time; a duration of -1 grants lifetime
                // membership.
                applyVipDuration(selectedGoods!!.getDuration())
            }

            // Verification result; message "1" means it passed.
            100 -> {
                // Once paying is set, repeated verification events cannot start a second payment.
                if (paying) return
                val authentication = TextUtils.equals(event.getMessage(), "1")
                if (authentication) {
                    val appSettings = AppSettings
                    if (appSettings.getUserId() == -1L) {
                        ToastHelper.showError(R.string.text_identity_verify_fail)
                        return
                    } else {
                        paying = true
                        startPay()
                    }
                } else {
                    ToastHelper.showError(R.string.text_identity_verify_fail)
                }
            }

            // WeChat pay result: result code in data, error text in message.
            1300 -> {
                // The data must be an Int or the cast throws. 0 credits the selected goods'
                // duration, -1 shows the order-failure toast, -2 only logs, and other values are
                // ignored.
                val result = event.getData() as Int
                val errMsg = event.getMessage()
                tag
                "===>>> $result  $errMsg"
                when (result) {
                    0 -> {
                        applyVipDuration(selectedGoods!!.getDuration())
                    }

                    -1 -> {
                        tag
                        "wxpay fail, $errMsg"
                        ToastHelper.showError(R.string.item_toast_create_order_fail)
                    }

                    -2 -> {
                        tag
                    }
                }
            }
        }
    }

    /**
     * Called by GoodsBinder when the user taps an item. indexOf returns -1 for an item that is not
     * in goodsList.
     */
    override fun onItemSelected(module: GoodsItem) {
        mAdapter.select(goodsList.indexOf(module))
        tv_goods_content.text = module.getDescribe()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.pay_start -> {
                // A negative position means nothing is selected, for example before goods load, so
                // the click is ignored. Position 2 picks goodsList[2].
                if (mAdapter.getSelectedPosition() < 0) return
                selectedGoods = goodsList[mAdapter.getSelectedPosition()]
                onPayClick()
            }
            R.id.pay_code -> {
                showRedeemDialog()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initViews()
    }

    /**
     * Runs the base theming first, then colors the redeem button with the theme color.
     */
    override fun applyTheme() {
        super.applyTheme()
        SkinManager.applyColors(themeColor, bt_redeem_code)
    }

    companion object
}
