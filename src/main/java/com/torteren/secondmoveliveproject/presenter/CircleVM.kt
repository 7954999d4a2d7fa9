/*
 * Fetches the user's circles and publishes each outcome as a CircleListResult in LiveData. The
 * request carries the stored token and a timestamp. EasyHttp answers on the main thread, which is
 * where LiveData's value setter must be called.
 */
package com.torteren.secondmoveliveproject.presenter

import androidx.lifecycle.MutableLiveData
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import org.json.JSONException
import org.json.JSONObject

class CircleVM {
    /**
     * A code of -1 marks a local failure, from the network or from parsing, and msg then holds the
     * exception's message.
     */
    class CircleListResult(val code: Int, val msg: String?, val data: List<CircleBean>?)

    val myAllCircleListResult = MutableLiveData<CircleListResult>()

    /** Asks the server for the user's circles; errors arrive as a non-zero code with a msg. */
    fun myAllCircle() {
        EasyHttp.post(BaseNetWorkAllApi.APP_MY_ALL_CIRCLE).accessToken(true).timeStamp(true)
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    myAllCircleListResult.value = CircleListResult(-1, e.message, null)
                }

                override fun onSuccess(t: String) {
                    // A missing code or id, or a body that is not JSON, throws JSONException and
                    // becomes code -1. Missing data gives a null list, missing names and msg
                    // become empty strings, and a missing accountMessage becomes null. For
                    // example, {"code":0,"msg":"ok","data":[{"id":7,"name":"A"}]} gives code 0,
                    // msg ok and one CircleBean(7, "A", null).
                    myAllCircleListResult.value = try {
                        val o = JSONObject(t)
                        val a = o.optJSONArray("data")
                        val list = a?.let {
                            (0 until it.length()).map { i ->
                                val c = it.getJSONObject(i)
                                val m = c.optJSONObject("accountMessage")
                                CircleBean(c.getInt("id"), c.optString("name"), m?.let { CircleBean.AccountMessage(m.optString("name")) })
                            }
                        }
                        CircleListResult(o.getInt("code"), o.optString("msg"), list)
                    } catch (e: JSONException) {
                        CircleListResult(-1, e.message, null)
                    }
                }
            })
    }
}
