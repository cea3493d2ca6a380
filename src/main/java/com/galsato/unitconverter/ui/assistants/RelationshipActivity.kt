/*
 * Builds a chain of kinship terms from button taps and shows which relative the chain names. Each
 * tap maps the button label to an official term with toOfficialRelation and appends it to
 * selectedRelations. updateResult joins the chain with "的", passes it to
 * ScriptEngineHolder.queryRelationship together with the gender type and the switch state, and
 * shows either the answer or a fallback string. updateButtonStates enables only one of the husband
 * and wife buttons, based on the speaker's gender or the last term in the chain. The segment
 * control sets the gender, and the switch, backspace button and clear menu item change the query
 * and then re-run updateResult.
 */
package com.galsato.unitconverter.ui.assistants

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import com.galsato.sdk.uicommon.BaseActivity
import com.galsato.unitconverter.R
import com.galsato.unitconverter.view.SegmentControl
import app.config.AppPreferences
import app.calculator.ui.Gender
import app.util.HapticHelper

class RelationshipActivity : BaseActivity(), View.OnClickListener {

    lateinit var husbandButton: Button //老公
    lateinit var wifeButton: Button //老婆
    lateinit var resultText: TextView //结果
    lateinit var enterText: TextView //选择
    lateinit var relationSwitch: ImageButton
    lateinit var segmentControl: SegmentControl

    /**
     * Chains longer than this are not queried: 15 terms are still sent to the script, while 16
     * show relationship_far.
     */
    private val maxRelations = 15
    /**
     * Speaker gender, sent to the query as gender.type; the segment control maps position 0 to
     * MALE and any other position to FEMALE.
     */
    var gender: Gender = Gender.MALE
    /**
     * Official terms in tap order; backspace removes the last one and clear empties the list.
     */
    private var selectedRelations = ArrayList<String>()

    /**
     * Every tap, toggle, gender change and removal funnels through here. It refreshes the button
     * states, shows the joined chain, and then picks the oneself, far, unknown or script result
     * text. Tapping father and then mother, for example, sends father_official 的 mother_official.
     */
    fun updateResult() {
        val enter = selectedRelations.joinToString("的")

        // An empty chain is never queried; the speaker is shown as oneself.
        if (enter.isEmpty()) {
            enterText.text = ""
            resultText.text = getString(R.string.oneself)
            updateButtonStates()
        } else {
            updateButtonStates()
            enterText.text = enter
            //输入被限制最大数量
            when {
                selectedRelations.size > maxRelations -> {
                    resultText.text = getString(R.string.relationship_far)
                }
                else -> {
                    // The switch's selected state is the third argument. An empty answer is shown
                    // as relationship_unknown.
                    val result = ScriptEngineHolder.queryRelationship(enter, gender.type, relationSwitch.isSelected)
                    if (result.isEmpty()) {
                        resultText.text = getString(R.string.relationship_unknown)
                    } else {
                        resultText.text = result
                    }
                }
            }
        }
    }

    /**
     * Official terms after which the next relation must be a husband: when the chain ends in one
     * of these, updateButtonStates enables only the husband button.
     */
    val officialRelations = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Filled here rather than at declaration because getString needs the activity's resources.
        officialRelations.add(getString(R.string.mother_official))
        officialRelations.add(getString(R.string.wife_official))
        officialRelations.add(getString(R.string.daughter_official))
        officialRelations.add(getString(R.string.sister_official))
        officialRelations.add(getString(R.string.sistery_official))

        // The relationship script has to be loaded before the first updateResult queries it.
        ScriptEngineHolder.loadScript(this)
        initViews()
        // The first update shows oneself and sets the husband and wife buttons for the initial
        // MALE gender.
        updateResult()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_relationship
    }

    /**
     * Besides the base tinting, this colours the top bar and the segment control and re-applies
     * the switch tint.
     */
    override fun applyPrimaryColor() {
        super.applyPrimaryColor()
        findViewById<View>(R.id.rl_top).setBackgroundColor(primaryColor())
        segmentControl.setSelectedBGColor(accentColor())
        segmentControl.setNormalTextColor(accentColor())

        updateSwitchTint()
    }

    /**
     * The selected switch is tinted with the accent colour and the unselected one black, so the
     * tint shows the flag passed to the query.
     */
    fun updateSwitchTint() {
        val color = when {
            relationSwitch.isSelected -> accentColor()
            else -> Color.BLACK
        }
        relationSwitch.imageTintList = ColorStateList.valueOf(color)
    }

    /**
     * With an empty chain, the gender decides: MALE allows only wife, FEMALE allows only husband,
     * and any other value allows both. Otherwise the last term decides: after mother_official only
     * husband is enabled, and after father_official only wife is.
     */
    fun updateButtonStates() {
        if (selectedRelations.isEmpty()) {
            when (gender) {
                Gender.MALE -> {
                    wifeButton.isEnabled = true
                    husbandButton.isEnabled = false
                }
                Gender.FEMALE -> {
                    wifeButton.isEnabled = false
                    husbandButton.isEnabled = true
                }
                else -> {
                    wifeButton.isEnabled = true
                    husbandButton.isEnabled = true
                }
            }
        } else {
            val lastOne = selectedRelations.last()
            when {
                officialRelations.contains(lastOne) -> {
                    wifeButton.isEnabled = false
                    husbandButton.isEnabled = true
                }
                else -> {
                    wifeButton.isEnabled = true
                    husbandButton.isEnabled = false
                }
            }
        }
    }

    @SuppressLint("NonConstantResourceId")
    override fun onClick(v: View) {
        // Haptic feedback only when the preference is on.
        if (AppPreferences.isHapticEnabled()) {
            HapticHelper.performHaptic(v)
        }
        when (v.id) {
            R.id.bt_brother,
            R.id.bt_brothery,
            R.id.bt_sister,
            R.id.bt_sistery,
            R.id.bt_father,
            R.id.bt_mother,
            R.id.bt_husband,
            R.id.bt_wife,
            R.id.bt_daughter,
            R.id.bt_son -> {
                // The chain stores the official term, not the button label. A label that
                // toOfficialRelation does not recognise adds an empty string.
                if (v is Button) {
                    val button = v as Button
                    selectedRelations.add(toOfficialRelation(button.text.toString()))
                    updateResult()
                }
            }
            R.id.bt_relationship_switch -> {
                // The flag changes the query, so the result is recomputed right after the toggle.
                relationSwitch.isSelected = !relationSwitch.isSelected
                updateSwitchTint()
                updateResult()
            }
            R.id.bt_backspace -> {
                // Backspace on an empty chain does nothing.
                if (selectedRelations.size > 0) {
                    selectedRelations.removeAt(selectedRelations.lastIndex)
                    updateButtonStates()
                    updateResult()
                }
            }
        }
    }

    /**
     * Compares the label against the localized plain term strings and returns the matching
     * official string. Any other text maps to an empty string.
     */
    fun toOfficialRelation(enter: String): String {
        return when (enter) {
            getString(R.string.father) -> getString(R.string.father_official)
            getString(R.string.mother) -> getString(R.string.mother_official)
            getString(R.string.husband) -> getString(R.string.husband_official)
            getString(R.string.wife) -> getString(R.string.wife_official)

            getString(R.string.son) -> getString(R.string.son_official)
            getString(R.string.daughter) -> getString(R.string.daughter_official)
            getString(R.string.brother) -> getString(R.string.brother_official)
            getString(R.string.brothery) -> getString(R.string.brothery_official)
            getString(R.string.sister) -> getString(R.string.sister_official)
            getString(R.string.sistery) -> getString(R.string.sistery_official)
            else -> ""
        }
    }

    fun initViews() {
        tvTitle.setText(R.string.relationship)
        toolbar.inflateMenu(R.menu.toolbar_clear)
        toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                // Clear resets both the chain and the switch, then refreshes the tint, the buttons
                // and the result.
                R.id.action_clear -> {
                    selectedRelations.clear()
                    relationSwitch.isSelected = false
                    updateSwitchTint()
                    updateButtonStates()
                    updateResult()
                }
            }
            true
        }

        // Kept as fields because updateButtonStates enables and disables them on every update.
        husbandButton = findViewById(R.id.bt_husband)
        wifeButton = findViewById(R.id.bt_wife)
        resultText = findViewById(R.id.tv_result)
        enterText = findViewById(R.id.tv_enter)
        relationSwitch = findViewById(R.id.bt_relationship_switch)
        segmentControl = findViewById(R.id.segment_control)


        // All ten relation buttons share onClick, which appends the tapped term.
        findViewById<View>(R.id.bt_father).setOnClickListener(this)
        findViewById<View>(R.id.bt_mother).setOnClickListener(this)
        findViewById<View>(R.id.bt_brother).setOnClickListener(this)
        findViewById<View>(R.id.bt_brothery).setOnClickListener(this)
        findViewById<View>(R.id.bt_sister).setOnClickListener(this)
        findViewById<View>(R.id.bt_sistery).setOnClickListener(this)
        findViewById<View>(R.id.bt_husband).setOnClickListener(this)
        findViewById<View>(R.id.bt_wife).setOnClickListener(this)
        findViewById<View>(R.id.bt_daughter).setOnClickListener(this)
        findViewById<View>(R.id.bt_son).setOnClickListener(this)

        findViewById<View>(R.id.bt_relationship_switch).setOnClickListener(this)
        findViewById<View>(R.id.bt_backspace).setOnClickListener(this)

        val segmentTitles = arrayOf<String>(
            getString(R.string.male),
            getString(R.string.female)
        )
        // Re-fetches the same view to set the titles and listener. Gender changes re-query the
        // current chain, and updateResult also refreshes the button states.
        segmentControl = findViewById<SegmentControl>(R.id.segment_control).apply {
            setText(segmentTitles)
            setOnSegmentControlClickListener(object : SegmentControl.OnSegmentControlClickListener {
                override fun onSegmentControlClick(position: Int) {
                    gender = when (position) {
                        0 -> Gender.MALE
                        else -> Gender.FEMALE
                    }
                    updateResult()
                }
            })
        }
    }

}
