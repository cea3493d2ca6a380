/*
 * Serves a fixed string list to a wheel, returning an empty string for any index outside the list.
 */
package app.adapter

import app.wheel.WheelAdapter

internal class StringWheelAdapter2(private val items: List<String>) : WheelAdapter {
    override fun count(): Int {
        return items.size
    }

    override fun getItem(index: Int): String {
        return if (index >= 0 && index < count()) {
            items[index]
        } else ""
    }
}
