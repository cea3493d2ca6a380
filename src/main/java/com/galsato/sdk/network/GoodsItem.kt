/*
 * Describes one purchasable item read from JSON and exposes it through IGoodsItem. Items sort by
 * their serial, and isEnabled combines the item type, the NetworkSdk channel and the low two bits
 * of status to decide whether the item is enabled.
 */
package com.galsato.sdk.network

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.galsato.sdk.dataapi.IGoodsItem
import com.galsato.sdk.network.business.NetworkSdk

@Keep
class GoodsItem(
        @Expose @SerializedName("id") private var id: Int,
        @Expose @SerializedName("code") override val code: String,
        @Expose @SerializedName("name") override val name: String,
        @Expose @SerializedName("describe") override val describe: String,
        @Expose @SerializedName("currency") override val currency: String,
        @Expose @SerializedName("price") override var price: Float,
        @Expose @SerializedName("type") private val type: Int,
        @Expose @SerializedName("price_original") override val priceOriginal: Float,
        @Expose @SerializedName("locale") private val locale: String,
        @Expose @SerializedName("duration") override val duration: Long,
        @Expose @SerializedName("serial") private val serial: Int,
        @Expose @SerializedName("status") private val status: Int
) : Comparable<GoodsItem>, IGoodsItem {

    companion object {
        const val TAG = "GoodsItem"
    }

    override val isEnabled: Boolean
        get() {
            // Type 1 items are disabled on any non-Google channel, whatever their status bits say.
            if (!NetworkSdk.isGoogleChannel() && type == 1) {
                return false
            }
            // Either of the two lowest status bits enables the item: status 1, 2 or 3 give true,
            // while 0 or 4 give false.
            if (status and 1 == 1) {
                return true
            }
            if (status shr 1 and 1 == 1) {
                return true
            }
            return false
        }

    override fun payBody(): String {
        // The pay body is the item name alone, not the code or the price.
        return name
    }

    override fun toString(): String {
        return code + " " + name + " " + describe + " " + currency + " " + price + " " + priceOriginal + " " + type + " " + locale + " " + duration
    }

    override fun compareTo(other: GoodsItem): Int {
        // Ascending by serial: serial 3 against serial 5 gives -2, so the first item sorts
        // earlier.
        return serial - other.serial
    }
}
