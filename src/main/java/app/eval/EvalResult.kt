package app.eval

import java.math.BigDecimal

/** An evaluation: the value, or null with the error message to show. */
typealias EvalResult = Pair<BigDecimal?, String>
