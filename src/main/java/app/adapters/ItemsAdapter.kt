/*
 * Binds each ItemEntity in items to an item_card CardView that shows its title, and starts
 * playback through playItem when the card is tapped.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.playback.playItem
import ui.binding.CardImageTextBinding
import welrivia.tv.R
import welrivia.tv.database.entities.ItemEntity

/**
 * The items of a list as grid cards (item_card: image and title); a click plays the item. The
 * image stays the layout's placeholder: the app has no image loader for the logo urls.
 */
class ItemsAdapter : RecyclerView.Adapter<ItemsAdapter.ViewHolder>() {

    /**
     * Replacing this list changes nothing on screen until the RecyclerView is notified.
     */
    var items: List<ItemEntity> = emptyList()

    class ViewHolder(val binding: CardImageTextBinding) : RecyclerView.ViewHolder(binding.card)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The cast requires item_card's root to be a CardView, and requireViewById below throws if
        // image or label is missing.
        val card = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_card, parent, false) as CardView
        return ViewHolder(
            CardImageTextBinding(
                card,
                ViewCompat.requireViewById<ImageView>(card, R.id.image),
                ViewCompat.requireViewById<TextView>(card, R.id.label)
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.binding.label.text = item.title
        // The listener is set again on every bind, so a recycled card plays the item now at its
        // position. playItem starts the activity from the card's own context.
        holder.binding.card.setOnClickListener { playItem(item, it.context) }
    }

    override fun getItemCount() = items.size
}
