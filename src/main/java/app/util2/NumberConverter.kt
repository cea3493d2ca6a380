/*
 * Converts numbers between decimal and other bases, in both directions, and checks strings against
 * base-specific patterns. parseSignedNumber strips the sign and splits at the point. It parses the
 * integer part with Long and the fraction with parseFraction. toBaseString does the reverse: it
 * splits a Double into whole and fractional parts and passes the fraction to fractionToBaseDigits.
 * Each classify method returns 0 for an integer match, 1 for a fractional match and -1 otherwise,
 * and it tries the integer pattern first.
 */
package app.util2

import app.util.NumberPatterns
import java.util.Locale
import java.util.regex.Pattern

/**
 * 相关转化
 * */
object NumberConverter {

    private val TAG: String = NumberConverter::class.java.getSimpleName()

    /**
     * 将任意进制的小数部分字符串转换为十进制小数
     *
     * @param anyOfLittle 任意进制数字小数  字符串形式
     * @param radix       数 字的进制
     * @return 十进制小数
     */
    fun parseFraction(anyOfLittle: String, radix: Int): Double {
        // Digit i after the point, counting from 0, is weighted by radix^-(i+1). So "101" in radix
        // 2 gives 1/2 + 0/4 + 1/8 = 0.625. Upper-casing first makes both letter cases map the same
        // way.
        var anyOfLittle = anyOfLittle
        anyOfLittle = anyOfLittle.uppercase(Locale.getDefault())
        val length = anyOfLittle.length
        val arr = arrayOfNulls<String>(length)
        for (i in 0 until length) {
            val c = anyOfLittle[i]
            val ss = "" + c
            if (ss.matches("[A-Z]".toRegex())) {
                // Subtracting 55 from the character code maps 'A' to 10 through 'Z' to 35.
                arr[i] = "" + (c.code - 55)
            } else {
                arr[i] = ss
            }
        }
        var result = 0.0
        for (i in 0 until length) {
            result += arr[i]!!.toDouble() / Math.pow(radix.toDouble(), (i + 1).toDouble())
        }
        return result
    }

    /**
     * The sign is applied to the parsed magnitude in every branch. Example: "-1A.8" in radix 16
     * gives 26 + 8/16 = 26.5, then -26.5.
     */
    fun parseSignedNumber(anyStr: String, radix: Int): Double {
        var anyStr = anyStr
        var sign = 0
        val negative = anyStr.startsWith("-")
        if (negative) {
            sign = -1
            // replace removes every minus sign, not only the leading one.
            anyStr = anyStr.replace("-", "")
        }
        if (anyStr.contains(".")) {
            if (anyStr.startsWith(".")) {
                // 只有小数部分
                anyStr = anyStr.replace(".", "")
                val res = parseFraction(anyStr, radix)

                return if (negative) res * sign else res
            } else if (anyStr.endsWith(".")) {
                // 只有整数部分
                anyStr = anyStr.replace(".", "")
                // A trailing point with no fraction digits is parsed as a plain integer, so "12."
                // in radix 10 gives 12.0.
                return if (negative) (anyStr.toLong(radix) * sign).toDouble() else anyStr.toLong(radix).toDouble()
            } else {
                // 整数部分和小数部分
                val arr = anyStr.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                // 小数部分
                val fraction = parseFraction(arr[1], radix)
                // 转十进制数
                val result = arr[0].toLong(radix) + fraction

                return if (negative) result * sign else result
            }
        } else {
            // 纯整数
            return if (negative) (anyStr.toLong(radix) * sign).toDouble() else anyStr.toLong(radix).toDouble()
        }
    }

    /**
     * 解析二进制字符串为十进制整数
     *
     * @param str 表示二进制数字的字符串
     * @return 十进制数
     */
    fun parseBinary(str: String): Long {
        val result: Long
        try {
            result = str.toLong(2)
        } catch (e: Exception) {
            e.printStackTrace()
            // Long.MAX_VALUE is the failure value, so a failed parse looks the same as that exact
            // input.
            return Long.MAX_VALUE
        }

        return result
    }

    /**
     * 检查字符串是否满足正则表达式。
     *
     * @param str 要检查的字符串
     * @param reg    用于检查字符串的正则表达式
     * @return 如果字符串满足正则表达式，则返回true; 否则为假
     */
    fun matchesPattern(str: String, reg: String?): Boolean {
        // matches() requires the whole string to match the pattern, not just part of it.
        val regExp = Pattern.compile(reg)
        return regExp.matcher(str).matches()
    }

    /**
     * 将十进制小数部分转换为目标进制的位字符串（最多64位）
     *
     * @param decimalNum 小数
     * @param base       目标进制
     * @return 位值字符串
     */
    fun fractionToBaseDigits(decimalNum: Double, base: Int): String {
        // At most 64 digits are produced. Multiplying by the base moves the next digit into the
        // integer part, where truncation reads it off. Example 0.625 in base 2: 1.25 gives '1' and
        // leaves 0.25, 0.5 gives '0', and 1.0 gives '1' and stops, so the result is "101".
        val digits = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ"
        var decimalNum = decimalNum
        val builder = StringBuilder()
        while (builder.toString().length < 64) {
            decimalNum *= base.toDouble()
            val trunc = decimalNum.toInt()
            builder.append(digits[trunc])
            // Stops once nothing fractional remains, since every further digit would be 0.
            if (decimalNum == trunc.toDouble()) {
                break
            }
            if (decimalNum > 1) {
                decimalNum -= trunc.toDouble()
            }
        }
        return builder.toString()
    }

    /**
     * 将十进制数转换为任意基数的字符串表示形式。
     *
     * @param decimalNum 十进制数
     * @param base       目标进制
     * @return 数字的字符串表示
     */
    fun toBaseString(decimalNum: Double, base: Int): String {
        // Works on the absolute value and puts the minus sign back at the end. Example: -10.5 in
        // base 2 splits into 10 and 0.5, which become "1010" and "1", giving "-1010.1".
        val negative = decimalNum < 0
        val fixedNum = if (negative) -decimalNum else decimalNum

        // 例如 183.537 将被解析
        // 183 和 0.537

        // 整数部分
        val truncate = fixedNum.toLong().toDouble()

        // 十进制小数部分
        val fractionPart = fixedNum - truncate

        // A whole value skips fractionToBaseDigits, so no point is written.
        if (fixedNum == truncate) {
            // 整数
            val integerResult = truncate.toLong().toString(base).uppercase(Locale.getDefault())
            return if (negative) "-$integerResult" else integerResult
        } else {
            // 整数
            val integerPart = truncate.toLong().toString(base)
            // 小数部分
            val decimalPart = fractionToBaseDigits(fractionPart, base)

            val result =
                if (negative) "-$integerPart.$decimalPart" else "$integerPart.$decimalPart"
            // Upper-casing here also covers the integer part, which Long.toString writes with
            // lower-case letters.
            return result.uppercase(Locale.getDefault())
        }
    }

    fun parseHex(str: String): Long {
        val result: Long
        try {
            result = str.toLong(16)
        } catch (e: Exception) {
            e.printStackTrace()
            return Long.MAX_VALUE
        }

        return result
    }

    // 返回 0: 整数, 1: 小数, -1: 不匹配
    fun classifyBinary(str: String): Int {
        return if (matchesPattern(str, NumberPatterns.binaryRegex)) {
            0
        } else if (matchesPattern(str, NumberPatterns.binaryFloatRegex)) {
            1
        } else {
            -1
        }
    }

    fun classifyHex(str: String): Int {
        return if (matchesPattern(str, NumberPatterns.hexRegex)) {
            0
        } else if (matchesPattern(str, NumberPatterns.hexFloatRegex)) {
            1
        } else {
            -1
        }
    }

    fun classifyDecimal(str: String): Int {
        return if (matchesPattern(str, NumberPatterns.decimalRegex)) {
            0
        } else if (matchesPattern(str, NumberPatterns.decimalFloatRegex)) {
            1
        } else {
            -1
        }
    }

    /**
     * Both patterns are built for the given radix on every call.
     */
    fun classifyPatternForBase(str: String, radix: Int): Int {
        return if (matchesPattern(str, NumberPatterns.buildIntegerRegex(radix))
        ) {
            0
        } else if (matchesPattern(
                str,
                NumberPatterns.buildFloatRegex(radix)
            )
        ) {
            1
        } else {
            -1
        }
    }

    fun classifyOctal(str: String): Int {
        return if (matchesPattern(str, NumberPatterns.octalRegex)) {
            0
        } else if (matchesPattern(str, NumberPatterns.octalFloatRegex)) {
            1
        } else {
            -1
        }
    }

    /**
     * Base 8 counterpart of parseBinary and parseHex, with the same Long.MAX_VALUE failure value.
     */
    fun parseOctal(str: String): Long {
        val result: Long
        try {
            result = str.toLong(8)
        } catch (e: Exception) {
            e.printStackTrace()
            return Long.MAX_VALUE
        }

        return result
    }
}
