/*
 * Routes a click by the integer type given at construction. Type 0 opens a WebViewActivity with
 * the ItemsActivity's authorUrl as the "url" extra, and any other type runs the
 * VideoPlayerActivity's back handling.
 */
package app.playback.listeners

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import welrivia.tv.activities.ItemsActivity
import welrivia.tv.activities.VideoPlayerActivity
import welrivia.tv.activities.WebViewActivity

class ClickDispatchListener(private val activity: AppCompatActivity, private val type: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            // 0: open the author's page, anything else: go back from the player
            0 -> with(activity as ItemsActivity) {
                val url = authorUrl
                startActivity(Intent(this@with, WebViewActivity::class.java).also {
                    it.putExtra("url", url)
                })
            }
            else -> (activity as VideoPlayerActivity).onBackPressed()
        }
    }
}
