/*
 * Keeps a set of contribution rates and two salary figures, and uses them to turn a salary into a
 * contribution amount and a net salary back into a gross one. The rates are plain fractions summed
 * by getPersonalRate and getCompanyRate. Both calculateInsurance and calculateGrossSalary cap the
 * contribution base at three times lastAverageSalary. The same thirteen fields round-trip through
 * JSON (toJson/fromJson) and through Parcel, each in a fixed order that the reading side must
 * match.
 */
package com.galsato.unitconverter.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

@Suppress("UNUSED")
class InsuranceModel : Cloneable, Parcelable {

    companion object CREATOR : Parcelable.Creator<InsuranceModel> {
        val TAG = "InsuranceModel"
        val tag get() = TAG

        override fun createFromParcel(parcel: Parcel): InsuranceModel {
            return InsuranceModel(parcel)
        }
        override fun newArray(size: Int): Array<InsuranceModel?> {
            return arrayOfNulls(size)
        }

        /**
         * Returns null, after printing the stack trace, if the string is not a JSON object or any
         * of the thirteen keys is missing or not numeric. No defaults are filled in for a partial
         * object.
         */
        fun fromJson(jsonPref: String): InsuranceModel? {
            try {
                val jsonObject = JSONObject(jsonPref)
                val lastAverageSalary = jsonObject.getDouble("lastAverageSalary")
                // This key string must stay identical to the one written in toJson, or stored
                // settings stop loading.
                val taxationStartingSalary = jsonObject.getDouble("taxationtartingSalary")
                val providentFund = jsonObject.getDouble("providentFund")
                val pensionInsurance = jsonObject.getDouble("pensionInsurance")
                val pensionInsuranceCompany = jsonObject.getDouble("pensionInsuranceCompany")
                val medicalInsurance = jsonObject.getDouble("medicalInsurance")
                val medicalInsuranceCompany = jsonObject.getDouble("medicalInsuranceCompany")
                val workInjuryInsurance = jsonObject.getDouble("workInjuryInsurance")
                val workInjuryInsuranceCompany = jsonObject.getDouble("workInjuryInsuranceCompany")
                val unemployedInsurance = jsonObject.getDouble("unemployedInsurance")
                val unemployedInsuranceCompany = jsonObject.getDouble("unemployedInsuranceCompany")
                val fertilityInsurance = jsonObject.getDouble("fertilityInsurance")
                val fertilityInsuranceCompany = jsonObject.getDouble("fertilityInsuranceCompany")

                val insuranceModel = InsuranceModel()
                insuranceModel.lastAverageSalary = lastAverageSalary
                insuranceModel.taxationStartingSalary = taxationStartingSalary
                insuranceModel.providentFund = providentFund
                insuranceModel.pensionInsurance = pensionInsurance
                insuranceModel.pensionInsuranceCompany = pensionInsuranceCompany
                insuranceModel.medicalInsurance = medicalInsurance
                insuranceModel.medicalInsuranceCompany = medicalInsuranceCompany
                insuranceModel.workInjuryInsurance = workInjuryInsurance
                insuranceModel.workInjuryInsuranceCompany = workInjuryInsuranceCompany
                insuranceModel.unemployedInsurance = unemployedInsurance
                insuranceModel.unemployedInsuranceCompany = unemployedInsuranceCompany
                insuranceModel.fertilityInsurance = fertilityInsurance
                insuranceModel.fertilityInsuranceCompany = fertilityInsuranceCompany

                return insuranceModel

            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

            return null
        }
    }

    /**
     * Base for the contribution cap; with the default 8211.00 the cap is 24633.0.
     */
    var lastAverageSalary = 8211.00     // 去年平均工资
    var taxationStartingSalary = 5000.00// 个税起征点
    var providentFund = 0.070           // 公积金
    var pensionInsurance = 0.080        // 养老保险-个人
    var pensionInsuranceCompany = 0.160 // 养老保险-单位
    var medicalInsurance = 0.020        // 医疗保险-个人
    var medicalInsuranceCompany = 0.095 // 医疗保险-单位
    var workInjuryInsurance = 0.00      // 工伤保险-个人
    var workInjuryInsuranceCompany = 0.002  // 工伤保险-单位
    var unemployedInsurance = 0.005     // 失业保险-个人
    var unemployedInsuranceCompany = 0.005 // 失业保险-单位
    var fertilityInsurance = 0.00       // 生育保险-个人
    var fertilityInsuranceCompany = 0.01// 生育保险-单位

    constructor()

    /**
     * org.json rejects NaN or infinite doubles with a JSONException. In that case an empty object
     * is returned, which fromJson would then turn into null.
     */
    fun toJson(): JSONObject {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("lastAverageSalary", lastAverageSalary)
            jsonObject.put("taxationtartingSalary", taxationStartingSalary)
            jsonObject.put("providentFund", providentFund)
            jsonObject.put("pensionInsurance", pensionInsurance)
            jsonObject.put("pensionInsuranceCompany", pensionInsuranceCompany)
            jsonObject.put("medicalInsurance", medicalInsurance)
            jsonObject.put("medicalInsuranceCompany", medicalInsuranceCompany)
            jsonObject.put("workInjuryInsurance", workInjuryInsurance)
            jsonObject.put("workInjuryInsuranceCompany", workInjuryInsuranceCompany)
            jsonObject.put("unemployedInsurance", unemployedInsurance)
            jsonObject.put("unemployedInsuranceCompany", unemployedInsuranceCompany)
            jsonObject.put("fertilityInsurance", fertilityInsurance)
            jsonObject.put("fertilityInsuranceCompany", fertilityInsuranceCompany)

            return jsonObject

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return JSONObject()
    }

    fun toJsonString(): String {
        return toJson().toString()
    }

    // 获取公司缴纳比例
    fun getCompanyRate(): Double {
        // With the defaults this sums to 0.342. providentFund is counted both here and in
        // getPersonalRate.
        return providentFund + pensionInsuranceCompany + medicalInsuranceCompany + workInjuryInsuranceCompany + unemployedInsuranceCompany + fertilityInsuranceCompany
    }

    // 获取个人缴纳比例
    fun getPersonalRate(): Double {
        // With the defaults: 0.07 + 0.08 + 0.02 + 0.0 + 0.005 + 0.0 = 0.175.
        return providentFund + pensionInsurance + medicalInsurance +
                workInjuryInsurance + unemployedInsurance + fertilityInsurance
    }

    // 计算社保
    fun calculateInsurance(amount: Double, side: Int): Double {
        // Caps the base at three times lastAverageSalary. With 8211.00, an amount of 30000 is cut
        // to 24633.0 while 10000 is used as is; there is no lower floor.
        val droppedSalary = if(amount > lastAverageSalary * 3) lastAverageSalary * 3 else amount
        // Side 0 selects the personal rate and any other value the company rate. Example: 10000 *
        // 0.175 = 1750.0 on the personal side.
        return droppedSalary * if(side == 0) getPersonalRate() else getCompanyRate()
    }

    /**
     * Inverts calculateInsurance for side 0: it finds the gross whose capped personal contribution
     * leaves exactly net.
     */
    fun calculateGrossSalary(net: Double): Double {
        val gross: Double
        val droppedSalary = lastAverageSalary * 3
        // compound is the net earned exactly at the cap: 24633.0 * (1 - 0.175) = 20322.225 with
        // the defaults.
        val compound = droppedSalary * (1 - getPersonalRate())
        if(compound <= net){
            // At or above that point the contribution is fixed at the capped amount. Example: net
            // 30000 gives 30000 + 24633.0 * 0.175 = 34310.775.
            gross = net + droppedSalary * getPersonalRate()
        }else{
            // Below it the contribution scales with gross. Example: net 10000 gives 10000 / 0.825
            // ≈ 12121.21, whose 17.5% is 2121.21.
            gross = net / (1 - getPersonalRate())
        }
        return gross
    }

    /**
     * Shallow Object.clone; every field is a double, so changing the copy does not touch the
     * original.
     */
    public override fun clone(): InsuranceModel {
        return super.clone() as InsuranceModel
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // This order must match the Parcel constructor field for field.
        dest.writeDouble(lastAverageSalary)
        dest.writeDouble(taxationStartingSalary)
        dest.writeDouble(providentFund)
        dest.writeDouble(pensionInsurance)
        dest.writeDouble(pensionInsuranceCompany)
        dest.writeDouble(medicalInsurance)
        dest.writeDouble(medicalInsuranceCompany)
        dest.writeDouble(workInjuryInsurance)
        dest.writeDouble(workInjuryInsuranceCompany)
        dest.writeDouble(unemployedInsurance)
        dest.writeDouble(unemployedInsuranceCompany)
        dest.writeDouble(fertilityInsurance)
        dest.writeDouble(fertilityInsuranceCompany)
    }

    internal constructor(parcel: Parcel) {
        lastAverageSalary = parcel.readDouble()
        taxationStartingSalary = parcel.readDouble()
        providentFund = parcel.readDouble()
        pensionInsurance = parcel.readDouble()
        pensionInsuranceCompany = parcel.readDouble()
        medicalInsurance = parcel.readDouble()
        medicalInsuranceCompany = parcel.readDouble()
        workInjuryInsurance = parcel.readDouble()
        workInjuryInsuranceCompany = parcel.readDouble()
        unemployedInsurance = parcel.readDouble()
        unemployedInsuranceCompany = parcel.readDouble()
        fertilityInsurance = parcel.readDouble()
        fertilityInsuranceCompany = parcel.readDouble()
    }
}
