/*
 * Holds one colour theme: an identifier, a display name, three hex colour strings plus a text
 * colour, a VIP flag, and two save fields. A theme can be built directly, from a Parcel, from a
 * JSON string, or from an AppThemeModel through the nested Creator, which also supplies the
 * default theme and the preset list. Every path goes through the primary constructor, which swaps
 * a name that matches a string resource for its localized text. Colours are parsed on each call
 * and fall back to white. Equality depends on identifier and timeid alone.
 */
package com.galsato.unitconverter.model

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import app.theme.IAppTheme
import com.galsato.unitconverter.app.AppContext
import org.json.JSONObject

/**
 * DiscouragedApi covers the getIdentifier lookup in the constructor.
 */
@SuppressLint("DiscouragedApi", "ParcelCreator")
class AppTheme : Cloneable , Parcelable, IAppTheme{
    private var identifier = ""
    private var name = ""
    private var primary = ""
    private var accent = ""
    private var extra = ""
    /**
     * Defaults to opaque black; every preset from theme_deep_dark on passes an empty string
     * instead.
     */
    private var text = "#FF000000"
    private var isVip = false
    /**
     * savetime and timeid are carried unchanged through JSON, Parcel and clone; timeid also takes
     * part in equals.
     */
    private var savetime = 0
    private var timeid = ""

    /**
     * Every other way of building a theme ends here, so each one runs the resource-name lookup
     * below. It needs AppContext to have run onCreate, because getAppContext() throws otherwise.
     */
    constructor(
        identifier: String,
        name: String,
        primary: String,
        accent: String,
        extra: String,
        text: String = "#FF000000",
        isVip: Boolean = false,
        savetime: Int = 0,
        timeid: String = ""
    ) {


        this.name = name
        this.identifier = identifier
        this.primary = primary
        this.accent = accent
        this.extra = extra
        this.text = text
        this.isVip = isVip
        this.savetime = savetime
        this.timeid = timeid
        // name 为字符串资源名时替换为对应的本地化文本
        val resId = AppContext.getAppContext().resources.getIdentifier(this.name, "string", AppContext.getAppContext().packageName)
        // getIdentifier returns 0 when no string resource has that name, so such names are kept as
        // given. For example, theme_orange is replaced only if a string resource of that name
        // exists.
        if (resId > 0) {
            this.name = AppContext.getAppContext().getString(resId)
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A null string makes !!
     * throw NullPointerException, and the name goes through the resource lookup again.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readString()!!
    )


    override fun accent(): String {
        return accent
    }

    /**
     * Color.parseColor throws IllegalArgumentException for an empty or unknown string, so a
     * malformed accent yields Color.WHITE. extraColor and primaryColor follow the same fallback.
     */
    override fun accentColor(): Int {
        var color = Color.WHITE
        try {
            color = Color.parseColor(accent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return color
    }

    /**
     * Builds a new theme through the primary constructor, so the current name passes through the
     * resource lookup once more.
     */
    public override fun clone(): AppTheme {
        return AppTheme(
            identifier,
            name,
            primary,
            accent,
            extra,
            text,
            isVip,
            savetime,
            timeid
        )
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }


    /**
     * Only identifier and timeid are compared. Two themes with identifier theme_green and an empty
     * timeid are equal even if their colours, name or VIP flag differ.
     */
    override fun equals(other: Any?): Boolean {
        if (other is AppTheme) {
            return identifier == other.identifier && timeid == other.timeid
        }
        return false
    }

    override fun extra(): String {
        return extra
    }

    override fun extraColor(): Int {
        var color = Color.WHITE
        try {
            color = Color.parseColor(extra)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return color
    }

    override fun getIdentifier(): String {
        return identifier
    }

    override fun getName(): String {
        return name
    }

    override fun isVip(): Boolean {
        return isVip
    }

    override fun primary(): String {
        return primary
    }

    override fun primaryColor(): Int {
        var color = Color.WHITE
        try {
            color = Color.parseColor(primary)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return color
    }

    override fun timeId(): String {
        return timeid
    }

    fun toJSON(): JSONObject {
        return try {
            JSONObject().apply {
                put("identifier", identifier)
                put("name", name)
                put("primary", primary)
                put("accent", accent)
                put("extra", extra)
                put("text", text)
                // The VIP flag is stored as 1 or 0, matching the optInt("isVip") == 1 test in
                // fromJSON.
                put("isVip", if (isVip) 1 else 0)
                put("savetime", savetime)
                put("timeid", timeid)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            JSONObject()
        }
    }

    override fun toJSONString(): String {
        return toJSON().toString()
    }

    /**
     * Space-separated dump of all fields. Unlike toJSONString, it cannot be split back reliably,
     * because a localized name can itself contain spaces.
     */
    override fun toString(): String {
        return identifier + " " +
                name + " " +
                primary + " " +
                accent + " " +
                extra + " " +
                text + " " +
                isVip + " " +
                savetime + " " +
                timeid
    }

    /**
     * The order here must match the Parcel constructor; the boolean is written as one byte, 1 or
     * 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(identifier)
        parcel.writeString(name)
        parcel.writeString(primary)
        parcel.writeString(accent)
        parcel.writeString(extra)
        parcel.writeString(text)
        parcel.writeByte(if (isVip) 1.toByte() else 0.toByte())
        parcel.writeInt(savetime)
        parcel.writeString(timeid)
    }

    /**
     * Serves as the Parcelable creator, and also builds themes from JSON, from models and from the
     * built-in definitions.
     */
    class Creator : Parcelable.Creator<AppTheme?>{

        override fun createFromParcel(parcel: Parcel): AppTheme? {
            return AppTheme(parcel)
        }

        fun fromJson(json: String?): AppTheme? {
            // Null or empty input gives null. Text that is not a JSON object makes the JSONObject
            // constructor throw JSONException to the caller.
            if (TextUtils.isEmpty(json)) {
                return null
            }
            val jsonObject = JSONObject(json!!)
            return fromJSON(jsonObject)
        }
        private fun fromJSON(jsonObject: JSONObject): AppTheme? {
            // Missing keys do not fail: optString gives an empty string and optInt gives 0. So an
            // absent isVip reads as false, and an absent text becomes empty rather than black.
            val identifier = jsonObject.optString("identifier")
            val name = jsonObject.optString("name")
            val primary = jsonObject.optString("primary")
            val accent = jsonObject.optString("accent")
            val extra = jsonObject.optString("extra")
            val text = jsonObject.optString("text")
            val isVip = jsonObject.optInt("isVip") == 1
            val savetime = jsonObject.optInt("savetime")
            val timeid = jsonObject.optString("timeid")
            return AppTheme(
                identifier,
                name,
                primary,
                accent,
                extra,
                text,
                isVip,
                savetime,
                timeid
            )
        }

        /**
         * Same values as the first preset (free, black text, empty timeid), so it equals
         * presetThemes[0].
         */
        fun getDefaultTheme(): AppTheme {
            return AppTheme(
                "theme_default",
                "theme_default",
                "#FF009FF7",
                "#FFC76EC8",
                "#FFF0A554"
            )
        }
        /**
         * Each read builds a fresh list of 13 new themes and runs the resource lookup for every
         * name. The first two themes are free and the other 11 are VIP.
         */
        val presetThemes: List<AppTheme>
            get() {
                val appThemes: MutableList<AppTheme> = ArrayList()
                appThemes.add(
                    AppTheme(
                        "theme_default",
                        "theme_default",
                        "#FF009FF7",
                        "#FFC76EC8",
                        "#FFF0A554"
                    )
                )
                appThemes.add(
                    AppTheme(
                        "theme_orange",
                        "theme_orange",
                        "#FFFF6438",
                        "#FFFB5655",
                        "#FFF49255"
                    )
                )
                // Here the identifier and the name differ: equals uses theme_deep_dark, while the
                // resource lookup uses theme_deepdark.
                appThemes.add(
                    AppTheme(
                        "theme_deep_dark",
                        "theme_deepdark",
                        "#FF252525",
                        "#FF684E32",
                        "#FF99754F",
                        "",
                        true
                    )
                )
                appThemes.add(
                    AppTheme(
                        "theme_green",
                        "theme_green",
                        "#FF34B869",
                        "#FF509C60",
                        "#FF77C487",
                        "",
                        true
                    )
                )
                appThemes.add(
                    AppTheme(
                        "theme_pink",
                        "theme_pink",
                        "#FFFF92AE",
                        "#FFF88DA8",
                        "#FFFFBFCB",
                        "",
                        true
                    )
                )

                appThemes.add(
                    AppTheme(
                        "theme_pomonow",
                        "theme_pomonow",
                        "#FFF14843",
                        "#FFD24271",
                        "#FFF49255",
                        "",
                        true
                    )
                )

                appThemes.add(
                    AppTheme(
                        "theme_fanqie",
                        "theme_fanqie",
                        "#FFFB5655",
                        "#FFF87261",
                        "#FFF49255",
                        "",
                        true
                    )
                )
                appThemes.add(
                    AppTheme(
                        "theme_sepicat",
                        "theme_sepicat",
                        "#FF393534",
                        "#FF7E9E91",
                        "#FF948C77",
                        "",
                        true
                    )
                )

                appThemes.add(
                    AppTheme(
                        "theme_xianyu",
                        "theme_xianyu",
                        "#FF3A3F60",
                        "#FF8B7352",
                        "#FFA99786",
                        "",
                        true
                    )
                )

                appThemes.add(
                    AppTheme(
                        "theme_changpintu",
                        "theme_changpintu",
                        "#FF5668FF",
                        "#FF7C73FE",
                        "#FF65A3F0",
                        "",
                        true
                    )
                )

                appThemes.add(
                    AppTheme(
                        "theme_shenqi",
                        "theme_shenqi",
                        "#FF3C3C3C",
                        "#FF252525",
                        "#FF5d5959",
                        "",
                        true
                    )
                )

                appThemes.add(
                    AppTheme(
                        "theme_pico",
                        "theme_pico",
                        "#FFFFD611",
                        "#FFF7C911",
                        "#FFf7ca52",
                        "",
                        true
                    )
                )

                appThemes.add(
                    AppTheme(
                        "theme_pphub",
                        "theme_pphub",
                        "#FF434A54",
                        "#FF3D3D3D",
                        "#FF4D4D4D",
                        "",
                        true
                    )
                )

                return appThemes
            }

        /**
         * Parcelable hook: an array of the requested size, filled with nulls.
         */
        override fun newArray(i: Int): Array<AppTheme?> {

            return  arrayOfNulls(i)
        }

        /**
         * Themes built from a model are always marked VIP. savetime and timeid are copied from the
         * model after construction.
         */
        fun fromModel(themeModel: AppThemeModel): AppTheme {
            val theme = AppTheme(
                themeModel.identifier,
                themeModel.name,
                themeModel.primary,
                themeModel.accent,
                themeModel.extra,
                themeModel.text,
                true
            )
            theme.savetime = themeModel.savetime
            theme.timeid = themeModel.timeid
            return theme
        }
    }

    companion object {
        const val TAG = "AppTheme"

        @JvmField
        val CREATOR: Creator = Creator()
    }

}
