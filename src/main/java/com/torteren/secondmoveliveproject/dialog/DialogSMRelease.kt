/*
 * Builds a bottom-sheet dialog for publishing a post made of required text plus at most one
 * attachment, either one picked image or one recorded voice clip, and picking one clears the
 * other. The save button, and the checkTextResult observer when its status is 200, send posts that
 * have an attachment through initOss, which uploads voice as is and compresses an image first, and
 * send text-only posts straight to sendDynamic. The imgPath, voicePath, isSync and circleBean
 * fields are shared state read at send time, so the user's last choices are what gets posted.
 * Circles the user belongs to are loaded once in initVM and handed to DialogCircleList.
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
import androidx.lifecycle.Observer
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
import com.xinyue.a30seconds.utils.oss.OssUtils
import org.json.JSONException
import org.json.JSONObject
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import java.io.File

class DialogSMRelease(var act: BaseActivityNew) {
    var binding: DialogSmReleaseBinding
    /**
     * Nullable handle to the bottom sheet; sendDynamic dismisses it only after the server answers
     * with code 0.
     */
    var dialog: Dialog?
    var imgPath = "" //图片
    /**
     * Sent as the "state" parameter, "1" when true and "0" when false.
     */
    var isSync = true  //是否同步
    var voicePath = ""  //语音

    lateinit var circleVM: CircleVM
    lateinit var vm: DestinyPoolVM
    /**
     * Filled by the myAllCircleListResult observer and passed by reference to every
     * DialogCircleList opened from llCircle.
     */
    private var circleList = ArrayList<CircleBean>()
    /**
     * Null means no circle is chosen, and sendDynamic then omits the "lon" parameter.
     */
    var circleBean: CircleBean? = null

    init {
        binding = DialogSmReleaseBinding.inflate(act.layoutInflater)
        dialog = DialogUtils.showBottomDialog(binding.root)
        imgPath = ""
        isSync = true
        voicePath = ""
        // isSync was just set to true, so this branch always runs and the icon starts in the
        // synced state to match the flag.
        if (isSync) {
            binding.ivSync.setImageResource(R.drawable.ic_sm_release_sync)
        }
        // The MP3 recorder is set up here, before startRecord can ever run.
        Mp3RecorderUtil.init(BaseAppLication.getInstance(),false)
        initVM()
        binding.ivImage.setOnClickListener {
            pictureSelectorCheckPermission()
        }
        binding.ivVoice.setOnClickListener {
            if (act.requestAudioPermission()) {
                startRecord()
            }
        }

        binding.tvSave.setOnClickListener {
            if (ActivityUiUtil.isFastClick()) {
                // The text is checked untrimmed, so whitespace-only content passes this check even
                // though the counter shows 0/100.
                if (TextUtils.isEmpty(binding.etContent.text.toString())) {
                    ToastshowUtils.showToastSafe("请填写发布内容")
                } else {
                    // At most one of imgPath and voicePath is non-empty, because each picker
                    // clears the other. The return stops sendDynamic here, so an attachment post
                    // leaves this handler through the upload path.
                    if (!TextUtils.isEmpty(imgPath)) {
                        act.showLoading("正在发布...")
                        initOss()
                        return@setOnClickListener
                    }
                    if (!TextUtils.isEmpty(voicePath)) {
                        act.showLoading("正在发布...")
                        initOss()
                        return@setOnClickListener
                    }
                    sendDynamic()
                }
            }
        }
        binding.etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Counting uses the trimmed text. For example, "  ab " shows "2/100".
                // Whitespace-only input shows "0/100".
                val trimmed = s.toString().trim { it <= ' ' }
                if (trimmed.isNotEmpty()) {
                    // The toast fires only when the trimmed length is exactly 100; nothing in this
                    // watcher cuts the text.
                    if (trimmed.length == 100) {
                        ToastshowUtils.showToastSafe("最多输入100字")
                    }
                }
                binding.tvTotal.text = "${trimmed.length}/100"
            }
        })
        // Flips the flag and its icon together so the picture always matches what will be sent.
        binding.llSync.setOnClickListener {
            if (isSync) {
                binding.ivSync.setImageResource(R.drawable.ic_sm_release_out_sync)
                isSync = false
            } else {
                binding.ivSync.setImageResource(R.drawable.ic_sm_release_sync)
                isSync = true
            }
        }

        binding.llCircle.setOnClickListener {
            // A new list dialog is built on every tap, each sharing the same circleList.
            val circleDialog = DialogCircleList(act, circleList)
            circleDialog.dialog.show()
            circleDialog.setClickListener(object : CircleListDialogAdapter.IClickCircleListener {
                override fun selectCircle(circle: CircleBean) {
                    GlideUtils.loadCircleImage("", binding.ivCircle,R.drawable.shape_mine_circle_init_logo)
                    binding.tvCircleName.text= circle.name
                    circleBean = circle
                }

                override fun selectLiveWorld() {
                    GlideUtils.loadCircleImage("", binding.ivCircle,R.drawable.shape_mine_circle_init_logo)
                    binding.tvCircleName.text= "全息令聊"
                    // Choosing the general option clears circleBean, so no "lon" goes out with the
                    // post.
                    circleBean = null
                }

                override fun close() {
                    circleDialog.dialog.dismiss()
                }
            })
        }
    }

    private fun initVM() {
        circleVM = CircleVM()
        vm = DestinyPoolVM()
        // Registered without a lifecycle owner, so it stays attached independently of the dialog.
        // Any status other than 200 only hides the loading indicator.
        vm.checkTextResult.observeForever(Observer {
            if (it.status == 200) {
                if (!TextUtils.isEmpty(imgPath)) {
                    act.showLoading("正在发布...")
                    initOss()
                    return@Observer
                }
                if (!TextUtils.isEmpty(voicePath)) {
                    act.showLoading("正在发布...")
                    initOss()
                    return@Observer
                }
                sendDynamic()
            } else {
                act.hideLoading()
            }
        })

        // Tied to act's lifecycle. addAll appends, so each delivered result adds its items, and a
        // null or empty list leaves llCircle's visibility unchanged.
        circleVM.myAllCircleListResult.observe(act, Observer {
            if (it.code == 0) {
                if (it.data != null) {
                    if (!it.data.isEmpty()) {
                        circleList.addAll(it.data)
                        binding.llCircle.visibility= View.VISIBLE
                    }
                }
            } else {
                ToastshowUtils.showToastSafe(it.msg ?: "")
            }
        })
        // The circle list is requested once for each dialog construction.
        circleVM.myAllCircle()
    }

    /**
     * 开始录制语音
     */
    private fun startRecord() {
        val fragment = RecordAudioDialogFragment.newInstance()
        fragment.show(act.supportFragmentManager, RecordAudioDialogFragment::class.java.simpleName)
        fragment.setOnCancelListener({
            fragment.dismiss()
        })
        // On completion the duration is shown with an "s" suffix, the voice file becomes the
        // attachment, and any picked image is dropped and its preview hidden.
        fragment.setOnCompleListener({ duration, voice ->
            println("----->" + " " + voice + "  " + duration)
            binding.tvDuration.text =duration.toString() + "s"
             voicePath = voice
            binding.llVoice.visibility = View.VISIBLE
            imgPath = ""
            binding.ivImageUpload.visibility = View.GONE
        })
    }

    //判断存储和相机权限
    private fun pictureSelectorCheckPermission() {
        // The gallery opens only when both permission calls return true in the same click.
        if (act.requestStoragePermission() && act.requestCameraPermission()) {
            pictureSelector()
        }
    }

    //判断存储和相机权限
    fun requestPermission(): Boolean {
        // Returns true only when storage and camera are both already granted. Otherwise it shows
        // an explanation dialog and returns false at once, so the caller has to try again after
        // the user answers.
        if (ContextCompat.checkSelfPermission(
                act,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(
                act,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            return true
        }


        val dialog = PermissionRequestTipDialog(act)
        dialog.setTitle("存储空间/相机权限使用说明")
            .setContent("用于添加头像，照片，视频等场景中读取/拍照和写入相册文件")
        dialog.dialog.show()

        dialog.binding.tvConfirm.setOnClickListener {
            dialog.dialog.dismiss()
            // Either branch requests storage and camera together under request code 10, and the
            // answer is delivered to act's permission result callback.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    act,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                ActivityCompat.requestPermissions(
                    act, arrayOf<String>(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                    ), 10
                )
            } else {
                ActivityCompat.requestPermissions(
                    act, arrayOf<String>(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                    ), 10
                )
            }
        }
        return false
    }

    private fun pictureSelector() {
        PictureSelector.create(act)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setSelectionMode(SelectModeConfig.SINGLE)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>) {
                    // Single selection mode means result[0] is the only item; its realPath becomes
                    // the attachment, and any recorded voice is discarded.
                    imgPath = result[0].realPath
                    binding.ivImageUpload.visibility = View.VISIBLE
                    GlideUtils.loadNormal(imgPath, binding.ivImageUpload)
                    voicePath = ""
                    binding.llVoice.visibility= View.GONE
                }

                override fun onCancel() {}
            })
    }

    /**
     * 初始化oss 帐号信息  这一步必须在上传的之前完成
     */
    private fun initOss() {
        // OSS must finish initialising before any upload. Voice is checked before image, and a
        // failed init only hides the loading indicator, leaving the dialog open.
        OssUtils.getInstance().init(object : OnOssInitSuccessListener() {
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

    private fun photoCompress(path: String) {
        // Files at or below 200 KB skip compression, following Luban's ignoreBy threshold in
        // kilobytes.
        Luban.with(act)
            .load(File(path)) //传入要压缩的图片路径
            .ignoreBy(200) //忽略不压缩图片的大小
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {
                    Log.e("zq", "开始压缩")
                }

                override fun onSuccess(file: File) {
                    Log.e(
                        "zq",
                        "压缩成功，压缩后图片位置:" + file.path + "压缩后图片大小:" + file.length() / 1024 + "KB"
                    )
                    uploadImage(file.getAbsolutePath())
                }

                // A compression failure falls back to uploading the original file, so the post
                // still goes out.
                override fun onError(e: Throwable) {
                    Log.e("zq", "压缩失败,原图上传")
                    uploadImage(path)
                }
            }).launch()
    }


    /**
     * Images and voice clips both upload under the "image/" prefix. isVoice tells
     * ImageUploadCallBack which kind it received, and this gives the callback access to the
     * dialog.
     */
    private fun uploadImage(newPath: String, isVoice: Boolean = false) {
        OssUtils.getInstance().uploadByPath("image/", newPath, ImageUploadCallBack(isVoice,this))
    }


    /**
     * The defaults, type "0" and an empty path, describe a text-only post; the save button calls
     * it that way when there is no attachment.
     */
    fun sendDynamic(type: String = "0", path: String = "") {
        val params = HttpParams()
        if (circleBean!=null){
            params.put("lon", circleBean!!.id.toString())
        }
        params.put("message", binding.etContent.text.toString())
        params.put("image", path)
        params.put("type", type)
        params.put("state", if (isSync) "1" else "0")
        EasyHttp.post(BaseNetWorkAllApi.APP_DESTINY_POOL_RELEASE)
            .params(params)
            .accessToken(true)
            .timeStamp(true)
            .execute<String>(object : SimpleCallBack<String>() {
                // An error only hides loading and logs, so the dialog stays open with its content
                // for another attempt.
                override fun onError(e: ApiException) {
                    act.hideLoading()
                    Log.i("====发布动态onError==", "==" + e.message)
                }

                override fun onSuccess(s: String) {
                    act.hideLoading()
                    Log.i("====发布动态onSuccess==", "==" + s)
                    try {
                        val `object` = JSONObject(s)
                        // Code 0 shows a success toast and closes the dialog. The msg toast below
                        // runs for every parsed response, so a success shows two toasts.
                        if (`object`.getInt("code") == 0) {
                            ToastshowUtils.showToastSafe("分享成功")
                            dialog?.dismiss()
                        }
                        ToastshowUtils.showToastSafe(`object`.getString("msg"))
                    } catch (e: JSONException) {
                        // An unparsable response is only printed; loading was already hidden
                        // above, and the dialog stays open.
                        e.printStackTrace()
                    }
                }
            })
    }
}
