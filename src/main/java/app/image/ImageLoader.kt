/*
 * Wraps Glide loads into an ImageView using shared request options. loadImage and loadThumbnail
 * round corners by 4 pixels and show the empty-poster image on error. loadThumbnail also uses
 * automatic disk caching and a 200 ms cross-fade. loadRounded loads a drawable resource with a
 * caller-given radius and uses the same image as placeholder and error.
 */
package app.image

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.galsato.sdk.imagepicker.R

object ImageLoader {

    /**
     * Built once and reused by every path-based load, so changing it affects both loadImage and
     * loadThumbnail.
     */
    private val circularOptions = RequestOptions
        .bitmapTransform(RoundedCorners(4))
        .error(R.mipmap.imagepicker_img_poster_empty)

    private val defaultOptions = RequestOptions()
        .error(R.mipmap.imagepicker_img_poster_empty)


    fun loadImage(context: Context, path: String, imageView: ImageView) {
        Glide.with(context).load(path).apply(circularOptions).into(imageView)
    }

    fun loadThumbnail(context: Context, path: String, imageView: ImageView) {
        Glide.with(context).load(path)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .transition(DrawableTransitionOptions.withCrossFade(200))
            .apply(circularOptions)
            .into(imageView)
    }

    /**
     * radius goes to Glide's RoundedCorners, which takes the corner radius in pixels.
     */
    fun loadRounded(context: Context, resId: Int, imageView: ImageView, radius: Int) {
        Glide
            .with(context)
            .load(resId)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(radius))
                .placeholder(R.mipmap.imagepicker_img_poster_empty)
                .error(R.mipmap.imagepicker_img_poster_empty))
            .into(imageView)
    }
}
