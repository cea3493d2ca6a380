/*
 * Builds a SpannableString and marks every non-overlapping occurrence of each phrase with a
 * ClickableSpan, drawn in the phrase's colour without underline. It then installs
 * LinkMovementMethod so that taps reach the spans.
 */
package app.util

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

/**
 * Turns given phrases of a text into coloured, clickable links.
 */
object Linkifier {
    class LinkSpan(val text: String, val color: Int, val onClick: (View) -> Unit)

    /** Sets [text] on [textView], with every occurrence of each span's text linked. */
    fun applyLinks(textView: TextView, text: String, vararg spans: LinkSpan) {
        val spannable = SpannableString(text)
        for (span in spans) {
            // An empty phrase is skipped because indexOf("") keeps returning a match at the same
            // position, so the loop would never end.
            if (span.text.isEmpty()) continue
            var start = text.indexOf(span.text)
            while (start >= 0) {
                spannable.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) = span.onClick(widget)

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = span.color
                        ds.isUnderlineText = false
                    }
                }, start, start + span.text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The next search starts after the end of the match, so "aa" in "aaa" is linked
                // once, at index 0.
                start = text.indexOf(span.text, start + span.text.length)
            }
        }
        textView.text = spannable
        textView.movementMethod = LinkMovementMethod.getInstance()
        /**
         * A transparent highlight keeps a tapped link from being painted over.
         */
        textView.highlightColor = 0
    }
}
