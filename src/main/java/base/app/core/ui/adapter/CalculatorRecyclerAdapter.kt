/*
 * Shows the steps in a RecyclerView and keeps the view in step with list changes through targeted
 * notify calls. setData, or addItem while the list is null, replaces the backing list instead.
 */
package base.app.core.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import base.app.core.model.Operand
import com.galsato.unitconverter.R

/**
 * The committed steps of the calculator (ui.home.CalculatorActivity), one row each: operator
 * symbol and value. The list handed to setData is shared with the screen, so addItem and
 * removeLastItem change the screen's list too.
 */
class CalculatorRecyclerAdapter(
    recyclerView: RecyclerView,
    private var items: MutableList<Operand>?
) : RecyclerView.Adapter<CalculatorRecyclerAdapter.ItemHolder>() {

    fun data(): List<Operand>? = items

    fun setData(list: MutableList<Operand>) {
        items = list
        notifyDataSetChanged()
    }

    fun addItem(operand: Operand) {
        // With no list yet, a new one-item list is made, and the screen does not hold that list.
        val list = items ?: return setData(mutableListOf(operand))
        list.add(operand)
        notifyItemInserted(list.size - 1)
    }

    fun removeLastItem() {
        val list = items ?: return
        if (list.isEmpty()) return
        list.removeAt(list.size - 1)
        // After the removal, the old last index equals the new size: with 3 items, index 2 is
        // removed and position 2 is reported.
        notifyItemRemoved(list.size)
    }

    override fun getItemCount() = items?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder =
        ItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_calculator, parent, false))

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        // Binding happens only for positions below getItemCount, which is 0 while items is null.
        val operand = items!![position]
        // The first step is the starting number: no operator before it.
        holder.symbolText.text = if (position == 0) "" else operand.operatorSymbol().orEmpty()
        holder.numberText.text = operand.valueText()
    }

    class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val symbolText: TextView = view.findViewById(R.id.tv_symbol)
        val numberText: TextView = view.findViewById(R.id.tv_number)
    }
}
