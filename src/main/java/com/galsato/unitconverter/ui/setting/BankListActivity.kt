/*
 * Shows a fixed list of ten bank codes in a vertical list with thin dividers, preselects the code
 * saved in AppPreferences, and saves the chosen code when the toolbar's right action is tapped.
 * The adapter holds the selection: item clicks move it, and the toolbar handler reads it back.
 * After that, event id 1107 is posted and the screen closes, whether or not anything was selected.
 */
package com.galsato.unitconverter.ui.setting

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.BankCardAdapter
import app.config.AppPreferences
import app.tax.result.BankItem
import com.galsato.sdk.event.MessageEvent
import com.galsato.sdk.uicommon.BaseActivity
import com.galsato.unitconverter.R
import decoration.DividerItemDecoration

class BankListActivity : BaseActivity(), BankCardAdapter.BankCardItemListener {

  lateinit var mRecyclerView: RecyclerView
  lateinit var bankRecyclerAdapter: BankCardAdapter
  lateinit var data: MutableList<BankItem>

  override fun getLayoutId() = R.layout.activity_bank_list

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    initViews()
  }

  private fun initViews() {
    toolbar.inflateMenu(R.menu.right_toolbar_menu)
    toolbar.setOnMenuItemClickListener {
      if (it.itemId == R.id.action_right) {
        val selectedItem = bankRecyclerAdapter.getSelectedItem()

        if (selectedItem != null) {
          // With no selection, the saved code is left unchanged, but the event is still posted and
          // the screen still closes.
          AppPreferences.setBankCode(selectedItem.code)
        }

        MessageEvent.postId(1107)
        onBackPressed()
      }
      // Returning true marks every menu click as handled, including ids other than the right
      // action.
      true
    }
    tvTitle.setText(R.string.master_bank)
    mRecyclerView = findViewById(R.id.recycler_view)
    val layoutManager = LinearLayoutManager(this)
    layoutManager.orientation = LinearLayoutManager.VERTICAL
    mRecyclerView.layoutManager = layoutManager
    // The divider is 1dp converted to pixels and truncated by toInt, so a density of 2.75 gives 2
    // px.
    mRecyclerView.addItemDecoration(
      DividerItemDecoration(this, LinearLayoutManager.VERTICAL,
      TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1F, resources.displayMetrics).toInt(),
      ContextCompat.getColor(this, R.color.divider_color))
    )
    data = arrayListOf()

    data.add(BankItem("BOC"))
    data.add(BankItem("ICBC"))
    data.add(BankItem("ABCHINA"))
    data.add(BankItem("BANKCOMM"))
    data.add(BankItem("CCB"))
    data.add(BankItem("CMBCHINA"))
    data.add(BankItem("CEBBANK"))
    data.add(BankItem("SPDB"))
    data.add(BankItem("CIB"))
    data.add(BankItem("ECITIC"))

    bankRecyclerAdapter = BankCardAdapter(mRecyclerView, data)
    bankRecyclerAdapter.setOnItemListener(this)
    mRecyclerView.adapter = bankRecyclerAdapter
    // index follows the position in data, and the loop stops at the first match; saved "CCB" gives
    // index 4, and a code that matches no item leaves no row preselected.
    var index = 0
    val currentBank = AppPreferences.bankCode

    // Preselect the bank that is currently saved
    for(item in data) {
      if(item.code == currentBank) {
        bankRecyclerAdapter.setSelectedPosition(index)
        break
      }

      index++
    }
  }

  override fun onItemClick(view: View?, position: Int) {
    bankRecyclerAdapter.setSelectedPosition(position)
  }
}
