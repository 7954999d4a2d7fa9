/*
 * Lets the preview load images through a replaceable loader, held by a single ZoomMediaLoader. A
 * Glide-based implementation is included.
 */
package com.torteren.secondmoveliveproject.lookimage

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

/** Loads one image of the preview into its view. */
interface IZoomMediaLoader {
    fun displayImage(context: Context, path: String, iv: ImageView)
}

/** Holds the loader the preview uses; the application sets it at start. */
class ZoomMediaLoader private constructor() {
    /**
     * lateinit with a private setter: it can be set only through init, and reading it before init
     * throws UninitializedPropertyAccessException.
     */
    lateinit var loader: IZoomMediaLoader
        private set

    fun init(loader: IZoomMediaLoader) {
        this.loader = loader
    }

    companion object {
        private val instance = ZoomMediaLoader()
        @JvmStatic fun getInstance() = instance
    }
}

class TestImageLoader : IZoomMediaLoader {
    override fun displayImage(context: Context, path: String, iv: ImageView) {
        // Glide loads asynchronously and ties the request to the lifecycle of the given context.
        Glide.with(context).load(path).into(iv)
    }
}
