/*
 * Opens a full-screen image pager from a list of image URLs. GPreviewBuilder packs the URLs, the
 * start index and the display options into intent extras. GPreviewActivity reads them back, can
 * narrow the list to the one image at the index, and pages through the URLs with ViewPager2. Each
 * image is loaded through the loader held by ZoomMediaLoader, and the Number indicator shows the
 * 1-based position over the total.
 */
package com.torteren.secondmoveliveproject.lookimage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.lookimage.bean.ImageViewInfo

/** Opens GPreviewActivity over the given images. */
class GPreviewBuilder private constructor(private val act: Activity) {
    enum class IndicatorType { Number }

    private val intent = Intent(act, GPreviewActivity::class.java)

    /**
     * Only each item's url travels in the intent.
     */
    fun setData(list: List<ImageViewInfo>) = apply { intent.putStringArrayListExtra("urls", ArrayList(list.map { it.url })) }
    /**
     * When true, tapping a page finishes the preview.
     */
    fun setSingleFling(closeOnTap: Boolean) = apply { intent.putExtra("fling", closeOnTap) }
    fun setSingleShowType(onlyCurrent: Boolean) = apply { intent.putExtra("single", onlyCurrent) }
    fun setCurrentIndex(index: Int) = apply { intent.putExtra("index", index) }
    fun setType(type: IndicatorType) = apply { intent.putExtra("type", type.name) }
    fun start() = act.startActivity(intent)

    companion object {
        fun from(act: Activity) = GPreviewBuilder(act)
    }
}

/** Pages through the images from the current index; the Number indicator shows "n/total". */
class GPreviewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gpreview)
        // This throws if the urls extra is missing, so the activity has to be started through
        // GPreviewBuilder.setData.
        var urls: List<String> = intent.getStringArrayListExtra("urls")!!
        var index = intent.getIntExtra("index", 0)
        // Single mode keeps only the image at index and restarts at 0. For example, five urls with
        // index 2 leave just the third url, shown as 1/1. The index must lie within the list.
        if (intent.getBooleanExtra("single", false)) {
            urls = listOf(urls[index])
            index = 0
        }
        val fling = intent.getBooleanExtra("fling", false)
        val tv = findViewById<TextView>(R.id.tv_indicator)!!
        // Any type other than Number hides the indicator, though its text is still updated while
        // hidden.
        if (intent.getStringExtra("type") != GPreviewBuilder.IndicatorType.Number.name) tv.visibility = View.GONE
        val vp = findViewById<ViewPager2>(R.id.vp_preview)!!
        vp.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = urls.size
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val iv = ImageView(parent.context)
                // -1 is MATCH_PARENT, and ViewPager2 requires pages that fill it.
                iv.layoutParams = ViewGroup.LayoutParams(-1, -1)
                if (fling) iv.setOnClickListener { finish() }
                return object : RecyclerView.ViewHolder(iv) {}
            }
            // ZoomMediaLoader.init must have run first, or reading the lateinit loader throws.
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
                ZoomMediaLoader.getInstance().loader.displayImage(this@GPreviewActivity, urls[position], holder.itemView as ImageView)
        }
        vp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // position is 0-based, so the third page of five shows 3/5.
                tv.text = "${position + 1}/${urls.size}"
            }
        })
        // Jumps straight to the index, without a scroll animation.
        vp.setCurrentItem(index, false)
    }
}
