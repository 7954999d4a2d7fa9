/*
 * Passes an OSS upload result on to DialogSMRelease. On success it posts the entry with the
 * uploaded path; on failure it only hides the loading dialog.
 */
package com.torteren.secondmoveliveproject.dialog

import com.xinyue.a30seconds.utils.oss.OssUtils

/** After an upload from DialogSMRelease: posts type "2" for the voice file (isVoice true), else "1". */
class ImageUploadCallBack(private val isVoice: Boolean, private val dialog: DialogSMRelease) : OssUtils.IOssCallBack {
    override fun success(path: String?) {
        // A null path is sent as an empty string.
        dialog.sendDynamic(if (isVoice) "2" else "1", path ?: "")
    }

    override fun fail() {
        dialog.act.hideLoading()
    }
}
