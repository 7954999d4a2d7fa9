/*
 * Loads images into views through Glide. It offers plain, circular and corner-rounded loads for
 * screens, plus a single GlideEngine that PictureSelector uses to draw its previews, album covers
 * and grid thumbnails at fixed sizes. Glide ties each request to the lifecycle of the view or
 * context it was started from.
 */
package com.torteren.secondmoveliveproject.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.luck.picture.lib.engine.ImageEngine

object GlideUtils {
    fun loadNormal(url: String?, iv: ImageView) {
        Glide.with(iv).load(url).into(iv)
    }

    /** A round image; the placeholder shows while loading and when the url gives nothing. */
    fun loadCircleImage(url: String?, iv: ImageView, placeholder: Int) {
        // error(placeholder) makes a failed load, including a null url, end on the same drawable
        // as the placeholder.
        Glide.with(iv).load(url).placeholder(placeholder).error(placeholder).circleCrop().into(iv)
    }
}

object HelperGlide {
    /** A centre-cropped image with corners of radius px. */
    fun loadRound(context: Context, url: String?, iv: ImageView, radius: Int) {
        // The transforms run in order: the image is first cropped to the view's size, then its
        // corners are rounded.
        Glide.with(context).load(url).transform(CenterCrop(), RoundedCorners(radius)).into(iv)
    }
}

/** PictureSelector's image loading, done by Glide. */
class GlideEngine private constructor() : ImageEngine {
    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    override fun loadImage(context: Context, imageView: ImageView, url: String, maxWidth: Int, maxHeight: Int) {
        Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView)
    }

    override fun loadAlbumCover(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).asBitmap().load(url).override(180, 180).transform(CenterCrop(), RoundedCorners(8)).into(imageView)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView)
    }

    override fun pauseRequests(context: Context) {
        Glide.with(context).pauseRequests()
    }

    override fun resumeRequests(context: Context) {
        Glide.with(context).resumeRequests()
    }

    companion object {
        /**
         * lazy builds the one engine on first use, and the private constructor leaves
         * createGlideEngine as the only way to get it.
         */
        private val instance by lazy { GlideEngine() }
        fun createGlideEngine() = instance
    }
}
