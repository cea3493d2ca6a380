/*
 * Lets the user choose one of three sound modes from a list and saves the choice as a position
 * index. setupViews must run after super.onCreate so the views from getLayoutId exist; it wires
 * the save menu, builds a vertical list with a thin divider, and checks the stored mode. The
 * adapter calls onBindItem for each row, which draws the check mark and, on tap, selects the row
 * and plays a preview. Saving posts an event under AppConstants.soundEventKey() so other screens
 * can react, then closes.
 */
package com.galsato.unitconverter.ui

import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.iusmob.adklein.demo.AppConstants
import com.iusmob.adklein.demo.ColorDividerDecoration
import com.iusmob.adklein.demo.EventBus
import com.iusmob.adklein.demo.MessageEvent
import com.iusmob.adklein.demo.Settings
import com.iusmob.adklein.demo.SingleChoiceAdapter
import com.iusmob.adklein.demo.SoundManager
import com.iusmob.adklein.demo.VoiceBroadcaster
import com.galsato.unitconverter.R
import android.os.Bundle

class CalculatorSoundActivity : BaseActivity(), SingleChoiceAdapter.Listener<String> {
    lateinit var mRecyclerView: RecyclerView
    lateinit var mAdapter: SingleChoiceAdapter<String>
    lateinit var data: MutableList<String>

    private fun setupViews() {
        toolbar().inflateMenu(R.menu.toolbar_save)
        // The listener returns true for every item, so each menu click counts as handled even when
        // it is not the save item.
        toolbar().setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.menu_save) {
                val selection = mAdapter.selectedPosition()
                // The stored value is the row index from the list order built below: 0 is mute, 1
                // and 2 follow. Reordering those adds changes what saved values mean.
                Settings.saveSoundMode(selection)
                EventBus.getDefault().post(MessageEvent(AppConstants.soundEventKey()))
                onBackPressed()
            }
            true
        }
        titleView().setText(R.string.setting_sound)

        mRecyclerView = findViewById(R.id.recycler)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        mRecyclerView.layoutManager = layoutManager

        // Converts 1dp to pixels. toInt truncates, so at a density of 2.75 the divider is 2
        // pixels.
        val dp = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            1F,
            resources.displayMetrics
        ).toInt()
        val color = ContextCompat.getColor(this, R.color.divider)
        mRecyclerView.addItemDecoration(
            ColorDividerDecoration(
                this,
                DividerItemDecoration.VERTICAL,
                dp,
                color
            )
        )

        data = ArrayList()
        data.add(getString(R.string.mute))
        data.add(getString(R.string.voice_broadcast))
        data.add(getString(R.string.click_sound))
        mAdapter = SingleChoiceAdapter(mRecyclerView, data, this)
        mRecyclerView.adapter = mAdapter
        // The stored mode is used directly as a row position, so it has to fall within 0 to 2.
        mAdapter.select(Settings.soundMode())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
    }

    override fun getLayoutId() = R.layout.activity_settings

    override fun getToolbarLayoutId() = R.layout.layout_normal_toolbar

    override fun onBindItem(viewHolder: RecyclerView.ViewHolder, model: String, position: Int) {
        val view = viewHolder.itemView

        val titleView = view.findViewById<TextView>(R.id.tv_title)
        titleView.text = model

        val selectedView = view.findViewById<ImageView>(R.id.iv_check)
        // INVISIBLE keeps the icon's space, so rows stay the same width whether checked or not.
        val visibility = if (mAdapter.selectedPosition() == position) View.VISIBLE else View.INVISIBLE
        selectedView.visibility = visibility

        view.setOnClickListener {
            mAdapter.select(position)
            // Preview the chosen mode: 1 = voice broadcast, 2 = click sound
            when (position) {
                1 -> {
                    SoundManager.play("9")
                }
                2 -> {
                    VoiceBroadcaster.start()
                }
            }
        }
    }
}
