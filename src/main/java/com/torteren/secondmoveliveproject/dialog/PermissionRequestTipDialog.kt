/*
 * Builds, but does not show, a dialog with no title from the permission layout. setTitle and
 * setContent return this so calls can be chained before the caller shows dialog and wires
 * binding.tvConfirm.
 */
package com.torteren.secondmoveliveproject.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Window
import com.torteren.secondmoveliveproject.databinding.DialogPermissionLayoutBinding

/** A centred permission explanation; the caller shows it and handles tvConfirm. */
class PermissionRequestTipDialog(act: Activity) {
    val binding = DialogPermissionLayoutBinding.inflate(act.layoutInflater)
    val dialog = Dialog(act).apply {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(binding.root)
    }

    fun setTitle(title: String) = apply { binding.tvTitle.text = title }

    fun setContent(content: String) = apply { binding.tvContent.text = content }
}
