/*
 * Recolours views and drawables with one colour per call. A few base methods do the work:
 * setTextColor for text, tintEditTexts for backgrounds, tintCursor and applyHighlight for the
 * cursor and selection, the two tintDrawable overloads for plain and state list drawables, and
 * setTabIndicatorColor and applyProgressTint for layered drawables. Every other method passes its
 * arguments unchanged to one of these, so a change to a base method reaches all its aliases. The
 * object holds no state, so calls can come in any order.
 */
package theme

import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.DrawableContainer
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.ViewCompat

/**
 * Recolours views and drawables with a theme colour. Screens call it when the theme is applied or
 * changes. Null views and drawables are skipped.
 */
object ThemeHelper {

    // ---- text colour of text views, buttons, check boxes and edit texts

    fun setTextColor(color: Int, vararg views: TextView?) {
        // The safe call skips a null entry without stopping the rest.
        views.forEach { it?.setTextColor(color) }
    }

    /**
     * From here to setTextColors each name forwards to setTextColor. applyTint also has a Drawable
     * overload below, and Kotlin picks between the two by argument type.
     */
    fun applyTextColor(color: Int, vararg views: TextView?) = setTextColor(color, *views)
    fun applyTint(color: Int, vararg views: TextView?) = setTextColor(color, *views)
    fun applyColor(color: Int, vararg views: TextView?) = setTextColor(color, *views)
    fun applyExtraColor(color: Int, vararg views: TextView?) = setTextColor(color, *views)
    fun applyExtraTint(color: Int, vararg views: TextView?) = setTextColor(color, *views)
    fun tintViews(color: Int, vararg views: TextView?) = setTextColor(color, *views)
    fun tintTextView(color: Int, vararg views: TextView?) = setTextColor(color, *views)
    fun tintTextViews(color: Int, vararg views: TextView?) = setTextColor(color, *views)
    fun setTextColors(color: Int, vararg views: TextView?) = setTextColor(color, *views)

    // ---- underline (background) of edit texts

    fun tintEditTexts(color: Int, vararg views: TextView?) {
        // ColorStateList.valueOf gives one colour for every state, so focused and unfocused
        // backgrounds both take it; only the background tint changes, not the text.
        views.forEach { if (it != null) ViewCompat.setBackgroundTintList(it, ColorStateList.valueOf(color)) }
    }

    /**
     * Aliases of tintEditTexts, down to applyToEditTexts.
     */
    fun applyEditTextColor(color: Int, vararg views: TextView?) = tintEditTexts(color, *views)
    fun applyEditTextColors(color: Int, vararg views: TextView?) = tintEditTexts(color, *views)
    fun applyEditTextTint(color: Int, vararg views: TextView?) = tintEditTexts(color, *views)
    fun applyEditColor(color: Int, vararg views: TextView?) = tintEditTexts(color, *views)
    fun applyPrimaryTint(color: Int, vararg views: TextView?) = tintEditTexts(color, *views)
    fun applyStroke(color: Int, vararg views: TextView?) = tintEditTexts(color, *views)
    fun tintTextBackgrounds(color: Int, vararg views: TextView?) = tintEditTexts(color, *views)
    fun tintUnderline(color: Int, vararg views: TextView?) = tintEditTexts(color, *views)
    fun applyToEditTexts(color: Int, vararg views: TextView?) = tintEditTexts(color, *views)

    // ---- cursor and selection of edit texts

    fun tintCursor(color: Int, vararg views: EditText?) {
        // The cursor drawable can be read and tinted from Android 10 on; older systems keep theirs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // A view whose textCursorDrawable is null is skipped.
            views.forEach { it?.textCursorDrawable?.setTint(color) }
        }
    }

    fun tintTextCursors(color: Int, vararg views: EditText?) = tintCursor(color, *views)
    fun applyCursorColor(color: Int, vararg views: EditText?) = tintCursor(color, *views)

    fun applyHighlight(color: Int, vararg views: TextView?) {
        // highlightColor is the colour painted behind selected text.
        views.forEach { it?.highlightColor = color }
    }

    // ---- drawables (icons, button backgrounds)

    fun tintDrawable(color: Int, drawable: Drawable?) {
        // Colour and gradient drawables take the colour as their fill. Any other drawable is
        // mutated first so the tint stays on this instance and not on the state it shares with
        // other drawables loaded from the same resource.
        when (drawable) {
            null -> {}
            is ColorDrawable -> drawable.color = color
            is GradientDrawable -> drawable.setColor(color)
            else -> drawable.mutate().setTint(color)
        }
    }

    /**
     * Each entry goes through tintDrawable, so null entries are skipped and the rest are still
     * tinted.
     */
    fun tintDrawables(color: Int, vararg drawables: Drawable?) = drawables.forEach { tintDrawable(color, it) }
    fun tintBackgrounds(color: Int, vararg drawables: Drawable?) = tintDrawables(color, *drawables)
    fun tintBackground(color: Int, drawable: Drawable?) = tintDrawable(color, drawable)
    fun setBackgroundTint(color: Int, drawable: Drawable?) = tintDrawable(color, drawable)
    /**
     * This has the same name as the TextView applyTint above. A Drawable argument lands here and
     * is tinted, while a TextView argument has its text recoloured.
     */
    fun applyTint(color: Int, drawable: Drawable?) = tintDrawable(color, drawable)
    fun applyIconTint(color: Int, drawable: Drawable?) = tintDrawable(color, drawable)
    fun applyToDrawable(color: Int, drawable: Drawable?) = tintDrawable(color, drawable)

    /** Recolours the drawables of the given states (their index in the selector) of a state list. */
    fun tintDrawable(color: Int, drawable: StateListDrawable?, vararg states: Int) {
        // A null drawable, or a constant state that is not a DrawableContainerState, ends the
        // call. The children array can hold null slots past the last child, and tintDrawable
        // ignores them. With two children and states 0 and 2, only child 0 is tinted.
        val children = (drawable?.constantState as? DrawableContainer.DrawableContainerState)?.children ?: return
        states.forEach { if (it in children.indices) tintDrawable(color, children[it]) }
    }

    /**
     * Aliases of the indexed tintDrawable, down to applyToStateListDrawable.
     */
    fun tintBackground(color: Int, drawable: StateListDrawable?, vararg states: Int) = tintDrawable(color, drawable, *states)
    fun applyTheme(color: Int, drawable: StateListDrawable?, vararg states: Int) = tintDrawable(color, drawable, *states)
    fun applyButtonTint(color: Int, drawable: StateListDrawable?, vararg states: Int) = tintDrawable(color, drawable, *states)
    fun tintStateBackground(color: Int, drawable: StateListDrawable?, vararg states: Int) = tintDrawable(color, drawable, *states)
    fun tintStateDrawable(color: Int, drawable: StateListDrawable?, vararg states: Int) = tintDrawable(color, drawable, *states)
    fun tintStateListDrawable(color: Int, drawable: StateListDrawable?, vararg states: Int) = tintDrawable(color, drawable, *states)
    fun applyToStateListDrawable(color: Int, drawable: StateListDrawable?, vararg states: Int) = tintDrawable(color, drawable, *states)

    // ---- layered drawables (tab indicator, progress bar)

    fun setTabIndicatorColor(color: Int, indicator: LayerDrawable?) {
        // mutate keeps the tint on this instance; setTint on a LayerDrawable passes the tint to
        // every layer.
        indicator?.mutate()?.setTint(color)
    }

    /**
     * Aliases of setTabIndicatorColor.
     */
    fun applyIndicatorColor(color: Int, indicator: LayerDrawable?) = setTabIndicatorColor(color, indicator)
    fun applyTabIndicatorColor(color: Int, indicator: LayerDrawable?) = setTabIndicatorColor(color, indicator)
    fun tintTabIndicator(color: Int, indicator: LayerDrawable?) = setTabIndicatorColor(color, indicator)

    /** Recolours one layer, e.g. the progress layer of a progress bar. */
    fun applyProgressTint(color: Int, drawable: LayerDrawable?, layer: Int) {
        // An index outside 0 until numberOfLayers is ignored: a three-layer drawable accepts 0, 1
        // and 2, and layer 3 does nothing.
        if (drawable != null && layer in 0 until drawable.numberOfLayers) {
            drawable.getDrawable(layer).setTint(color)
        }
    }
}
