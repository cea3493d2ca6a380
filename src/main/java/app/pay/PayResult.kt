/*
 * Reads resultStatus, result and memo from a raw string map into fields, leaving empty strings for
 * absent keys, and treats a status of 9000 as success.
 */
package app.pay

import android.text.TextUtils

class PayResult(rawResult: Map<String, String>) {
    var resultStatus: String = ""
    var result: String = ""
    var memo: String = ""

    init {
        try {
            for (key in rawResult.keys) {
                if (TextUtils.equals(key, "resultStatus")) {
                    // A null value throws here; the catch below prints it and leaves later keys
                    // unread.
                    resultStatus = rawResult[key]!!
                } else if (TextUtils.equals(key, "result")) {
                    result = rawResult[key]!!
                } else if (TextUtils.equals(key, "memo")) {
                    memo = rawResult[key]!!
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun isSucceed(): Boolean {
        return TextUtils.equals(resultStatus, "9000")
    }

    override fun toString(): String {
        return "resultStatus={$resultStatus};memo={$memo};result={$result}"
    }

    companion object
}
