package app.image

import a4.f0_2
import android.content.Context
import android.widget.ImageView
import c4.c_2
import com.bumptech.glide.Glide
import com.galsato.sdk.imagepicker.R
import j4.f_2
import t3.j_2

object ImageLoader {

    /**
     * Built once and shared by loadImage and loadThumbnail, so a change here affects both.
     */
    private val circularOptions = f_2
        .g0(f0_2(4))
        .h(R.mipmap.imagepicker_img_poster_empty) as f_2

    /**
     * Keeps only the empty-poster placeholder and is not used by any loader shown here.
     */
    private val defaultOptions = f_2()
        .h(R.mipmap.imagepicker_img_poster_empty) as f_2


    fun loadImage(context: Context, path: String, imageView: ImageView) {
        Glide.with(context).load(path).b(circularOptions).into(imageView)
    }

    fun loadThumbnail(context: Context, path: String, imageView: ImageView) {
        // Same options as loadImage, plus the two extra settings applied before them.
        Glide.with(context).load(path)
            .f(j_2.e)
            .y0(c_2.i(200))
            .b(circularOptions)
            .into(imageView)
    }

    fun loadRounded(context: Context, resId: Int, imageView: ImageView, radius: Int) {
        Glide
            .with(context)
            .load(resId)
            .b(f_2.g0(f0_2(radius))
                .S(R.mipmap.imagepicker_img_poster_empty)
                .h(R.mipmap.imagepicker_img_poster_empty) as f_2)
            .into(imageView)
    }
}
