/*
 * Shows one stored decimal string as four fixed rows: binary, octal, decimal and hexadecimal.
 * setDecimalValue stores the string and asks the RecyclerView to refresh, and onBindViewHolder
 * then rebuilds each row's subtitle from that string. Tapping a row copies its subtitle to the
 * clipboard unless it still shows the invalid-amount placeholder. The context taken from the
 * RecyclerView at construction serves both string lookups and copying.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galsato.unitconverter.R
import app.util2.NumberConverter
import app.util.SystemUtil
import app.util2.ToastHelper
import theme.ThemeLoader

class NumericalRecyclerAdapter(private val recyclerView: RecyclerView) : RefreshableAdapter() {
    private val context: Context
    /**
     * Null until setDecimalValue is first called; while null, every row keeps the placeholder
     * subtitle.
     */
    private var value: String? = null

    fun setDecimalValue(value: String?) {
        this.value = value
        notifyDataChanged(recyclerView)
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ItemHolder
        // The subtitle is reset to the placeholder first, so a recycled holder never keeps another
        // row's number when value is null.
        viewHolder.subtitleView.setText(R.string.invalid_amount)
        // The extra color is applied only when the RecyclerView's context implements ThemeLoader;
        // otherwise the layout's own color stays.
        val themeLoader = recyclerView.context as? ThemeLoader
        if (themeLoader != null) {
            viewHolder.subtitleView.setTextColor(themeLoader.extraColor())
        }
        // Position picks the base: 0 is base 2, 1 is base 8, 2 shows the string unchanged, and 3
        // is base 16.
        when (position) {
            0 -> {
                viewHolder.titleView.setText(R.string.binary)
                if(value!=null){
                    viewHolder.subtitleView.text = NumberConverter.toBaseString(value!!.toDouble(), 2)
                }
            }

            1 -> {
                viewHolder.titleView.setText(R.string.octal)
                if(value!=null){
                    viewHolder.subtitleView.text = NumberConverter.toBaseString(value!!.toDouble(), 8)
                }
            }

            2 -> {
                viewHolder.titleView.setText(R.string.decimal)
                if(value!=null){
                    viewHolder.subtitleView.text = value
                }
            }

            3 -> {
                viewHolder.titleView.setText(R.string.hexadecimal)
                if(value!=null){
                    viewHolder.subtitleView.text = NumberConverter.toBaseString(value!!.toDouble(), 16)
                }
            }
        }
        // The listener is attached on every bind because a holder can be reused for any of the
        // four rows.
        viewHolder.itemView.setOnClickListener { v: View -> handleCopyClick(viewHolder, v) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.adapter_numerical, parent, false)
        return ItemHolder(view)
    }

    override fun getItemCount(): Int {
        return 4
    }

    private fun handleCopyClick(viewHolder: ItemHolder, v: View) {
        val text = viewHolder.subtitleView.text
        "====> $text"
        // Comparing against the placeholder text keeps the placeholder itself from being copied or
        // reported as copied.
        if (text != context.getString(R.string.invalid_amount)) {
            SystemUtil.copyText(context, text.toString())
            ToastHelper.showShortToastFromRes(R.string.copied)
        }
    }

    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView
        val subtitleView: TextView

        init {
            itemView.setOnClickListener(null)
            titleView = itemView.findViewById(R.id.tv_title)
            subtitleView = itemView.findViewById(R.id.tv_subtitle)
        }
    }

    companion object {
        private val TAG = NumericalRecyclerAdapter::class.java.simpleName
    }

    init {
        // Property initializers run before this block, so context is set before any binding can
        // use it.
        context = recyclerView.context
    }
}
