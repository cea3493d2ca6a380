/*
 * Sets a view's horizontal offset from its laid-out position.
 */
package anim

import android.view.View

object ViewTranslator {
    fun setTranslationX(view: View, translationX: Float) {
        view.translationX = translationX
    }
}
