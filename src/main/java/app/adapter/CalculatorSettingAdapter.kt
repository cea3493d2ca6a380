/*
 * Shows calculator settings as title and subtitle rows, where the subtitle is the current value
 * read from AppPreferences for the row's identifier. onBindViewHolder picks a branch by the item's
 * identifier string and turns the stored value into display text, tinting the subtitle with the
 * theme's primary color when the context is a theme loader. Row taps go to one registered
 * OnSettingItemListener with the bound position, and getItem lets the caller look up the
 * SettingItem at that position.
 */
package app.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config.AppPreferences
import app.tax.result.SettingItem
import theme.ThemeLoader as IThemeLoader
import com.galsato.unitconverter.R

class CalculatorSettingAdapter(private val recyclerView: RecyclerView, private var items: List<SettingItem>?): RefreshableAdapter() {
    private val context = recyclerView.context
    private var listener: OnSettingItemListener? = null

    /**
     * Returns null only when items is null; an index outside the list throws from List.get.
     */
    fun getItem(position: Int): SettingItem? = run {
        return items?.get(position)
    }

    override fun getItemCount() : Int  = run {
        return items?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int = run {
        return 0
    }
    
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The !! relies on getItemCount reporting 0 while items is null.
        val data = items!![position]
        val identifier = data.identifier
        val viewHolder = holder as ParamViewHolder
        viewHolder.titleView.setText(data.title)
        if (context is IThemeLoader) {
            viewHolder.subtitleView.setTextColor(context.primaryColor())
        }
        when {
            TextUtils.equals("decimal_precision", identifier) -> {
                //保留小数点
                val fractionDigit = AppPreferences.decimalPrecision
                // Fills the stored decimal count into the retain_decimal format string, so with a
                // precision of 2 the number 2 takes the place of that string's placeholder.
                viewHolder.subtitleView.text = String.format(context.getString(R.string.retain_decimal), fractionDigit)
            }
            TextUtils.equals("impact_feedback", identifier) -> {
                //震动反馈
                val value = AppPreferences.getImpactFeedback()
                if (value) {
                    viewHolder.subtitleView.setText(R.string.open)
                } else {
                    viewHolder.subtitleView.setText(R.string.close)
                }
            }
            TextUtils.equals("trigonometric_function", identifier) -> {
                //三角函数
                //角度 弧度
                val angleMode = AppPreferences.getTrigonometricMode()
                // Mode 0 shows the angle_system text; every other value shows radian_system.
                if (angleMode == 0) {
                    viewHolder.subtitleView.setText(R.string.angle_system)
                } else {
                    viewHolder.subtitleView.setText(R.string.radian_system)
                }
            }
            TextUtils.equals("keyboard_sound", identifier) -> {
                //按键音
                val soundType = AppPreferences.getKeyboardSound()
                viewHolder.subtitleView.text = soundType.getName()
            }
            TextUtils.equals("percentage_mode", identifier) -> {
                //百分比计算模式
                val freeMode = AppPreferences.getPercentageMode()
                // true selects the increment_mode text, false the science_mode text.
                if (freeMode) {
                    viewHolder.subtitleView.setText(R.string.increment_mode)
                } else {
                    viewHolder.subtitleView.setText(R.string.science_mode)
                }
            }
            TextUtils.equals("auto_save", identifier) -> {
                //自动保存
                val autoSave = AppPreferences.autoSave
                // 0 means automatic saving is off; any other count is shown followed by the
                // frequency unit, so 5 becomes "5" plus that unit text.
                if (autoSave == 0) {
                    viewHolder.subtitleView.setText(R.string.dont_save_automatically)
                } else {
                    viewHolder.subtitleView.text = autoSave.toString() + context.getString(R.string.frequency_unit)
                }
            }
        }
        // The position passed to the listener is the one captured at this bind, not read again at
        // click time.
        holder.itemView.setOnClickListener { _ -> listener?.onItemClick(holder.itemView, position) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_calculator_param, parent, false)
        return ParamViewHolder(view)
    }

    fun setOnItemListener(listener: OnSettingItemListener) {
        this.listener = listener
    }

    interface OnSettingItemListener {
        fun onItemClick(view: View, position: Int)
    }

    inner class ParamViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        val subtitleView: TextView = itemView.findViewById(R.id.tv_subtitle)
    }
}
