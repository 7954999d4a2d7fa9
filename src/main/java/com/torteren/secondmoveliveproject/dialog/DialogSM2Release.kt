/*
 * A bottom-sheet dialog for writing and publishing a post with text, plus either one image or one
 * voice clip, an optional circle and a sync flag. Tapping save checks the text. Text-only posts go
 * straight to sendDynamic with type "0". If a media path is set, initOss runs first. After it
 * succeeds, a voice clip is uploaded directly, while an image is compressed with Luban before
 * upload. The upload callback then calls sendDynamic with type "2" or "1" and the returned URL.
 * imgPath and voicePath exclude each other, because picking one clears the other. Construction
 * also starts the fetch of the user's circle list.
 */
package com.torteren.secondmoveliveproject.dialog

import android.Manifest
import android.app.Dialog
import android.content.pm.PackageManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.czt.mp3recorder.Mp3RecorderUtil
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.adapter.circle.CircleListDialogAdapter
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.base.BaseAppLication
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.databinding.DialogSmReleaseBinding
import com.torteren.secondmoveliveproject.dialog.circle.DialogCircleList
import com.torteren.secondmoveliveproject.fragment.RecordAudioDialogFragment
import com.torteren.secondmoveliveproject.presenter.CircleVM
import com.torteren.secondmoveliveproject.presenter.DestinyPoolVM
import com.torteren.secondmoveliveproject.utils.ActivityUiUtil
import com.torteren.secondmoveliveproject.utils.GlideEngine
import com.torteren.secondmoveliveproject.utils.GlideUtils
import com.torteren.secondmoveliveproject.utils.ToastshowUtils
import com.torteren.secondmoveliveproject.utils.oss.OnOssInitSuccessListener
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import com.tencent.RxRetrofitHttp.model.HttpParams
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils
import com.xinyue.a30seconds.utils.oss.OssUtils
import java.io.File
import org.json.JSONException
import org.json.JSONObject
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class DialogSM2Release(var act: BaseActivityNew) {
    var dialog: Dialog
    var binding: DialogSmReleaseBinding
    /**
     * Local path of the picked image. Empty means no image. Recording a voice clip resets it to
     * empty.
     */
    var imgPath = ""
    /**
     * Sent as "state" ("1" when true, "0" when false). Starts true and is flipped by the llSync
     * row.
     */
    var isSync = true
    /**
     * Local path of the recorded clip. Empty means no clip. Picking an image resets it to empty.
     */
    var voicePath = ""
    /**
     * The circle the user picked. When non-null, its id is sent under the "lon" parameter.
     */
    private var circleBean: CircleBean? = null
    lateinit var vm: DestinyPoolVM
    /**
     * Filled from myAllCircleListResult and handed to DialogCircleList when the circle row is
     * tapped.
     */
    private val circleList = ArrayList<CircleBean>()
    lateinit var circleVM: CircleVM
    /**
     * Called only when the publish response has code 0.
     */
    var iSendListener: ISendListener? = null

    interface ISendListener {
        fun sendSuccess()
    }

    fun setDefaultText(text: String) {
        binding.etContent.setText(text)
    }

    fun setDefaultHintText(text: String) {
        binding.etContent.setHint(text)
    }

    /**
     * binding is inflated first because the dialog is built from binding.root and every listener
     * below reads it.
     */
    init {
        binding = DialogSmReleaseBinding.inflate(act.layoutInflater)
        dialog = DialogUtils.showBottomDialog(binding.root)
        imgPath = ""
        isSync = true
        voicePath = ""
        // The back key cannot cancel the dialog. In the shown code, dismiss is called only after a
        // post succeeds.
        dialog.setCancelable(false)
        if (isSync) {
            binding.ivSync.setImageResource(R.drawable.ic_sm_release_sync)
        }
        Mp3RecorderUtil.init(BaseAppLication.getInstance(), false)
        initVM()
        binding.ivImage.setOnClickListener {
            pictureSelectorCheckPermission()
        }
        binding.ivVoice.setOnClickListener {
            // Recording starts only if requestAudioPermission returns true. Otherwise the tap has
            // no further effect here.
            if (act.requestAudioPermission()) {
                startRecord()
            }
        }
        binding.tvSave.setOnClickListener {
            // The publish logic runs only when ActivityUiUtil.isFastClick() returns true.
            if (ActivityUiUtil.isFastClick()) {
                if (TextUtils.isEmpty(binding.etContent.text.toString())) {
                    ToastshowUtils.showToastSafe("请填写发布内容")
                } else if (!TextUtils.isEmpty(imgPath)) {
                    act.showLoading("正在发布...")
                    initOss()
                } else if (!TextUtils.isEmpty(voicePath)) {
                    act.showLoading("正在发布...")
                    initOss()
                } else {
                    sendDynamic()
                }
            }
        }
        binding.etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // The counter shows the trimmed length out of 100. The trim removes leading and
            // trailing characters with code <= ' '. For example, "  hi " shows "2/100". The toast
            // appears only when the trimmed length equals exactly 100.
            override fun afterTextChanged(editable: Editable) {
                val trimmed = editable.toString().trim { it <= ' ' }
                if (trimmed.isNotEmpty()) {
                    if (trimmed.length == 100) {
                        ToastshowUtils.showToastSafe("最多输入100字")
                    }
                }
                binding.tvTotal.setText(trimmed.length.toString() + "/100")
            }
        })
        // The icon is switched before isSync flips, so it shows the state after the tap.
        binding.llSync.setOnClickListener {
            if (isSync) {
                binding.ivSync.setImageResource(R.drawable.ic_sm_release_out_sync)
            } else {
                binding.ivSync.setImageResource(R.drawable.ic_sm_release_sync)
            }
            isSync = !isSync
        }
        // Choosing a circle stores it in circleBean, shows its accountMessage name in black and
        // closes the list.
        binding.llCircle.setOnClickListener {
            val circleListDialog = DialogCircleList(act,circleList)
            circleListDialog.dialog.show()
            circleListDialog.setClickListener (object: CircleListDialogAdapter.IClickCircleListener{
                override fun onchecked(bean:CircleBean) {
                    binding.tvCircle.setText(bean.accountMessage?.name)
                    binding.tvCircle.setTextColor(act.resources.getColor(R.color.black))
                    circleBean=bean
                    circleListDialog.dialog.dismiss()
                }
            })
        }
    }

    private fun initVM() {
        circleVM = CircleVM()
        vm = DestinyPoolVM()
        // observeForever is not tied to a lifecycle. A status of 200 continues the same media or
        // text-only publish path as the save button. Any other status only hides loading.
        vm.checkTextResult.observeForever { t ->
            if (t.status == 200) {
                if (!TextUtils.isEmpty(imgPath)) {
                    act.showLoading("正在发布...")
                    initOss()
                } else if (!TextUtils.isEmpty(voicePath)) {
                    act.showLoading("正在发布...")
                    initOss()
                } else {
                    sendDynamic()
                }
            } else {
                act.hideLoading()
            }
        }
        // This observer is bound to the activity's lifecycle. Code 0 with non-empty data appends
        // to circleList without clearing it and makes llCircle visible. A non-zero code shows msg
        // as a toast, or an empty string if msg is null.
        circleVM.myAllCircleListResult.observe(act) { t ->
            if (t.code == 0) {
                if (t.data != null&&t.data.isNotEmpty()) {
                    circleList.addAll(t.data)
                    binding.llCircle.visibility=View.VISIBLE
                }
            } else {
                ToastshowUtils.showToastSafe(t.msg?:"")
            }
        }
        // Runs once per dialog instance. The llCircle row stays in its layout state until data
        // arrives.
        circleVM.myAllCircle()
    }
    /**
     * Opens the recording fragment. Cancel just dismisses it. On completion the duration is shown
     * as, for example, "12s", voicePath is stored and any picked image is cleared and hidden.
     */
    private fun startRecord() {
        val fragment = RecordAudioDialogFragment.newInstance()
        fragment.show(act.supportFragmentManager, RecordAudioDialogFragment::class.java.simpleName)
        fragment.setOnCancelListener(object : RecordAudioDialogFragment.onCancelListener {
            override fun onCancel() {
                fragment.dismiss()
            }
        })
        fragment.setOnCompleListener(object : RecordAudioDialogFragment.onCompleListener {
            override fun onComple(duration: Int, audioFile: String?) {
                System.out.println("-----> $audioFile  $duration")

                binding.tvDuration.setText(duration.toString() + "s")
                // Throws if the fragment reports a null file.
                voicePath = audioFile!!
                binding.llVoice.visibility = View.VISIBLE
                imgPath = ""
                binding.ivImageUpload.visibility = View.GONE
            }
        })
    }

    private fun pictureSelectorCheckPermission() {
        // && short-circuits, so the camera request runs only after requestStoragePermission
        // returns true. Both must return true to open the picker.
        if ( act.requestStoragePermission()&&act.requestCameraPermission()) {
            pictureSelector()
        }
    }

    /**
     * Returns true only if both WRITE_EXTERNAL_STORAGE and CAMERA are already granted. Otherwise
     * it shows an explanation dialog and returns false at once. The system request, with request
     * code 10 for both permissions, is issued only when the user confirms. The same request is
     * made whichever way the rationale check goes.
     */
    fun requestPermission(): Boolean {
        return if (ContextCompat.checkSelfPermission(act ,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(act ,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            true
        } else {
            val dialog = PermissionRequestTipDialog(act)
            dialog.setTitle("存储空间/相机权限使用说明")
                .setContent("用于添加头像，照片，视频等场景中读取/拍照和写入相册文件")
            dialog.dialog.show()
            dialog.binding.tvConfirm.setOnClickListener {
                dialog.dialog.dismiss()
                if (ActivityCompat.shouldShowRequestPermissionRationale(act,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(act,
                        arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                        ),10)
                } else {
                    ActivityCompat.requestPermissions(act,
                        arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                        ), 10)
                }
            }
            false
        }
    }

    /**
     * Single-image gallery picker. Only the first result's realPath is used, and voicePath is
     * cleared so that only one media type is sent.
     */
    private fun pictureSelector() {
        PictureSelector.create(act)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setSelectionMode(SelectModeConfig.SINGLE)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: java.util.ArrayList<LocalMedia>) {
                    imgPath = result.get(0).realPath
                    binding.ivImageUpload.visibility = View.VISIBLE
                    GlideUtils.loadNormal(imgPath, binding.ivImageUpload)
                    voicePath = ""
                    binding.llVoice.visibility = View.GONE
                }

                override fun onCancel() {
                }
            })
    }

    /**
     * If both paths were set, voice would win. An init failure hides loading, and nothing is
     * published.
     */
    private fun initOss() {
        OssUtils.getInstance()
            .init(object : OnOssInitSuccessListener() {


                override fun initSucess() {
                    super.initSucess()
                    if (!TextUtils.isEmpty(voicePath)) {
                        uploadImage(voicePath, true)
                    } else if (!TextUtils.isEmpty(imgPath)) {
                        photoCompress(imgPath)
                    }
                }

                override fun initFail() {
                    super.initFail()
                    act.hideLoading()
                }
            })
    }

    private fun photoCompress(photoPath: String) {
        // ignoreBy(200) makes Luban leave files under 200 KB uncompressed. On a compression error,
        // the original path is uploaded instead, so the post still goes through.
        Luban.with(act)
            .load(File(photoPath))
            .ignoreBy(200)
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {
                    Log.e("zq", "开始压缩")
                }

                override fun onSuccess(file: File) {
                    Log.e(
                        "zq",
                        "压缩成功，压缩后图片位置:" + file.path + "压缩后图片大小:" + file.length() / 1024 + "KB"
                    )
                    uploadImage(file.absolutePath)
                }

                override fun onError(e: Throwable) {
                    Log.e("zq", "压缩失败,原图上传")
                    uploadImage(photoPath)
                }
            }).launch()
    }


    /**
     * Both images and voice clips are uploaded under the "image/" prefix. On success, isVoice
     * picks type "2" (voice) or "1" (image), and a null returned path becomes an empty URL.
     * Failure only hides loading.
     */
    private fun uploadImage(newPath: String, isVoice: Boolean = false) {
        OssUtils.getInstance()
            .uploadByPath(
                "image/",
                newPath,
                object : OssUtils.IOssCallBack {
                    override fun success(path: String?) {
                        sendDynamic(if (isVoice) "2" else "1", path ?: "")
                    }

                    override fun fail() {
                        act.hideLoading()
                    }
                }
            )
    }

    /**
     * The defaults "0" and "" are used for text-only posts. Those arrive here without showLoading
     * having been called, but hideLoading is still called on both outcomes.
     */
    fun sendDynamic(type: String = "0", url: String = "") {
        val httpParams = HttpParams()
        if (circleBean != null) {
            httpParams.put("lon",circleBean?.id.toString())
        }
        httpParams.put("message", binding.etContent.text.toString())
        httpParams.put("image", url)
        httpParams.put("type", type)
        httpParams.put("state", if (isSync) "1" else "0")
        EasyHttp.post(BaseNetWorkAllApi.APP_DESTINY_POOL_RELEASE)
            .params(httpParams)
            .accessToken(true)
            .timeStamp(true)
            .execute<String>(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    act.hideLoading()
                    Log.i("====发布动态onError==", "==" + e.message)
                }

                override fun onSuccess(t: String?) {
                    act.hideLoading()
                    Log.i("====发布动态onSuccess==", "==" + t)
                    try {
                        val jsonObject = JSONObject(t)
                        // Code 0 saves register_enter = 3, notifies iSendListener, shows a success
                        // toast and dismisses the dialog. The server's msg is toasted afterwards
                        // for every parsed response, so a success shows two toasts in a row.
                        if (jsonObject.getInt("code") == 0) {
                            SharedPreferencesUtils.saveInt(
                                act,
                                "register_enter",
                                3
                            )

                            if (iSendListener != null) {
                                iSendListener!!.sendSuccess()
                            }
                            ToastshowUtils.showToastSafe("发布成功")
                            dialog.dismiss()
                        }
                        ToastshowUtils.showToastSafe(jsonObject.getString("msg"))
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
    }
}
