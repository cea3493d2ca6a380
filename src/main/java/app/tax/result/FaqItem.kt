/*
 * Pairs a question with its answer. getDefaultItems builds the built-in FAQ list from string
 * resources read through the application context from AppContext. The resources are read again on
 * every call, so the texts match the context's current configuration. The list holds eight entries
 * in a fixed order, from auto save to more functions.
 */
package app.tax.result

import com.galsato.unitconverter.R
import com.galsato.unitconverter.app.AppContext

/**
 * FaqItem
 * 常见问题实体
 * */
class FaqItem constructor(val question: String, val answer: String) {
    companion object {
        fun getDefaultItems(): ArrayList<FaqItem> {
            // Throws a NullPointerException if the application has not been created yet.
            val context = AppContext.getInstance()!!
            // The order of these add calls is the order of the returned list, so moving a call
            // moves its entry.
            val items = ArrayList<FaqItem>()
            items.add(
                FaqItem(
                    context.getString(R.string.auto_save),
                    context.getString(R.string.auto_save_description)
                )
            )
            items.add(
                FaqItem(
                    context.getString(R.string.volume_control),
                    context.getString(R.string.volume_control_description)
                )
            )
            items.add(
                FaqItem(
                    context.getString(R.string.operation_mode),
                    context.getString(R.string.operation_mode_description)
                )
            )
            items.add(
                FaqItem(
                    context.getString(R.string.arithmetic_operation),
                    context.getString(R.string.arithmetic_operation_description)
                )
            )
            items.add(
                FaqItem(
                    context.getString(R.string.step_by_step_operation),
                    context.getString(R.string.step_operation_description)
                )
            )
            items.add(
                FaqItem(
                    context.getString(R.string.calculate_history),
                    context.getString(R.string.calculate_history_description)
                )
            )
            items.add(
                FaqItem(
                    context.getString(R.string.about_vip),
                    context.getString(R.string.about_vip_description)
                )
            )
            items.add(
                FaqItem(
                    context.getString(R.string.more_function),
                    context.getString(R.string.more_function_description)
                )
            )
            // Each call builds a new list, so a caller can change it without affecting later
            // calls.
            return items
        }
    }
}
