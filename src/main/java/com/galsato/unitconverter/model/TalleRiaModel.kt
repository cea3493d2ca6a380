/*
 * Holds a set of fee and tax rates plus an integer type, with JSON conversion for storing them as
 * a string, Parcel support and shallow cloning. toJson and fromJson use the same thirteen keys.
 * writeToParcel and the Parcel constructor share one field order, which puts registrationCost
 * before maintenanceFund, unlike the declaration order. No calculation happens here; the values
 * are only carried.
 */
package com.galsato.unitconverter.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

@Suppress("UNUSED")
class TalleRiaModel : Cloneable, Parcelable {

    /**
     * Written first as an int in both JSON and Parcel; fromJson reads it back with getInt.
     */
    var type = 0
    // 契税
    var deedTaxLow = 0.010
    /**
     * One of three deed-tax values (low, middle, high) kept side by side; this class never chooses
     * between them.
     */
    var deedTax = 0.015
    var deedTaxHigh = 0.030

    // 印花税
    var stampTax = 0.0005

    // 公证费
    var notaryCost = 0.0030 // 0.0030 公证费用

    // 个人所得税
    var incomeTax = 0.0100

    // 增值税及其附加
    var increaseTax = 0.05650

    // 代理费
    var agentAgencyFee = 0.02
    // 综合地价款
    var integratedLand = 0.10000
    // 产权代办费
    var agencyPropertyRights = 0.0030
    // 维修基金
    var maintenanceFund = 0.0150
    // 登记费出证费
    var registrationCost = 0.0

    constructor()

    /**
     * Returns an empty object instead of throwing if any value is NaN or infinite, which org.json
     * refuses.
     */
    fun toJson(): JSONObject {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("type", type)
            jsonObject.put("deedTaxLow", deedTaxLow)
            jsonObject.put("deedTax", deedTax)
            jsonObject.put("deedTaxHigh", deedTaxHigh)
            jsonObject.put("stampTax", stampTax)
            jsonObject.put("notaryCost", notaryCost)
            jsonObject.put("incomeTax", incomeTax)
            jsonObject.put("increaseTax", increaseTax)
            jsonObject.put("agentAgencyFee", agentAgencyFee)
            jsonObject.put("integratedLand", integratedLand)
            jsonObject.put("agencyPropertyRights", agencyPropertyRights)
            jsonObject.put("registrationCost", registrationCost)
            jsonObject.put("maintenanceFund", maintenanceFund)

            return jsonObject

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return JSONObject()
    }

    fun toJsonString(): String {
        return toJson().toString()
    }

    /**
     * Shallow Object.clone; every field is a primitive, so the copy is independent of the
     * original.
     */
    public override fun clone(): TalleRiaModel {
        return super.clone() as TalleRiaModel
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order must stay identical to the Parcel constructor's reads, including
     * registrationCost before maintenanceFund.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeDouble(deedTaxLow)
        parcel.writeDouble(deedTax)
        parcel.writeDouble(deedTaxHigh)
        parcel.writeDouble(stampTax)
        parcel.writeDouble(notaryCost)
        parcel.writeDouble(incomeTax)
        parcel.writeDouble(increaseTax)
        parcel.writeDouble(agentAgencyFee)
        parcel.writeDouble(integratedLand)
        parcel.writeDouble(agencyPropertyRights)
        parcel.writeDouble(registrationCost)
        parcel.writeDouble(maintenanceFund)
    }

    internal constructor(parcel: Parcel) {
        type = parcel.readInt()
        deedTaxLow = parcel.readDouble()
        deedTax = parcel.readDouble()
        deedTaxHigh = parcel.readDouble()
        stampTax = parcel.readDouble()
        notaryCost = parcel.readDouble()
        incomeTax = parcel.readDouble()
        increaseTax = parcel.readDouble()
        agentAgencyFee = parcel.readDouble()
        integratedLand = parcel.readDouble()
        agencyPropertyRights = parcel.readDouble()
        registrationCost = parcel.readDouble()
        maintenanceFund = parcel.readDouble()
    }


    companion object CREATOR : Parcelable.Creator<TalleRiaModel> {
        val TAG = "TalleRiaModel"
        val tag get() = TAG

        override fun createFromParcel(parcel: Parcel): TalleRiaModel {
            return TalleRiaModel(parcel)
        }
        override fun newArray(size: Int): Array<TalleRiaModel?> {
            return arrayOfNulls(size)
        }

        /**
         * Every key must be present with a numeric value; otherwise the JSONException is caught
         * and null is returned.
         */
        fun fromJson(jsonPref: String): TalleRiaModel? {
            try {
                val jsonObject = JSONObject(jsonPref)
                // getInt also accepts a numeric string or a double and truncates it, so 2.7
                // becomes 2.
                val type = jsonObject.getInt("type")
                var deedTaxLow = jsonObject.getDouble("deedTaxLow")
                var deedTax = jsonObject.getDouble("deedTax")
                var deedTaxHigh = jsonObject.getDouble("deedTaxHigh")
                var stampTax = jsonObject.getDouble("stampTax")
                var notaryCost = jsonObject.getDouble("notaryCost")
                var incomeTax = jsonObject.getDouble("incomeTax")
                var increaseTax = jsonObject.getDouble("increaseTax")
                var agentAgencyFee = jsonObject.getDouble("agentAgencyFee")
                var integratedLand = jsonObject.getDouble("integratedLand")
                var agencyPropertyRights = jsonObject.getDouble("agencyPropertyRights")
                var registrationCost = jsonObject.getDouble("registrationCost")
                var maintenanceFund = jsonObject.getDouble("maintenanceFund")

                // A fresh default instance is used, and every field initializer is then
                // overwritten by a parsed value.
                val fee = TalleRiaModel()
                fee.type = type
                fee.deedTaxLow = deedTaxLow
                fee.deedTax = deedTax
                fee.deedTaxHigh = deedTaxHigh
                fee.stampTax = stampTax
                fee.notaryCost = notaryCost
                fee.incomeTax = incomeTax
                fee.increaseTax = increaseTax
                fee.agentAgencyFee = agentAgencyFee
                fee.integratedLand = integratedLand
                fee.agencyPropertyRights = agencyPropertyRights
                fee.registrationCost = registrationCost
                fee.maintenanceFund = maintenanceFund
                return fee

            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

            return null
        }
    }
}
