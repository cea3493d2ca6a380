/*
 * Turns a decimal amount string into Chinese capital-numeral money text. toChineseAmount converts
 * the value to whole fen and drops a trailing zero fen or jiao digit. It then walks the remaining
 * digits from lowest to highest, prepending a digit from DIGITS and a place unit from UNITS chosen
 * by the digit's position. Runs of zeros collapse into one 零, and group units are emitted only for
 * groups that hold a nonzero digit.
 */
package app.util2

import com.galsato.unitconverter.R
import com.galsato.unitconverter.app.AppContext
import java.math.BigDecimal
import java.math.RoundingMode

object ChineseAmountFormatter {
    val DIGITS = arrayOf(
        "零",
        "壹",
        "贰",
        "叁",
        "肆", "伍", "陆", "柒", "捌", "玖"
    )
    /**
     * Indexed by digit position counted from the fen digit: 0 分, 1 角, 2 元, then 拾/佰/仟 repeat, with
     * 万 at 6, 亿 at 10 and 兆 at 14.
     */
    val UNITS = arrayOf(
        "分",
        "角",
        "元",
        "拾", "佰", "仟", "万", "拾", "佰", "仟", "亿", "拾", "佰", "仟", "兆", "拾", "佰", "仟"
    )
    val SMALL_UNITS = arrayOf("分", "角", "元", "拾", "佰", "仟", "万", "亿", "兆")
    val LARGE_UNITS = arrayOf(
        "元",
        "拾",
        "佰",
        "仟",
        "万",
        "拾",
        "佰",
        "仟",
        "亿",
        "拾",
        "佰",
        "仟",
        "兆",
        "拾",
        "佰",
        "仟"
    )
    val SECTION_UNITS = arrayOf("亿", "万", "元","兆")
    val ROUGH_UNITS = arrayOf("佰", "拾", "元")
    val ALL_CHARS = arrayOf(
        "零",
        "壹",
        "贰",
        "貳",
        "叁",
        "肆",
        "伍",
        "陆",
        "陸",
        "柒",
        "捌",
        "玖",
        "分",
        "角",
        "元",
        "圆",
        "圓",
        "拾",
        "佰",
        "仟",
        "万",
        "萬",
        "亿",
        "億",
        "兆",
        "整",
        "正"
    )
    val YUAN_UNITS = arrayOf("元", "圆", "圓")
    val INTEGER_SUFFIXES = arrayOf("整", "正")
    val ROUND_HALF = RoundingMode.HALF_UP
    val ROUND_UP = RoundingMode.UP

    /**
     * 将数字金额转成中文金额。
     * 金额超出范围时返回“数字太大”的提示。
     */
    fun toChineseAmount(amount: String): String {
        val amountBigDecimal = BigDecimal(amount)
        val signum = amountBigDecimal.signum()
        if (signum == 0) {
            return "零元整"
        }
        // Capping at 10^17 before toLong keeps the value inside Long range. Any larger amount
        // becomes exactly the cap and trips the check below, so 10^15 yuan or more yields the
        // error text.
        var number = amountBigDecimal.movePointRight(2)
            .setScale(0, RoundingMode.HALF_UP)
            .abs()
            .min(BigDecimal.valueOf(100000000000000000L))
            .toLong()
        val scale = number % 100
        val numUnit = number >= 100000000000000000L
        if (numUnit) {
            val ctx = AppContext.getAppContext()
            return ctx.getString(R.string.exp_error_13)
        }
        var index = 0
        var zeroSize = 0
        // Whole-yuan amounts start at 元, and amounts such as 3.50 start at 角. zeroSize = 1 stops
        // the skipped zero from emitting 零.
        if (scale <= 0) {
            index = 2
            number /= 100
            zeroSize = 1
        }
        if (scale > 0 && scale % 10 <= 0) {
            index = 1
            number /= 10
            zeroSize = 1
        }
        var zeroCount = 0
        val stringBuffer = StringBuffer()
        // Trace for 10.05: 伍分; the zero jiao adds 零; the zero yuan adds only 元; then 壹拾 gives
        // 壹拾元零伍分.
        while (number > 0) {
            val numIndex = (number % 10).toInt()
            if (numIndex > 0) {
                // If the three digits below this 仟 were all zero, the zero branch skipped the 万 or
                // 亿 group unit, so it is added here first.
                if (index == 9 && zeroCount >= 3) {
                    stringBuffer.insert(0, UNITS[6])
                }
                if (index == 13 && zeroCount >= 3) {
                    stringBuffer.insert(0, UNITS[10])
                }
                stringBuffer.insert(0, UNITS[index])
                stringBuffer.insert(0, DIGITS[numIndex])
                zeroSize = 0
                zeroCount = 0
            } else {
                ++zeroCount
                if (zeroSize == 0) {
                    stringBuffer.insert(0, DIGITS[numIndex])
                }
                if (index == 2) {
                    if (number > 0) {
                        stringBuffer.insert(0, UNITS[index])
                    }
                } else if ((index - 2) % 4 == 0 && number % 1000 > 0) {
                    stringBuffer.insert(0, UNITS[index])
                }
                zeroSize = 1
            }
            ++index
            number /= 10
        }
        if (signum == -1) {
            stringBuffer.insert(0, "负")
        }
        if (scale <= 0) {
            stringBuffer.append("整")
        }
        return stringBuffer.toString()
    }

}
