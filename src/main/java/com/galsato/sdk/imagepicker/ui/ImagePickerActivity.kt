/*
 * Lets the user pick one image or video, either from a four-column grid of device media or from
 * the system content picker, and returns it to the caller. The filter type from the launching
 * intent decides which media the grid query, the media scan and the picked-file check accept. The
 * grid loads only once storage access is confirmed: at once, after the runtime permission result,
 * after returning from the all-files settings screen, or after a media scan completes. Both pick
 * paths end in finishWithAsset, which returns RESULT_OK, while the back arrow returns
 * RESULT_CANCELED.
 */
package com.galsato.sdk.imagepicker.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galsato.sdk.imagepicker.R
import com.galsato.sdk.imagepicker.model.AssetInfo
import app.decoration.BottomSpaceDecoration
import app.media.MediaResolver
import storage.MediaScanner
import storage.UriPathResolver
import app.mime.MimeTypes
import app.mime.PermissionManager
import java.util.ArrayList

class ImagePickerActivity : AppCompatActivity(), AssetAdapter.AssetClickListener {

    lateinit var toolbar: Toolbar
    lateinit var tv_title: TextView
    private lateinit var mGridLayoutManager: GridLayoutManager
    private lateinit var pickerAdapter: AssetAdapter
    private lateinit var mRecyclerView: RecyclerView
    lateinit var activityLauncher: ActivityResultLauncher<String>
    lateinit var permissionLauncher: ActivityResultLauncher<Intent>
    /**
     * Stays -1 unless the launching intent carries extras.
     */
    private var filterType: Int = -1

    companion object {
        /**
         * Starts the picker with the filter under "filterType", the key that onCreate reads back.
         * The result reaches the caller's onActivityResult with requestCode.
         */
        fun startActivityForResult(
            context: Activity,
            multi: Boolean,
            filterType: Int,
            requestCode: Int
        ) {
            Intent(context, ImagePickerActivity::class.java).apply {
                putExtra("filterType", filterType)
                putExtra("asset_multi", multi)
            }.also {
                context.startActivityForResult(it, requestCode)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.imagepicker_activity_image_picker)

        // If extras are present but have no "filterType" key, getInt gives 0 instead of keeping
        // -1.
        intent?.extras?.also { bundle ->
            filterType = bundle.getInt("filterType")
        }

        // The views and the adapter are set up before any load, because LoadAssetsTask hands its
        // result to pickerAdapter.
        initViews()

        // Both launchers are registered here in onCreate, before checkPermissionsAndLoad may
        // launch the settings screen, because result launchers have to be registered before the
        // activity is started.
        permissionLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (hasStoragePermission(this)) {
                // Assets load only if storage access is granted on return from the settings
                // screen; otherwise the grid stays empty.
                LoadAssetsTask().execute(filterType)
            }
        }

        // GetContent returns null when the user backs out, and handleUri ignores that.
        activityLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            handleUri(uri)
        }
        checkPermissionsAndLoad()
    }

    private fun initViews() {
        toolbar = findViewById(R.id.toolbar)
        tv_title = findViewById(R.id.tv_title)

        toolbar.setNavigationIcon(R.drawable.imagepicker_bt_back_selector)
        toolbar.setNavigationOnClickListener { _ ->
            setResult(RESULT_CANCELED)
            finish()
        }

        toolbar.inflateMenu(R.menu.imagepicker_toolbar_image_picker)
        toolbar.setOnMenuItemClickListener { item ->
            when {
                item.itemId === R.id.action_open_file -> {
                    // The chosen Uri comes back through the activityLauncher callback into
                    // handleUri.
                    activityLauncher.launch("image/*")
                }

                item.itemId === R.id.action_scanner -> {
                    Toast.makeText(this, R.string.scan_media_library, Toast.LENGTH_SHORT).show()
                    // Only the three MediaResolver filter values map to a MIME list. Any other
                    // filterType throws from the elvis branch, so no scan starts.
                    val mimeTypes = when (filterType) {
                        MediaResolver.videoType -> arrayOf("video/*")
                        MediaResolver.imageType -> arrayOf("image/*")
                        MediaResolver.unknownType -> arrayOf("video/*", "image/*")
                        else -> null
                    } ?: throw UninitializedPropertyAccessException("lateinit property mimeTypes has not been initialized")
                    MediaScanner.scan(this, mimeTypes) { path, uri ->
                        runOnUiThread {
                            Toast.makeText(
                                this@ImagePickerActivity,
                                getString(R.string.scan_completed),
                                Toast.LENGTH_SHORT
                            ).show()
                            checkPermissionsAndLoad()
                        }
                    }
                }
            }

            true
        }

        tv_title.setText(R.string.album)

        mRecyclerView = findViewById(R.id.recycler_view)
        pickerAdapter = AssetAdapter(this, null)
        pickerAdapter.setAssetClickListener(this)
        mRecyclerView.setAdapter(pickerAdapter)
        // Four spans match the four columns that AssetAdapter sizes its cells for. The same
        // grid_space dimension is used for the padding here and for its cell width.
        mGridLayoutManager = GridLayoutManager(this, 4)
        mRecyclerView.setLayoutManager(mGridLayoutManager)

        val padding = resources.getDimensionPixelSize(R.dimen.grid_space)
        // Padding goes on the left, top and bottom only; the right edge gets none.
        mRecyclerView.setPadding(padding, padding, 0, padding)
        mRecyclerView.addItemDecoration(BottomSpaceDecoration(padding, 4))
    }

    fun showToast(context: Context, messageRes: Int) {
        Toast.makeText(context, messageRes, Toast.LENGTH_SHORT).show()
    }

    fun updateBounds(model: AssetInfo, position: Int) {
        // findViewByPosition returns null for a position that is not laid out, such as one
        // scrolled off screen. In that case model.rect is left unchanged.
        val view = mGridLayoutManager.findViewByPosition(position)
        val rect = Rect()
        view?.also {
            val imgThumbnail = view.findViewById<ImageView>(R.id.img_poster)
            // Fills rect with the on-screen bounds of the visible part of the thumbnail.
            imgThumbnail.getGlobalVisibleRect(rect)
            model.rect = rect
            "bounds： $rect"
        }
    }

    /**
     * Shared exit for grid taps and handleUri; the caller reads the asset from the "asset" extra.
     */
    fun finishWithAsset(model: AssetInfo) {
        Intent()
            .apply {
                model.also {
                    putExtra("asset", it)
                }
            }
            .also {
                setResult(RESULT_OK, it)
                finish()
            }
    }

    override fun onAssetClick(model: AssetInfo, position: Int) {

        // The checks run in this order, and each failure shows a toast and keeps the picker open.
        if (!model.loadDimensions()) {
            showToast(this, R.string.unsupported_file_type)
            return
        }

        if (!model.fileExists()) {
            showToast(this, R.string.file_lost)
            return
        }

        finishWithAsset(model)
    }

    fun handleUri(uri: Uri?) {
        // A null Uri means no file was chosen. An unresolvable or empty path also ends quietly,
        // without a toast.
        if (uri == null) return
        try {
            val path = UriPathResolver.resolve(this, uri)
            if (path == null || path.isEmpty()) return
            val mimeType = MimeTypes.getMimeType(path)
            var selected: AssetInfo? = null
            // A filterType outside these three cases leaves selected null, so nothing is returned.
            when (filterType) {
                MediaResolver.videoType -> {
                    if (!MediaResolver.isVideoMimeType(mimeType)) {
                        showToast(this, R.string.unsupported_file_type)
                        return
                    }
                    selected = MediaResolver.readMetadata(path)
                }

                MediaResolver.imageType -> {
                    if (!MediaResolver.isImageMimeType(mimeType)) {
                        showToast(this, R.string.unsupported_file_type)
                        return
                    }

                    // Only the path is set; every other field is zero or empty.
                    selected = AssetInfo(0, "", "", path, "", 0, 0, 0L, 0L, 0L, 0)
                }

                MediaResolver.unknownType -> {
                    if (!MediaResolver.isVideoMimeType(mimeType) && !MediaResolver.isImageMimeType(mimeType)) {
                        showToast(this, R.string.unsupported_file_type)
                        return
                    }

                    if (MediaResolver.isVideoMimeType(mimeType)) {
                        selected = MediaResolver.readMetadata(path)
                    } else if (MediaResolver.isImageMimeType(mimeType)) {
                        selected = MediaResolver.readMetadata(path, 1)
                    }
                }
            }

            // A null result from readMetadata also leaves the picker open.
            selected?.also {
                finishWithAsset(it)
            }
        } catch (e: Exception) {
            // Any failure while resolving or reading is only printed to the log, and the activity
            // stays open.
            e.printStackTrace()
        }
    }

    fun getRequiredPermissions(): List<String> {
        val permissions: MutableList<String> = ArrayList()

        // From API 33, reading storage is split into separate image and video permissions; older
        // levels use the single read permission.
        if (Build.VERSION.SDK_INT >= 33) {
            permissions.add(Manifest.permission.READ_MEDIA_IMAGES)
            permissions.add(Manifest.permission.READ_MEDIA_VIDEO)
        } else {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        }

        return permissions
    }

    fun hasStoragePermission(context: Context): Boolean {
        // Each API range checks a different grant: both media permissions from 33, all-files
        // access from 30 to 32, and only READ_EXTERNAL_STORAGE below 30.
        if (Build.VERSION.SDK_INT >= 33) {
            return PermissionManager.getInstance().checkPermissions(context, getRequiredPermissions())
        } else if (Build.VERSION.SDK_INT >= 30) {
            return android.os.Environment.isExternalStorageManager()
        }

        return PermissionManager.getInstance().checkPermissions(context, getRequiredPermissions())
    }

    fun checkPermissionsAndLoad() {
        if (!hasStoragePermission(this)) {
            // On API 30 to 32 a missing permission opens the all-files access settings screen;
            // on 33 and above the media permissions are requested at runtime.
            if (Build.VERSION.SDK_INT >= 33) {
                // Request code 1 is the one that onRequestPermissionsResult filters on.
                ActivityCompat.requestPermissions(this, getRequiredPermissions().toTypedArray(), 1)
            } else if (Build.VERSION.SDK_INT >= 30) {
                val intent = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                permissionLauncher.launch(intent)
            } else {
                // Below API 30, read and write storage are requested together under the same
                // request code 1.
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    ),
                    1,
                )
            }
        } else {
            // Access is already held, so the grid loads at once without a prompt.
            LoadAssetsTask().execute(filterType)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1) {
            // An empty grantResults, which a cancelled or interrupted request gives, changes
            // nothing.
            if (grantResults.isNotEmpty()) {
                // On a granted result the grid loads. Otherwise a rationale with the storage tips
                // text is shown and nothing loads.
                if (PermissionManager.getInstance().hasGrantedResults(grantResults)) {
                    LoadAssetsTask().execute(filterType)
                } else {
                    val s = getString(R.string.open_storage_permission_tips)
                    PermissionManager.getInstance().showRationale(this, s)
                }
            }
        }
    }

    override fun onAssetLongClick(model: AssetInfo, position: Int) {
        // Records the held thumbnail's on-screen bounds into model.rect.
        updateBounds(model, position)
        val arrayList = ArrayList<AssetInfo>()
        arrayList.add(model)
    }

    /**
     * execute runs these tasks one at a time on AsyncTask's default serial executor. When several
     * loads are started, the grid ends up showing the list from the last one started.
     */
    inner class LoadAssetsTask : AsyncTask<Int?, Void?, List<AssetInfo>>() {

        override fun onPreExecute() {}

        override fun doInBackground(vararg params: Int?): List<AssetInfo> {
            // The requested filter is read and passed to the query
            val filterType = params[0]!!
            // Every load queries the media types given by filterType, capped at the 500L
            // argument.
            return MediaResolver.queryAssets(this@ImagePickerActivity, filterType, 500L)
        }

        override fun onPostExecute(result: List<AssetInfo>) {
            // Runs on the main thread, replacing the whole adapter list and rebinding every cell.
            pickerAdapter.updateAssets(result)
        }
    }
}
