package app.tracks

import app.callbacks.TrackCallback
import app.config.Prefs

class SubtitleTrackFragment(
  subtitleTrackList: ArrayList<String>,
  callback: TrackCallback,
) : TrackListFragment(subtitleTrackList, callback) {

  /**
   * Persists the chosen subtitle track under the "SubtitleFragment" preference key.
   */
  override fun onTrackSelected(track: String) {
    Prefs.putString("SubtitleFragment", track)
  }
}
