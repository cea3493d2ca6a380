/*
 * Represents one unit of measure with names in three languages, a symbol, a ratio to a master unit
 * and a current value, and travels between Android components as a Parcelable. getLocalizedName
 * chooses a name by the saved language first, then by the device locale. convertTo divides
 * masterAmount by a given ratio. writeToParcel and the Parcel constructor must keep the same field
 * order, with the BigDecimal fields sent as strings. The CREATOR companion also exposes the
 * constant 100 as a default amount.
 */
package com.galsato.unitconverter.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import app.config.AppConfig
import app.config.AppPreferences
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale

/**
 * 単位項目を表すモデルクラス。
 * 基準単位からの相対値計算に対応し、Parcelableをサポートする。
 */
class UnitItem : Parcelable {

    private val TAG: String = "UnitItem"

    /**
     * 中国語簡体字の名称。
     */
    @JvmField var nameZhCn: String? = null

    /**
     * 中国語繁体字の名称。
     */
    @JvmField var nameZhTw: String? = null

    /**
     * 英語名称。
     */
    @JvmField var nameEn: String? = null

    /**
     * 単位のシンボル。
     */
    @JvmField var symbol: String? = null

    /**
     * マスター単位に対する単位値（比率）。
     */
    @JvmField var masterAmount: BigDecimal? = null

    /**
     * 単位の現在の値。
     */
    @JvmField var value: BigDecimal? = null

    /**
     * お気に入りかどうか。
     */
    @JvmField var isFavorite: Boolean = false

    /**
     * 表示可能かどうか。
     */
    @JvmField var isVisible: Boolean = false

    /**
     * 補足説明。
     */
    @JvmField var note: String? = null

    /**
     * Carried through the parcel like note; no code here interprets it.
     */
    @JvmField var extraInfo: String? = null

    /**
     * 単位の値を設定する。
     *
     * @param value 新しい値
     */
    fun setValue(value: BigDecimal?) {
        this.value = value
    }

    /**
     * 単位が表示対象かどうかを設定する。
     *
     * @param visible 表示するかどうか
     */
    fun setVisible(visible: Boolean) {
        this.isVisible = visible
    }

    /**
     * 単位値を指定した比率で割った値を返す。
     *
     * @param ratio 比率
     * @return 変換結果。`ratio` が0の場合はnull
     */
    fun convertTo(ratio: BigDecimal): BigDecimal? {
        // Divides masterAmount by ratio, HALF_UP to AppConfig.maxHistorySize places; masterAmount
        // 1000 with ratio 100 gives 10. A zero ratio, including 0.000, gives null.
        return if (ratio.toDouble() == 0.0) null else masterAmount!!
            .divide(ratio, AppConfig.maxHistorySize, RoundingMode.HALF_UP)
    }

    /**
     * 英語名称を設定する。
     *
     * @param nameEn 英語名称
     */
    fun setNameEn(nameEn: String?) {
        this.nameEn = nameEn
    }

    /**
     * 中国語簡体字の名称を設定する。
     *
     * @param nameZhCn 中国語簡体字
     */
    fun setNameZhCn(nameZhCn: String?) {
        this.nameZhCn = nameZhCn
    }

    /**
     * @return 値（BigDecimal）
     */
    fun getValue(): BigDecimal? {
        return value
    }

    /**
     * 英語名称を取得する。
     */
    fun getNameEn(): String? {
        return nameEn
    }

    /**
     * お気に入り状態を設定する。
     *
     * @param favorite お気に入りに設定する場合はtrue
     */
    fun setFavorite(favorite: Boolean) {
        this.isFavorite = favorite
    }

    /**
     * 単位のシンボルを取得する。
     */
    fun getSymbol(): String? {
        return symbol
    }

    /**
     * マスター単位に対する単位値を設定する。
     *
     * @param masterAmount 単位値
     */
    fun setMasterAmount(masterAmount: BigDecimal?) {
        this.masterAmount = masterAmount
    }

    /**
     * 単位のシンボルを設定する。
     *
     * @param symbol 単位シンボル（例：m, kg）
     */
    fun setSymbol(symbol: String?) {
        this.symbol = symbol
    }

    /**
     * 単位値をString型で表示する。
     *
     * @return 単位値を表す文字列
     */
    override fun toString(): String {
        return (nameZhCn
                + " | " + nameEn
                + " | " + symbol
                + " | " + masterAmount
                + " | " + value
                + " | " + isFavorite)
    }

    /**
     * 中国語繁体字の名称を設定する。
     *
     * @param nameZhTw 中国語繁体字
     */
    fun setNameZhTw(nameZhTw: String?) {
        this.nameZhTw = nameZhTw
    }

    /**
     * 一意なキーを生成する。`nameEn` と `nameZhCn` を連結したもの。
     */
    fun buildKey(): String {
        // String concatenation renders null names as "null", so nameEn "Meter" with no nameZhCn
        // gives "Meter_null".
        return nameEn + "_" + nameZhCn
    }

    /**
     * 単位値を末尾のゼロを除いた文字列で返す。値がない場合は "N/A"。
     */
    fun formatValue(): String {
        // Trailing zeros are dropped and plain notation is forced, so 12.500 becomes "12.5" and
        // 1E+3 becomes "1000".
        return if (value == null) "N/A" else value!!.stripTrailingZeros().toPlainString()
    }

    /**
     * マスター単位値を取得する。
     */
    fun getMasterAmount2(): BigDecimal? {
        return masterAmount
    }

    /**
     * お気に入り状態を返す。
     */
    fun isFavorite(): Boolean {
        return isFavorite
    }

    /**
     * 現在の言語設定に応じて、対応する名称を返す。
     *
     * @return ローカライズされた名称
     */
    fun getLocalizedName(): String? {

        // A saved language wins; an empty, missing or unrecognised value falls through to the
        // device locale check.
        val localeStr = AppPreferences.getString(LocaleOption.KEY_LANGUAGE)
        "localeStr: $localeStr"
        if (!TextUtils.isEmpty(localeStr) && localeStr != null) {
            when (localeStr) {
                "en" -> return nameEn
                "zh_CN" -> return nameZhCn
                "zh_TW" -> return nameZhTw
            }
        }

        // Built from language and country, for example zh plus TW gives "zh_TW". Any other pair,
        // zh_HK included, falls back to nameEn.
        val deviceLocaleStr =
            Locale.getDefault().language + "_" + Locale.getDefault().country

        return if (deviceLocaleStr == "zh_CN") {
            nameZhCn
        } else if (deviceLocaleStr == "zh_TW") {
            nameZhTw
        } else {
            nameEn
        }
    }

    /**
     * 追加情報を取得する。
     */
    fun getExtraInfo(): String? {
        return extraInfo
    }

    /**
     * 表示状態を取得する。
     */
    fun isVisible(): Boolean {
        return isVisible
    }

    /**
     * 補足説明を設定する。
     *
     * @param note 補足説明
     */
    fun setNote(note: String?) {
        this.note = note
    }

    /**
     * 追加情報を設定する。
     *
     * @param extraInfo 追加情報
     */
    fun setExtraInfo(extraInfo: String?) {
        this.extraInfo = extraInfo
    }

    override fun describeContents(): Int {
        // No file descriptors are written, so no content flags are reported.
        return 0
    }

    /**
     * The field order here must match the read order in the Parcel constructor exactly.
     * masterAmount and value travel as strings at the end of this sequence.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(nameZhCn)
        parcel.writeString(nameZhTw)
        parcel.writeString(nameEn)
        parcel.writeString(symbol)
        // Booleans travel as bytes 1 or 0 and are read back by testing for nonzero.
        parcel.writeByte((if (isFavorite) 1 else 0).toByte())
        parcel.writeByte((if (isVisible) 1 else 0).toByte())
        parcel.writeString(note)
        parcel.writeString(extraInfo)
        // BigDecimal travels as its toString text, which BigDecimal(String) parses back exactly,
        // exponent forms such as 1E+3 included. A null field is written as a null string and
        // restored as null.
        parcel.writeString(masterAmount?.toString())
        parcel.writeString(value?.toString())
    }

    /**
     * Leaves every field at its declared default, which is null or false.
     */
    constructor()

    constructor(parcel: Parcel) {
        // These reads must follow the write order in writeToParcel one for one; swapping any two
        // would put values into the wrong fields.
        nameZhCn = parcel.readString()
        nameZhTw = parcel.readString()
        nameEn = parcel.readString()
        symbol = parcel.readString()
        isFavorite = parcel.readByte().toInt() != 0
        isVisible = parcel.readByte().toInt() != 0
        note = parcel.readString()
        extraInfo = parcel.readString()
        masterAmount = parcel.readString()?.let { BigDecimal(it) }
        value = parcel.readString()?.let { BigDecimal(it) }
    }

    /**
     * Parcelableの生成処理。
     */
    companion object CREATOR : Parcelable.Creator<UnitItem> {
        /**
         * 基準単位の定数。
         */
        private val MASTER_AMOUNT: BigDecimal = BigDecimal.valueOf(100)

        override fun createFromParcel(parcel: Parcel): UnitItem {
            return UnitItem(parcel)
        }

        /**
         * getMasterAmount, defaultValue and defaultAmount all return the same constant of 100.
         */
        fun getMasterAmount(): BigDecimal {
            return MASTER_AMOUNT
        }

        // The amount a blank input stands for, under the names the conversion screens call.
        fun defaultValue(): BigDecimal = MASTER_AMOUNT
        val defaultAmount: BigDecimal get() = MASTER_AMOUNT

        override fun newArray(size: Int): Array<UnitItem?> {
            // Returns an array of nulls for the Parcelable framework to fill.
            return arrayOfNulls(size)
        }
    }
}
