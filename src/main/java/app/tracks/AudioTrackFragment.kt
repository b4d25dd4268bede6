package app.tracks

import app.callbacks.TrackCallback
import app.config.Prefs

class AudioTrackFragment(audioTrackList: ArrayList<String>, callback: TrackCallback) :
  TrackListFragment(audioTrackList, callback) {

  /**
   * Persists the chosen audio track under the "AudioFragment" preference key.
   */
  override fun onTrackSelected(track: String) {
    Prefs.putString("AudioFragment", track)
  }
}
