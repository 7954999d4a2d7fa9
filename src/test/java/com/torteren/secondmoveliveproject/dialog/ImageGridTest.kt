/*
 * Drives the image grid in the dynamic-release dialog. An add tile at the end opens
 * PictureSelector, picked paths go in before it, each image gets a remove button, and tapping an
 * image opens a preview at that position. Tests answer the picker by calling its result listener
 * directly instead of running its activity. The grid holds at most three images: the picker's
 * limit shrinks by what is already picked, and the tile hides once the grid is full.
 */
package com.torteren.secondmoveliveproject.dialog

import android.Manifest
import android.content.ContentValues
import android.content.DialogInterface
import android.net.Uri
import android.os.Looper.getMainLooper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.DoubleUtils
import com.torteren.secondmoveliveproject.MainActivity
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.lookimage.GPreviewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ImageGridTest {
    private lateinit var act: MainActivity
    private lateinit var rv: RecyclerView

    @Before
    fun open() {
        // PictureSelector's static double-tap guard outlives the clock of the last test
        ReflectionHelpers.setStaticField(DoubleUtils::class.java, "lastClickTime", 0L)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        act = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        act.findViewById<View>(R.id.btn_dynamic_release)!!.performClick()
        // The grid is the only child of the release dialog's content frame.
        rv = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as RecyclerView
    }

    /**
     * Idling first applies pending adapter updates and layout, so the view holder exists.
     */
    private fun cell(i: Int) = shadowOf(getMainLooper()).idle().let { rv.findViewHolderForAdapterPosition(i)!!.itemView }
    private fun image(i: Int) = cell(i).findViewById<ImageView>(R.id.iv_image)!!
    private fun remove(i: Int) = cell(i).findViewById<View>(R.id.iv_remove)!!
    private fun started() = shadowOf(act).nextStartedActivity

    /** Taps the tile, answers the picker; returns how many it allowed. */
    private fun pick(vararg paths: String): Int {
        // Advancing the clock a second keeps PictureSelector's double-tap guard from ignoring the
        // tap.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))
        image(rv.adapter!!.itemCount - 1).performClick()
        assertEquals(PictureSelectorSupporterActivity::class.java.name, started().component!!.className)
        val config = SelectorProviders.getInstance().selectorConfig
        config.onResultCallListener.onResult(ArrayList(paths.map { LocalMedia().apply { path = it } }))
        // maxSelectNum is read after the tap, so it shows the limit the grid set for this pick.
        return config.maxSelectNum
    }

    private fun previewUrls(i: Int) = image(i).performClick().let { started().getStringArrayListExtra("urls")!! }

    @Test
    fun tileOpensPickerAndPicksGoBeforeIt() {
        assertEquals(R.drawable.haoyou_dongtai_addimage, shadowOf(image(0).drawable).createdFromResId)
        assertEquals(View.GONE, remove(0).visibility)
        // With an empty grid the picker allows 3; after two images it allows 1, and at three
        // images the tile at position 3 is hidden.
        assertEquals(3, pick("/a.jpg", "/b.jpg"))
        // Only image cells show a remove button; the tile at position 2 keeps it hidden.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(remove(1).visibility, remove(2).visibility))
        assertEquals(1, pick("/c.jpg"))
        assertEquals(listOf("/a.jpg", "/b.jpg", "/c.jpg"), previewUrls(0))
        assertEquals(View.GONE, image(3).visibility)
    }

    @Test
    fun removeTakesImageOut() {
        pick("/a.jpg", "/b.jpg")
        remove(0).performClick()
        assertEquals(2, rv.adapter!!.itemCount)
        // Removing position 0 moves "/b.jpg" to the front, leaving it and the tile.
        assertEquals(listOf("/b.jpg"), previewUrls(0))
    }

    @Test
    fun previewOpensAtTappedImageWithIndicator() {
        pick("/a.jpg", "/b.jpg", "/c.jpg")
        image(1).performClick()
        // The preview is built from the intent the grid started, so it gets the same extras.
        val preview = Robolectric.buildActivity(GPreviewActivity::class.java, started()).setup().get()
        shadowOf(getMainLooper()).idle()
        assertEquals(1, preview.findViewById<ViewPager2>(R.id.vp_preview)!!.currentItem)
        // Index 1 of 3 shows as "2/3", because the indicator counts from one.
        assertEquals("2/3", preview.findViewById<TextView>(R.id.tv_indicator)!!.text.toString())
    }

    @Test
    fun contentPathIsResolved() {
        val uri = act.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            ContentValues().apply { put(MediaStore.MediaColumns.DISPLAY_NAME, "7.jpg") })!!
        pick(uri.toString())
        assertEquals(View.VISIBLE, remove(0).visibility)
        val dialog = DynamicReleaseDialog(act)
        // getPath looks the content URI up in MediaStore and returns its file path; an id with a
        // digit appended matches no row and gives null.
        assertTrue(dialog.getPath(act, uri)!!.matches(Regex("/.*/Pictures/7.*\\.jpg")))
        assertEquals(null, dialog.getPath(act, Uri.parse("${uri}9")))
    }
}
