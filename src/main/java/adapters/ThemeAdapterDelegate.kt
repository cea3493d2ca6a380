/*
 * Binds an AppTheme to a row that shows its name, three color swatches, a VIP badge, an edit
 * button and a check mark. The check mark appears when the listener's isSelected returns true for
 * that theme. Two click paths run through private companion helpers: the edit button calls
 * onThemeEdit, and a tap on the whole row calls onSelectedModule. The check mark is tinted with
 * the current primary color when the RecyclerView's context implements ThemeLoader.
 */
package adapters

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galsato.sdk.callback.BaseRecyclerAdapterDelegate
import com.galsato.sdk.callback.OnThemeItemSelectedListener
import com.galsato.unitconverter.model.AppTheme
import theme.ThemeLoader as IThemeLoader
import com.galsato.unitconverter.R

class ThemeAdapterDelegate(
    private val recyclerView: RecyclerView,
    private val listener: OnThemeItemSelectedListener<AppTheme>
):BaseRecyclerAdapterDelegate<AppTheme> {

    /**
     * Captured once in init from the RecyclerView and used only for the ThemeLoader check in
     * fillData.
     */
    private var context:Context

    init {
        context = recyclerView.context
    }

    /**
     * Each helper forwards the theme to its own listener callback, which keeps the edit action
     * apart from row selection.
     */
    companion object {
        @JvmStatic
        private fun onEditClick(delegate: ThemeAdapterDelegate, theme:AppTheme, view: View) {
            delegate.listener.onThemeEdit(theme)
        }

        @JvmStatic
        private fun onSelectClick(delegate: ThemeAdapterDelegate, theme:AppTheme, view: View) {
            delegate.listener.onSelectedModule(theme)
        }
    }

    override fun getItemLayoutId(): Int {
        return R.layout.adapter_theme
    }

    override fun fillData(holder: RecyclerView.ViewHolder, model: AppTheme, position: Int) {
        val tvTitle = holder.itemView.findViewById<TextView>(R.id.tv_title)
        val ivCheck = holder.itemView.findViewById<ImageView>(R.id.iv_check)
        val ivPrimary = holder.itemView.findViewById<ImageView>(R.id.iv_primary)
        val ivAccent = holder.itemView.findViewById<ImageView>(R.id.iv_accent)
        val ivExtra = holder.itemView.findViewById<ImageView>(R.id.iv_extra)
        val ivVip = holder.itemView.findViewById<ImageView>(R.id.iv_vip)
        val ibEdit = holder.itemView.findViewById<ImageView>(R.id.ib_edit)

        tvTitle.text = model.name
        // Each swatch takes its color from the model itself, not from the current theme.
        ivPrimary.setBackgroundColor(model.primaryColor())
        ivAccent.setBackgroundColor(model.accentColor())
        ivExtra.setBackgroundColor(model.extraColor())
        // GONE takes the badge out of the layout for non-VIP themes.
        ivVip.visibility = if (model.isVip) View.VISIBLE else View.GONE

        // Only themes that carry a time id can be edited
        ibEdit.visibility = if (model.timeId().isEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }

        // INVISIBLE keeps the check mark's space, so the row lays out the same whether or not it
        // is selected.
        ivCheck.visibility = if (listener.isSelected(model)) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }


        // The check tint follows the active theme, not the theme shown in this row.
        if(context is IThemeLoader) {
            val themeLoader = context as IThemeLoader
            val tintList = ColorStateList.valueOf(themeLoader.primaryColor())
            ivCheck.imageTintList = tintList

        }

        // The edit listener is attached even while the button is GONE, and a hidden view receives
        // no taps.
        ibEdit.setOnClickListener { view->
            onEditClick(this, model, view)
        }

        holder.itemView.setOnClickListener { view->
            onSelectClick(this, model, view)
        }
    }

}
