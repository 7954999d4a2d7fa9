/*
 * Builds the circle picker dialog: a list of circles, then a live-world row and a close row. Every
 * callback goes through the adapter's listener, which is read at click time, so setClickListener
 * can be called after construction. The caller is responsible for showing dialog.
 */
package com.torteren.secondmoveliveproject.dialog.circle

import android.app.Dialog
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.adapter.circle.CircleListDialogAdapter
import com.torteren.secondmoveliveproject.bean.circle.CircleBean

/** The circle picker: the circles, the "全息令聊" row and a close control; the caller shows [dialog]. */
class DialogCircleList(act: AppCompatActivity, list: ArrayList<CircleBean>) {
    val dialog = Dialog(act)
    private val adapter = CircleListDialogAdapter(list)

    init {
        val root = LinearLayout(act).apply { orientation = LinearLayout.VERTICAL }
        root.addView(RecyclerView(act).also { it.layoutManager = LinearLayoutManager(act); it.adapter = adapter })
        // Notifies the listener first, then closes, which calls the listener's close and dismisses
        // the dialog.
        root.addView(row(act, "全息令聊") { adapter.listener?.selectLiveWorld(); close() })
        root.addView(row(act, "关闭") { close() })
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(root)
    }

    private fun row(act: AppCompatActivity, text: String, click: () -> Unit) =
        TextView(act).apply { this.text = text; setPadding(48, 32, 48, 32); setOnClickListener { click() } }

    /**
     * Only the two fixed rows use this. A circle tap goes through the adapter's onchecked, which
     * does not dismiss this dialog.
     */
    private fun close() {
        adapter.listener?.close()
        dialog.dismiss()
    }

    fun setClickListener(listener: CircleListDialogAdapter.IClickCircleListener) {
        adapter.listener = listener
    }
}
