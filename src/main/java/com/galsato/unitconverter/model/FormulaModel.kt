/*
 * Represents a formula, a named expression plus optional JSON input, that is both a LitePal row
 * and a Parcelable, so it can be passed between Android components. Built-in formulas come from
 * getDefaultFormulas with id SystemID and are never written to the table, because save() skips
 * them. Saved formulas are read back newest first by savetime or looked up by timeid, rewritten by
 * update() and removed by id. The parcel constructor and writeToParcel must agree field for field,
 * including identifier and isSelected, which LitePal does not store.
 */
package com.galsato.unitconverter.model

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.galsato.unitconverter.R
import com.galsato.unitconverter.app.AppContext
import org.json.JSONObject
import org.litepal.LitePal
import org.litepal.annotation.Column
import org.litepal.crud.LitePalSupport

@SuppressLint("ParcelCreator")
class FormulaModel(id:Long = 0,name:String?,content:String?,input:String?): LitePalSupport(), Parcelable {
    var id: Long = id
    var name:String? = name
    var content:String? = content
    var input:String? = input
    var savetime = 0
    /**
     * identifier and isSelected are excluded from the table, so they exist only in memory and in
     * parcels.
     */
    @Column(ignore = true)
    var identifier = ""
    @Column(ignore = true)var isSelected:Boolean = true
    /**
     * savetime is declared above, so this also block sets it to the same second count that becomes
     * timeid.
     */
    var timeid: String? = (System.currentTimeMillis() / 1000).also {
        savetime = it.toInt()
    }.toString()

    constructor():this(0, "", "", "")

    constructor(name:String, content:String): this(0, name, content, "")
    constructor(name:String, content:String, input:String): this(0, name, content, input)

    constructor(id:Long = 0,name:String,content:String,input:String, identifier:String): this(id, name, content, input){
        this.identifier = identifier
    }

    companion object {
        fun getContext():Context{
            return AppContext.getAppContext()
        }

        const val SystemID = -1L
        const val SORT = "savetime"
        const val SORT_TYPE = "desc"

        @JvmField
        val CREATOR: Parcelable.Creator<FormulaModel> = object : Parcelable.Creator<FormulaModel> {
            override fun createFromParcel(parcel: Parcel): FormulaModel {
                return FormulaModel(parcel)
            }

            override fun newArray(size: Int): Array<FormulaModel?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Each call rebuilds the seven built-in formulas from string resources, so the names and
         * the variable names inside content follow the current locale. For example, the content
         * for rectangle area is the localized length and width joined by *. Every built-in formula
         * carries SystemID and empty input.
         */
        fun getDefaultFormulas():MutableList<FormulaModel> {
            return mutableListOf<FormulaModel>().apply {
                add(FormulaModel(SystemID, getContext().getString(R.string.rectangle_circumference), "(${getContext().getString(R.string.formula_length)}+${getContext().getString(R.string.width)})*2", "", "rectangle_circumference"))
                add(FormulaModel(SystemID, getContext().getString(R.string.rectangle_area), "${getContext().getString(R.string.formula_length)}*${getContext().getString(R.string.width)}", "", "rectangle_area"))
                add(FormulaModel(SystemID, getContext().getString(R.string.cube_volume), "${getContext().getString(R.string.formula_length)}*${getContext().getString(R.string.width)}*${getContext().getString(R.string.height)}", "", "cube_volume"))
                add(FormulaModel(SystemID, getContext().getString(R.string.circular_circumference), "2*π*${getContext().getString(R.string.radius)}", "", "circular_circumference"))
                add(FormulaModel(SystemID, getContext().getString(R.string.circular_area), "π*${getContext().getString(R.string.radius)}*${getContext().getString(R.string.radius)}", "", "circular_area"))
                add(FormulaModel(SystemID, getContext().getString(R.string.cylinder_volume), "π*${getContext().getString(R.string.radius)}*${getContext().getString(R.string.radius)}*${getContext().getString(R.string.height)}","", "cylinder_volume"))
                add(FormulaModel(SystemID, getContext().getString(R.string.cone_volume), "1/3.0*π*${getContext().getString(R.string.radius)}*${getContext().getString(R.string.radius)}*${getContext().getString(R.string.height)}", "", "cone_volumes"))
            }
        }

        fun findAll(): MutableList<FormulaModel> {
            return LitePal.order("${SORT} ${SORT_TYPE}").find(FormulaModel::class.java)
        }

        /**
         * Any exception from the lookup is printed and reported as null, the same as when no row
         * matches.
         */
        fun query(timeid:String):FormulaModel?{
            try{
                LitePal.limit(1).order("${SORT} ${SORT_TYPE}").where("timeid = ?", timeid).find(FormulaModel::class.java).run {
                    if (this.isNullOrEmpty()){
                        return null
                    }

                    return this.first()
                }
            }catch (e: Exception){
                e.printStackTrace()
            }
            return null
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: id, name, content, input,
     * savetime, timeid, identifier, then isSelected as 1 or 0. The primary constructor has already
     * stamped the current time, and the parcel values then replace it.
     */
    constructor(parcel: Parcel) : this(parcel.readLong(), parcel.readString(), parcel.readString(), parcel.readString()){
        savetime = parcel.readInt()
        timeid = parcel.readString()
        identifier = parcel.readString().toString()
        isSelected = parcel.readInt() == 1
    }

    /**
     * 删除
     */
    fun deleteSelf() {
        // Removes the table row whose id equals this id; the instance itself is left unchanged.
        LitePal.delete(FormulaModel::class.java, id)
    }

    fun isSystemID():Boolean{
        return id == SystemID
    }

    override fun save(): Boolean {
        // Built-in formulas report success without inserting anything, so they never become rows;
        // all other formulas go through the normal LitePal save.
        return if(id == SystemID) true else super.save()
    }

    /**
     * 转换成json
     */
    fun toJSON(): JSONObject {
        try {
           return JSONObject().apply {
                put("id", id)
                put("name", name)
                put("content", content)
                // input holds JSON text and is nested as an object, and null or empty input is
                // left out. If input is not valid JSON, the exception makes the whole result an
                // empty JSONObject.
                if(!input.isNullOrEmpty()){
                    put("input", JSONObject(input!!))
                }
                put("savetime", savetime)
                put("timeid", timeid)
                put("identifier", identifier)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return JSONObject()
    }

    override fun toString(): String {
        return "${id} ${identifier} name: ${name} content: ${content} ${savetime} ${input}"
    }

    /**
     * 更新记录
     * @param isModify 是否更新保存时间
     */
    fun update(isModify: Boolean = true): Boolean {
        var updateSuccess = true
        // Rewrites name, content, input and savetime on the row with this id; identifier and
        // isSelected have no columns.
        val values = ContentValues()
        values.put("name", name)
        values.put("content", content)
        values.put("input", input)
        // 更新数据
        if (isModify) {
            savetime = (System.currentTimeMillis() / 1000).toInt()//修改数据，则更新时间
        }
        values.put("savetime", savetime)
        LitePal.update(FormulaModel::class.java, values, id)
        return updateSuccess
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(content)
        parcel.writeString(input)
        parcel.writeInt(savetime)
        parcel.writeString(timeid)
        parcel.writeString(identifier)
        parcel.writeInt(if(isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        // No file descriptors are written, so the content flags are 0.
        return 0
    }


}
