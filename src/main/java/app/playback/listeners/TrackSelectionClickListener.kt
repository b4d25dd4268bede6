/*
 * Applies the track choices stored in Prefs when the track dialog is confirmed. It closes the
 * dialog and clears the activity's shown flag first. It then updates the video, audio and subtitle
 * selectors in turn. An empty stored value clears the matching constraint instead of setting one.
 */
package app.playback.listeners

import android.view.View

import welrivia.tv.activities.VideoPlayerActivity

import app.config.Prefs

import app.tracks.AudioTrackFragment
import app.tracks.SubtitleTrackFragment
import app.tracks.VideoTrackFragment

class TrackSelectionClickListener(
    private val activity: VideoPlayerActivity,
    private val videoFragment: VideoTrackFragment,
    private val audioFragment: AudioTrackFragment,
    private val subtitleFragment: SubtitleTrackFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val dialog = activity.dialog
        dialog.dismiss()
        activity.trackDialogShown = false
        val videoSelection = Prefs.getString("VideoFragment")
        val videoSelector = videoFragment.trackSelector
        // An empty value resets the minimum video size to 0 by 0, so no size is excluded.
        if (videoSelection.length == 0) {
            videoSelector.setParameters(videoSelector.buildUponParameters().setMinVideoSize(0, 0))
        } else {
            // The stored value must take the form WIDTHxHEIGHT. For example, 1280x720 sets a
            // minimum of 1280 by 720. A value without x, or with non-numeric parts, throws here.
            val dimensions = videoSelection.split("x")
            val videoWidth = dimensions[0].toInt()
            val videoHeight = dimensions[1].toInt()

            val parameters = videoSelector.buildUponParameters()
            parameters.setMinVideoSize(videoWidth, videoHeight)
            videoSelector.setParameters(parameters)
        }

        val audioLanguage = Prefs.getString("AudioFragment")
        val audioSelector = audioFragment.trackSelector
        val audioParameters = audioSelector.buildUponParameters()
        // An empty language becomes null, which clears the preferred audio language rather than
        // setting an empty one.
        audioParameters.setPreferredAudioLanguage(audioLanguage.ifEmpty { null })
        audioSelector.setParameters(audioParameters)

        val subtitleLanguage = Prefs.getString("SubtitleFragment")
        val subtitleSelector = subtitleFragment.trackSelector
        val subtitleParameters = subtitleSelector.buildUponParameters()
        // Subtitles follow the same rule, so an empty stored value removes the preferred text
        // language.
        subtitleParameters.setPreferredTextLanguage(subtitleLanguage.ifEmpty { null })
        subtitleSelector.setParameters(subtitleParameters)
    }
}
