/*
 * Keeps two tables from the nine size names to values that rise by 5 per size, filled by populate
 * from init. mapFor returns the first table for index 0 and the second for any other index.
 */
package app.tax.result

/**
 *@描述：尺寸表
 */
class ClothingSizeTable {

    companion object {
        val sizeNames = arrayOf("XXXS", "XXS", "XS", "S", "M", "L", "XL", "XXL", "XXXL")
    }

    private var sizeValues: HashMap<String, Int>? = null
    private var altSizeValues: HashMap<String, Int>? = null

    init {
        populate()
    }

    fun mapFor(index: Int): HashMap<String, Int>? {
        return if (index == 0) sizeValues else altSizeValues
    }

    fun populate() {
        sizeValues = HashMap()
        altSizeValues = HashMap()

        val differ = 5
        for (i in sizeNames.indices) {
            // XXXS gets 150 and 145, and XXXL gets 190 and 185.
            sizeValues!![sizeNames[i]] = 150 + i * differ
            altSizeValues!![sizeNames[i]] = 145 + i * differ
        }
    }
}
