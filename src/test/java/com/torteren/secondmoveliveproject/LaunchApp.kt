/*
 * Boots MainActivity under Robolectric with native graphics, so drawing produces real pixels,
 * after making sure the stub server answers. It idles the main looper so that posted startup work
 * runs. Then, for the screen and for any dialog that is showing, it prints every visible text and
 * writes a PNG of the window's decor view.
 */
package com.torteren.secondmoveliveproject

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * Starts the app as Android would (the manifest's Application, then the launcher) with the stub
 * server running, prints what the screen shows and saves target/launch.png (and target/launch-dialog.png
 * when a dialog is up). Not part of the test run: `mvn test -Dtest=LaunchApp`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp {

    @Test
    fun launch() {
        TestServer.ensureStarted()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        show("screen", activity.window.decorView, "target/launch.png")
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
            show("dialog", it.window!!.decorView, "target/launch-dialog.png")
        }
    }

    private fun show(name: String, view: View, png: String) {
        println("== $name ==")
        printTexts(view)
        // The bitmap takes the view's laid-out size, so the view must already be measured, which
        // setup() and the idle provide.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File(png).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved $png")
    }

    private fun printTexts(view: View) {
        // A view that is not VISIBLE ends the walk for its whole subtree; texts print in
        // depth-first child order.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
