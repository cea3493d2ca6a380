/*
 * Opens each tool list on a 2000 dp tall screen and taps a cell found by its key in the activity's
 * data. Each test then reads the intent that Robolectric records, since no activity is actually
 * started.
 */
package com.galsato.unitconverter.ui

import androidx.recyclerview.widget.RecyclerView
import com.galsato.unitconverter.ui.assistants.AssistantsListActivity
import com.galsato.unitconverter.ui.assistants.LearningListActivity
import com.galsato.unitconverter.ui.assistants.NumericalActivity
import com.galsato.unitconverter.ui.home.ConversionActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class ToolListsTest {
    /**
     * Scrolling and idling bind the row's view holder before the click; a key missing from data
     * gives -1, no holder, and a failure at !!.
     */
    private fun tap(list: RecyclerView, position: Int) {
        list.scrollToPosition(position)
        idle()
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun assistantAndLearningListsOpenTheToolOfTheTappedCell() {
        val assistants = Robolectric.buildActivity(AssistantsListActivity::class.java).setup().get()
        tap(assistants.mRecyclerView, assistants.data.indexOf("numerical"))
        assertEquals(NumericalActivity::class.java.name, shadowOf(assistants).nextStartedActivity.component!!.className)

        val learning = Robolectric.buildActivity(LearningListActivity::class.java).setup().get()
        tap(learning.mRecyclerView, learning.data.indexOf("temperature"))
        val opened = shadowOf(learning).nextStartedActivity
        assertEquals(ConversionActivity::class.java.name, opened.component!!.className)
        // A learning cell opens the shared conversion screen and passes its key as the "master"
        // extra.
        assertEquals("temperature", opened.getStringExtra("master"))
    }
}
