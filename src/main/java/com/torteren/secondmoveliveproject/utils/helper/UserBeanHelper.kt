/*
 * Rebuilds the logged-in user from the JSON stored under userInfo in the Activity_config
 * preferences.
 */
package com.torteren.secondmoveliveproject.utils.helper

import android.content.Context
import com.torteren.secondmoveliveproject.bean.MinePersonalBean
import org.json.JSONObject

object UserBeanHelper {
    /** The stored user; its data is null when nobody is logged in. */
    @JvmStatic
    fun getUserBean(context: Context): MinePersonalBean {
        val bean = MinePersonalBean()
        val json = context.getSharedPreferences("Activity_config", Context.MODE_PRIVATE).getString("userInfo", null)
        // Only the data object's id and nickname are copied; missing fields become 0 and an empty
        // string through the opt getters.
        val data = json?.let { JSONObject(it).optJSONObject("data") } ?: return bean
        bean.data = MinePersonalBean.DataBean().apply {
            id = data.optInt("id")
            nickname = data.optString("nickname")
        }
        return bean
    }
}
