package app.playback.listeners

import android.view.View

import welrivia.tv.activities.VideoPlayerActivity

import prefs.PreferenceStore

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
        activity.castFlag = false
        val videoSelection = PreferenceStore.getString("VideoFragment")
        val videoSelector = videoFragment.trackSelector
        if (videoSelection.length == 0) {
            videoSelector.c().d()
        } else {
            val dimensions = videoSelection.split("")
            val videoWidth = dimensions[0].toInt()
            val videoHeight = dimensions[1].toInt()

            val parameters = videoSelector.c()
            parameters.e = videoWidth
            parameters.f = videoHeight
            videoSelector.i(parameters)
        }

        PreferenceStore.getString("AudioFragment")
        val audioSelector = audioFragment.trackSelector
        val audioParameters = audioSelector.c()
        audioParameters.n = v9.n_2.a_2.a(arrayOf<String>())
        audioSelector.i(audioParameters)

        PreferenceStore.getString("SubtitleFragment")
        val subtitleSelector = subtitleFragment.trackSelector
        val subtitleParameters = subtitleSelector.c()
        subtitleParameters.s = v9.n_2.a_2.a(arrayOf<String>())
        subtitleSelector.i(subtitleParameters)
    }
}
