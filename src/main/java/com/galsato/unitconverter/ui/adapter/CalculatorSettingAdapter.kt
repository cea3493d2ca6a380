/*
 * Lists calculator settings in a RecyclerView, with each row showing a SettingItem title and a
 * subtitle with that setting's current value read from KeyboardPrefs. The subtitle is chosen by
 * matching the item's identifier string. An identifier with no matching branch leaves the subtitle
 * text untouched. Row taps go to the OnSettingClickListener set through setOnItemListener along
 * with the row position, which callers can turn back into an item with getItem.
 */
package com.galsato.unitconverter.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galsato.unitconverter.R
import prefs.KeyboardPrefs
import settings.SettingItem
import theme.ThemeLoader

class CalculatorSettingAdapter(private val recyclerView: RecyclerView, var items: List<SettingItem>?): AbstractRecyclerAdapter<RecyclerView.ViewHolder>() {
    private val context = recyclerView.context

    override fun getItemViewType(position: Int): Int {
        return 0
    }
    /**
     * Returns null when items is null. A position outside the list makes List.get throw.
     */
    fun getItem(position: Int): SettingItem? {
        return items?.get(position)
    }
    override fun getItemCount(): Int {
        return items?.size ?: 0
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = items!![position]
        val identifier = model.identifier
        val itemHolder = holder as ItemHolder
        itemHolder.titleView.setText(model.title)
        // The subtitle is tinted with the theme's primary color only when the context implements
        // ThemeLoader.
        val themeLoader = context as? ThemeLoader
        if (themeLoader != null){
            itemHolder.subtitleView.setTextColor(themeLoader.primaryColor())
        }
        when (identifier) {
            "impact_feedback" -> {
                // Prefs are read on every bind, so calling notifyDataSetChanged after a setting
                // changes shows the new value.
                if (KeyboardPrefs.isImpactFeedbackEnabled()) {
                    itemHolder.subtitleView.setText(R.string.open)
                } else {
                    itemHolder.subtitleView.setText(R.string.close)
                }
            }
            "keyboard_sound" -> {
                itemHolder.subtitleView.text = KeyboardPrefs.keyboardSound().name
            }
            "decimal_precision" -> {
                // String.format puts the precision value into the retain_decimal resource's
                // placeholder.
                val precisionValue = KeyboardPrefs.decimalPrecision()
                itemHolder.subtitleView.text = String.format(context.getString(R.string.retain_decimal), precisionValue)
            }
            "percentage_mode" -> {
                if (KeyboardPrefs.isIncrementMode()) {
                    itemHolder.subtitleView.setText(R.string.increment_mode)
                } else {
                    itemHolder.subtitleView.setText(R.string.science_mode)
                }
            }
            "trigonometric_function" -> {
                // Mode 0 shows angle_system, and any other value shows radian_system.
                if (KeyboardPrefs.trigonometricMode() == 0) {
                    itemHolder.subtitleView.setText(R.string.angle_system)
                } else {
                    itemHolder.subtitleView.setText(R.string.radian_system)
                }
            }
            "auto_save" -> {
                val freq = KeyboardPrefs.autoSaveFrequency()
                // A frequency of 0 means auto save is off. Any other value is shown as the number
                // followed by frequency_unit, so 5 becomes "5" plus that unit text.
                if (freq == 0){
                    itemHolder.subtitleView.setText(R.string.dont_save_automatically)
                } else {
                    itemHolder.subtitleView.text = freq.toString() + context.getString(R.string.frequency_unit)
                }
            }
        }
        // The listener is read at click time, so one set after binding still receives the tap,
        // together with the position captured at bind time.
        holder.itemView.setOnClickListener {
            listener?.onSettingClick(holder.itemView, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): RecyclerView.ViewHolder {
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.adapter_calculator_param, parent, false)
        return ItemHolder(layout)
    }

    interface OnSettingClickListener{
        fun onSettingClick(view: View, position: Int)
    }

    private var listener: OnSettingClickListener? = null

    inner class ItemHolder(view: View): RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.tv_title)
        val subtitleView: TextView = view.findViewById(R.id.tv_subtitle)
    }

    fun setOnItemListener(listener: OnSettingClickListener){
        this.listener = listener
    }

}
