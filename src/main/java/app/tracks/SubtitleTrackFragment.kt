package app.tracks

import app.callbacks.TrackCallback
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters
import app.config.Prefs

class SubtitleTrackFragment(
  subtitleTrackList: ArrayList<String> = ArrayList(),
  // Defaults let the fragment manager rebuild the page when the screen is recreated.
  callback: TrackCallback = TrackCallback(TrackSelectionParameters.DEFAULT_WITHOUT_CONTEXT, AdaptiveTrackSelection.Factory()),
) : TrackListFragment(subtitleTrackList, callback) {

  /**
   * Persists the chosen subtitle track under the "SubtitleFragment" preference key.
   */
  override fun onTrackSelected(track: String) {
    Prefs.putString("SubtitleFragment", track)
  }
}
