/*
 * Adapts a fixed string list to the picker's WheelAdapter, returning an empty string for any index
 * outside 0 until size, such as -1.
 */
package app.adapter

import org.jaaksi.pickerview.adapter.WheelAdapter

class StringWheelAdapter(data:List<String>): WheelAdapter {

    private val items = data

    override fun getItemsCount(): Int {
        return items.size
    }

    override fun getItem(index: Int): String {
        var result = ""
        if(index >= 0 && index < getItemsCount()) {
            result = items[index]
        }
        return result
    }

}
