/*
 * Shows the items of the activity-scoped ItemsViewModel as a grid with pull-to-refresh.
 * onCreateView inflates the layout, checks that both required views exist, wraps them in a
 * ListRefreshBinding, attaches the adapter and builds the grid. updateGridLayout works out the
 * column count from the screen width and runs again on every configuration change. Each new items
 * list replaces the adapter's contents and redraws the whole list.
 */
package app.tracks

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapters.ItemsAdapter
import app.playback.listeners.MultiTypeCallback
import app.ui.GridSpacingItemDecoration
import viewmodels.ItemsViewModel
import welrivia.tv.R
import ui.binding.ListRefreshBinding

class ItemsFragment : Fragment() {

    val adapter = ItemsAdapter()
    lateinit var swipeRefresh: SwipeRefreshLayout
    var binding: ListRefreshBinding? = null
    var itemDecoration: GridSpacingItemDecoration? = null

    val viewModel: ItemsViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_items, group, false)
        // Holds the ID being looked up, so the exception below names the first view that is
        // missing.
        var missingId = R.id.recyclerViewItems
        val listView = view.findViewById<RecyclerView?>(R.id.recyclerViewItems)
        if (listView != null) {
            missingId = R.id.swipeRefreshLayout
            val swipeRefresh = view.findViewById<SwipeRefreshLayout?>(R.id.swipeRefreshLayout)
            if (swipeRefresh != null) {
                binding = ListRefreshBinding(view as LinearLayout, listView, swipeRefresh)

                binding!!.list.adapter = adapter
                // Must come after binding is set, because updateGridLayout dereferences binding
                // with !!.
                updateGridLayout()

                this.swipeRefresh = binding!!.refresh
                this.swipeRefresh.setOnRefreshListener(MultiTypeCallback(this, 2))
                viewModel.items.observe(viewLifecycleOwner) { items ->
                    adapter.items = items
                    adapter.notifyDataSetChanged()
                }

                return binding!!.container
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    fun updateGridLayout() {
        val recyclerView = binding!!.list
        val display = resources.displayMetrics
        val screenWidthInDp = display.widthPixels / display.density
        val itemWidthFactorInDp = resources.getDimensionPixelSize(R.dimen.cardView) +
            resources.getDimensionPixelSize(R.dimen.dimen_8dp)
        // Example: a 1080 px screen at density 2.0 is 540 dp; a 150 px card plus 16 px margin is
        // 166 px, or 83 dp, so 540 / 83 gives 6 columns.
        val numColumns = (screenWidthInDp / (itemWidthFactorInDp / display.density).toInt()).toInt()

        val itemWidthInPx = itemWidthFactorInDp * numColumns
        val totalSpacingWidth = display.widthPixels - itemWidthInPx
        // The leftover width is split into numColumns + 1 gaps so both edges also get one; in the
        // example, 1080 - 996 = 84 px gives 12 px gaps.
        val spacing = totalSpacingWidth / (numColumns + 1)

        // Drops the previous decoration first so repeated calls don't stack spacing.
        itemDecoration?.let { recyclerView.removeItemDecoration(it) }
        itemDecoration = GridSpacingItemDecoration(numColumns, spacing)
        itemDecoration?.let { recyclerView.addItemDecoration(it) }
        recyclerView.layoutManager = GridLayoutManager(context, numColumns)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateGridLayout()
    }
}
