/*
 * Converts a clicked row's label into the value to keep, turning the Spanish and English names
 * into language codes, then calls onTrackSelected.
 */
package app.tracks

import app.adapters.TrackAdapter

class TrackClickListener(val fragment: TrackListFragment) : TrackAdapter.OnItemClickListener {
  override fun onItemClick(position: Int) {
    var track = fragment.trackList[position]
    when (track) {
      "Español" -> track = "es"
      "Inglés" -> track = "en"
      "Automatico" -> track = ""
    }
    fragment.onTrackSelected(track)
  }
}
