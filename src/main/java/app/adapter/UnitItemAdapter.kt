/*
 * Shows one editable card per UnitItem and relays what the user types into the selected card.
 * selectedPosition is set when an amount field is clicked, and it decides which row keeps its raw
 * input and receives the keyboard set by attachKeyboard. A TextWatcher is added when the field
 * gains focus and removed when it loses focus; it trims each edit, stores the text in the item's
 * extraInfo and passes it to the OnTextChangedListener. attachKeyboard must run before a field is
 * clicked or a selected row is bound, because mKeyboardUtil is lateinit.
 */
package app.adapter

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.SimpleTextWatcher
import com.galsato.sdk.numberkeyboard.KeyboardUtil
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.UnitItem
import theme.ThemeHelper
import theme.ThemeLoader

class UnitItemAdapter constructor(
        private val mRecyclerView: RecyclerView,
        data: List<UnitItem>
) : RefreshableAdapter() {

    companion object {
        const val TAG = "UnitRecyclerAdapter"
    }

    private val context: Context = mRecyclerView.context
    /**
     * -1 means no row is selected. clearSelection resets to it but does not rebind any rows.
     */
    private var selectedPosition: Int = -1
    private var data: List<UnitItem>? = data
    /**
     * 软键盘对象
     */
    lateinit var mKeyboardUtil: KeyboardUtil
    /**
     * When true, a clicked field is given TYPE_TEXT_FLAG_CAP_CHARACTERS before the keyboard
     * attaches to it.
     */
    private var numberInput = false
    /**
     * 输入内容变化的监听器
     */
    private var textChangedListener: OnTextChangedListener? = null

    interface OnTextChangedListener {
        /**
         * 输入内容变化
         * @param count 输入后的内容
         * @param position 当前单位在数据集合中的标号
         */
        fun onTextChanged(count: String, position: Int)

    }

    /**
     * ViewHolder for list item
     */
    inner class UnitViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val masterText: TextView = itemView.findViewById(R.id.tv_master)
        val symbolText: TextView = itemView.findViewById(R.id.tv_symbol)
        val amountEdit: EditText = itemView.findViewById(R.id.et_amount)

        init {
            itemView.setOnClickListener(null)
        }
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    fun getItem(position: Int): UnitItem? {
        // Returns null only when no list is set; a position outside the list makes List.get throw
        // IndexOutOfBoundsException.
        return data?.get(position)
    }

    fun clearSelection() {
        selectedPosition = -1
    }

    fun updateData(data: List<UnitItem>) {
        this.data = data
        // selectedPosition is kept across the swap, so the same index stays selected in the new
        // list.
        notifyDataChanged(mRecyclerView)
    }

    fun attachKeyboard(keyboardUtil: KeyboardUtil, numberInput: Boolean) {
        mKeyboardUtil = keyboardUtil
        this.numberInput = numberInput
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = data!![position]
        val viewHolder = holder as UnitViewHolder
        viewHolder.masterText.text = model.getLocalizedName()
        viewHolder.symbolText.text = model.symbol
        if (context is ThemeLoader) {
            ThemeHelper.applyEditTextColor(context.extraColor(), viewHolder.amountEdit)
            ThemeHelper.applyEditTextTint(context.extraColor(), viewHolder.amountEdit)
        }
        // Visible items show an empty field with the formatted value as hint. The selected row
        // keeps the raw text the user typed, with the cursor after it (setText puts it at 0, and
        // the next key would go in front). Every other row shows the formatted value.
        if (model.isVisible) {
            viewHolder.amountEdit.setText("")
            viewHolder.amountEdit.hint = model.formatValue()
        } else if (selectedPosition == position) {
            viewHolder.amountEdit.setText(model.extraInfo)
            viewHolder.amountEdit.setSelection(viewHolder.amountEdit.length())
        } else {
            viewHolder.amountEdit.setText(model.formatValue())
        }
        //点击时选中当前项并绑定键盘
        viewHolder.amountEdit.setOnClickListener { v ->
            selectedPosition = position
            // The click handler and the focus listener below both capture the bind-time position,
            // which the watcher compares with selectedPosition.
            if (numberInput) {
                viewHolder.amountEdit.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS)
            }
            mKeyboardUtil.attachTo(viewHolder.amountEdit)
        }
        //焦点改变的监听器
        viewHolder.amountEdit.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            //如果失去焦点
            if (!hasFocus) {
                //移除注册的文本观察者
                viewHolder.amountEdit.removeTextChangedListener(viewHolder.amountEdit.getTag() as TextWatcher)
                // A new watcher is created on every focus gain, and its instance is kept in the
                // view tag so that this branch can remove that same instance when focus is lost.
                return@OnFocusChangeListener
            }
            //文本观察器
            val textWatcher: SimpleTextWatcher = object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    // Edits made while this row is not the selected one, such as setText during a
                    // rebind, are not stored or reported.
                    if (selectedPosition != position) return
                    var text = viewHolder.amountEdit.getText().toString()
                    //去掉首尾的空白字符
                    var st = 0
                    // Two-pointer trim: st skips chars <= ' ' until the first visible char sets
                    // fs, then en moves back over trailing ones. For "  12 ", st=2 and en=3, so
                    // the text becomes "12".
                    var en = text.length - 1
                    var fs = false
                    while (st <= en) {
                        val start = fs == false
                        val cc = text[if (start) st else en]
                        if (cc <= ' ') {
                            if (fs) {
                                en--
                            } else {
                                st++
                            }
                        } else if (start) {
                            fs = true
                        } else {
                            break
                        }
                    }
                    // All-blank input ends with st = en + 1, which gives an empty string.
                    text = text.subSequence(st, en + 1).toString()
                    // Stored raw so that a rebind of the selected row shows exactly this text
                    // rather than the formatted value.
                    model.extraInfo = text
                    if (textChangedListener != null) textChangedListener!!.onTextChanged(text, position)
                }
            }
            //保存 TextWatcher 以便后面移除
            viewHolder.amountEdit.setTag(textWatcher)
            //注册文本观察者
            viewHolder.amountEdit.addTextChangedListener(textWatcher)
        }
        // Holders are recycled, so rebinding the selected row reattaches the keyboard to whichever
        // field now shows it.
        if (selectedPosition == position) {
            mKeyboardUtil.attachTo(viewHolder.amountEdit)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView adds the item view itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_unit_card, parent, false)
        return UnitViewHolder(view)
    }

    fun setOnTextChangedListener(textChangedListener: OnTextChangedListener) {
        this.textChangedListener = textChangedListener
    }

}
