/*
 * A fragment that shows stored lists in a RecyclerView and keeps them in sync by observing the
 * DAO's getAll LiveData. Each emission replaces the adapter's items. Tapping an entry puts it into
 * an intent for ItemsActivity and shows MainActivity's interstitial, and the activity starts only
 * from the ad's onDismissed callback. Swiping an item hands it to SwipeDeleteCallback together
 * with the activity-scoped view model. The host activity must be MainActivity.
 */
package welrivia.tv.ui.fragments

import adapters.HomeAdapter
import ads.interstitial.InterstitialManager
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.SwipeDeleteCallback
import welrivia.tv.R
import welrivia.tv.activities.ItemsActivity
import welrivia.tv.activities.MainActivity
import welrivia.tv.database.entities.ListEntity
import ui.binding.RecyclerPairBinding
import viewmodels.HomeViewModel

class HomeFragment : Fragment() {

    private val viewModel: HomeViewModel by activityViewModels()
    private var binding: RecyclerPairBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_home, container, false) ?: throw NullPointerException("rootView")
        // The layout's root is the list itself
        val recyclerView = rootView as RecyclerView
        // Both binding slots hold the same RecyclerView, so the list set up as secondList is the
        // view returned as firstList.
        binding = RecyclerPairBinding(recyclerView, recyclerView)

        // This cast throws if the fragment is hosted by any other activity.
        val mainActivity = activity as MainActivity
        // One Intent is shared by every click, and each click overwrites its flags and its "list"
        // extra.
        val intent = Intent(context, ItemsActivity::class.java)
        val adapter = HomeAdapter(ItemsLauncher(intent, mainActivity.interstitialManager, mainActivity))
        binding!!.secondList.apply {
            layoutManager = LinearLayoutManager(this.context)
            this.adapter = adapter
        }
        // Observing with viewLifecycleOwner stops updates once this view is destroyed.
        viewModel.repository.listDao.getAll().observe(viewLifecycleOwner, Observer(AdapterListUpdater(adapter)))

        val swipeCallback = SwipeDeleteCallback(requireContext(), adapter, viewModel)
        val itemTouchHelper = ItemTouchHelper(swipeCallback)
        itemTouchHelper.attachToRecyclerView(binding!!.secondList)

        return binding!!.firstList
    }

    class ItemsLauncher(
        private val intent: Intent,
        private val interstitial: InterstitialManager,
        private val activity: MainActivity
    ) : (ListEntity) -> Unit {
        override fun invoke(list: ListEntity) {
            // setFlags replaces any flags set earlier, not adds to them.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("list", list)
            // The callback is set before showAd, so ItemsActivity is launched only when the ad
            // reports dismissal.
            interstitial.onDismissed = StartActivityAction(activity, intent)
            interstitial.showAd(activity)
        }
    }

    class AdapterListUpdater(private val adapter: HomeAdapter) : (List<ListEntity>) -> Unit {
        override fun invoke(it: List<ListEntity>) {
            adapter.items = it
            // The whole list is rebound on every emission.
            adapter.notifyDataSetChanged()
        }
    }
}
