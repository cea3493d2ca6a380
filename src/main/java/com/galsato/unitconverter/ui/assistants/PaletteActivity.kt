/*
 * Shows a colour picker whose chosen colour is kept in step with a hex-code field typed through a
 * custom hexadecimal keyboard, and posts the colour as an event when done. The picker's listener
 * writes its hex code into the field only while the field is unfocused. The text watcher feeds
 * typed text back into the picker only while the field is focused, so neither update can trigger
 * the other. The palette can also be replaced by a gallery image. pickImage checks storage
 * permission and shows a rationale dialog, then asks through PermissionX or sends the user to
 * settings. It finally opens the image picker with request code 17, and onActivityResult turns
 * that result into the palette drawable.
 */
package com.galsato.unitconverter.ui.assistants

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.config.AppPreferences
import app.statusbar.StatusBarUtils
import app.util.PermissionUtils
import app.util2.NumberConverter
import com.galsato.sdk.event.MessageEvent
import com.galsato.sdk.imagepicker.model.AssetInfo
import com.galsato.sdk.imagepicker.ui.ImagePickerActivity
import com.galsato.sdk.numberkeyboard.KeyboardUtil
import com.galsato.sdk.uicommon.BaseActivity
import com.galsato.unitconverter.R
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.request.ExplainScope
import com.skydoves.colorpickerview.AlphaTileView
import com.skydoves.colorpickerview.ColorEnvelope
import com.skydoves.colorpickerview.ColorPickerView
import com.skydoves.colorpickerview.flag.BubbleFlag
import com.skydoves.colorpickerview.flag.FlagMode
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener
import com.skydoves.colorpickerview.sliders.AlphaSlideBar
import com.skydoves.colorpickerview.sliders.BrightnessSlideBar
import picker.PickerConfig
import theme.ThemeHelper
import dialog.ConfirmDialog
import java.math.BigDecimal
import java.math.RoundingMode

class PaletteActivity : BaseActivity(), TextWatcher {

    /**
     * White doubles as "no colour given". initViews applies initialColor to the picker only when
     * it differs from white, so a passed-in white is never applied.
     */
    private var initialColor: Int = Color.WHITE
    private lateinit var keyboardUtil: KeyboardUtil
    private lateinit var colorPickerView: ColorPickerView
    private var pickerEnabled = false
    private lateinit var alphaValueView: TextView
    private lateinit var colorHintView: TextView
    private lateinit var hexHeadView: TextView
    private lateinit var hexCodeEdit: EditText
    /**
     * Launches the system settings screen when permission is refused. It is registered in onCreate
     * because the Activity Result API requires registration before the activity is started.
     */
    lateinit var permissionLauncher: ActivityResultLauncher<Intent>

    companion object Launcher{

        // colorText must be something Color.parseColor accepts, such as "#RRGGBB". callback is
        // stored as picker_enabled, and its only effect is choosing which toolbar menu initViews
        // inflates.
        fun start(context: Context, colorText: String, callback: Boolean = false){
            val intent = Intent(context, PaletteActivity::class.java)
            intent.putExtra("picker_color", colorText)
            intent.putExtra("picker_enabled", callback)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_palette
    }

    /**
     * Tints the hex label, the field text and the field background with the theme's primary
     * colour. It does not use primaryColor(), which this screen overrides to transparent.
     */
    override fun applyPrimaryColor() {
        super.applyPrimaryColor()
        hexHeadView.setTextColor(appTheme.primaryColor())
        hexCodeEdit.setTextColor(appTheme.primaryColor())
        ThemeHelper.setBackgroundTint(appTheme.primaryColor(), hexCodeEdit.background)
    }

    /**
     * This screen's own primary colour is transparent. The tints and the reset action read
     * appTheme.primaryColor() instead.
     */
    override fun primaryColor() = Color.TRANSPARENT

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 17 is the request code used by every image-picker launch in this class. The picked
        // AssetInfo's file is decoded into the palette, and a missing asset or an undecodable file
        // leaves the palette unchanged.
        if (resultCode == RESULT_OK && requestCode == 17) {
            val asset = data!!.getParcelableExtra<AssetInfo>("asset")
            if(asset != null){
                val bitmap = BitmapFactory.decodeFile(asset.path)
                if (bitmap != null) {
                    val drawable = BitmapDrawable(resources, bitmap)
                    colorPickerView.setPaletteDrawable(drawable)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The keyboard takes its sound and touch feedback from AppPreferences before initViews
        // runs. The click handler there attaches the keyboard to the hex field.
        keyboardUtil = KeyboardUtil(this, KeyboardUtil.KeyType.HEXADECIMAL)
        keyboardUtil.setVoiceType(AppPreferences.currentVoiceEffect.identifier)
        keyboardUtil.isTouchFeedback = AppPreferences.isImpactFeedback
        initViews()

        permissionLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ){ result ->
            onImagePicked(this, result)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

    }

    /**
     * Asks for the storage permissions. When PermissionX reports a reason to explain, the user is
     * sent to settings; when the request finishes, the granted callback decides whether to open
     * the picker.
     */
    fun requestStoragePermission() {
        PermissionX.init(this)
            .permissions(*PermissionUtils.storagePermissions())
            .onExplainRequestReason { scope, denyList ->
                // 处理拒绝权限的情况
                onStoragePermissionDenied(this, scope, denyList)
            }
            .request { allGranted, grantedList, deniedList ->
                onStoragePermissionGranted(this, allGranted, grantedList, deniedList)
            }
    }

    private fun onStoragePermissionDenied(activity: PaletteActivity, scope: ExplainScope, denyList: List<String>) {
        PermissionUtils.openSettings(activity, activity.permissionLauncher)
    }

    /**
     * Opens the image picker only when every requested permission was granted. Otherwise it does
     * nothing.
     */
    fun onStoragePermissionGranted(activity: PaletteActivity, allGranted: Boolean, grantedList: List<String>, deniedList: List<String>) {
        if (allGranted) {
            ImagePickerActivity.startActivityForResult(activity, false, PickerConfig.defaultConfig(), 17)
        }
    }

    fun showPermissionRationale() {
        val dialog = ConfirmDialog(
            getString(R.string.tips),
            getString(R.string.open_storage_permission),
            getString(R.string.ok),
            getString(R.string.cancel)
        )
        dialog.setDialogStyle(0)
        // Both buttons dismiss the dialog themselves and return true. Only OK goes on to request
        // the permission.
        dialog.setOkButtonClickListener { baseDialog, button ->
            onRationaleConfirmed(this, baseDialog, button)
            true
        }
        dialog.setCancelButtonClickListener { baseDialog, button ->
            onRationaleCancelled(baseDialog, button)
            true
        }
        dialog.show()
    }

    private fun onRationaleConfirmed(activity: PaletteActivity, dialog: ConfirmDialog, it: View) {
        dialog.dismiss()
        // 检查权限
        activity.requestStoragePermission()
    }

    private fun onRationaleCancelled(dialog: ConfirmDialog, it: View) {
        dialog.dismiss()
    }

    /**
     * Runs when the settings screen started by onStoragePermissionDenied returns. Only RESULT_OK
     * opens the image picker, again with request code 17.
     */
    private fun onImagePicked(activity: PaletteActivity, result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            ImagePickerActivity.startActivityForResult(activity, false, PickerConfig.defaultConfig(), 17)
        }
    }

    /**
     * Done posts event 1103 with the trimmed field text prefixed by "#" and closes. Reset returns
     * the picker to the theme's primary colour and the HSV palette, which undoes any image
     * palette. Pick starts the image flow, and every item returns true.
     */
    private fun handleMenuItem(activity: PaletteActivity, item: MenuItem): Boolean {
        if (item.itemId == R.id.action_done) {
            val hexCode = activity.hexCodeEdit.text.toString().trim()
            // 通知颜色值改变
            MessageEvent.postMessage(1103, "#${hexCode}")
            activity.finish()
        } else if (item.itemId == R.id.action_reset) {
            activity.colorPickerView.setInitialColor(activity.appTheme.primaryColor())
            activity.colorPickerView.setHsvPaletteDrawable()
        } else if (item.itemId == R.id.action_pick) {
            activity.pickImage()
        }
        return true
    }

    override fun afterTextChanged(editable: Editable?) {

    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    /**
     * Acts only while the field has focus, so the setText call in applyColorEnvelope never loops
     * back into the picker. Partial text such as "FF0" mid-typing makes Color.parseColor throw.
     * The exception is swallowed, so the picker keeps its last colour while the hint still mirrors
     * the typed text.
     */
    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        if (!hexCodeEdit.hasFocus()) {
            return
        }
        try {
            val colorText = hexCodeEdit.text.toString().trim()
            colorHintView.text = colorText
            val color = Color.parseColor("#${colorText}")
            colorPickerView.setInitialColor(color)
        } catch (e: Exception) {
        }
    }

    private fun onHexCodeClick(activity: PaletteActivity, it: View) {
        activity.keyboardUtil.attachTo(activity.hexCodeEdit)
    }

    /**
     * The hint is refreshed from the field on every focus change and is visible only while the
     * field is focused.
     */
    private fun onHexCodeFocusChanged(activity: PaletteActivity, view: View, hasFocus: Boolean) {
        activity.colorHintView.text = activity.hexCodeEdit.text.toString().trim()
        activity.colorHintView.visibility = if (hasFocus) View.VISIBLE else View.INVISIBLE
    }

    private fun onColorSelected(activity: PaletteActivity, envelope: ColorEnvelope, fromUser: Boolean) {
        activity.applyColorEnvelope(envelope)
    }

    /**
     * Without storage permission, the rationale dialog is shown first and the picker is launched
     * only from the later granted paths.
     */
    fun pickImage(){
        // 检查权限
        if (!PermissionUtils.hasStoragePermission(this)) {
            showPermissionRationale()
            return
        }
        ImagePickerActivity.startActivityForResult(this, false, PickerConfig.defaultConfig(), 17)
    }

    /**
     * Called for every colour the picker reports. The hex field is overwritten only when unfocused
     * so typing is not replaced mid-edit, while the alpha text and the preview tile always follow
     * the picker.
     */
    fun applyColorEnvelope(envelope: ColorEnvelope){
        if(!hexCodeEdit.hasFocus()){
            hexCodeEdit.setText((envelope.hexCode))
        }
        updateAlphaPercent(envelope.hexCode)
        val paletteView = findViewById<AlphaTileView>(R.id.alphaTileView)
        paletteView.setPaintColor(envelope.color)
    }

    fun initViews() {
        // A missing, empty or unparsable extra leaves initialColor white. A parse failure is only
        // printed and does not stop setup.
        val colorText = intent.getStringExtra("picker_color")
        if(!TextUtils.isEmpty(colorText)){
            try {
                initialColor = Color.parseColor(colorText)
            }catch (e: Exception){
                e.printStackTrace()
            }
        }
        pickerEnabled = intent.getBooleanExtra("picker_enabled", false)
        toolbar.setBackgroundColor(Color.TRANSPARENT)
        if(pickerEnabled){
            toolbar.inflateMenu(R.menu.toolbar_picker_done)
        }else{
            toolbar.inflateMenu(R.menu.toolbar_picker)
        }
        toolbar.setOnMenuItemClickListener { handleMenuItem(this, it) }
        StatusBarUtils.addStatusBarPadding(this, toolbar)

        tvTitle.text = ""
        alphaValueView = findViewById(R.id.tv_alpha_value)
        colorHintView = findViewById(R.id.tv_color_hint)
        hexHeadView = findViewById(R.id.tv_hex_head)
        hexCodeEdit = findViewById(R.id.et_hex_code)
        hexCodeEdit.setOnClickListener { onHexCodeClick(this, it) }
        hexCodeEdit.setOnFocusChangeListener { view, hasFocus ->
            onHexCodeFocusChanged(
                this,
                view,
                hasFocus
            )
        }

        colorPickerView = findViewById(R.id.colorPickerView)
        hexCodeEdit.addTextChangedListener(this)
        val bubbleFlag = BubbleFlag(this)
        bubbleFlag.flagMode = FlagMode.FADE
        colorPickerView.flagView = bubbleFlag
        // Every envelope the picker reports goes through applyColorEnvelope, whether or not it
        // came from the user.
        colorPickerView.setColorListener(ColorEnvelopeListener { envelope, fromUser ->
            onColorSelected(this, envelope, fromUser)
        })
        val alphaBar = findViewById<AlphaSlideBar>(R.id.alphaSlideBar)
        // The alpha and brightness sliders are attached so their positions feed into the colour
        // the picker reports.
        colorPickerView.attachAlphaSlider(alphaBar)
        val brightnessSlide = findViewById<BrightnessSlideBar>(R.id.brightnessSlide)
        colorPickerView.attachBrightnessSlider(brightnessSlide)
        colorPickerView.setLifecycleOwner(this)
        if (initialColor != Color.WHITE) {
            colorPickerView.setInitialColor(initialColor)
        }
    }

    /**
     * Only 8-character codes are handled, and their first two hex digits are the alpha. The
     * percentage is alpha × 100 / 255 rounded half-up. For example, alpha 128 gives 12800 / 255 =
     * 50.196, shown as "50%", and alpha 255 gives exactly 100.
     */
    fun updateAlphaPercent(hexCode: String) {
        if (hexCode.length != 8) {
            return
        }
        try {
            val alphaHex = NumberConverter.parseHex(hexCode.substring(0, 2))
            // toPlainString keeps the result of stripTrailingZeros from printing 100 as "1E+2".
            val alphaPercent = BigDecimal(alphaHex * 100).divide(BigDecimal(255), 0, RoundingMode.HALF_UP).setScale(0, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
            alphaValueView.text = "${alphaPercent}%"
        }catch (e: Exception){
            e.printStackTrace()
        }

    }
}
