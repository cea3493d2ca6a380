/*
 * Holds one currency's rates and display data, and builds and orders lists of currencies from a
 * JSON rate response. parseRates reads each entry of codeList into a CurrencyModel and parses its
 * cash and remit rates. It drops RMB, CNY and CNH entries and entries with no rate, then derives
 * converted and midPrice from whichever rates are present. sortByPreferredCodes and sortByCodes
 * then move the listed codes to the front of the response's items and stamp lastUpdated. The
 * instance helpers format rates to four decimals and look up flag images and names by the
 * lowercased code, so setCode must run before any of them.
 */
package com.galsato.unitconverter.model

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import android.widget.TextView
import app.config.AppConfig
import app.config.AppPreferences
import app.tax.result.CurrencyResponse
import com.galsato.unitconverter.R
import com.galsato.unitconverter.app.AppContext
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Date
import java.util.Locale
import org.json.JSONObject

/**
 * 通貨情報を表すモデルクラス。
 */
class CurrencyModel {

    /**
     * Starts at zero rather than null, so formatPrice returns "N/A" only after an explicit
     * setPrice(null).
     */
    @JvmField var price: BigDecimal? = BigDecimal.valueOf(0.00)
    private var enabled: Boolean = true
    /**
     * code and name are lateinit: loadFlag, showName, loadFlagBitmap, getCode, getName and
     * toString throw UninitializedPropertyAccessException if they run before setCode or setName.
     */
    private lateinit var code: String
    private lateinit var name: String
    private var category: String? = null
    @JvmField var sortOrder: Int = 0
    private var discount: BigDecimal? = null
    private var cashSell: BigDecimal? = null
    private var cashBuy: BigDecimal? = null
    private var remitBuy: BigDecimal? = null
    /**
     * parseRates stores a per-single-unit value here, meaning a rate divided by MASTER_AMOUNT, and
     * createDefault stores 1; convertTo divides this value.
     */
    @JvmField var converted: BigDecimal? = null
    /**
     * Unlike converted, parseRates keeps midPrice at the rate's own scale, either one rate or the
     * average of two.
     */
    private var midPrice: BigDecimal? = null

    /**
     * 価格を設定する。
     *
     * @param price 価格
     */
    fun setPrice(price: BigDecimal?) {
        this.price = price
    }

    /**
     * 現金買レートを設定する。
     *
     * @param cashBuy 現金買レート
     */
    fun setCashBuy(cashBuy: BigDecimal?) {
        this.cashBuy = cashBuy
    }

    /**
     * 通貨コードを設定する。
     *
     * @param code 通貨コード（例：USD）
     */
    fun setCode(code: String) {
        this.code = code
    }

    /**
     * 割引率を設定する。
     *
     * @param discount 割引率
     */
    fun setDiscount(discount: BigDecimal?) {
        this.discount = discount
    }

    /**
     * 有効状態を設定する。
     *
     * @param enabled 有効ならtrue
     */
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /**
     * 送金レートを設定する。
     *
     * @param remitBuy 送金レート
     */
    fun setRemitBuy(remitBuy: BigDecimal?) {
        this.remitBuy = remitBuy
    }

    /**
     * 換算値を指定した比率で割った値を返す。
     *
     * @param ratio 比率
     * @return 変換結果。`ratio` が0の場合はnull
     */
    fun convertTo(ratio: BigDecimal): BigDecimal? {
        return if (ratio.toDouble() == 0.0) null else converted!!
            .divide(ratio, AppConfig.maxHistorySize, RoundingMode.HALF_UP)
    }

    /**
     * 有効かどうかを取得する。
     */
    val isEnabled: Boolean
        get() = enabled

    /**
     * 通貨アイコンをロードする。
     *
     * @param imageView 表示対象のImageView
     */
    fun loadFlag(imageView: ImageView) {
        val context: Context = imageView.context
        val code = code
        // TRY gets a trailing underscore, so "TRY" looks up mipmap "try_" while "USD" looks up
        // "usd"; try is a Java keyword and cannot be a generated resource field name.
        val finalCode = if ("TRY".equals(code, ignoreCase = true)) "${code}_" else code
        // getIdentifier returns 0 when no mipmap has that name.
        val id = context.resources.getIdentifier(finalCode.lowercase(Locale.getDefault()), "mipmap", context.packageName)
        if (id != 0) {
            imageView.setImageResource(id)
        } else {
            // Clearing the bitmap leaves the view empty instead of keeping whatever image it
            // showed before.
            imageView.setImageBitmap(null)
        }
    }

    /**
     * 中値価格を設定する。
     *
     * @param midPrice 中値
     */
    fun setMidPrice(midPrice: BigDecimal?) {
        this.midPrice = midPrice
    }

    /**
     * 通貨名を設定する。
     *
     * @param name 表示名
     */
    fun setName(name: String) {
        this.name = name
    }

    /**
     * 換算後の価格を設定する。
     *
     * @param converted 換算結果
     */
    fun setConverted(converted: BigDecimal?) {
        this.converted = converted
    }

    /**
     * 並び順を設定する。
     *
     * @param sortOrder 並び順の数値
     */
    fun setSortOrder(sortOrder: Int) {
        this.sortOrder = sortOrder
    }

    /**
     * 現金売レートを設定する。
     *
     * @param cashSell 現金売レート
     */
    fun setCashSell(cashSell: BigDecimal?) {
        this.cashSell = cashSell
    }

    /**
     * カテゴリーを設定する。
     *
     * @param category カテゴリー
     */
    fun setCategory(category: String?) {
        this.category = category
    }

    /**
     * 表示用の通貨名をセットする。
     *
     * @param textView 対象のTextView
     */
    fun showName(textView: TextView) {
        // With a simplified Chinese setting, resolved by LocaleOption from the saved language or
        // the device default, the stored name is shown as is. Otherwise a string resource named by
        // the lowercased code is used, for example "usd" for USD. The raw code is the fallback.
        if (LocaleOption.isChineseSimplified()) {
            textView.text = name
            return
        }

        val context = textView.context
        val resources = context.resources
        // Unlike the flag lookups, no TRY underscore rule is applied here.
        val id = resources.getIdentifier(code.lowercase(Locale.getDefault()), "string", context.packageName)
        if (id != 0) {
            textView.setText(id)
        } else {
            textView.text = code
        }
    }

    /**
     * 価格を取得する。
     */
    fun getPrice(): BigDecimal? {
        return price
    }

    /**
     * 価格を文字列にフォーマットして返す。
     */
    fun formatPrice(): String {
        // Rounds HALF_UP to four places in plain notation, so 100 becomes "100.0000" and 6.54321
        // becomes "6.5432". A null price gives "N/A", not EMPTY_PLACEHOLDER.
        return if (price == null) "N/A"
        else price!!.setScale(4, RoundingMode.HALF_UP).toPlainString()
    }

    /**
     * 現金買レートを取得する。
     */
    fun getCashBuy(): BigDecimal? {
        return cashBuy
    }

    /**
     * 現金買レートを文字列にフォーマットして返す。
     */
    fun formatCashBuy(): String? {
        // Same four-place HALF_UP formatting as formatPrice, but a missing rate gives
        // EMPTY_PLACEHOLDER.
        return if (cashBuy == null) EMPTY_PLACEHOLDER
        else cashBuy!!.setScale(4, RoundingMode.HALF_UP).toPlainString()
    }

    /**
     * 通貨コードを取得する。
     */
    fun getCode(): String? {
        return code
    }

    /**
     * 送金レートを取得する。
     */
    fun getRemitBuy(): BigDecimal? {
        return remitBuy
    }

    /**
     * 送金レートを文字列にフォーマットして返す。
     */
    fun formatRemitBuy(): String? {
        return if (remitBuy == null) EMPTY_PLACEHOLDER
        else remitBuy!!.setScale(4, RoundingMode.HALF_UP).toPlainString()
    }

    /**
     * 中値を文字列にフォーマットして返す。
     */
    fun formatMidPrice(): String? {
        return if (midPrice == null) EMPTY_PLACEHOLDER
        else midPrice!!.setScale(4, RoundingMode.HALF_UP).toPlainString()
    }

    /**
     * 通貨名を取得する。
     */
    fun getName(): String? {
        return name
    }

    /**
     * 換算済み価格を取得する。
     */
    fun getConverted(): BigDecimal? {
        return converted
    }

    /**
     * 並び順を取得する。
     */
    fun getSortOrder(): Int {
        return sortOrder
    }

    /**
     * 現金売レートを取得する。
     */
    fun getCashSell(): BigDecimal? {
        return cashSell
    }

    /**
     * 現金売レートを文字列にフォーマットして返す。
     */
    fun formatCashSell(): String? {
        return if (cashSell == null) EMPTY_PLACEHOLDER
        else cashSell!!.setScale(4, RoundingMode.HALF_UP).toPlainString()
    }

    /**
     * カテゴリーを取得する。
     */
    fun getCategory(): String? {
        return category
    }

    /**
     * いずれかの為替レートが存在するかどうかを返す。
     * @return 存在すればtrue
     */
    fun hasAnyRate(): Boolean {
        // Only the three parsed rates count; price and midPrice are ignored. parseRates uses this
        // to choose a derivation branch and to decide whether an entry is kept.
        return remitBuy != null || cashBuy != null || cashSell != null
    }

    /**
     * フラグビットマップを取得する。
     *
     * @param activity 呼び出しActivity
     * @return 通貨アイコンのBitmap
     */
    fun loadFlagBitmap(activity: Context): Bitmap? {
        // Uses the same TRY-to-"try_" resource rule as loadFlag and returns null when no matching
        // mipmap exists.
        val code = code
        val resCode = if ("TRY".equals(code, ignoreCase = true)) "${code}_" else code
        val id = activity.resources.getIdentifier(resCode.lowercase(Locale.getDefault()), "mipmap", activity.packageName)

        return if (id != 0) {
            BitmapFactory.decodeResource(activity.resources, id)
        } else {
            null
        }
    }

    override fun toString(): String {
        // Reads code and name through their getters, so it throws while either lateinit field is
        // unset.
        return ("${getCode()} | ${getName()} | $enabled | $price | $remitBuy | $cashBuy | $cashSell | $converted | $midPrice")
    }

    companion object {
        private val TAG: String = "CurrencyModel"

        /**
         * Default front-of-list order that sortByPreferredCodes uses when no preferred codes are
         * stored.
         */
        private val CURRENCY_CODES: Array<String> = arrayOf("USD", "HKD", "TWD", "MOP", "EUR", "JPY", "KRW", "GBP", "SGD", "THB", "AUD", "CAD")

        private val POPULAR_CODES: Array<String> = arrayOf("USD", "HKD", "GBP", "JPY")

        /**
         * parseRates divides rates by this value to get converted, so a remitBuy of 712.5 yields
         * 7.125.
         */
        private val MASTER_AMOUNT: BigDecimal = BigDecimal.valueOf(100)

        /**
         * Returned by formatCashBuy, formatRemitBuy, formatMidPrice and formatCashSell for an
         * unset rate.
         */
        private val EMPTY_PLACEHOLDER: String = "--/--"

        /**
         * 安全な除算処理。
         *
         * @param decimal 被除数
         * @param dividend 除数
         * @return 結果。0除算の場合はnull
         */
        fun divideSafely(decimal: BigDecimal?, dividend: BigDecimal): BigDecimal? {
            // Computes decimal divided by dividend, HALF_UP to AppConfig.maxHistorySize places;
            // the second argument is the divisor despite its name. A zero divisor gives null, and
            // a null first argument throws at the !!.
            return if (dividend.toDouble() == 0.0) null else decimal!!.divide(dividend, AppConfig.maxHistorySize, RoundingMode.HALF_UP)
        }

        /**
         * マスター単位値を取得する。
         *
         * @return マスター単位値
         */
        fun getMasterAmount(): BigDecimal {
            return MASTER_AMOUNT
        }

        /**
         * デフォルトの通貨コード一覧を返す。
         *
         * @return 通貨コードの配列
         */
        fun getCurrencyCodes(): Array<String> {
            return CURRENCY_CODES
        }

        /**
         * 初期のCurrencyModelを生成する。
         * @return デフォルトのCurrencyModel
         */
        fun createDefault(): CurrencyModel {
            // Every rate is set to MASTER_AMOUNT and converted to 1. This matches the per-unit
            // scale that parseRates gives other currencies, where a rate of 100 divided by 100 is
            // also 1.
            val model = CurrencyModel()
            model.setPrice(getMasterAmount())
            model.setCashBuy(getMasterAmount())
            model.setRemitBuy(getMasterAmount())
            model.setCashSell(getMasterAmount())
            model.setMidPrice(getMasterAmount())

            if (Locale.getDefault().country == "CN") {
                model.setCode("CNY")
                model.setName(AppContext.getAppContext().getString(R.string.cny))
            } else {
                model.setCode("CNY")
                model.setName(AppContext.getAppContext().getString(R.string.cny))
            }

            // With converted at 1, convertTo(ratio) on this model returns 1 divided by ratio.
            model.setConverted(BigDecimal.valueOf(1.00))
            model.setEnabled(true)
            return model
        }

        /**
         * JSON文字列から為替レートのレスポンスを解析する。
         *
         * @param json JSON形式のレスポンス文字列
         * @return CurrencyResponse オブジェクト。失敗した場合はnull
         */
        fun parseRates(json: String): CurrencyResponse? {
            // Any missing header key, missing codeList, or missing name, code, chao_in, hui_in,
            // chao_out or zhesuan in an entry makes getString or getJSONArray throw, and the whole
            // parse then returns null.
            try {
                val tmpRet = JSONObject(json).getJSONObject("showapi_res_body")
                val ret = CurrencyResponse()

                // Each header value is copied as a string; listSize and ret_code are not parsed as
                // numbers.
                ret.subtitle = tmpRet.getString("day")
                ret.label = tmpRet.getString("time")
                ret.description = tmpRet.getString("listSize")
                ret.title = tmpRet.getString("name")
                ret.code = tmpRet.getString("ret_code")

                val codeList = tmpRet.getJSONArray("codeList")
                val models = ArrayList<CurrencyModel>()

                for (i in 0 until codeList.length()) {
                    val jsonObject = codeList.getJSONObject(i)
                    val currencyModel = CurrencyModel()
                    currencyModel.setName(jsonObject.getString("name"))
                    currencyModel.setCode(jsonObject.getString("code"))

                    // These four reads sit outside the per-rate try blocks, so each entry must
                    // carry all four keys, while mid_price may be absent.
                    val chaoIn = jsonObject.getString("chao_in")
                    val huiIn = jsonObject.getString("hui_in")
                    val chaoOut = jsonObject.getString("chao_out")
                    val zheSuan = jsonObject.getString("zhesuan")

                    // BigDecimal(String) throws NumberFormatException on text such as "" or "-";
                    // it is swallowed so that rate just stays null.
                    try {
                        currencyModel.setCashBuy(BigDecimal(chaoIn))
                    } catch (ignored: Exception) {
                    }

                    try {
                        currencyModel.setRemitBuy(BigDecimal(huiIn))
                    } catch (ignored: Exception) {
                    }

                    try {
                        currencyModel.setCashSell(BigDecimal(chaoOut))
                    } catch (ignored: Exception) {
                    }

                    try {
                        // A missing or unparseable mid_price leaves midPrice unset at this point.
                        val midPrice = jsonObject.getString("mid_price")
                        currencyModel.setMidPrice(BigDecimal(midPrice))
                    } catch (ignored: Exception) {
                    }

                    try {
                        // The zhesuan text becomes discount under the same swallow-on-failure
                        // rule.
                        currencyModel.setDiscount(BigDecimal(zheSuan))
                    } catch (ignored: Exception) {
                    }

                    // 人民元は一覧に含めない
                    when {
                        "RMB".equals(currencyModel.getCode(), ignoreCase = true) -> continue
                        "CNY".equals(currencyModel.getCode(), ignoreCase = true) -> continue
                        "CNH".equals(currencyModel.getCode(), ignoreCase = true) -> continue
                        // With no rate, converted becomes zero and midPrice is cleared; the
                        // hasAnyRate check below then keeps the entry out of the list.
                        !currencyModel.hasAnyRate() -> {
                            currencyModel.setConverted(BigDecimal.valueOf(0.0))
                            currencyModel.setMidPrice(null)
                        }
                        // Without cashSell, remitBuy takes precedence over cashBuy. converted is
                        // that rate divided by 100 and midPrice is the rate itself, so remitBuy
                        // 712.5 gives converted 7.125 and midPrice 712.5.
                        currencyModel.getCashSell() == null -> {
                            when {
                                currencyModel.getRemitBuy() != null -> {
                                    currencyModel.setConverted(
                                        currencyModel.getRemitBuy()?.let { divideSafely(it, getMasterAmount()) }
                                    )
                                    currencyModel.setMidPrice(currencyModel.getRemitBuy())
                                }
                                currencyModel.getCashBuy() != null -> {
                                    currencyModel.setConverted(
                                        currencyModel.getCashBuy()?.let { divideSafely(it, getMasterAmount()) }
                                    )
                                    currencyModel.setMidPrice(currencyModel.getCashBuy())
                                }
                            }
                        }
                        // Averages remitBuy and cashSell. For example, 700 and 710 give converted
                        // 1410/200 = 7.05 and midPrice 1410/2 = 705.
                        currencyModel.getRemitBuy() != null && currencyModel.getCashSell() != null -> {
                            currencyModel.setConverted(
                                divideSafely(
                                        currencyModel.getRemitBuy()!! + currencyModel.getCashSell()!!,
                                        getMasterAmount().multiply(BigDecimal.valueOf(2))
                                )
                            )
                            currencyModel.setMidPrice(
                                divideSafely(
                                        currencyModel.getRemitBuy()!! + currencyModel.getCashSell()!!,
                                        BigDecimal.valueOf(2)
                                )
                            )
                        }
                        // Reached only when remitBuy is null, so cashBuy is averaged with cashSell
                        // instead, with the same arithmetic.
                        currencyModel.getCashBuy() != null && currencyModel.getCashSell() != null -> {
                            currencyModel.setConverted(
                                divideSafely(
                                        currencyModel.getCashBuy()!! + currencyModel.getCashSell()!!,
                                        getMasterAmount().multiply(BigDecimal.valueOf(2))
                                )
                            )
                            currencyModel.setMidPrice(
                                divideSafely(
                                        currencyModel.getCashBuy()!! + currencyModel.getCashSell()!!,
                                        BigDecimal.valueOf(2)
                                )
                            )
                        }
                        // With only a sell price, it becomes both midPrice and converted.
                        else -> {
                            // For example, cashSell 95 gives converted 0.95 and midPrice 95.
                            currencyModel.setConverted(
                                currencyModel.getCashSell()?.let { divideSafely(it, getMasterAmount()) }
                            )
                            currencyModel.setMidPrice(currencyModel.getCashSell())
                        }
                    }

                    // Keeps only entries with at least one of remitBuy, cashBuy or cashSell.
                    if (currencyModel.hasAnyRate()) {
                        models.add(currencyModel)
                    }
                }

                ret.items = models
                return ret
            } catch (ex: Exception) {
                ex.printStackTrace()
                return null
            }
        }

        /**
         * 設定された優先通貨リスト等に従ってリストをソートする。
         * 該当なしの場合はデフォルトリストでソートされる。
         *
         * @param result 元のレスポンス
         * @return ソート済みのレスポンス
         */
        fun sortByPreferredCodes(result: CurrencyResponse): CurrencyResponse? {
            // A null preference list falls back to CURRENCY_CODES. An empty stored array is
            // non-null, so it is used and leaves the order unchanged.
            val preferred = AppPreferences.getPreferredCodes()
            return preferred?.let { sortByCodes(result, it) } ?: sortByCodes(result, getCurrencyCodes())
        }

        /**
         * 指定コードリストに従ってCurrencyResponseをソートする。
         *
         * @param result 元のレスポンス
         * @param codes ソート順
         * @return ソート済みのレスポンス。リストが空の場合はnull
         */
        fun sortByCodes(result: CurrencyResponse?, codes: Array<String>): CurrencyResponse? {
            // Null or empty items give null rather than the unchanged response.
            if (result?.items == null || result.items!!.isEmpty()) return null

            val orderedList = ArrayList<CurrencyModel>()
            val sourceList = result.items!!
            // Keys are the exact codes, so if two models share a code, the later one wins the map
            // slot. Only that model can be moved forward; the earlier one stays among the
            // remaining items.
            val map = HashMap<String, CurrencyModel>()

            for (model in sourceList) {
                map[model.getCode()!!] = model
            }

            // The map lookup is case-sensitive, so "usd" in codes does not match a model coded
            // "USD". For example, codes [USD, HKD] with items [JPY, HKD, USD] yields [USD, HKD,
            // JPY].
            for (code in codes) {
                map[code]?.let {
                    if (it.getCode().equals(code, ignoreCase = true)) {
                        orderedList.add(it)
                        // This removes from result.items itself, so the leftover models keep their
                        // original relative order. A code listed twice in codes adds the same
                        // model twice.
                        sourceList.remove(it)
                    }
                }
            }

            orderedList.addAll(sourceList)  // and remaining

            result.items = orderedList
            // lastUpdated is reset to the current time on every successful sort.
            result.lastUpdated = Date()

            return result
        }
    }
}
