package app.callbacks

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector

/** What the track fragments receive from the player: its track selector, to which OK applies the choices. */
typealias TrackCallback = DefaultTrackSelector
