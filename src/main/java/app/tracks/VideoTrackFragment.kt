package app.tracks

import app.callbacks.TrackCallback
import app.config.Prefs

class VideoTrackFragment(videoTrackList: ArrayList<String>, callback: TrackCallback) : TrackListFragment(videoTrackList, callback) {

    /**
     * Persists the chosen video track under the "VideoFragment" preference key.
     */
    override fun onTrackSelected(track: String) {
        Prefs.putString("VideoFragment", track)
    }
}
