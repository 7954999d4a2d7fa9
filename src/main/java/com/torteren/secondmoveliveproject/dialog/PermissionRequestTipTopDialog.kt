/*
 * Inflates the top permission layout and hands its root view to DialogUtils.showTopDialog as soon
 * as it is constructed. The setters then change the title and content text on that same binding,
 * and each returns this so calls can be chained.
 */
package com.torteren.secondmoveliveproject.dialog

import android.app.Activity
import android.app.Dialog

import com.torteren.secondmoveliveproject.databinding.DialogTopPermissionLayoutBinding

class PermissionRequestTipTopDialog(var act: Activity) {
    var binding = DialogTopPermissionLayoutBinding.inflate(act.layoutInflater)
    var dialog: Dialog? = DialogUtils.showTopDialog(binding.root, true)

    fun setTitle(title: String): PermissionRequestTipTopDialog {
        binding.tvTitle.text = title
        return this
    }

    fun setContent(content: String): PermissionRequestTipTopDialog {
        binding.tvContent.text = content
        return this
    }

}
