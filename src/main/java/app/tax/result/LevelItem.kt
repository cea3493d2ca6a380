package app.tax.result

/**
 * LevelItem
 * 等级列表的一行（BMI、分贝）：type 为 1 的行在标题上方显示分组 header。
 */
class LevelItem constructor(val type: Int, val header: String, val title: String)
