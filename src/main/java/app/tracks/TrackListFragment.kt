package app.tracks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import app.adapters.TrackAdapter
import welrivia.tv.R

/**
 * Base page that lists track names in a vertical RecyclerView. onCreateView copies trackList into
 * newArrayList and gives that copy to a TrackAdapter labelled with the subclass's name. Clicks go
 * through TrackClickListener, which maps the label and calls the subclass's onTrackSelected, where
 * each subclass stores the result under its own Prefs key.
 */
abstract class TrackListFragment(
  val trackList: ArrayList<String>,
  val trackSelector: DefaultTrackSelector,
) : Fragment() {

  lateinit var fragmentName: String
  lateinit var newRecyclerView: RecyclerView

  lateinit var newArrayList: ArrayList<String>

  override fun onCreateView(
    inflater: LayoutInflater,
    group: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    val view = inflater.inflate(R.layout.fragment_tracks, group, false)
    // This is the runtime subclass name, such as "AudioTrackFragment", and it is passed to the
    // adapter.
    fragmentName = javaClass.simpleName

    newRecyclerView = view.findViewById(R.id.recyclerView)
    newRecyclerView.layoutManager = LinearLayoutManager(requireContext())
    newRecyclerView.setHasFixedSize(true)

    // The adapter gets its own list, so adding to or removing from trackList later doesn't change
    // the rows shown.
    newArrayList = ArrayList()
    newArrayList.addAll(trackList.toTypedArray().asList())

    val adapter = TrackAdapter(fragmentName, newArrayList)
    newRecyclerView.adapter = adapter
    adapter.itemClickListener = TrackClickListener(this)

    return view
  }

  abstract fun onTrackSelected(track: String)
}
