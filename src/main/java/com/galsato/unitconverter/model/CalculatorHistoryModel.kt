/*
 * Keeps calculator history entries, each an expression with its result, a comment and a mode, in a
 * LitePal table ordered by save time in seconds. A new entry stamps savetime and timeid from the
 * clock; add() inserts it, update() rewrites its columns by id and remove() deletes it. The
 * companion counts or clears the table, fetches the newest entries up to SYNC_LIMIT, finds one
 * entry by timeid or pages through them, always newest first.
 */
package com.galsato.unitconverter.model

import android.content.ContentValues
import org.json.JSONObject
import org.litepal.LitePal
import org.litepal.annotation.Column
import org.litepal.crud.LitePalSupport
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CalculatorHistoryModel(arithmetic:String = "", result:String = ""):LitePalSupport() {
    var id: Long = 0
    var arithmetic: String = arithmetic // 算式
    var result: String = result// 结果
    var comment: String = "" // 备注
    var savetime = 0 //保存时间戳
    /**
     * savetime is declared above, so this also block overwrites its zero with the same second
     * count that becomes timeid.
     */
    var timeid = (System.currentTimeMillis()/1000).also { savetime = it.toInt() }.toString()//保存时间
    var mode = 0 // 0: step by step, 1: arithmetic
    // The VIP tip row of the history list; never stored.
    @Column(ignore = true)
    var isLockVIP = false

    constructor(arithmetic: String, result: String, mode: Int) : this(arithmetic, result) {
        this.mode = mode
    }

    /**
     * Builds an entry with empty arithmetic and result whose only role is to carry the isLockVIP
     * marker.
     */
    constructor(lockVIP: Boolean) : this() {
        isLockVIP = lockVIP
    }

    fun add(){
        save()
    }

    val timeString: String
        get() {
            val `object`: String
            var sdf: SimpleDateFormat? = null
            sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
            // Multiplying as a Long keeps the conversion from seconds to milliseconds from
            // overflowing Int.
            `object` = sdf.format(Date(savetime.toLong() * 1000))
            return `object`
        }

    /**
     * 删除
     *
     * @return 数据删除成功true
     */
    fun remove(): Boolean {
        return delete() > 0
    }

    /**
     * 转换成json
     */
    fun toJSON(): JSONObject {
        // mode is left out of the JSON, and any exception yields an empty object.
        try {
            val obj = JSONObject()
            obj.put("id", id)
            obj.put("arithmetic", arithmetic)
            obj.put("result", result)
            obj.put("savetime", savetime)
            obj.put("timeid", timeid)
            obj.put("comment", comment)
            return obj
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return JSONObject()
    }

    override fun toString(): String {
        return "${id} ${arithmetic} ${result} ${savetime} ${comment}"
    }

    /**
     * 更新记录
     * @param isModify 是否更新保存时间
     */
    fun update(isModify: Boolean = true): Boolean {
        var updateSuccess = true
        // Writes arithmetic, result, comment, mode and savetime to the row with this id; timeid is
        // not rewritten.
        val values = ContentValues()
        values.put("arithmetic", arithmetic)
        values.put("result", result)
        values.put("comment", comment)
        values.put("mode", mode)
        // 更新数据
        if (isModify) {
            savetime = (System.currentTimeMillis() / 1000).toInt()//修改数据，则更新时间
        }
        values.put("savetime", savetime)
        LitePal.update(CalculatorHistoryModel::class.java, values, id)
        return updateSuccess
    }

    companion object {
        private val TAG = "CalculatorHistoryModel"
        const val SYNC_LIMIT = 3000
        const val SORT = "savetime"
        const val SORT_TYPE = "desc"

        //删除表中的所有数据
        fun deleteAll(){
            LitePal.deleteAll(CalculatorHistoryModel::class.java)
        }

        fun count(): Int {
            return LitePal.count(CalculatorHistoryModel::class.java)
        }

        fun findRecent():List<CalculatorHistoryModel>{
            // Returns at most SYNC_LIMIT entries, the 3000 most recently saved.
            return LitePal.limit(SYNC_LIMIT).order("${SORT} ${SORT_TYPE}").find(CalculatorHistoryModel::class.java)
        }

        fun query(timeid:String?): CalculatorHistoryModel? {
            if(timeid.isNullOrEmpty())
                return null
            // A null or empty timeid returns null without a query; otherwise at most one matching
            // row is fetched.
            LitePal.limit(1).order("${SORT} ${SORT_TYPE}").where("timeid = ?", timeid).find(CalculatorHistoryModel::class.java).run {
                if (this.isNullOrEmpty()) {
                    return null
                }
                return this.first()
            }
        }

        fun query(pageSize:Int, page:Int): MutableList<CalculatorHistoryModel> {
            // page is zero-based, so pageSize 50 and page 1 skip the newest 50 rows.
            return LitePal.limit(pageSize).order("${SORT} ${SORT_TYPE}").offset(pageSize * page).find(CalculatorHistoryModel::class.java)
        }
    }
}
