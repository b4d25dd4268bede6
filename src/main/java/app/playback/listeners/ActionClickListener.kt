/*
 * Handles a click in one of two ways, chosen by kind. Kind 0 reloads the items screen's view
 * model. Any other kind builds a track selection dialog on the player activity: it reads the
 * mapped track info from the activity's track selector, fills three string lists stored on the
 * activity, hands them to three fragments registered in the pager adapter, and wires the OK button
 * to TrackSelectionClickListener. The activity's dialog, track lists, rendererType and
 * trackDialogShown fields are shared state that each opening rewrites.
 */
package app.playback.listeners

import adapters.TrackSelectorPagerAdapter
import android.app.Dialog
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.exoplayer2.C
import welrivia.tv.R
import welrivia.tv.activities.ItemsActivity
import welrivia.tv.activities.VideoPlayerActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.source.TrackGroupArray
import app.tracks.AudioTrackFragment
import app.tracks.SubtitleTrackFragment
import app.tracks.VideoTrackFragment
import java.util.ArrayList
import tabs.TabTitleStrategy

/** Click handler shared by the items screen and the video player's track selection button. */
class ActionClickListener(val host: AppCompatActivity, val kind: Int) : View.OnClickListener {
  /** Kind 0 forwards to the items view model; any other kind builds and shows the track selection dialog unless it is already shown. */
  override fun onClick(view: View) {
    when (kind) {
      // The as-cast throws ClassCastException if host is not an ItemsActivity; the else branch has
      // the same rule for VideoPlayerActivity.
      0 -> { val activity = host as ItemsActivity
        activity.viewModel.reload() }
      else -> { val activity = host as VideoPlayerActivity
        // trackDialogShown is true while the dialog is shown (set after show(), cleared when it is
        // dismissed), so clicks meanwhile do nothing.
        if ((!activity.trackDialogShown)) {
          val resources = activity.resources
          val trackSelectorTitles = resources.getStringArray(R.array.trackSelectorTitles)
          activity.dialog = Dialog(activity)
          val layoutInflater = LayoutInflater.from(activity)
          val dialogView = layoutInflater.inflate(R.layout.dialog_track_selector, null)
          activity.dialog.setContentView(dialogView)
          val tabLayout = activity.dialog.findViewById<TabLayout>(R.id.tabLayout)
          val viewPager2 = activity.dialog.findViewById<ViewPager2>(R.id.viewPager)
          val pagerAdapter = TrackSelectorPagerAdapter(activity, trackSelectorTitles)
          viewPager2.setAdapter(pagerAdapter)
          val tabTitles = TabTitleStrategy(trackSelectorTitles, 1)
          TabLayoutMediator(tabLayout, viewPager2, tabTitles).attach()
          val mappedTrackInfo = activity.trackSelector.currentMappedTrackInfo
          // New lists are built on every opening, so tracks from an earlier opening never pile up.
          activity.subtitleTracks = ArrayList()
          activity.audioTracks = ArrayList()
          activity.videoTracks = ArrayList()
          // Index 0 of each list is always the "Automatico" entry, so real tracks start at index
          // 1.
          activity.videoTracks.add("Automatico")
          activity.audioTracks.add("Automatico")
          activity.subtitleTracks.add("Automatico")
          // When the selector has no mapped track info, each list holds only "Automatico".
          if ((mappedTrackInfo != null)) {
            // Only renderer indices 0 to 2 are scanned. The renderer's reported type, not its
            // index, decides where a format goes.
            for (rendererIndex in 0..2) {
              val group: TrackGroupArray = mappedTrackInfo.getTrackGroups(rendererIndex)
              for (groupIndex in 0..<group.length) {
                val trackGroup: TrackGroup = group.get(groupIndex)
                for (trackIndex in 0..<trackGroup.length) {
                  val format = trackGroup.getFormat(trackIndex)
                  // The type of renderer rendererIndex decides which list the format goes into.
                  activity.rendererType = mappedTrackInfo.getRendererType(rendererIndex)
                  // For example, width 1920 and height 1080 give "1920x1080".
                  val resolution = (format.width.toString() + "x" + format.height)
                  var language = format.language
                  // A null language or the literal text "null" becomes "", "es" becomes "Español",
                  // "en" becomes "Inglés", and any other code is kept as it is, for example "fr"
                  // stays "fr".
                  language = if (language == null || language == "null") "" else if (language == "es") "Español" else if (language == "en") "Inglés" else language
                  when (activity.rendererType) {
                    C.TRACK_TYPE_AUDIO -> {
                      // Audio and text formats with an empty language are left out. Every video
                      // format is added, even when two formats share a resolution.
                      if ((language.length > 0)) {
                        activity.audioTracks.add(language)
                      }
                    }
                    C.TRACK_TYPE_VIDEO -> activity.videoTracks.add(resolution)
                    C.TRACK_TYPE_TEXT -> {
                      if ((language.length > 0)) {
                        activity.subtitleTracks.add(language)
                      }
                    }
                  }
                }
              }
            }
          }
          val audioFragment = AudioTrackFragment(activity.audioTracks, activity.trackSelector)
          val videoFragment = VideoTrackFragment(activity.videoTracks, activity.trackSelector)
          val subtitleFragment = SubtitleTrackFragment(activity.subtitleTracks, activity.trackSelector)
          val references: SparseArray<Fragment> = pagerAdapter.fragments
          // The keys are page positions: 0 is video, 1 is audio and 2 is subtitles. Putting a
          // fragment at an existing key replaces the earlier one.
          references.put(0, videoFragment)
          references.put(1, audioFragment)
          references.put(2, subtitleFragment)
          // The OK listener gets the same three fragment instances the pager shows, so it reads
          // the choices made on those pages.
          dialogView.findViewById<Button>(R.id.btnOk).setOnClickListener(
          TrackSelectionClickListener(activity, videoFragment, audioFragment, subtitleFragment),
          )
          val window = activity.dialog.window
          if ((window != null)) {
            // Not focusable until shown; only that one window flag changes.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
          }
          // The listener is set before show(), so any later dismissal clears the flag and lets the
          // next click open the dialog again.
          activity.dialog.setOnDismissListener { activity.trackDialogShown = false }
          activity.dialog.show()
          // Focusable again once shown, so D-pad and Back reach the dialog.
          window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
          activity.trackDialogShown = true
        }
      }
    }
  }
}
