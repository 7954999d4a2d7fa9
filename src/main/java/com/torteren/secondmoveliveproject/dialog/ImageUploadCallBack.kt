package com.torteren.secondmoveliveproject.dialog

import com.xinyue.a30seconds.utils.oss.OssUtils

/** After an upload from DialogSMRelease: posts type "2" for the voice file (isImage true), else "1". */
class ImageUploadCallBack(private val isImage: Boolean, private val dialog: DialogSMRelease) : OssUtils.IOssCallBack {
    override fun success(path: String?) {
        dialog.sendDynamic(if (isImage) "2" else "1", path ?: "")
    }

    override fun fail() {
        dialog.act.hideLoading()
    }
}
