/*
 * Holds the app's fixed identifiers, tool and unit-category name lists, numeric limits and key
 * names in one singleton, plus a set of mutable strings that any screen can read and overwrite.
 * The vars live only in memory for the life of the process, so nothing assigned to them survives a
 * restart. Every screen shares the same object, so a value written by one screen is what the next
 * reader sees. The functions at the end return the same list instances under the names the home
 * screen uses.
 */
package app.config

/**
 * 软件配置
 */
object AppConfig {
    /**
     * appName is a var, unlike the identifiers that follow, so it can be reassigned at run time.
     */
    var appName: String = "mathcalc"
    val packageName: String = "com.galsato.unitconverter"
    val sortingFuncPref: String = "sorting_func"
    val appTitle: String = "MathCalc"

    val defaultBranch: String = "master"

    val maxHistorySize: Int = 50

    val homeSections: List<String> = listOf("formula", "calculator")

    /**
     * scientificTools below holds six of these same names in a different order, so the two lists
     * must use identical spellings.
     */
    val allTools: List<String> = listOf(
        "exchange",
        "data_statistics",
        "scientific",
        "stepwise",
        "ruler",
        "palette",
        "mirror",
        "datetime_calculate",
        "financing_calculate",
        "bmi",
        "numerical",
        "relationship",
        "mortgage",
        "talleria",
        "tax",
        "numerical_capital",
        "compass",
        "level",
        "protractor",
        "decibel",
        "clothes",
        "bust"
    )

    val scientificTools: List<String> = listOf(
        "scientific",
        "exchange",
        "ruler",
        "palette",
        "datetime_calculate",
        "bmi"
    )

    val listPageSize: Int = 28

    /**
     * Twenty-one category names; learningModules() and the learnings property both return this
     * same list instance.
     */
    val unitCategories: List<String> = listOf(
        "length",
        "area",
        "volume",
        "weight",
        "angle",
        "time",
        "speed",
        "temperature",
        "data",
        "density",
        "press",
        "power",
        "current",
        "voltage",
        "resistance",
        "force",
        "torque",
        "heat",
        "light",
        "electromagnetic",
        "viscosity"
    )

    val relationshipTools: List<String> = listOf(
        "relationship"
    )

    val defaultCode: Int = 0

    val appKey: String = "YOUR_APP_KEY"

    val retryCount: Int = 3

    val emptyText: String = ""

    val iconSize: Int = 14

    val storeUrl: String = "https://www.coolapk.com/apk/com.galsato.unitconverter"

    val bankQueryUrl: String = "https://ali-waihui.showapi.com/bank10?bankCode="

    /**
     * Each of these starts as emptyText and is a process-wide var: the last write from any screen
     * wins, and nothing in this object resets them.
     */
    var selectedRegion: String = AppConfig.emptyText

    var currentSearch: String = AppConfig.emptyText

    var searchQuery: String = AppConfig.emptyText

    var formulaFilter: String = AppConfig.emptyText

    var selectedCategory: String = AppConfig.emptyText

    var currentCategory: String = AppConfig.emptyText

    var currentUnit: String = AppConfig.emptyText

    var selectedUnit: String = AppConfig.emptyText

    var lastSelection: String = AppConfig.emptyText

    var lastInput: String = AppConfig.emptyText

    var pendingInput: String = AppConfig.emptyText

    var tempText: String = AppConfig.emptyText

    var pickedValue: String = AppConfig.emptyText

    var pendingValue: String = AppConfig.emptyText

    var feedbackText: String = AppConfig.emptyText

    var shareText: String = AppConfig.emptyText

    var draftText: String = AppConfig.emptyText

    var noteText: String = AppConfig.emptyText

    var historyText: String = AppConfig.emptyText

    var extraText: String = AppConfig.emptyText

    var labelText: String = AppConfig.emptyText

    var hintText: String = AppConfig.emptyText

    var selectedItem: String = AppConfig.emptyText

    var authSecret: String = "YOUR_AUTH_SECRET"

    var authNonce: String = "YOUR_AUTH_NONCE"

    var enabled: Boolean = false

    val editTypePref: String = "edit_type"
    val typeNormal: Int = 1
    val typeAdvanced: Int = 2

    // The home screen names the lists above by their section.
    fun masterModules(): List<String> = homeSections
    fun defaultUtilities(): List<String> = scientificTools
    fun assistantModules(): List<String> = allTools
    fun learningModules(): List<String> = unitCategories
    val learnings: List<String> get() = unitCategories
    fun filteredModules(): List<String> = relationshipTools
    /**
     * moduleExtraKey returns defaultBranch, the string "master", and not a separately defined key.
     */
    fun moduleExtraKey(): String = defaultBranch
    /**
     * Reflects only the in-memory enabled flag, which starts false and is not read from
     * AppPreferences or the user record.
     */
    fun isVipEnabled(): Boolean = enabled
}
