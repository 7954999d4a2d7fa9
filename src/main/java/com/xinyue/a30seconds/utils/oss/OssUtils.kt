/*
 * Fetches OSS account details from the app server and uploads local files to that bucket. init
 * must succeed before uploadByPath, since both use the shared instance's client and bucket. Until
 * then, uploads fail immediately. Results of an upload, a public URL or a failure, come back on
 * the main thread.
 */
package com.xinyue.a30seconds.utils.oss

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import com.torteren.secondmoveliveproject.base.BaseAppLication
import com.torteren.secondmoveliveproject.utils.oss.OnOssInitSuccessListener
import org.json.JSONObject
import java.io.File

/** Uploads to OSS with the account (endpoint, bucket, temporary credentials) the app server hands out. */
class OssUtils private constructor() {
    interface IOssCallBack {
        fun success(path: String?)
        fun fail()
    }

    private var oss: OSS? = null
    private var bucket = ""

    fun init(listener: OnOssInitSuccessListener) {
        EasyHttp.post(BaseNetWorkAllApi.APP_OSS_INFO).accessToken(true).timeStamp(true)
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) = listener.initFail()

                override fun onSuccess(t: String) {
                    try {
                        val o = JSONObject(t)
                        // A non-zero code ends as initFail and leaves the client unchanged.
                        if (o.getInt("code") != 0) return listener.initFail()
                        val d = o.getJSONObject("data")
                        bucket = d.getString("bucketName")
                        oss = OSSClient(BaseAppLication.getInstance(), d.getString("endpoint"), OSSStsTokenCredentialProvider(
                            d.getString("accessKeyId"), d.getString("accessKeySecret"), d.getString("securityToken")))
                    } catch (e: Exception) {
                        return listener.initFail()
                    }
                    // This is called outside the try, so an exception from the listener's own
                    // success handler is not reported as an init failure.
                    listener.initSucess()
                }
            })
    }

    /** Puts the file under [dir]; the public URL or the failure arrives on the main thread. */
    fun uploadByPath(dir: String, localPath: String, callBack: IOssCallBack) {
        val client = oss ?: return callBack.fail()
        // dir is used verbatim as a prefix: dir "voice/" with "/sdcard/a.mp3" at millis 123 gives
        // "voice/123_a.mp3", so dir needs its own trailing slash.
        val key = dir + System.currentTimeMillis() + "_" + File(localPath).name
        val main = BaseAppLication.getMainHandler()
        client.asyncPutObject(PutObjectRequest(bucket, key, localPath), object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                val url = client.presignPublicObjectURL(bucket, key)
                // asyncPutObject completes off the main thread, so posting to the main handler
                // lets callers touch views.
                main.post { callBack.success(url) }
            }

            override fun onFailure(request: PutObjectRequest, ce: ClientException?, se: ServiceException?) {
                main.post { callBack.fail() }
            }
        })
    }

    companion object {
        private val instance = OssUtils()

        @JvmStatic
        fun getInstance() = instance
    }
}
