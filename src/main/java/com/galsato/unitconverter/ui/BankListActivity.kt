/*
 * Lets the user choose one bank from a fixed list of codes and saves the choice in preferences.
 * initViews fills the list, gives it to a BankRecyclerAdapter and preselects the row whose code
 * matches the stored one. Taps move the selection through onItemClick, and the toolbar save action
 * writes the adapter's selected item and closes the screen. Until save, the selection exists only
 * in the adapter.
 */
package com.galsato.unitconverter.ui

import android.os.Bundle
import android.util.TypedValue
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.iusmob.adklein.demo.DividerDecoration
import com.iusmob.adklein.demo.BankItem
import com.iusmob.adklein.demo.BankRecyclerAdapter
import com.iusmob.adklein.demo.AppPreferences
import com.qq.e.R

class BankListActivity : BaseActivity(), BankRecyclerAdapter.OnItemListener {
    private lateinit var mRecyclerView: RecyclerView
    lateinit var bankRecyclerAdapter: BankRecyclerAdapter
    private lateinit var data: MutableList<BankItem>
    override val layoutId: Int
        get() = 2131427360

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        toolbar.inflateMenu(2131492867)
        toolbar.setOnMenuItemClickListener { item ->
            if(item.itemId == R.id.action_save) {
                val bank = bankRecyclerAdapter.getSelectedItem()
                // If nothing is selected, the screen closes without changing the stored code.
                if(bank!=null) {
                    // The !! throws if the selected item has no code.
                    AppPreferences.Companion.setBankCode(bank.getCode()!!)
                }
                onBackPressed()
            }
            true
        }
        tv_title.setText(2131755304)
        mRecyclerView = findViewById(R.id.recycler_view)
        val lm = LinearLayoutManager(this)
        lm.orientation = LinearLayoutManager.VERTICAL
        mRecyclerView.layoutManager = lm
        // This converts 1 dp to pixels and truncates, so on a density of 2.75 the divider is 2 px
        // thick.
        val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics).toInt()
        val color = ContextCompat.getColor(this, 2131034236)
        mRecyclerView.addItemDecoration(DividerDecoration(this, RecyclerView.VERTICAL, size, color))
        data = ArrayList()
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

        bankRecyclerAdapter = BankRecyclerAdapter(mRecyclerView, data)
        bankRecyclerAdapter.setOnItemListener(this)
        mRecyclerView.adapter = bankRecyclerAdapter
        // The scan stops at the first match. If the stored code matches none of the entries, no
        // row is preselected.
        for(i in 0 until data.size) {
            if(data[i].getCode() == AppPreferences.Companion.getBankCode()) {
                bankRecyclerAdapter.setSelectedPosition(i)
                break
            }
        }
    }

    override fun onItemClick(view: View, position: Int) {
        // The tapped position becomes the selection, replacing any earlier one.
        bankRecyclerAdapter.setSelectedPosition(position)
    }
}
