/*
 * Stores user-defined color themes as LitePal rows, each with a name, four color strings and a VIP
 * flag. A new instance stamps itself with the current time in seconds, which fills savetime,
 * timeid and identifier together. save() then inserts the theme, update() rewrites columns by id,
 * and the companion reads themes back newest first by savetime.
 */
package com.galsato.unitconverter.model

import android.content.ContentValues
import org.json.JSONObject
import org.litepal.LitePal
import org.litepal.crud.LitePalSupport
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AppThemeModel(name:String = "", primary:String = "", accent:String = "", extra:String = "", text:String = "#FF000000"):LitePalSupport() {
    var id: Long = 0
    var name:String = name //标题
    var primary: String = primary
    var accent: String = accent
    var extra: String = extra
    var text: String = text
    var identifier:String = "" // 唯一ID
    var isVip:Boolean = true
    var savetime = 0
    /**
     * savetime, identifier and isVip are declared above, so their initializers run first and this
     * apply block then overwrites them. At 1700000000 seconds, savetime becomes 1700000000,
     * identifier becomes theme_custom_1700000000 and timeid becomes the string 1700000000.
     */
    var timeid = (System.currentTimeMillis()/1000).apply {
        savetime = this.toInt()
        identifier = "theme_custom_${savetime}"
        isVip = true
    }.toString()

    fun add(){
        save()
    }

    val timeString: String
        get() {
            val `object`: String
            var sdf: SimpleDateFormat? = null
            sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
            // savetime holds seconds; converting it to Long before multiplying by 1000 keeps the
            // milliseconds from overflowing Int.
            `object` = sdf.format(Date(savetime.toLong() * 1000))
            return `object`
        }

    /**
     * 删除
     *
     * @return 数据删除成功true
     */
    fun remove(): Boolean {
        // delete() returns the number of rows removed for this record, so true means at least one
        // row went away.
        return delete() > 0
    }

    /**
     * 转换成json
     */
    fun toJSON(): JSONObject {
        try {
            val obj = JSONObject()
            obj.put("id", id)
            obj.put("name", name)
            obj.put("primary", primary)
            obj.put("accent", accent)
            obj.put("extra", extra)
            obj.put("text", text)
            obj.put("identifier", identifier)
            obj.put("isVip", isVip)
            obj.put("savetime", savetime)
            obj.put("timeid", timeid)
            return obj
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return JSONObject()
    }

    override fun toString(): String {
        return "${id} ${identifier} ${name} ${primary} ${accent} ${extra} ${text} ${isVip} ${savetime} ${timeid}"
    }

    /**
     * 更新记录
     * @param isModify 是否更新保存时间
     */
    fun update(isModify: Boolean = true): Boolean {
        // The result is always true.
        var updateSuccess = true
        // Only the columns put here are written, so identifier and timeid keep their stored
        // values; isVip is stored as 1 or 0.
        val values = ContentValues()
        values.put("name", name)
        values.put("primary", primary)
        values.put("accent", accent)
        values.put("extra", extra)
        values.put("text", text)
        values.put("isVip", if (isVip) 1 else 0)
        // 更新数据
        if (isModify) {
            savetime = (System.currentTimeMillis() / 1000).toInt()//修改数据，则更新时间
        }
        values.put("savetime", savetime)
        LitePal.update(AppThemeModel::class.java, values, id)
        return updateSuccess
    }


    companion object {
        private val TAG = "AppThemeModel"
        /**
         * SORT and SORT_TYPE join to savetime desc, the newest-first order used by every query in
         * this companion.
         */
        const val SORT = "savetime"
        const val SORT_TYPE = "desc"

        fun findAll():List<AppThemeModel>{
            return LitePal.order("${SORT} ${SORT_TYPE}").find(AppThemeModel::class.java)
        }

        fun delete(timeid:String?){
            // A null or empty timeid returns without touching the table.
            if(timeid.isNullOrEmpty())
                return
            // At most one row with this timeid is fetched; if there is no match nothing is
            // deleted, otherwise the row is removed by its id.
            LitePal.limit(1).order("${SORT} ${SORT_TYPE}").where("timeid = ?", timeid).find(AppThemeModel::class.java).run {
                if (isEmpty()) {
                    return
                }
                LitePal.delete(AppThemeModel::class.java, this.first().id)
            }
        }

        fun query(timeid:String?): AppThemeModel? {
            if(timeid.isNullOrEmpty())
                return null
            LitePal.limit(1).order("${SORT} ${SORT_TYPE}").where("timeid = ?", timeid).find(AppThemeModel::class.java).run {
                if (this.isNullOrEmpty()) {
                    return null
                }
                return this.first()
            }
        }

        fun query(pageSize:Int, page:Int): MutableList<AppThemeModel> {
            // page counts from zero, so pageSize 20 and page 2 give offset 40, which is rows 41 to
            // 60 in newest-first order.
            return LitePal.limit(pageSize).order("${SORT} ${SORT_TYPE}").offset(pageSize * page).find(AppThemeModel::class.java)
        }
    }
}
