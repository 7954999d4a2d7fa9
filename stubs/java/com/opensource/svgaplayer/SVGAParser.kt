// Stand-in for SVGAPlayer's SVGAParser (not served here).
package com.opensource.svgaplayer

import android.content.Context

class SVGAParser {
    /**
     * The context is ignored here, whereas SVGAParser's own init keeps it for loading.
     */
    fun init(context: Context) {}

    companion object {
        private val parser = SVGAParser()
        fun shareParser() = parser
    }
}
