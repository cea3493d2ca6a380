/*
 * Shows a fixed list of 22 scientific functions, one card per position, each with a title, a
 * result line and, for the two-operand entries, an extra y field. Titles come from the position
 * alone, not from a data list, so getItemCount and the when block in onBindViewHolder must stay in
 * step. Tapping a card copies its result unless it still shows the invalid-amount placeholder. The
 * y field uses the custom number keyboard, which must be assigned to keyboardUtil before any field
 * is tapped.
 */
package com.galsato.unitconverter.ui.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galsato.sdk.numberkeyboard.KeyboardUtil
import com.galsato.unitconverter.R
import app.util2.ToastHelper
import util.ClipboardHelper
import model.ScientificItem

class ScientificRecyclerAdapter : AbstractRecyclerAdapter<RecyclerView.ViewHolder>() {

    /**
     * Taken from the parent in onCreateViewHolder and used by the click handlers, so it is unset
     * until the first holder is created.
     */
    private lateinit var context: Context
    /**
     * Set by the owner; a tap on a y field reads it, and if it is unset that read throws
     * UninitializedPropertyAccessException.
     */
    lateinit var keyboardUtil: KeyboardUtil

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.adapter_scientific, parent, false)
        return ItemHolder(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as ItemHolder
        // Each bind resets the result to the placeholder, so no earlier result is carried over.
        holder.subtitle.setText(R.string.invalid_amount)
        when(position){
            0 -> holder.title.text = "x²"
            1 -> holder.title.text = "x³"
            2 -> holder.title.text = "x^y"
            3 -> holder.title.text = "2^x"
            4 -> holder.title.text = "10^x"
            5 -> holder.title.text = "e^x"
            6 -> holder.title.text = "y^x"
            7 -> holder.title.text = "√x"
            8 -> holder.title.text = "³√x"
            9 -> holder.title.text = "sin"
            10 -> holder.title.text = "cos"
            11 -> holder.title.text = "tan"
            12 -> holder.title.text = "asin"
            13 -> holder.title.text = "acos"
            14 -> holder.title.text = "atan"
            15 -> holder.title.text = "ln"
            16 -> holder.title.text = "log2"
            17 -> holder.title.text = "log10"
            18 -> holder.title.text = "log(y)"
            19 -> holder.title.text = "π"
            20 -> holder.title.text = "1/x"
            21 -> holder.title.text = "x!"
        }
        // Positions 2, 6 and 18 (x^y, y^x and log(y)) need a second operand y, so only they show
        // the input field.
        if (position == 2 || position == 6 || position == 18){
            holder.input.visibility = View.VISIBLE
        }else{
            holder.input.visibility = View.GONE
        }
        holder.input.setOnClickListener {
            keyboardUtil.attachTo(holder.input)
        }
        holder.input.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // Any edit in the y field puts the result back to the placeholder.
            override fun afterTextChanged(s: Editable) {
                val item = findItem()
                holder.subtitle.setText(R.string.invalid_amount)
            }
        })
        holder.itemView.setOnClickListener {
            val text = holder.subtitle.text
            // The result is compared with the placeholder as text, so the placeholder itself is
            // never copied.
            if (text != context.getString(R.string.invalid_amount)){
                ClipboardHelper.copyText(context, text)
                ToastHelper.makeText(context, R.string.copied).show()
            }
        }
    }

    override fun getItemCount(): Int {
        // Matches the titled positions 0 to 21 in onBindViewHolder.
        return 22
    }

    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title = itemView.findViewById<TextView>(R.id.tv_title)
        val input = itemView.findViewById<EditText>(R.id.et_y)
        val subtitle = itemView.findViewById<TextView>(R.id.tv_subtitle)
        init {
            // Marked non-recyclable, so RecyclerView does not reuse this holder for another
            // position.
            isRecyclable = false
            itemView.setOnClickListener(null)
        }
    }

    private fun findItem(): ScientificItem? = null

    companion object {
        const val TAG = "ScientificRecyclerAdapter"
    }
}
