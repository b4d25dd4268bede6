/*
 * Shows each ListEntity in items as an item_list row labelled with the list's name. The image view
 * is bound but never set here, so it keeps what the layout gives it. The click listener is wired
 * on each bind and calls back with that row's list.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import ui.binding.ImageTextBinding
import welrivia.tv.R
import welrivia.tv.database.entities.ListEntity

/**
 * The saved lists on the home screen, one row each (item_list: image and name); a click on a row
 * hands its list to [onClick].
 */
class HomeAdapter(private val onClick: (ListEntity) -> Unit) :
    RecyclerView.Adapter<HomeAdapter.ViewHolder>() {

    /**
     * Assigning a new list does not refresh the view by itself; rows change only once the
     * RecyclerView is told of the change.
     */
    var items: List<ListEntity> = emptyList()

    class ViewHolder(val binding: ImageTextBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The row is not attached here because RecyclerView attaches it itself. The cast fails if
        // the layout's root is not a CoordinatorLayout.
        val root = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_list, parent, false) as CoordinatorLayout
        return ViewHolder(
            ImageTextBinding(
                root,
                ViewCompat.requireViewById<ImageView>(root, R.id.image),
                ViewCompat.requireViewById<TextView>(root, R.id.label)
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val list = items[position]
        holder.binding.label.text = list.name
        holder.binding.root.setOnClickListener { onClick(list) }
    }

    override fun getItemCount() = items.size
}
