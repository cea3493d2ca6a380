package shared.app.core.model

/** A row of the calculator parameters (ui.CalculatorParamActivity): its title and chosen option. */
class ParamItem(val name: String, var value: Int)
