/*
 * Subtitle page of the track picker: it reuses TrackListFragment's list and click handling, and
 * keeps only the choice under the "SubtitleFragment" key in Prefs.
 */
package app.tracks

import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters
import app.config.Prefs

class SubtitleTrackFragment(
  subtitleTrackList: ArrayList<String> = ArrayList(),
  // Defaults let the fragment manager rebuild the page when the screen is recreated.
  trackSelector: DefaultTrackSelector = DefaultTrackSelector(TrackSelectionParameters.DEFAULT_WITHOUT_CONTEXT, AdaptiveTrackSelection.Factory()),
) : TrackListFragment(subtitleTrackList, trackSelector) {

  override fun onTrackSelected(track: String) {
    // Receives the mapped value, so picking "Español" stores "es".
    Prefs.putString("SubtitleFragment", track)
  }
}
