/*
 * Callback base for OssUtils.init; both results default to doing nothing.
 */
package com.torteren.secondmoveliveproject.utils.oss

/** Result of OssUtils.init; override what you need. */
open class OnOssInitSuccessListener {
    open fun initSucess() {}
    open fun initFail() {}
}
