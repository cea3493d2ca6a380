/*
 * Edits the insurance parameters behind the tax screen: the last average salary, the provident
 * fund rate, and a list driven by SalaryParamAdapter. onCreate takes the model from the intent
 * extras, or from preferences JSON when there are none, then initViews fills the two EditTexts and
 * hands the same model object to the adapter. Both fields are typed on the custom KeyboardUtil
 * instead of through touch focus, and afterTextChanged writes parsed input into the model. Saving
 * stores the model as JSON, posts a MessageEvent, returns the model as the activity result and
 * finishes.
 */
package com.galsato.unitconverter.ui.assistants

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.SalaryParamAdapter
import app.config.AppPreferences
import app.util.NumberFormatUtils
import com.galsato.sdk.event.MessageEvent
import com.galsato.sdk.numberkeyboard.KeyboardUtil
import com.galsato.sdk.uicommon.BaseActivity
import com.galsato.unitconverter.R
import com.galsato.unitconverter.model.InsuranceModel
import decoration.DividerItemDecoration
import theme.ThemeHelper

class SalaryParamActivity : BaseActivity(), TextWatcher {
  lateinit var salaryEditText: EditText
  lateinit var annuityEditText: EditText
  lateinit var recyclerView: RecyclerView
  lateinit var salaryAdapter: SalaryParamAdapter
  lateinit var keyboardUtil: KeyboardUtil
  private var insuranceModel: InsuranceModel? = InsuranceModel()
  public override fun getLayoutId(): Int {
    return R.layout.activity_salary_param
  }

  private fun initViews() {
    toolbar.inflateMenu(R.menu.right_toolbar_menu)
    toolbar.setOnMenuItemClickListener { item -> onSaveMenuItemClick(this, item) }
    tvTitle.setText(R.string.incometax)
    salaryEditText = findViewById(R.id.et_last_avg_salary)
    annuityEditText = findViewById(R.id.et_annuity)
    // Touch no longer focuses these fields; clicks go to onSalaryClick and onAnnuityClick, which
    // attach the custom keyboard instead.
    salaryEditText.setFocusableInTouchMode(false)
    annuityEditText.setFocusableInTouchMode(false)
    // Salary is shown as a whole number, so 8500.7 shows as "8500", and the fund rate as a
    // percentage, so 0.12 becomes 12.0 before trimming to one decimal.
    salaryEditText.setText("" + insuranceModel!!.lastAverageSalary.toInt())
    annuityEditText.setText("" + NumberFormatUtils.trimDecimal(insuranceModel!!.providentFund * 100, 1))
    salaryEditText.setHint("" + insuranceModel!!.lastAverageSalary.toInt())
    annuityEditText.setHint("" + NumberFormatUtils.trimDecimal(insuranceModel!!.providentFund * 100, 1))
    salaryEditText.addTextChangedListener(this)
    annuityEditText.addTextChangedListener(this)
    keyboardUtil = KeyboardUtil(this)
    keyboardUtil.setVoiceType(AppPreferences.currentVoiceEffect.identifier)
    keyboardUtil.setTouchFeedback(AppPreferences.isImpactFeedback)
    recyclerView = findViewById(R.id.recycler_view)
    recyclerView.setLayoutManager(LinearLayoutManager(this).apply { orientation = LinearLayoutManager.VERTICAL })
    recyclerView.addItemDecoration(DividerItemDecoration(this, LinearLayout.VERTICAL, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics).toInt(), ContextCompat.getColor(this, R.color.divider_color)))
    // The adapter gets the same InsuranceModel instance and keyboard, so saving persists whatever
    // that shared object holds.
    salaryAdapter = SalaryParamAdapter(recyclerView, insuranceModel!!, keyboardUtil)
    recyclerView.setAdapter(salaryAdapter)
    salaryEditText.setOnClickListener { onSalaryClick(this, it) }
    annuityEditText.setOnClickListener { onAnnuityClick(this, it) }
  }

  override fun applyPrimaryColor() {
    super.applyPrimaryColor()
    ThemeHelper.applyEditTextColors((accentColor()), salaryEditText, annuityEditText)
    ThemeHelper.applyCursorColor((accentColor()), salaryEditText, annuityEditText)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val bundle = intent.extras
    if (bundle != null) {
      insuranceModel = bundle.getParcelable(InsuranceModel.tag)
    } else {
      val jsonString = AppPreferences.getString(InsuranceModel.tag)
      if (jsonString != null && jsonString.isNotEmpty()) {
        insuranceModel = InsuranceModel.fromJson(jsonString)
      }
    }
    initViews()
  }

  override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
  override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
  override fun afterTextChanged(s: Editable) {
    // Trim leading and trailing whitespace and control characters
    var content = s.toString()
    // Drops characters at or below a space (spaces and control characters) from the front, then
    // from the back; "  12.5\n" becomes "12.5", and an empty or all-blank string ends with start
    // past end, giving an empty result.
    var start = 0
    var end = content.length - 1
    var isStart = false
    while (start <= end) {
      val index = if (isStart) end else start
      val isEmpty = content[index] <= ' '
      if (isStart) {
        if (!isEmpty) break else end--
      } else {
        if (!isEmpty) isStart = true else start++
      }
    }
    content = content.subSequence(start, end + 1).toString()
    // Empty or unparsable input returns early, so clearing a field leaves the model's previous
    // value in place.
    if (TextUtils.isEmpty(content)) return
    val value: Double
    try {
      value = content.toDouble()
    } catch (e: Exception) {
      e.printStackTrace()
      return
    }
    // The shared watcher can't tell which field changed, so the target is whichever EditText the
    // keyboard is attached to; entering 12 in the fund field stores 0.12.
    keyboardUtil.editText?.let { editText ->
      when (editText.id) {
        R.id.et_last_avg_salary -> insuranceModel!!.lastAverageSalary = value
        R.id.et_annuity -> insuranceModel!!.providentFund = value / 100.0
      }
    }
  }

  companion object {
    const val TAG = "SalaryParamActivity"
    fun onSaveMenuItemClick(activity: SalaryParamActivity, item: MenuItem?): Boolean {
      if (item?.itemId == R.id.action_right) {
        // Preferences are written before the event is posted, so a listener that reloads from
        // preferences sees the saved model.
        AppPreferences.putString(InsuranceModel.tag, activity.insuranceModel!!.toJsonString())

        MessageEvent.postId(1107)

        val intent = Intent()
        val bundle = Bundle()
        bundle.putParcelable(InsuranceModel.tag, activity.insuranceModel)
        intent.putExtras(bundle)
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
      }
      // True is returned for any item, marking every toolbar click as handled.
      return true
    }

    fun onSalaryClick(activity: SalaryParamActivity, view: View?) {

      activity.keyboardUtil.attachTo(activity.salaryEditText)
      // Salary takes the NUMBER keyboard while the fund rate takes DECIMAL, since the rate may
      // have a fractional part.
      activity.keyboardUtil.switchKeyboard(KeyboardUtil.KeyType.NUMBER)

    }

    fun onAnnuityClick(activity: SalaryParamActivity, view: View?) {

      activity.keyboardUtil.attachTo(activity.annuityEditText)
      activity.keyboardUtil.switchKeyboard(KeyboardUtil.KeyType.DECIMAL)

    }
  }
}
