package com.torteren.secondmoveliveproject.dialog

import android.net.Uri
import android.view.View
import android.widget.ImageView

import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.base.BaseActivity
import com.torteren.secondmoveliveproject.base.BaseRVAdapter
import com.torteren.secondmoveliveproject.base.BaseViewHolder
import com.torteren.secondmoveliveproject.lookimage.GPreviewBuilder
import com.torteren.secondmoveliveproject.lookimage.bean.ImageViewInfo
import com.torteren.secondmoveliveproject.utils.GlideEngine
import com.torteren.secondmoveliveproject.utils.HelperGlide

/**
 * Binds image slots for a DynamicReleaseDialog from the dialog's own selectList rather than the
 * list passed in. The last entry in that list stands for the "add image" tile. Tapping the add
 * tile opens PictureSelector, and its results go to ReleaseMediaCallback. Tapping any other tile
 * opens a GPreviewBuilder preview of every entry except the last. The remove button deletes the
 * entry from selectList and rebinds the whole list, so positions captured in click listeners are
 * refreshed.
 */
class ReleaseImageAdapter(private var dialog: DynamicReleaseDialog,  act: BaseActivity, list: ArrayList<LocalMedia>) :
    BaseRVAdapter<LocalMedia>(act, list) {

    override fun onBind(holder: BaseViewHolder, position: Int) {
        val ivImg: ImageView = holder.getImageView(R.id.iv_image)
        val ivRemove: ImageView = holder.getImageView(R.id.iv_remove)
        // The count is read from the shared selectList, so which slot counts as the add tile
        // changes as soon as the dialog's list changes.
        var selectSize = dialog.selectList.size;

        // The last item is the "add image" placeholder
        if (position == selectSize - 1) {
            ivRemove.visibility = View.GONE
            ivImg.setImageResource(R.drawable.haoyou_dongtai_addimage)
        } else {
            ivRemove.visibility = View.VISIBLE
            System.out.println(
                "-----> ${dialog.selectList[position].path}  ----> ${dialog.selectList.size}"
            )
            // content:// URIs are resolved to a real file path first
            if (!dialog.selectList[position].getPath().isNullOrEmpty()
                && dialog.selectList[position].getPath().startsWith("content")) {
                var uri = Uri.parse(dialog.selectList[position].getPath())
                var realPath = dialog.getPath(dialog.act,uri)
                HelperGlide.loadRound(dialog.act, realPath, ivImg, 10);
            } else {
                HelperGlide.loadRound(
                    dialog.act,
                    dialog.selectList[position].path,
                    ivImg, 10
                )
            }
        }
        // Index 3 always hides its image view. With three images plus the add tile, the tile sits
        // at index 3 and is not shown.
        if (position ==3) {
            ivImg.visibility = View.GONE
        } else {
            ivImg.visibility = View.VISIBLE
        }

        ivRemove.setOnClickListener {
            // This position was captured when the item was bound. Rebinding every item with
            // notifyDataSetChanged keeps the other listeners' positions in line with the shortened
            // list.
            dialog.selectList.removeAt(position)
            notifyDataSetChanged()
        }
        ivImg.setOnClickListener {
            // Either permission call returning false stops the click here, so nothing opens.
            if (dialog.act.requestCameraPermission()) {
                if (dialog.act.requestStoragePermission()) {


                    // 选择多图
                    if (dialog.selectList.size > 0) {
                        if (position ==dialog.selectList.size-1) {
                            PictureSelector.create(dialog.act)
                                .openGallery(SelectMimeType.ofImage())
                                .setImageEngine(GlideEngine.createGlideEngine())
                                .setMaxSelectNum(4 - dialog.selectList.size) // 设置最多选择的图片数量
                                .setMinSelectNum(1) // 设置至少选择的图片数量
                                .setImageSpanCount(3)
                                .isPreviewImage(true)
                                .forResult(ReleaseMediaCallback(dialog,this))
                        }else{
                            var mImageInfo = ArrayList<ImageViewInfo>()
                            // This range stops at size-2 and so skips the add tile. For a size of
                            // 3 it covers indices 0 and 1.
                            for (index in 0..dialog.selectList.size-1-1) {
                                var imageViewInfo = ImageViewInfo()
                                imageViewInfo.url = dialog.selectList[index].path.toString()
                                mImageInfo.add(imageViewInfo)
                            }

                            GPreviewBuilder.from(dialog.act)
                                .setData(mImageInfo)
                                .setSingleFling(true)
                            .setSingleShowType(false)
                            .setCurrentIndex(position)
                            .setType(GPreviewBuilder.IndicatorType.Number) // 指示器类型
                            .start() //启动

                        }
                    }
                }
            }
        }
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.recy_pic_layoutimage
    }
}
