/*
 * Lists track labels in the platform's simple_list_item_1 rows and turns a tap into a position for
 * itemClickListener.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * One row per track label of the fragment called [name]; a click on a row is reported to
 * [itemClickListener] with the row's position.
 */
class TrackAdapter(val name: String, private val items: ArrayList<String>) :
    RecyclerView.Adapter<TrackAdapter.ViewHolder>() {

    /**
     * While this is null, taps are ignored.
     */
    var itemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val label: TextView = view.findViewById(android.R.id.text1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_1, parent, false)
        val holder = ViewHolder(view)
        // Set once per holder, the listener reads the position at tap time, so it stays right
        // after rows move. NO_POSITION, for a holder that is being removed or not yet laid out,
        // drops the tap.
        view.setOnClickListener {
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) itemClickListener?.onItemClick(position)
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // items is the caller's own ArrayList, so edits to it show only after the adapter is
        // notified.
        holder.label.text = items[position]
    }

    override fun getItemCount() = items.size
}
