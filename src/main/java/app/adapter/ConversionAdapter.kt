/*
 * Shows a list of currency cards whose amount field depends on three pieces of state: the item
 * list, focusedPosition and focusedInput. Binding picks the field text from the model's isEnabled
 * flag and from whether the row is the focused one. A tap on a field makes its row focused, copies
 * the field's text into focusedInput and attaches the shared number keyboard. Gaining focus adds a
 * TextWatcher that trims the focused row's text, stores it in focusedInput and reports it with the
 * row position; losing focus removes that watcher again.
 */
package app.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galsato.sdk.numberkeyboard.KeyboardUtil
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.CurrencyModel
import app.util.SimpleTextWatcher
import theme.ThemeHelper
import theme.ThemeLoader

/**
 * Currency cards with an editable amount. The focused card shows the raw input, and the other
 * cards show formatted values.
 */
class ConversionAdapter : RefreshableAdapter {
    /**
     * Optional; when it is null, typed text is still kept in focusedInput but reported to nobody.
     */
    private var textChangedListener: UnitItemAdapter.OnTextChangedListener? = null
    /** Holds current items */
    private var items: List<CurrencyModel>?
    private var focusedPosition = -1
    /** The raw text typed into the focused card. */
    private var focusedInput = ""
    private val context: Context
    private val recyclerView: RecyclerView
    /**
     * Must be set through bindKeyboard before any amount field is tapped or a focused row is
     * bound. Otherwise reading this lateinit property throws.
     */
    lateinit var keyboardUtil: KeyboardUtil

    /**
     * items may be null, which shows an empty list until updateData supplies one.
     */
    constructor(recyclerView: RecyclerView, items: List<CurrencyModel>?) {
        context = recyclerView.context
        this.recyclerView = recyclerView
        this.items = items
    }

    override fun getItemCount(): Int {
        return if (items == null) 0 else items!!.size
    }

    fun getItem(position: Int): CurrencyModel? {
        // A null list gives null; a position outside the list throws from the list itself.
        return if (items == null) null else items!![position]
    }

    fun resetFocus() {
        // A focusedPosition of -1 means no card holds focus.
        focusedPosition = -1
    }

    fun isEditing(): Boolean {
        // Stays true from the first tap on a field until resetFocus is called; neither updateData
        // nor losing focus clears it.
        return focusedPosition != -1
    }

    /**
     * Only the list is replaced; focusedPosition and focusedInput are kept, so after the refresh
     * the card at the same position still shows the raw input.
     */
    fun updateData(items: List<CurrencyModel>) {
        this.items = items
        notifyDataChanged(recyclerView)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The !! holds because RecyclerView binds only positions below getItemCount, which is 0
        // while items is null.
        val model = items!![position]
        val itemHolder = viewHolder as ItemHolder
        //币种图标
        model.loadFlag(itemHolder.logo)
        //主题色
        val themeLoader = recyclerView.context as? ThemeLoader
        // The theme color is applied only when the RecyclerView's context implements ThemeLoader;
        // otherwise the field keeps its layout colors.
        if (themeLoader != null) {
            ThemeHelper.applyEditTextColor(themeLoader.extraColor(), itemHolder.amountEdit)
        }

        //币种代码
        var code = model.getCode()!!
        // TRY 代码追加下划线
        if ("TRY".equals(code, ignoreCase = true)) {
            // The underscore is kept in the displayed code, e.g. "TRY" is shown as "TRY_".
            code = code + "_"
        }
        //币种名称（按语言取模型中的名称或资源中的名称）
        model.showName(itemHolder.name)
        //货币代码
        itemHolder.code.text = code

        //设置输入或计算的文字
        if (model.isEnabled) {
            // 正在输入
            itemHolder.amountEdit.setText("")
            // When the model reports editing, the field is emptied and the value appears only as a
            // hint. A null value shows invalid_number instead.
            if (model.getPrice() == null) {
                itemHolder.amountEdit.hint = context.getString(R.string.invalid_number)
            } else {
                itemHolder.amountEdit.hint = model.formatPrice()
            }
        } else {
            //根据焦点显示内容
            if (focusedPosition == position) {
                // The focused card shows exactly what was typed, so formatting never rewrites text
                // while the user is typing; the cursor goes after it (setText puts it at 0, and the
                // next key would go in front).
                itemHolder.amountEdit.setText(focusedInput) // 使用原生输入
                itemHolder.amountEdit.setSelection(itemHolder.amountEdit.length())
            } else {
                if (model.getPrice() == null) {
                    // An unfocused card with no price shows invalid_number as real text, not as a
                    // hint.
                    itemHolder.amountEdit.setText(context.getString(R.string.invalid_number))
                } else {
                    itemHolder.amountEdit.setText(model.formatPrice()) // 使用格式化
                }
            }
        }
        // The listener is replaced on each bind, so position is always the one from this holder's
        // latest bind.
        itemHolder.amountEdit.setOnClickListener {
            // A tap makes this row the focused one and moves the number keyboard onto its field.
            focusedPosition = position
            // The field's current text, a formatted value included, becomes the raw input, so a
            // rebind before any key press shows the same text.
            focusedInput = itemHolder.amountEdit.text.toString()
            keyboardUtil.attachTo(itemHolder.amountEdit)
        }

        //监听输入变化事件
        itemHolder.amountEdit.onFocusChangeListener =
            View.OnFocusChangeListener { _: View?, hasFocus: Boolean ->
                if (!hasFocus) {
                    // The tag holds the watcher added when focus was gained. Removing it on focus
                    // loss keeps at most one watcher on each field. The cast needs focus to have
                    // been gained before it is lost.
                    val watcher = itemHolder.amountEdit.tag as TextWatcher
                    itemHolder.amountEdit.removeTextChangedListener(watcher)
                } else {
                    // A fresh watcher is made on each focus gain, and it closes over this bind's
                    // position.
                    val watcher: TextWatcher = object : SimpleTextWatcher() {
                        override fun afterTextChanged(s: Editable?) {
                            // The position is captured at bind time. Changes to a field whose
                            // position is not focusedPosition, such as text set during a rebind,
                            // are ignored.
                            if (focusedPosition != position) {
                                //监听非当前焦点
                                return
                            }
                            //去除首尾空格
                            val input = itemHolder.amountEdit.text.toString()
                            // Trims characters at or below ' ' from both ends, e.g. " 12 " becomes
                            // "12". Input made only of spaces ends with st past end and yields "".
                            var st = 0
                            var end = input.length - 1
                            var trimStart = false
                            // The loop runs in two phases: while trimStart is false it moves st
                            // past leading blanks, then it moves end back past trailing blanks
                            // until a non-blank character stops it.
                            while (st <= end) {
                                val index = if (trimStart) end else st
                                val match = input[index] <= ' '
                                if (!trimStart) {
                                    if (match) {
                                        st++
                                    } else {
                                        trimStart = true
                                    }
                                } else {
                                    if (match) {
                                        end--
                                    } else {
                                        break
                                    }
                                }
                            }
                            val result = input.subSequence(st, end + 1).toString()
                            // focusedInput is updated before the listener runs, so a rebind caused
                            // by the listener shows the trimmed text.
                            focusedInput = result
                            if (textChangedListener != null) {
                                textChangedListener!!.onTextChanged(result, position)
                            }
                        }
                    }
                    // The tag keeps the watcher so the focus-loss branch can remove this exact
                    // instance.
                    itemHolder.amountEdit.tag = watcher
                    itemHolder.amountEdit.addTextChangedListener(watcher)
                }
            }
        // Binding the focused row again re-attaches the keyboard to the field of the recycled
        // holder.
        if (focusedPosition == position) {
            keyboardUtil.attachTo(itemHolder.amountEdit)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the card itself; every row uses this
        // one layout whatever the second argument is.
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.layout_currency_card, parent, false)
        return ItemHolder(layout)
    }

    fun bindKeyboard(keyboardUtil: KeyboardUtil) {
        this.keyboardUtil = keyboardUtil
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    fun setOnTextChangedListener(textChangedListener: UnitItemAdapter.OnTextChangedListener) {
        this.textChangedListener = textChangedListener
    }

    /**
     * The four views are looked up once, when the holder is created, and every bind reuses them.
     */
    inner class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val logo: ImageView = view.findViewById(R.id.img_master)
        val amountEdit: EditText = view.findViewById(R.id.et_amount)
        val name: TextView = view.findViewById(R.id.tv_name)
        val code: TextView = view.findViewById(R.id.tv_code)

        init {
            // No click listener is attached to the card view itself. Taps are handled only on the
            // amount field.
            view.setOnClickListener(null)
        }
    }

    companion object {
        private const val TAG = "ConversionAdapter"
    }
}
