/*
 * Loads one unit category from a JSON asset and splits its SI unit from the others. The other
 * units are then reordered by keys saved through AppPreferences.getSortUnit.
 */
package app.tax.result

import android.app.Activity
import android.util.Log
import app.config.AppPreferences
import app.util.FileUtils
import com.galsato.unitconverter.model.UnitItem
import org.json.JSONArray
import java.io.File
import java.math.BigDecimal

object UnitRepository {
    private val TAG = "UnitAssetsLoader"

    /**
     * Returns a two-element array: index 0 is the SI UnitItem, index 1 the list of non-SI units,
     * so callers must cast both.
     */
    fun loadUnits(unitName: String, context: Activity): Array<Any> {
        val list: MutableList<UnitItem> = ArrayList()
        lateinit var masterItem: UnitItem
        try {
            // For unitName "length" this opens unit/unit_length.txt from the assets.
            val name = "unit" + File.separator + "unit_" + unitName + ".txt"
            val inputStream = context.assets.open(name)
            val json = FileUtils.readStream(inputStream)
            val array = JSONArray(json)
            for (i in 0 until array.length()) {
                val oneObject = array.getJSONObject(i)
                val group = oneObject.getString("group")
                val datas = oneObject.getJSONArray("data")
                for (index in 0 until datas.length()) {
                    val data = datas.getJSONObject(index)
                    val unitItem = UnitItem()
                    unitItem.nameZhCn = data.getString("name")
                    unitItem.nameZhTw = data.getString("tname")
                    unitItem.nameEn = data.getString("ename")
                    unitItem.symbol = data.getString("symbol")
                    // Parsing ratio from its string form keeps its exact decimal digits in the
                    // BigDecimal.
                    unitItem.masterAmount = BigDecimal(data.getString("ratio"))
                    try {
                        // A missing isSI key throws and counts as false; if several units say
                        // true, the last one becomes masterItem.
                        val master = data.getBoolean("isSI")
                        if (master) {
                            masterItem = unitItem
                        }
                        unitItem.isFavorite = master
                    } catch (e: Exception) {
                        unitItem.isFavorite = false
                    }
                    try {
                        unitItem.note = data.getString("alias")
                    } catch (e: Exception) {
                        unitItem.note = ""
                    }
                    // The SI unit is only returned as masterItem, never in the list.
                    if (!unitItem.isFavorite) list.add(unitItem)
                }
            }


            val order: Array<String>? = AppPreferences.getSortUnit(unitName)
            Log.w("TAG", "units: ${order.contentToString()}")
            if (order != null) {
                // Units in the saved order come first, the remaining ones follow
                val orderList: MutableList<UnitItem> = ArrayList()
                val map: MutableMap<String, UnitItem> = HashMap()
                list.forEach { item: UnitItem -> map[item.buildKey()] = item }
                for (key in order) {
                    val item = map[key]
                    if (item != null) {
                        orderList.add(item)
                        list.remove(item)
                    }
                }
                // Unsaved units follow in file order; saved keys with no matching unit are
                // skipped.
                orderList.addAll(list)
                return arrayOf(masterItem, orderList)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


        // Reached without a saved order or after an error; if no unit had isSI true, reading the
        // lateinit masterItem throws.
        return arrayOf(masterItem, list)
    }
}
