/*
 * Describes one purchasable goods entry that Gson maps from keys such as price_original, with
 * every field marked @Expose. Beyond holding data, it decides whether the item counts as enabled
 * and supplies the name as the payment body text. It also orders items by serial, so sorting a
 * list puts lower serial values first.
 */
package com.galsato.unitconverter.model.gson

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.galsato.unitconverter.app.AppContext

import o4.AppInfo

@Keep
class GoodsItem(
        id: Int,
        code: String,
        name: String,
        describe: String,
        currency: String,
        price: Float,
        type: Int,
        priceOriginal: Float,
        locale: String,
        duration: Long,
        serial: Int,
        status: Int) : Comparable<GoodsItem> {
    @Expose
    @SerializedName("id")
    var id: Int = id

    @Expose
    @SerializedName("code")
    var code: String = code

    @Expose
    @SerializedName("name")
    var name: String = name

    @Expose
    @SerializedName("describe")
    var describe: String = describe

    @Expose
    @SerializedName("currency")
    var currency: String = currency

    @Expose
    @SerializedName("price")
    var price: Float = price

    @Expose
    @SerializedName("type")
    var type: Int = type

    @Expose
    @SerializedName("price_original")
    var priceOriginal: Float = priceOriginal

    @Expose
    @SerializedName("locale")
    var locale: String = locale

    @Expose
    @SerializedName("duration")
    var duration: Long = duration

    @Expose
    @SerializedName("serial")
    var serial: Int = serial

    @Expose
    @SerializedName("status")
    var status: Int = status

    // Items of type 1 are only enabled when available for the app context; otherwise either of the two low status bits enables the item
    val isEnabled: Boolean
        get() {
            // A type 1 item is off whenever AppInfo reports it unavailable for the app context,
            // whatever its status; other types skip this check.
            if (!AppInfo.isAvailable(AppContext.context()) && type == 1) return false
            // Bit 0 or bit 1 of status enables the item: status 1, 2 or 3 gives true, while 0 or 4
            // gives false.
            if (status and 1 == 1) return true
            return if (status shr 1 and 1 == 1) true else false
        }

    fun payBody(): String {
        return name
    }

    override fun toString(): String {
        return "$code $name $describe $currency $price $priceOriginal $type $locale $duration"
    }

    /**
     * The result is negative when this serial is smaller, so serial 2 against serial 5 returns -3
     * and the first item sorts ahead.
     */
    override fun compareTo(other: GoodsItem): Int {
        return serial - other.serial
    }

    companion object {
        const val TAG = "GoodsItem"
    }
}
