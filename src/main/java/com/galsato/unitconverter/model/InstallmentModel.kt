/*
 * Holds one set of installment figures (principal, term, rates, totals and a per-period repayment
 * array) and carries them between Android components through Parcel. An instance comes from one of
 * three places: the no-arg constructor, the internal constructor that derives months and
 * lastRepayment from already computed totals, or a Parcel via CREATOR. The plus operator merges
 * two records into a new one marked with type 2. It sums the money fields and adds the repayment
 * arrays element by element.
 */
package com.galsato.unitconverter.model

import android.os.Parcel
import android.os.Parcelable

class InstallmentModel: Parcelable{

    companion object CREATOR : Parcelable.Creator<InstallmentModel> {
        val TAG = "InstallmentModel"
        val tag get() = TAG

        override fun createFromParcel(parcel: Parcel): InstallmentModel {
            return InstallmentModel(parcel)
        }
        override fun newArray(size: Int): Array<InstallmentModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Stays 0 in the internal value constructor; plus marks its merged result with 2.
     */
    var type = 0
    var principal = 0.0                 // 本金
    var years = 0                       // 年数
    var interestRate = 0.0              // 年利率
    var rateOffset = 0.0                // 利率偏移
    var repaymentMode = 0               // 还款方式
    var months = 0                      // 月数
    var totalInterest = 0.0             // 总利息
    var prepayment = 0.0                // 预付款
    var totalPrincipal = 0.0            // 总本金
    var totalPayment = 0.0              // 总金额
    var lastRepayment = 0.0             // 最后一期
    /**
     * Stays null after the no-arg constructor, but plus dereferences it with !! on both operands,
     * so it must be set before two records are added.
     */
    var repayments: DoubleArray? = null // 每期详情

    constructor()

    /**
     * When model is null this returns the left operand itself, not a copy. Otherwise years,
     * months, repaymentMode and interestRate come from the left operand, and the right operand's
     * interestRate goes into rateOffset.
     */
    operator fun plus(model: InstallmentModel?): InstallmentModel {
        if(null == model) return this

        val newInstallmentModel = InstallmentModel()
        newInstallmentModel.type = 2
        newInstallmentModel.principal = this.principal + model.principal
        newInstallmentModel.years = this.years
        newInstallmentModel.interestRate = this.interestRate
        newInstallmentModel.rateOffset = model.interestRate
        newInstallmentModel.repaymentMode = this.repaymentMode
        newInstallmentModel.months = this.months
        newInstallmentModel.totalInterest = this.totalInterest + model.totalInterest
        newInstallmentModel.prepayment = this.prepayment + model.prepayment
        newInstallmentModel.totalPrincipal = this.totalPrincipal + model.totalPrincipal
        newInstallmentModel.totalPayment = this.totalPayment + model.totalPayment
        newInstallmentModel.lastRepayment = this.lastRepayment + model.lastRepayment
        // The result's length follows the left array, so model.repayments must be at least as long
        // or indexing throws. Example: [100.0, 90.0] + [50.0, 45.0] gives [150.0, 135.0].
        newInstallmentModel.repayments = DoubleArray(this.repayments!!.size)
        for(i in this.repayments!!.indices){
            newInstallmentModel.repayments!![i] = this.repayments!![i] + model.repayments!![i]
        }

        return newInstallmentModel
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields go out in this exact order, and the Parcel constructor reads them back in the same
     * order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeDouble(principal)
        parcel.writeInt(years)
        parcel.writeDouble(interestRate)
        parcel.writeDouble(rateOffset)
        parcel.writeInt(repaymentMode)
        parcel.writeInt(months)
        parcel.writeDouble(totalInterest)
        parcel.writeDouble(prepayment)
        parcel.writeDouble(totalPrincipal)
        parcel.writeDouble(totalPayment)
        parcel.writeDouble(lastRepayment)
        // A null array is written as length -1, and createDoubleArray reads it back as null.
        parcel.writeDoubleArray(repayments)
    }

    internal constructor(principal: Double, years: Int, interestRate: Double,
                repaymentMode: Int, totalInterest: Double, prepayment: Double,
                totalPrincipal: Double, totalPayment: Double, repayments: DoubleArray){
        this.principal = principal
        this.years = years
        this.interestRate = interestRate
        this.repaymentMode = repaymentMode
        // Derived from years, e.g. 30 years gives 360 months.
        this.months = years * 12
        this.totalInterest = totalInterest
        this.prepayment = prepayment
        this.totalPrincipal = totalPrincipal
        this.totalPayment = totalPayment
        this.repayments = repayments
        // Only mode 0 sets lastRepayment, and it needs at least two entries in repayments.
        // Example: totalPayment 1000.0 with repayments[1] 200.0 gives 800.0. Other modes leave it
        // at 0.0.
        if(repaymentMode == 0) this.lastRepayment = totalPayment - repayments[1]
    }

    internal constructor(parcel: Parcel) {
        type = parcel.readInt()
        principal = parcel.readDouble()
        years = parcel.readInt()
        interestRate = parcel.readDouble()
        rateOffset = parcel.readDouble()
        repaymentMode = parcel.readInt()
        months = parcel.readInt()
        totalInterest = parcel.readDouble()
        prepayment = parcel.readDouble()
        totalPrincipal = parcel.readDouble()
        totalPayment = parcel.readDouble()
        lastRepayment = parcel.readDouble()
        repayments = parcel.createDoubleArray()
    }
}
