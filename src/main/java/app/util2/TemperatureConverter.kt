/*
 * Converts BigDecimal temperatures between Celsius, Kelvin, Fahrenheit, Rankine and Réaumur,
 * mostly by way of Celsius. Divisions keep AppConfig.maxHistorySize decimal places and round half
 * up. safeDivide yields null instead of throwing when the denominator is zero.
 */
package app.util2

import app.config.AppConfig
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Temperature conversion tools.
 */
object TemperatureConverter {
    fun celsiusToKelvin(num: BigDecimal): BigDecimal {
        return num.add(BigDecimal.valueOf(273.15))
    }

    fun fahrenheitToCelsius(num: BigDecimal): BigDecimal? {
        return safeDivide(
            num.subtract(BigDecimal.valueOf(32)),
            BigDecimal.valueOf(1.8)
        )
    }

    fun kelvinToCelsius(num: BigDecimal): BigDecimal {
        return num.subtract(BigDecimal.valueOf(273.15))
    }

    fun kelvinToFahrenheit(num: BigDecimal): BigDecimal {
        return kelvinToCelsius(num).multiply(BigDecimal.valueOf(1.8)).add(
            BigDecimal.valueOf(32)
        )
    }

    /**
     * Goes through Fahrenheit and then adds 459.67. So 273.15 K becomes 0 °C, then 32 °F, then
     * 491.67.
     */
    fun kelvinToRankine(num: BigDecimal): BigDecimal {
        return kelvinToCelsius(num).multiply(BigDecimal.valueOf(1.8)).add(
            BigDecimal.valueOf(32)
        ).add(BigDecimal.valueOf(459.67))
    }

    fun kelvinToReaumur(num: BigDecimal): BigDecimal? {
        return kelvinToCelsius(num).divide(
            BigDecimal.valueOf(1.25),
            AppConfig.maxHistorySize, RoundingMode.HALF_UP
        )
    }

    /**
     * Removes 32 and 459.67 before dividing by 1.8, which takes Rankine through Fahrenheit to
     * Celsius.
     */
    fun rankineToCelsius(num: BigDecimal): BigDecimal? {
        return safeDivide(
            num.subtract(BigDecimal.valueOf(32)).subtract(
                BigDecimal.valueOf(459.67)
            ), BigDecimal.valueOf(1.8)
        )
    }

    fun reaumurToCelsius(num: BigDecimal): BigDecimal {
        return num.multiply(BigDecimal.valueOf(1.25))
    }

    /**
     * Safe divide function to avoid divide by zero error
     *
     * @param divisor   numerator
     * @param dividend  denominator
     * @return quotient, or null when the denominator is zero
     */
    fun safeDivide(divisor: BigDecimal, dividend: BigDecimal): BigDecimal? {
        // divisor is the numerator here and dividend the denominator. Comparing as a double treats
        // zero at any scale as zero.
        if (dividend.toDouble() == 0.0) {
            return null
        }

        return divisor.divide(
            dividend,
            AppConfig.maxHistorySize,
            RoundingMode.HALF_UP
        )
    }
}
