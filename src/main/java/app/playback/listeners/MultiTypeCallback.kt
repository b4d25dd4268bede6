package app.playback.listeners

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import welrivia.tv.activities.VideoPlayerActivity
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import app.playback.playItem
import app.tracks.ItemsFragment

class MultiTypeCallback(val target: Any?, val kind: Int) : CastStateListener, SwipeRefreshLayout.OnRefreshListener {
  /** Hands the current item to the cast session once a device is connected. */
  override fun onCastStateChanged(newState: Int) {
    val activity = target as VideoPlayerActivity
    // Only CONNECTED hands the item to the cast session; every other state is ignored.
    if ((newState == CastState.CONNECTED)) {
        val item = activity.item
        playItem(item, activity)
    }
  }
  /** Kind 2: reloads the playlist shown in the items grid and ends the pull-to-refresh spinner. */
  override fun onRefresh() {
    val fragment = target as ItemsFragment
    fragment.viewModel.reload()
    fragment.swipeRefresh.isRefreshing = false
  }
}
