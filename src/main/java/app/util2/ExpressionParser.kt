/*
 * Normalizes calculator input, evaluates it with DecimalEvaluator and trims results to the app's
 * precision settings. normalizeExpression strips spaces and inserts "*" between a digit and a
 * following function name or constant through insertFunctionMultiplication and
 * insertMultiplyBefore. It also rewrites symbol variants and drops trailing operators. evaluate
 * normalizes first, passes the value through formatResult and maps evaluator exception messages to
 * localized error strings. splitTokens reuses the same normalization to list leftover identifiers.
 */
package app.util2

import android.text.TextUtils
import app.config.AppConfig
import app.config.AppPreferences
import app.util.NumberPatterns
import com.galsato.sdk.evaluator.DecimalEvaluator
import com.galsato.unitconverter.R
import com.galsato.unitconverter.app.AppContext
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.regex.Pattern

object ExpressionParser {

    /**
     * 提取表达式中除数字、运算符、函数名、π 和 e 之外的标记（不含重复项）。
     */
    fun splitTokens(expression: String?): List<String> {
        if (expression == null) {
            return emptyList()
        }

        // 规范化表达式，例如移除空格、将'--'转换为'+'，并处理括号等。
        val normalizedExpression = normalizeExpression(expression)

        if (normalizedExpression == "") {
            return emptyList()
        }

        val tokens = mutableListOf<String>()
        // Operators and function names become spaces so only operands remain. "sin⁻¹", "cos⁻¹" and
        // "tan⁻¹" go before their plain forms, or "⁻¹" would survive as a token. For example,
        // "a+sin(b)-a" yields a and b.
        for (s in normalizedExpression.replace("+", " ")
            .replace("-", " ")
            .replace("*", " ")
            .replace("/", " ")
            .replace("%", " ")
            .replace("!", " ")
            .replace("(", " ")
            .replace(")", " ")
            .replace("^", " ")
            .replace("√", " ")
            .replace(",", " ")
            .replace("sin⁻¹", " ")
            .replace("sin", " ")
            .replace("cos⁻¹", " ")
            .replace("cos", " ")
            .replace("tan⁻¹", " ")
            .replace("tan", " ")
            .replace("log", " ")
            .replace("ln", " ")
            .replace("max", " ")
            .replace("min", " ")
            .replace("round", " ")
            .replace("ceil", " ")
            .replace("floor", " ")
            .split(" ")) {
            // Blank pieces, numeric literals, π, e and names already seen are skipped, so tokens
            // keep first-appearance order without duplicates.
            if (!tokens.contains(s) && !TextUtils.isEmpty(s) && !TextUtils.equals(s, " ") && !isNumber(
                    s
                ) && s != "π" && s != "e"
            ) {
                tokens.add(s)
            }
        }
        return tokens
    }

    /**
     * 计算数学表达式。
     *
     * @param expression 要计算的数学表达式。
     * @return 返回计算结果；无法计算时结果为null，并附带错误提示。
     */
    fun evaluate(expression: String): Pair<BigDecimal?, String> {
        val exp = normalizeExpression(expression)
        var error = ""
        try {
            // The first flag is true when the trigonometric-function preference is 0; the second
            // follows the percentage-support preference.
            val numericValue =
                DecimalEvaluator(AppPreferences.trigonometricFunction == 0, AppPreferences.isSupportsPercentage).evaluate(exp)
            if (numericValue != null) {
                return Pair(formatResult(numericValue), "")
            }
        } catch (e: Exception) {
            // A null or empty message becomes "", which matches no branch and leaves error empty.
            val message = if (TextUtils.isEmpty(e.message)) "" else e.message!!
            val ctx = AppContext.getAppContext()
            if (message == "Parentheses mismatched") { //括号不匹配
                error =  ctx.getString(R.string.exp_error_0)
            } else if (message == "A literal can't follow another literal") { //文字不能紧跟在另一个文字之后
                error =  ctx.getString(R.string.exp_error_1)
            } else if (message == "Argument separator used outside of function scope") { //参数分隔符在函数作用域之外使用
                error = ctx.getString(R.string.exp_error_2)
            } else if (message == "Separator or parentheses mismatched") { //分隔符或括号不匹配
                error = ctx.getString(R.string.exp_error_3)
            } else if (message == "argument is missing") { //缺少参数

                error = ctx.getString(R.string.exp_error_4)
            } else if (message == "expression can't start with a function argument separator") { //表达式不能以函数参数分隔符开始
                error = ctx.getString(R.string.exp_error_5)
            } else if (message == "expression can't start with a close bracket") { //表达式不能以右括号开始
                error = ctx.getString(R.string.exp_error_7)
            } else if (message.contains("Invalid parenthesis match ")) {
                val errorMessage = message.replace("Invalid parenthesis match ", "")
                error = String.format(ctx.getString(R.string.exp_error_8_), errorMessage)
            } else if (message.contains("Invalid bracket in expression: ")) {
                val errorMessage = message.replace("Invalid bracket in expression: ", "")
                error = String.format(ctx.getString(R.string.exp_error_9_), errorMessage)
            } else if (message.contains("Invalid bracket after function: ")) {
                val errorMessage = message.replace("Invalid bracket after function: ", "")
                error = String.format(ctx.getString(R.string.exp_error_10_), errorMessage)
            } else if (message.contains("Invalid argument passed to ")) {
                val errorMessage = message.replace("Invalid argument passed to ", "")
                error = String.format(ctx.getString(R.string.exp_error_11_), errorMessage)
            } else if (message.contains(" is not a number")) {
                val errorMessage = message.replace(" is not a number", "")
                error = String.format(ctx.getString(R.string.exp_error_12_), errorMessage)
            } else if (message == "The number is too large") { //数字太大
                error = ctx.getString(R.string.exp_error_13)
            } else if (message == "Divisor cannot be 0") { //除数不能为零
                error = ctx.getString(R.string.divisor_cannot_zero)
            } else if (message == "Calculating angles doesn't make sense") { //计算角度没有意义
                error = ctx.getString(R.string.dont_make_sense)
            } else if (message == "Solving numbers is meaningless") { //解数字没有意义
                error = ctx.getString(R.string.numbers_meaningless)
            }
        }
        // Reached after an exception or a null evaluator result, with either a localized message
        // or "" for unrecognized failures.
        return Pair(null, error)
    }

    /**
     * 规范化用户输入的数学表达式，使其符合评估器接受的格式。
     * 此方法通过更改符号、移除不必要的空格、处理特殊字符等方式来调整表达式。
     *
     * @param expression 原始的数学表达式输入，为null时返回空字符串。
     * @return 返回规范化后的数学表达式。
     */
    fun normalizeExpression(expression: String?): String {
        if (expression == null) {
            return ""
        }

        // 移除表达式中的所有空格
        var exp = expression.replace(Regex(" "), "")

        // 如果表达式为空，则直接返回空字符串
        if (exp == "") {
            return ""
        }

        // 在数字与紧随其后的函数名或常量之间插入乘号
        exp = insertFunctionMultiplication(exp)

        // 将双减号（--）替换为加号（+）
        exp = exp.replace(Regex("--"), "+")

        // 将乘号（×）和除号（÷）替换为标准运算符
        exp = exp.replace(Regex("×"), "*")
        exp = exp.replace(Regex("÷"), "/")

        // 将全角括号转换为半角括号
        exp = exp.replace(Regex("（"), "(")
        exp = exp.replace(Regex("）"), ")")

        // 将全角逗号替换为半角逗号
        exp = exp.replace(Regex("，"), ",")

        // 确保表达式不以运算符结尾，如果是，则移除最后一个字符，直到表达式不以运算符结尾
        var lastSign = exp.substring(exp.length - 1)
        while (isOperator(lastSign)) {
            exp = exp.substring(0, exp.length - 1)
            if (exp.length == 0) {
                break
            }
            lastSign = exp.substring(exp.length - 1)
        }
        return exp
    }


    /**
     * 格式化计算结果使其符合应用的精度设置。
     * 整数部分达到最大长度时只保留整数；总长度达到最大长度或小数位数超过精度时四舍五入并去掉末尾的零。
     *
     * @param result 需要格式化的计算结果。
     * @return 返回格式化后的计算结果。
     */
    fun formatResult(result: BigDecimal): BigDecimal {
        val scale = result.scale()
        // Counts integer digits plus the minus sign, so 0.25 gives 1 and -12.5 gives 3.
        val intLength = result.toBigInteger().toString().length
        val precision = scale + intLength
        val accuracy = AppPreferences.decimalPrecision
        val maxLength = AppConfig.listPageSize
        // With maxLength 8 and accuracy 10, 123456789.5 truncates to 123456789, because
        // toBigInteger drops the fraction without rounding. 123.456789 has precision 9 ≥ 8, so
        // scaleInt is 5 and it rounds to 123.45679.
        if (intLength >= maxLength) {
            return BigDecimal(result.toBigInteger())
        }
        if (precision >= maxLength) {
            val scaleInt = maxLength - intLength
            return result.setScale(
                if (scaleInt <= accuracy) scaleInt else accuracy,
                RoundingMode.HALF_UP
            ).stripTrailingZeros()
        }
        // Results with fewer decimals than accuracy keep their scale and trailing zeros, so 1.50
        // stays 1.50.
        return if (scale >= accuracy) {
            result.setScale(accuracy, RoundingMode.HALF_UP).stripTrailingZeros()
        } else result
    }

    /**
     * 判断给定的字符串是否表示一个数字。
     *
     * @param str 要判断的字符串。
     * @return 如果字符串表示一个数字，则返回true；否则返回false。
     */
    fun isNumber(str: String): Boolean {
        // 使用数字正则表达式判断str是否表示一个数字
        return Pattern.compile(NumberPatterns.decimalFloatRegex).matcher(str).matches()
    }

    /**
     * 判断给定的字符串是否表示一个运算符。
     *
     * @param str 要判断的字符串。
     * @return 如果字符串表示一个运算符，则返回true；否则返回false。
     */
    fun isOperator(str: String?): Boolean {
        // Also accepts "x" and "÷". "%", "^" and "!" are not counted, so normalizeExpression keeps
        // them at the end.
        return str == "+" || str == "-" || str == "*" || str == "/" || str == "x" || str == "÷"
    }

    fun insertFunctionMultiplication(exp: String): String {
        var result = exp
        // Longer names precede the names they contain, and "*" is inserted only after a digit. So
        // "2arcsin" becomes "2*arcsin", and the later "sin" pass sees "c" and adds nothing.
        val functions = arrayOf(
            "π", "e", "arcsin", "asin", "sin⁻¹", "sin", "arccos", "acos",
            "cos⁻¹", "cos", "arctan", "atan", "tan⁻¹", "tan", "acot", "arccot",
            "cot⁻¹", "log", "ln"
        )
        for (function in functions) {
            result = insertMultiplyBefore(function, result)
        }
        return result
    }

    /**
     * 在表达式中的特定函数名称前插入乘号，基于函数名前的字符是否为数字。
     * 此方法用于处理类似"2sin(x)"这样的表达式，将其转换为"2*sin(x)"。
     *
     * @param function 需要检查并可能插入乘号的函数名称。
     * @param exp 原始表达式。
     * @return 返回修改后的表达式。
     */
    fun insertMultiplyBefore(function: String, exp: String): String {
        // 如果表达式中不包含该函数，直接返回原始表达式
        if (!exp.contains(function)) {
            return exp
        }

        // 用于构建新表达式
        val sb = StringBuilder()
        // 以函数名为分割符拆分表达式
        val array = exp.split(function)

        // 遍历拆分后的数组，检查是否需要在函数名前插入乘号
        for (i in array.indices) {
            // Every segment except the last was followed by the name, so the name is re-emitted
            // after it. For example, "2sin(30)+3sin(x)" splits into "2", "(30)+3", "(x)" and
            // rebuilds as "2*sin(30)+3*sin(x)".
            val e = array[i]
            if (i != array.size - 1) { // 如果不是数组的最后一个元素
                if (e.isEmpty()) {
                    sb.append(function)
                } else {
                    val last = e[e.length - 1].toString()
                    if (NumberPatterns.isDigit(last)) { // 如果函数名前是数字
                        sb.append(e).append("*").append(function) // 在函数名前插入乘号
                    } else {
                        sb.append(e).append(function) // 函数名前不是数字，不插入乘号
                    }
                }
            } else { // 如果是数组的最后一个元素
                // A trailing empty segment means the expression ended with the name, which was
                // already appended after the previous segment.
                if (e.isNotEmpty()) {
                    sb.append(e) // 直接添加到结果中
                }
            }
        }
        return sb.toString()
    }


}
