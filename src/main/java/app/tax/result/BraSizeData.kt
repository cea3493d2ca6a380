/*
 * Builds fixed bra sizing tables in init, so every lateinit field is set before first use. The
 * tables map each cup letter to a Double and split the same pairs into single-entry maps in
 * cupsData. A band table pairs each even US size with a derived size. Calling populate again
 * replaces all tables.
 */
package app.tax.result

/**
 *@描述：胸围尺码数据
 */
class BraSizeData {

    val cupSizes = arrayOf("AA", "A", "B", "C", "D", "E", "F")
    lateinit var cupsData: Array<HashMap<String, Double>>
    lateinit var cupsDataMap: HashMap<String, Double>

    //尺码名称
    lateinit var sizeData: Array<String>
    //us尺码名称
    lateinit var usSizeData: Array<String>
    //尺码集合，key：胸围、cm，value：US码
    lateinit var sizeDataMap: HashMap<String, String>

    init {
        populate()
    }

    /**
     * 默认数据
     */
    @Suppress("UNCHECKED_CAST")
    fun populate() {
        //杯型数据
        cupsDataMap = HashMap()
        cupsDataMap["AA"] = 7.5
        cupsDataMap["A"] = 10.0
        cupsDataMap["B"] = 12.5
        cupsDataMap["C"] = 15.0
        cupsDataMap["D"] = 17.5
        cupsDataMap["E"] = 20.0
        cupsDataMap["F"] = 22.5
        // The array starts with null slots and is cast so the loop can fill each index. Indices
        // follow cupSizes order, from AA at 0 to F at 6.
        cupsData = arrayOfNulls<HashMap<String, Double>>(cupsDataMap.size) as Array<HashMap<String, Double>>
        for (i in cupsData.indices) {
            val item = HashMap<String, Double>()
            when (i) {
                0 -> {
                    item["AA"] = 7.5
                }
                1 -> {
                    item["A"] = 10.0
                }
                2 -> {
                    item["B"] = 12.5
                }
                3 -> {
                    item["C"] = 15.0
                }
                4 -> {
                    item["D"] = 17.5
                }
                5 -> {
                    item["E"] = 20.0
                }
                6 -> {
                    item["F"] = 22.5
                }
            }
            //添加分组
            cupsData[i] = item
        }
        //尺寸数据
        sizeDataMap = HashMap()
        val list = ArrayList<String>()
        val usList = ArrayList<String>()
        for (i in 28..60) {
            if (i % 2 == 0) {
                //偶数
                val size = (i - 28) / 2 * 5 + 60
                sizeDataMap[size.toString()] = i.toString()
                list.add(size.toString())
                usList.add(i.toString())
            }
        }
        sizeData = list.toTypedArray()
        usSizeData = usList.toTypedArray()
    }
}
