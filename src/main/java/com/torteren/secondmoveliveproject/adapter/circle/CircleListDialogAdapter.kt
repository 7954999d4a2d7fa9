/*
 * Lists circles by name for DialogCircleList and reports taps to a settable listener whose methods
 * all have empty defaults.
 */
package com.torteren.secondmoveliveproject.adapter.circle

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.bean.circle.CircleBean

/** One row per circle; a tap reports the circle through onchecked. */
class CircleListDialogAdapter(private val list: List<CircleBean>) : RecyclerView.Adapter<CircleListDialogAdapter.Holder>() {
    interface IClickCircleListener {
        fun selectCircle(circle: CircleBean) {}
        fun selectLiveWorld() {}
        fun close() {}
        /** A pick: unless overridden, selects the circle and closes the list. */
        fun onchecked(bean: CircleBean) {
            selectCircle(bean)
            // This close notifies only the listener. Dismissing DialogCircleList's dialog after a
            // pick is left to the listener's own close.
            close()
        }
    }

    /**
     * The listener is read at click time, so it can be set after rows are bound. While it is null,
     * taps do nothing.
     */
    var listener: IClickCircleListener? = null

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(TextView(parent.context).apply { setPadding(48, 32, 48, 32) })

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = list[position]
        holder.text.text = bean.name
        // Binding again replaces the click listener, so a recycled row always reports the bean at
        // its current position.
        holder.text.setOnClickListener { listener?.onchecked(bean) }
    }
}
