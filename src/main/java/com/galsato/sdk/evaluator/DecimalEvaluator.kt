package com.galsato.sdk.evaluator

import com.fathzer.soft.javaluator.AbstractEvaluator
import com.fathzer.soft.javaluator.BracketPair
import com.fathzer.soft.javaluator.Constant
import com.fathzer.soft.javaluator.Function
import com.fathzer.soft.javaluator.Operator
import com.fathzer.soft.javaluator.Parameters
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode

/**
 * Evaluates the calculator's expressions in BigDecimal: + - * / (also x × ÷), ^, n√x and √x, x!,
 * x%, brackets, π and e, trigonometric functions (degrees or radians), ln, log(x) and log(base,x),
 * round/ceil/floor and the statistics functions sum, avg, min, max, variance, stddeviation,
 * median and mode. With [incrementPercent], a + b% and a - b% add or take off b percent of a;
 * otherwise b% is b/100.
 */
class DecimalEvaluator @JvmOverloads constructor(
    private val degrees: Boolean = true,
    private val incrementPercent: Boolean = false
) : AbstractEvaluator<BigDecimal>(PARAMETERS) {

    /** A value written with a percent sign, kept apart so + and - can apply it to their left side. */
    private class PercentValue(val fraction: BigDecimal) : BigDecimal(fraction.toPlainString()) {
        override fun toShort(): Short = toInt().toShort()
        override fun toByte(): Byte = toInt().toByte()
    }

    override fun evaluate(expression: String): BigDecimal? {
        // "x" is the multiply key when it stands between operands, not inside a name such as max.
        val exp = expression.replace(MULTIPLY_X, "*").replace("×", "*").replace("÷", "/")
        return super.evaluate(exp)
    }

    override fun toValue(literal: String, evaluationContext: Any?): BigDecimal {
        try {
            return BigDecimal(literal)
        } catch (e: NumberFormatException) {
            throw IllegalArgumentException("$literal is not a number")
        }
    }

    override fun evaluate(constant: Constant, evaluationContext: Any?): BigDecimal = when (constant.name) {
        "e" -> BigDecimal(Math.E)
        else -> BigDecimal(Math.PI)
    }

    override fun evaluate(operator: Operator, operands: Iterator<BigDecimal>, evaluationContext: Any?): BigDecimal {
        val a = operands.next()
        if (operator.operandCount == 1) {
            return when (operator) {
                NEGATE -> a.negate()
                ROOT_PREFIX -> root(BigDecimal(2), a)
                FACTORIAL -> factorial(a)
                else -> PercentValue(a.divide(HUNDRED, MC))
            }
        }
        val b = operands.next()
        return when (operator.symbol) {
            "+" -> if (incrementPercent && b is PercentValue) a.add(a.multiply(b.fraction, MC), MC) else a.add(b, MC)
            "-" -> if (incrementPercent && b is PercentValue) a.subtract(a.multiply(b.fraction, MC), MC) else a.subtract(b, MC)
            "*" -> a.multiply(b, MC)
            "/" -> divide(a, b)
            "^" -> power(a, b)
            else -> root(a, b)
        }
    }

    override fun evaluate(function: Function, arguments: Iterator<BigDecimal>, evaluationContext: Any?): BigDecimal {
        val args = ArrayList<BigDecimal>()
        arguments.forEach { args.add(it) }
        val x = args[0]
        return when (function.name) {
            "sin" -> trig(Math.sin(angle(x)))
            "cos" -> trig(Math.cos(angle(x)))
            "tan" -> {
                if (Math.abs(Math.cos(angle(x))) < 1e-12) throw IllegalArgumentException(NO_SENSE)
                trig(Math.tan(angle(x)))
            }
            "cot" -> {
                if (Math.abs(Math.sin(angle(x))) < 1e-12) throw IllegalArgumentException(NO_SENSE)
                trig(1 / Math.tan(angle(x)))
            }
            "sin⁻¹", "asin", "arcsin" -> inverse(Math.asin(inUnitRange(x)))
            "cos⁻¹", "acos", "arccos" -> inverse(Math.acos(inUnitRange(x)))
            "tan⁻¹", "atan", "arctan" -> inverse(Math.atan(x.toDouble()))
            "cot⁻¹", "acot", "arccot" -> inverse(Math.PI / 2 - Math.atan(x.toDouble()))
            "ln" -> trig(Math.log(positive(x)))
            "log" -> if (args.size == 1) trig(Math.log10(positive(x)))
                else divide(BigDecimal(Math.log(positive(args[1]))), BigDecimal(Math.log(positive(x))))
                    .setScale(14, RoundingMode.HALF_UP).stripTrailingZeros()
            "round" -> x.setScale(0, RoundingMode.HALF_UP)
            "ceil" -> x.setScale(0, RoundingMode.CEILING)
            "floor" -> x.setScale(0, RoundingMode.FLOOR)
            "sum" -> args.fold(BigDecimal.ZERO) { s, v -> s.add(v) }
            "avg" -> average(args)
            "min" -> args.minOrNull()!!
            "max" -> args.maxOrNull()!!
            "variance" -> variance(args)
            "stddeviation" -> sqrt(variance(args))
            "median" -> args.sorted().let { s ->
                if (s.size % 2 == 1) s[s.size / 2] else s[s.size / 2 - 1].add(s[s.size / 2]).divide(BigDecimal(2), MC)
            }
            // The most frequent value; among equally frequent ones, the one that comes first.
            else -> args.groupingBy { it.stripTrailingZeros() }.eachCount().let { counts ->
                val most = counts.values.maxOrNull()!!
                args.first { counts[it.stripTrailingZeros()] == most }
            }
        }
    }

    private fun angle(x: BigDecimal): Double = if (degrees) Math.toRadians(x.toDouble()) else x.toDouble()

    private fun inverse(radians: Double): BigDecimal = trig(if (degrees) Math.toDegrees(radians) else radians)

    /** Rounds off the last bits of double noise, so sin(30°) is 0.5 and log(1000) is 3. */
    private fun trig(value: Double): BigDecimal = BigDecimal(value).setScale(14, RoundingMode.HALF_UP).stripTrailingZeros()

    private fun inUnitRange(x: BigDecimal): Double {
        if (x.abs() > BigDecimal.ONE) throw IllegalArgumentException(MEANINGLESS)
        return x.toDouble()
    }

    private fun positive(x: BigDecimal): Double {
        if (x.signum() <= 0) throw IllegalArgumentException(MEANINGLESS)
        return x.toDouble()
    }

    private fun divide(a: BigDecimal, b: BigDecimal): BigDecimal {
        if (b.signum() == 0) throw IllegalArgumentException("Divisor cannot be 0")
        return a.divide(b, MC)
    }

    private fun power(a: BigDecimal, b: BigDecimal): BigDecimal {
        if (b.signum() == 0 || b.stripTrailingZeros().scale() <= 0) {
            val n = try { b.intValueExact() } catch (e: ArithmeticException) { throw IllegalArgumentException(TOO_LARGE) }
            if (Math.abs(n) > 9999) throw IllegalArgumentException(TOO_LARGE)
            if (n < 0 && a.signum() == 0) throw IllegalArgumentException("Divisor cannot be 0")
            return a.pow(n, MC)
        }
        val value = Math.pow(a.toDouble(), b.toDouble())
        if (value.isNaN()) throw IllegalArgumentException(MEANINGLESS)
        if (value.isInfinite()) throw IllegalArgumentException(TOO_LARGE)
        return BigDecimal(value)
    }

    /** The [index]-th root of [x]; odd roots of negative numbers are negative. */
    private fun root(index: BigDecimal, x: BigDecimal): BigDecimal {
        if (index.signum() == 0) throw IllegalArgumentException("Divisor cannot be 0")
        val odd = index.stripTrailingZeros().scale() <= 0 && index.toBigInteger().testBit(0)
        if (x.signum() < 0 && !odd) throw IllegalArgumentException(MEANINGLESS)
        val value = Math.pow(Math.abs(x.toDouble()), 1 / index.toDouble())
        if (value.isInfinite()) throw IllegalArgumentException(TOO_LARGE)
        val result = BigDecimal(value).setScale(14, RoundingMode.HALF_UP).stripTrailingZeros()
        return if (x.signum() < 0) result.negate() else result
    }

    private fun sqrt(x: BigDecimal): BigDecimal = root(BigDecimal(2), x)

    private fun factorial(x: BigDecimal): BigDecimal {
        if (x.signum() < 0 || x.stripTrailingZeros().scale() > 0) throw IllegalArgumentException(MEANINGLESS)
        if (x > BigDecimal(3000)) throw IllegalArgumentException(TOO_LARGE)
        var result = BigDecimal.ONE
        for (i in 2..x.toInt()) result = result.multiply(BigDecimal(i))
        return result
    }

    private fun average(args: List<BigDecimal>): BigDecimal =
        args.fold(BigDecimal.ZERO) { s, v -> s.add(v) }.divide(BigDecimal(args.size), MC)

    /** Population variance: the mean of the squared deviations. */
    private fun variance(args: List<BigDecimal>): BigDecimal {
        val mean = average(args)
        return average(args.map { it.subtract(mean).pow(2) })
    }

    companion object {
        private val MC = MathContext.DECIMAL128
        private val HUNDRED = BigDecimal(100)
        private val MULTIPLY_X = Regex("(?<![A-Za-z])x(?![A-Za-z])")
        private const val TOO_LARGE = "The number is too large"
        private const val NO_SENSE = "Calculating angles doesn't make sense"
        private const val MEANINGLESS = "Solving numbers is meaningless"

        private val NEGATE = Operator("-", 1, Operator.Associativity.RIGHT, 4)
        private val ROOT_PREFIX = Operator("√", 1, Operator.Associativity.RIGHT, 4)
        private val FACTORIAL = Operator("!", 1, Operator.Associativity.LEFT, 5)
        private val PERCENT = Operator("%", 1, Operator.Associativity.LEFT, 5)

        private val PARAMETERS = Parameters().apply {
            listOf(
                Operator("+", 2, Operator.Associativity.LEFT, 1),
                Operator("-", 2, Operator.Associativity.LEFT, 1),
                Operator("*", 2, Operator.Associativity.LEFT, 2),
                Operator("/", 2, Operator.Associativity.LEFT, 2),
                Operator("^", 2, Operator.Associativity.RIGHT, 3),
                Operator("√", 2, Operator.Associativity.RIGHT, 3),
                NEGATE, ROOT_PREFIX, FACTORIAL, PERCENT
            ).forEach { add(it) }
            listOf("sin", "cos", "tan", "cot", "sin⁻¹", "cos⁻¹", "tan⁻¹", "cot⁻¹", "asin", "acos", "atan", "acot",
                "arcsin", "arccos", "arctan", "arccot", "ln", "round", "ceil", "floor").forEach { add(Function(it, 1)) }
            add(Function("log", 1, 2))
            listOf("sum", "avg", "min", "max", "variance", "stddeviation", "median", "mode")
                .forEach { add(Function(it, 1, Int.MAX_VALUE)) }
            add(Constant("π"))
            add(Constant("pi"))
            add(Constant("e"))
            addExpressionBracket(BracketPair.PARENTHESES)
            addFunctionBracket(BracketPair.PARENTHESES)
        }
    }
}
