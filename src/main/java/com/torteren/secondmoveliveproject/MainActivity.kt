/*
 * The launcher screen wires three buttons to the posting dialogs. Until the user agrees once, it
 * also shows an agreement prompt that cannot be cancelled. Agreeing stores the flag in the config
 * preferences and starts the third-party setup through BaseAppLication. Declining closes the
 * activity and leaves the flag unset, so the prompt appears again on the next launch.
 */
package com.torteren.secondmoveliveproject

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils
import com.torteren.secondmoveliveproject.base.BaseActivity
import com.torteren.secondmoveliveproject.base.BaseAppLication
import com.torteren.secondmoveliveproject.dialog.DialogSM2Release
import com.torteren.secondmoveliveproject.dialog.DialogSMRelease
import com.torteren.secondmoveliveproject.dialog.DynamicReleaseDialog

/**
 * The launcher. On a first launch it asks the user to agree before the SDKs are set up; its buttons
 * open the three posting dialogs.
 */
class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setTopPadding(findViewById(R.id.root))
        // Every tap builds a new dialog instance, with this activity as its host.
        findViewById<View>(R.id.btn_sm_release)!!.setOnClickListener { DialogSMRelease(this) }
        findViewById<View>(R.id.btn_sm2_release)!!.setOnClickListener { DialogSM2Release(this) }
        findViewById<View>(R.id.btn_dynamic_release)!!.setOnClickListener { DynamicReleaseDialog(this) }
        // The flag is the string "true". A missing key reads as "", and that or any other value
        // shows the prompt.
        if (SharedPreferencesUtils.getString(this, "isFirstEnter", "") != "true") {
            // setCancelable(false) ignores back presses and outside taps, so the two buttons are
            // the only way out of the prompt.
            AlertDialog.Builder(this)
                .setTitle(R.string.agreement_title)
                .setMessage(R.string.agreement_text)
                .setCancelable(false)
                .setPositiveButton(R.string.agree) { _, _ ->
                    SharedPreferencesUtils.saveString(this, "isFirstEnter", "true")
                    // The consent flag is saved before the SDK setup starts, and this screen
                    // starts the setup only here.
                    BaseAppLication.getInstance().initThreeLibs()
                }
                .setNegativeButton(R.string.disagree) { _, _ -> finish() }
                .show()
        }
    }
}
