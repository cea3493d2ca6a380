/*
 * Checks TemperatureConverter through round trips via kelvin and at its zero and divide-by-zero
 * edges.
 */
package app.util2

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.math.BigDecimal

class TemperatureConverterTest {
    /**
     * Values are compared as doubles within 1e-9, so results that differ only in BigDecimal scale
     * still match; a null result fails at !!.
     */
    private fun assertClose(expected: Double, actual: BigDecimal?) =
        assertEquals(expected, actual!!.toDouble(), 1e-9)

    @Test
    fun celsiusGoesThroughKelvinToOtherScales() {
        val kelvin = TemperatureConverter.celsiusToKelvin(BigDecimal(100))
        assertClose(373.15, kelvin)
        assertClose(212.0, TemperatureConverter.kelvinToFahrenheit(kelvin))
        assertClose(671.67, TemperatureConverter.kelvinToRankine(kelvin))
        // Réaumur is 0.8 of the Celsius value, so 100 °C gives 80.
        assertClose(80.0, TemperatureConverter.kelvinToReaumur(kelvin))
    }

    @Test
    fun otherScalesComeBackToCelsius() {
        assertClose(100.0, TemperatureConverter.fahrenheitToCelsius(BigDecimal(212)))
        assertClose(0.0, TemperatureConverter.rankineToCelsius(BigDecimal("491.67")))
        assertClose(100.0, TemperatureConverter.reaumurToCelsius(BigDecimal(80)))
    }

    @Test
    fun zeroDivisorGivesNoResultButAbsoluteZeroConverts() {
        // A zero divisor is expected to yield null, not an ArithmeticException.
        assertNull(TemperatureConverter.safeDivide(BigDecimal.ONE, BigDecimal.ZERO))
        // 0 K is -273.15 °C, and 0.8 of that is -218.52.
        assertClose(-218.52, TemperatureConverter.kelvinToReaumur(BigDecimal.ZERO))
    }
}
