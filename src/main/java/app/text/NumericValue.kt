package app.text

/** The number type the expression evaluator returns. */
typealias NumericValue = java.math.BigDecimal
