/*
 * Holds one calculator step's state in mutable fields set by the screen, formats its numbers for
 * display, and computes its own result from the previous running result.
 */
package base.app.core.model

import app.util2.ExpressionParser
import com.galsato.sdk.numberkeyboard.CKey
import com.galsato.sdk.numberkeyboard.NumberKeyboardView
import java.math.BigDecimal
import java.math.MathContext

/**
 * One step of the calculator (ui.home.CalculatorActivity): an operator key code and the value
 * typed after it. In step mode its result is the previous running result combined with the value
 * by the operator.
 */
class Operand {
    private var operatorCode = CKey.none.code
    private var value: BigDecimal? = null
    private var previousValue: BigDecimal? = null
    private var result: BigDecimal? = null
    private var first = false

    fun operatorCode() = operatorCode
    fun setOperatorCode(code: Int) { operatorCode = code }
    fun value() = value
    fun setValue(value: BigDecimal?) { this.value = value }
    fun previousValue() = previousValue
    fun setPreviousValue(value: BigDecimal?) { previousValue = value }
    fun resultValue() = result
    fun setResult(value: BigDecimal?) { result = value }
    fun isFirst() = first
    fun setFirst(first: Boolean) { this.first = first }

    /** Back to an empty operand with no operator. */
    fun reset() {
        operatorCode = CKey.none.code
        value = null
        previousValue = null
        result = null
        first = false
    }

    /**
     * Returns false when no value is set. It compares by sign, so 0.00 counts as zero despite its
     * scale.
     */
    fun isZero() = value?.signum() == 0

    /** The operator as shown on the keypad, or null while no operator is chosen. */
    fun operatorSymbol(): String? =
        if (operatorCode == CKey.none.code) null else NumberKeyboardView.symbol(operatorCode)

    /** The value as typed (the expression holds it unrounded); only results follow the precision setting. */
    fun valueText() = value?.stripTrailingZeros()?.toPlainString() ?: ""
    fun resultText() = text(result)
    fun previousText() = text(previousValue)

    /**
     * Sets the result to the previous result (0 when none) combined with the value. Returns 1 when
     * a result was computed, 0 when it could not be (no value, no operator, division by zero).
     */
    fun calculate(): Int {
        val operand = value ?: return 0
        // A missing previous result counts as 0, so a first step of add 5 gives 5, while multiply
        // gives 0.
        val previous = previousValue ?: BigDecimal.ZERO
        // Every failure path returns before the assignment, so result keeps its earlier value.
        result = try {
            when (operatorCode) {
                // For example, with previous 10 and value 4, add gives 14 and reduce gives 6.
                CKey.add.code -> previous.add(operand)
                CKey.reduce.code -> previous.subtract(operand)
                CKey.multiply.code -> previous.multiply(operand)
                // Division keeps 34 significant digits, so 1 / 3 gives 0.3333… to 34 digits.
                // Dividing by zero throws and is caught below.
                CKey.divide.code -> previous.divide(operand, MathContext.DECIMAL128)
                else -> return 0
            }
        } catch (e: ArithmeticException) {
            return 0
        }
        return 1
    }

    /**
     * After ExpressionParser.formatResult, toPlainString avoids exponent form: 1000 with its
     * trailing zeros stripped is 1E+3, but it prints as 1000.
     */
    private fun text(number: BigDecimal?): String =
        number?.let { ExpressionParser.formatResult(it).stripTrailingZeros().toPlainString() } ?: ""
}
