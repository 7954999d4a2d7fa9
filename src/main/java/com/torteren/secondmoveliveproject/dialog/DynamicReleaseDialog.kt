/*
 * Shows a four-column grid of chosen media in a bottom dialog and extends it as picks arrive. The
 * dialog owns selectList, whose last entry is a blank LocalMedia that serves as the add tile.
 * ReleaseMediaCallback inserts picked items in front of that tile and refreshes the adapter.
 */
package com.torteren.secondmoveliveproject.dialog

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.torteren.secondmoveliveproject.base.BaseActivity

/** Bottom dialog with the grid of picked images; selectList ends with an empty entry, the add tile. */
class DynamicReleaseDialog(val act: BaseActivity) {
    val selectList = arrayListOf(LocalMedia())

    init {
        val rv = RecyclerView(act)
        rv.layoutManager = GridLayoutManager(act, 4)
        rv.adapter = ReleaseImageAdapter(this, act, selectList)
        DialogUtils.showBottomDialog(rv)
    }

    /** The file path in MediaStore's data column behind a content:// uri, null when there is none. */
    fun getPath(context: Context, uri: Uri): String? =
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
            // A null cursor gives null, and use closes the cursor. If the DATA column is absent,
            // getColumnIndexOrThrow throws.
            if (it.moveToFirst()) it.getString(it.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)) else null
        }
}

/** Puts the picked images before the add tile and refreshes the grid. */
class ReleaseMediaCallback(private val dialog: DynamicReleaseDialog, private val adapter: ReleaseImageAdapter) :
    OnResultCallbackListener<LocalMedia> {
    override fun onResult(result: ArrayList<LocalMedia>) {
        // Inserting at size - 1 keeps the add tile last. For example, [tile] plus two picks
        // becomes [a, b, tile], and [a, tile] plus c becomes [a, c, tile]. If the list is empty,
        // the index is -1.
        dialog.selectList.addAll(dialog.selectList.size - 1, result)
        adapter.notifyDataSetChanged()
    }

    override fun onCancel() {}
}
