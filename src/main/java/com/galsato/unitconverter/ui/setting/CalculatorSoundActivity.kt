/*
 * Lets the user pick the calculator keyboard's key sound and tune its volume, speech speed and
 * pitch, previewing changes live and saving them only on confirm. Volume, speed and pitch start
 * from AppPreferences. They are pushed to SoundPoolUtil and TextToSpeechUtil as the sliders move,
 * and written back when the toolbar's right action runs applySoundSetting. Sound rows are bound
 * through fillData. A row click previews the sound, moves the selection and updates which slider
 * rows show. onPause resets both engines from AppPreferences, which drops previews that were never
 * applied.
 */
package com.galsato.unitconverter.ui.setting

import android.content.res.ColorStateList
import android.os.Bundle
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.DelegateAdapter
import app.config.AppPreferences
import app.tax.result.SoundOption
import app.util.NumberFormatUtils
import com.galsato.sdk.callback.BaseRecyclerAdapterDelegate
import com.galsato.sdk.event.MessageEvent
import com.galsato.sdk.model.User
import com.galsato.sdk.numberkeyboard.SoundPoolUtil
import com.galsato.sdk.numberkeyboard.TextToSpeechUtil
import com.galsato.sdk.uiaccount.LoginActivity
import com.galsato.sdk.uiaccount.VIPPayActivity
import com.galsato.sdk.uicommon.BaseActivity
import com.galsato.unitconverter.R
import navigation.ActivityNavigator
import shared.app.core.config.AppConstants
import decoration.DividerItemDecoration
import androidx.core.content.ContextCompat
import dialog.ConfirmDialog
import kotlin.math.roundToInt

/**
 * 计算键盘按键音
 */
class CalculatorSoundActivity : BaseActivity(), BaseRecyclerAdapterDelegate<SoundOption>,
    SeekBar.OnSeekBarChangeListener {
    lateinit var audioSettingLayout: LinearLayout

    lateinit var speedSeekBarLayout: RelativeLayout
    lateinit var speedSeekBar: SeekBar
    lateinit var speedPercentText: TextView

    lateinit var pitchSeekBarLayout: RelativeLayout
    lateinit var pitchSeekBar: SeekBar
    lateinit var pitchPercentText: TextView

    lateinit var volumeSeekBarLayout: RelativeLayout
    lateinit var volumeSeekBar: SeekBar
    lateinit var volumePercentText: TextView

    lateinit var recyclerView: RecyclerView
    lateinit var adapter: DelegateAdapter<SoundOption>


    private var volume: Float = AppPreferences.audioVolume  //当前音量

    private var speed: Float = AppPreferences.audioSpeedRate   //当前语速

    private var pitch: Float = AppPreferences.audioPitch   //当前语调

    private var sounds = SoundOption.all() //提示音数据集

    private var selectedSound = AppPreferences.currentVoiceEffect   //当前选中的提示音

    override fun getLayoutId(): Int {
        return R.layout.activity_calculator_sound
    }

    /**
     * Tints the track and thumb of all three sliders with the primary color after the base class
     * runs. It reads the lateinit slider fields, so initViews must have assigned them first.
     */
    override fun applyPrimaryColor() {
        super.applyPrimaryColor()
        volumeSeekBar.progressTintList = ColorStateList.valueOf(primaryColor())
        volumeSeekBar.thumbTintList = ColorStateList.valueOf(primaryColor())

        speedSeekBar.progressTintList = ColorStateList.valueOf(primaryColor())
        speedSeekBar.thumbTintList = ColorStateList.valueOf(primaryColor())

        pitchSeekBar.progressTintList = ColorStateList.valueOf(primaryColor())
        pitchSeekBar.thumbTintList = ColorStateList.valueOf(primaryColor())
    }

    private fun initViews() {
        toolbar.inflateMenu(R.menu.right_toolbar_menu)
        toolbar.setOnMenuItemClickListener { item -> onToolbarMenuItemClick(item) }
        tvTitle.setText(R.string.keyboard_sound)

        //语调、音量、语速设置相关
        audioSettingLayout = findViewById(R.id.ll_audio_setting)

        speedSeekBarLayout = findViewById(R.id.rl_seekbar_speed)
        volumeSeekBarLayout = findViewById(R.id.rl_seekbar_volume)
        pitchSeekBarLayout = findViewById(R.id.rl_seekbar_pitch)

        volumeSeekBar = findViewById(R.id.seekbar_volume)
        speedSeekBar = findViewById(R.id.seekbar_speed)
        pitchSeekBar = findViewById(R.id.seekbar_pitch)

        volumePercentText = findViewById(R.id.tv_volume_percent)
        speedPercentText = findViewById(R.id.tv_speed_percent)
        pitchPercentText = findViewById(R.id.tv_pitch_percent)

        // The listeners are attached before progress is set, so the assignments below also fire
        // onProgressChanged whenever a value differs from the slider's current progress. That call
        // pushes the stored values to the sound engines.
        volumeSeekBar.setOnSeekBarChangeListener(this)
        speedSeekBar.setOnSeekBarChangeListener(this)
        pitchSeekBar.setOnSeekBarChangeListener(this)

        // Stored values are fractions scaled to integer progress: a volume of 0.75 becomes 75. A
        // value of 0.333 rounds to 33, which onProgressChanged turns back into 0.33.
        volumeSeekBar.progress = (volume * 100).roundToInt()
        speedSeekBar.progress = (speed * 100).roundToInt()
        pitchSeekBar.progress = (pitch * 100).roundToInt()

        volumePercentText.text = "${volumeSeekBar.progress}%"
        // Speed and pitch are shown as twice the fraction with one decimal, so a stored speed of
        // 0.5 reads "1.0" and 0.75 reads "1.5".
        speedPercentText.text = String.format(
            "%.1f",
            NumberFormatUtils.trimDecimal(2 * speed, 1)
        )
        pitchPercentText.text = String.format(
            "%.1f",
            NumberFormatUtils.trimDecimal(2 * pitch, 1)
        )

        recyclerView = findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(this@CalculatorSoundActivity).apply { orientation = RecyclerView.VERTICAL }
            // The divider is 1dp converted to pixels and truncated by toInt, so at a density of
            // 2.75 it is 2 px.
            val w = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, this@CalculatorSoundActivity.resources.displayMetrics).toInt()
            val decoration = DividerItemDecoration(
                this@CalculatorSoundActivity,
                RecyclerView.VERTICAL,
                w,
                ContextCompat.getColor(this@CalculatorSoundActivity, R.color.divider_color)
            )
            addItemDecoration(decoration)
        }
        adapter = DelegateAdapter(recyclerView, sounds, this)
        recyclerView.adapter = adapter

        updateSeekBarVisibility()
    }

    private fun onToolbarMenuItemClick(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_right) {
            applySoundSetting()
        }
        return true
    }

    /**
     * Mute hides the whole settings block but keeps its space (INVISIBLE). Any other sound shows
     * the block. Only Broadcast, which goes through text-to-speech, also shows the speed and pitch
     * rows; for other sounds those rows collapse (GONE), leaving just volume.
     */
    fun updateSeekBarVisibility() {
        when {
            selectedSound == SoundOption.Mute -> {
                audioSettingLayout.visibility = View.INVISIBLE
            }
            else -> {
                audioSettingLayout.visibility = View.VISIBLE
                if (selectedSound == SoundOption.Broadcast) {
                    //显示语调与语速
                    speedSeekBarLayout.visibility = View.VISIBLE
                    pitchSeekBarLayout.visibility = View.VISIBLE
                } else {
                    //隐藏语调与语速
                    speedSeekBarLayout.visibility = View.GONE
                    pitchSeekBarLayout.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Plays a preview with the current slider settings. Broadcast speaks "6" through
     * TextToSpeechUtil, Mute plays nothing, and every other option plays its raw resource through
     * SoundPoolUtil. The choice is held only in selectedSound until applySoundSetting runs.
     */
    private fun onSoundItemClick(sound: SoundOption, it: View) {
        //试听所选提示音
        when (sound) {
            SoundOption.Mute -> {
            }
            SoundOption.Broadcast -> {
                TextToSpeechUtil.speak("6")
            }
            else -> {
                SoundPoolUtil.shared().reloadPlay(sound.getRaw())
            }
        }
        selectedSound = sound
        // Rebinds every row so fillData moves the check mark to the new selection.
        adapter.notifyDataSetChanged()
        updateSeekBarVisibility()
    }

    /**
     * Mute and HammerWeight are saved straight away; any other effect is saved only for a valid
     * VIP, otherwise the VIP dialog opens and the activity stays. After saving it posts
     * keySoundChanged and 1011 and calls finish(). finish() takes effect only after this method
     * returns, so the volume, speed and pitch below are written on every path.
     */
    fun applySoundSetting() {
        when (selectedSound) {
            SoundOption.Mute, SoundOption.HammerWeight -> {
                //直接写入
                AppPreferences.setVoiceEffect(selectedSound.getIdentifier())
                MessageEvent.postId(AppConstants.keySoundChanged)
                MessageEvent.postId(1011)
                finish()
            }
            //其余提示音需判断VIP
            else -> {
                if (User.isCurrentValidVIP()) {
                    AppPreferences.setVoiceEffect(selectedSound.getIdentifier())
                    MessageEvent.postId(AppConstants.keySoundChanged)
                    MessageEvent.postId(1011)
                    finish()
                } else {
                    showVipDialog()
                }
            }
        }
        //保存语调、音量、语速
        AppPreferences.audioVolume = volume
        AppPreferences.audioSpeedRate = speed
        AppPreferences.audioPitch = pitch

        //发送通知
        MessageEvent.postId(1107)
    }


    /**
     * Resets both engines from AppPreferences before the base pause handling. Slider changes that
     * were previewed but not applied then stop affecting sounds elsewhere. After
     * applySoundSetting, these calls apply the values just saved.
     */
    override fun onPause() {
        //恢复原来的定值
        SoundPoolUtil.shared().setAudioVolume(AppPreferences.audioVolume)
        TextToSpeechUtil.shared().setAudioVolume(AppPreferences.audioVolume)
        TextToSpeechUtil.shared().setAudioSpeedRatePercent(AppPreferences.audioSpeedRate)
        TextToSpeechUtil.shared().setAudioPitchPercent(AppPreferences.audioPitch)
        super.onPause()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    /**
     * The VIP badge is hidden for exactly the two options that applySoundSetting saves without a
     * VIP check. The check mark uses INVISIBLE, so selected and unselected rows keep the same
     * layout. The click listener is replaced on each bind of a recycled view.
     */
    override fun fillData(viewHolder: RecyclerView.ViewHolder, model: SoundOption, position: Int) {
        val itemView = viewHolder.itemView
        itemView.findViewById<ImageView>(R.id.iv_sound).imageTintList =
            ColorStateList.valueOf(primaryColor())
        itemView.findViewById<TextView>(R.id.tv_title).text = model.getName()
        itemView.findViewById<ImageView>(R.id.iv_vip).visibility =
            if (model == SoundOption.Mute || model == SoundOption.HammerWeight) View.GONE else View.VISIBLE
        itemView.findViewById<ImageView>(R.id.iv_check).apply {
            visibility = if (model == selectedSound) View.VISIBLE else View.INVISIBLE
            imageTintList = ColorStateList.valueOf(primaryColor())
        }
        itemView.setOnClickListener { onSoundItemClick(model, it) }
    }

    /**
     * Handles both user drags and the progress set in initViews, since fromUser is not checked.
     * Progress divided by 100 gives the fraction (40 gives 0.4), which is applied at once for
     * previewing. Volume goes to both engines; speed and pitch go only to text-to-speech.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        when (seekBar.id) {
            R.id.seekbar_volume -> {
                volumePercentText.text = "${progress}%"
                volume = progress / 100.0f
                SoundPoolUtil.shared().setAudioVolume(volume)
                TextToSpeechUtil.shared().setAudioVolume(volume)
            }
            R.id.seekbar_speed -> {
                speed = progress / 100.0f
                speedPercentText.text = String.format(
                    "%.1f",
                    NumberFormatUtils.trimDecimal(2 * speed, 1)
                )
                TextToSpeechUtil.shared().setAudioSpeedRatePercent(speed)
            }
            R.id.seekbar_pitch -> {
                pitch = progress / 100.0f
                pitchPercentText.text = String.format(
                    "%.1f",
                    NumberFormatUtils.trimDecimal(2 * pitch, 1)
                )
                TextToSpeechUtil.shared().setAudioPitchPercent(pitch)
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }

    override fun fillData(
        viewHolder: RecyclerView.ViewHolder,
        model: SoundOption,
        position: Int,
        type: Int
    ) {
        super<BaseRecyclerAdapterDelegate>.fillData(
            viewHolder,
            model,
            position,
            type
        )
    }

    override fun getLayoutParams(): ViewGroup.LayoutParams? {
        return super<BaseRecyclerAdapterDelegate>.getLayoutParams()
    }

    override fun getItemLayoutId(): Int {
        return R.layout.adapter_calculator_sound_item
    }

    /**
     * The confirm button dismisses the dialog and opens login when no user is signed in, otherwise
     * the VIP payment screen. Cancel only dismisses it, leaving the selection unsaved.
     */
    fun showVipDialog() {
        ConfirmDialog(
            getString(R.string.tips),
            getString(R.string.has_not_member_sound),
            getString(R.string.open_immediately),
            getString(R.string.abandon_use)
        ).setCancelMode(0).apply {
            setOkButtonClickListener { dialog, _ -> openLoginOrVipPay(dialog) }
            setCancelButtonClickListener { dialog, _ -> dismissDialog(dialog) }
            show()
        }
    }

    private fun dismissDialog(dialog: ConfirmDialog): Boolean {
        dialog.dismiss()
        return true
    }

    private fun openLoginOrVipPay(dialog: ConfirmDialog): Boolean {
        dialog.dismiss()
        if (User.getCurrent() == null) ActivityNavigator.start(
            this,
            LoginActivity::class.java
        ) else ActivityNavigator.start(this, VIPPayActivity::class.java)
        return true
    }
}
