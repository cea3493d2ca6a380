/*
 * Holds two rates plus a multiplier applied to the business rate, with JSON conversion for storing
 * them as a string and Parcel support for passing them between components.
 * getEffectiveBusinessRate returns the product of businessRate and businessRateBase. fromJson
 * builds its result through the internal three-argument constructor.
 */
package com.galsato.unitconverter.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class InterestRateModel : Cloneable, Parcelable {
    var businessRate = 0.03950        // 商业贷款利率
    var providentFundRate = 0.02850   // 公积金贷款利率
    /**
     * Multiplier on businessRate; at the default 1.00 the effective rate equals businessRate.
     */
    var businessRateBase = 1.00

    companion object CREATOR : Parcelable.Creator<InterestRateModel> {
        val TAG = "InterestRateModel"
        val tag get() = TAG

        override fun createFromParcel(parcel: Parcel): InterestRateModel {
            return InterestRateModel(parcel)
        }
        override fun newArray(size: Int): Array<InterestRateModel?> {
            return arrayOfNulls(size)
        }

        /**
         * Any parse error or missing key returns null after printing the stack trace.
         */
        fun fromJson(jsonPref: String): InterestRateModel? {
            try {
                val jsonObject = JSONObject(jsonPref)
                val businessRate = jsonObject.getDouble("businessRate")
                val providentFundRate = jsonObject.getDouble("providentFundRate")
                var businessRateBase = jsonObject.getDouble("businessRateBase")
                // A non-positive businessRate forces the multiplier back to 1.0, so a stored rate
                // of 0.0 with base 1.2 loads with base 1.0.
                if(businessRate <= 0) businessRateBase = 1.0

                return InterestRateModel(businessRate, providentFundRate, businessRateBase)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

            return null
        }
    }

    constructor()

    fun getEffectiveBusinessRate(): Double {
        // E.g. 0.0395 * 1.10 = 0.04345; with the default base 1.00 the rate comes back as 0.0395,
        // unchanged.
        return businessRate * businessRateBase
    }

    public override fun clone(): InterestRateModel {
        return super.clone() as InterestRateModel
    }

    fun toJson(): JSONObject {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("businessRate", businessRate)
            jsonObject.put("providentFundRate", providentFundRate)
            jsonObject.put("businessRateBase", businessRateBase)

            return jsonObject

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return JSONObject()
    }

    fun toJsonString(): String {
        return toJson().toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Three doubles in this order, read back in the same order by the Parcel constructor.
        parcel.writeDouble(businessRate)
        parcel.writeDouble(providentFundRate)
        parcel.writeDouble(businessRateBase)
    }

    internal constructor(businessRate: Double, providentFundRate: Double, businessRateBase: Double){
        this.businessRate = businessRate
        this.providentFundRate = providentFundRate
        this.businessRateBase = businessRateBase
    }

    internal constructor(parcel: Parcel) {
        this.businessRate = parcel.readDouble()
        this.providentFundRate = parcel.readDouble()
        this.businessRateBase = parcel.readDouble()
    }
}
