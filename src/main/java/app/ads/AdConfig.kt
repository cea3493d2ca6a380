/*
 * Wraps one raw JSON object. parseList keeps only the object elements of an array, so [{"a":1}, 2]
 * gives one entry, and toString gives back the JSON text.
 */
package app.ads

import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * One entry of the server's ad list ("adlist" in the app config), kept as the server sent it.
 */
class AdConfig(val json: JsonObject) {
    override fun toString(): String = json.toString()

    companion object {
        /** The objects of a JSON array; anything else gives an empty list. */
        fun parseList(element: JsonElement?): List<AdConfig> {
            if (element == null || !element.isJsonArray) return emptyList()
            return element.asJsonArray.filter { it.isJsonObject }.map { AdConfig(it.asJsonObject) }
        }
    }
}
