package com.galsato.unitconverter.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.CalculatorParam

/**
 * CalculatorParamAdapter is a class that adapts a list of CalculatorParams into a RecyclerView.
 *
 * @param mRecyclerView The RecyclerView that the adapter is attached to.
 * @param items The list of CalculatorParams to be displayed in the RecyclerView.
 */
class CalculatorParamAdapter(mRecyclerView: RecyclerView, private var items: MutableList<CalculatorParam>?) : AbstractRecyclerAdapter<RecyclerView.ViewHolder>() {

	private val recyclerView: RecyclerView = mRecyclerView
	private val context: Context = recyclerView.context
	private var listener: OnItemListener? = null

	/**
	 * Returns null when there is no list, but an index outside a present list still throws.
	 */
	fun getItem(i: Int): CalculatorParam? {
		return items?.get(i)
	}

	override fun getItemCount(): Int {
		// A null list is shown as empty rather than failing.
		return items?.size ?: 0
	}

	override fun getItemViewType(position: Int): Int {
		// There is only one view type, so every holder comes from onCreateViewHolder and the cast
		// to ItemHolder holds.
		return 0
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		// Items cannot be null here, because a null list gives a count of zero and no row is
		// bound.
		val param = items!![position]
		val itemHolder = holder as ItemHolder
		itemHolder.titleView.text = param.name
		// The first two rows show a description chosen by the parameter's type
		if (position == 0) {
			if (param.type == 0) {
				itemHolder.subtitleView.setText(2131624160)
			} else {
				itemHolder.subtitleView.setText(2131624316)
			}
		} else if (position == 1) {
			if (param.type == 0) {
				itemHolder.subtitleView.setText(2131624276)
			} else {
				itemHolder.subtitleView.setText(2131623999)
			}
		}
		// The click action is rebuilt on every bind, so it always carries the position from the
		// latest bind of this holder.
		holder.itemView.setOnClickListener(ItemClickAction(this, holder, position))
	}

	override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
		val view = LayoutInflater.from(viewGroup.context)
				.inflate(2131427404, viewGroup, false)
		return ItemHolder(view)
	}

	fun setOnItemListener(listener: OnItemListener) {
		this.listener = listener
	}

	inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

		val titleView: TextView
		val subtitleView: TextView

		init {
			titleView = itemView.findViewById<View>(R.id.text_param_name) as TextView
			subtitleView = itemView.findViewById<View>(R.id.text_param_range) as TextView
		}
	}

	interface OnItemListener {
		fun onItemClick(view: View, position: Int)
	}

}
