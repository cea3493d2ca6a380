/*
 * Stores records as rows through LitePal: add inserts, update rewrites a row by id, and remove
 * deletes. The companion query pages through rows ordered by savetime, newest first. Construction
 * sets both timestamps to the same current time.
 */
package com.galsato.unitconverter.model

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.litepal.LitePal
import org.litepal.crud.LitePalSupport

class RewardModel(
    duration: Int,
    type: String
) : LitePalSupport() {

    var id:Int = 0                                           // 主键ID
    var duration:Int = 0                              // 持续时长
    var type:String = ""                              // 打赏类型
    var savetime:Long = 0                             // 保存时间
    var tradetime:Long = 0                             // 交易时间

    init {
        this.duration = duration
        this.type = type
        this.savetime = System.currentTimeMillis()
        this.tradetime = this.savetime
    }

    companion object {
        private const val TAG = "RewardModel"

        fun query(pageSize: Int, page: Int): MutableList<RewardModel> {
            // page is zero-based, so pageSize 20 and page 2 skip 40 rows and return up to 20.
            val recentUsedModels: MutableList<RewardModel> = LitePal.limit(pageSize).order("savetime desc").offset((pageSize * page)).find(
                RewardModel::class.java)
            return recentUsedModels
        }
    }

    fun add(){
        save()
    }

    fun remove(): Boolean {
        return delete() > 0
    }

    fun update(): Boolean {
        // Refreshing savetime before the write moves this record to the front of query results;
        // tradetime keeps its old value.
        this.savetime = System.currentTimeMillis()
        return update(id.toLong()) > 0
    }

    fun getTimeString(): String{
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        return format.format(Date(this.savetime))
    }

    override fun toString(): String {
        return "$id $type $duration $tradetime $savetime"
    }
}
