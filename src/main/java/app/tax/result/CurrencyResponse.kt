/*
 * Carries a currency list response together with the time it was last updated.
 */
package app.tax.result

import com.galsato.unitconverter.model.CurrencyModel
import java.util.Date

class CurrencyResponse {
    var title: String? = null
    var subtitle: String? = null
    var code: String? = null
    var label: String? = null
    var description: String? = null
    var items: ArrayList<CurrencyModel>? = null
    var lastUpdated: Date? = null
    //获取
    fun getItemNames(): Array<String> {
        if (items != null) {
            val array = Array(items!!.size, { "" })
            for (i in array.indices) {
                // Every item needs a non-null code, or !! throws here.
                array[i] = items!![i].getCode()!!
            }
            return array
        } else {
            return arrayOf()
        }
    }
    //是否过期
    fun isStale(): Boolean{
        return if (lastUpdated == null){
            true
        }else{
            // Date.time is in milliseconds, so anything more than 600 ms after lastUpdated counts
            // as stale. A null timestamp is always stale.
            val time = Date().time - lastUpdated!!.time
            time > 600
        }
    }
}
