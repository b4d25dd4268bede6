/*
 * Starts playback of one item, either on the cast screen or in the local player.
 */
package app.playback

import android.content.Context
import android.content.Intent

import app.config.Prefs
import com.google.gson.Gson

import welrivia.tv.MainApplication
import welrivia.tv.activities.CastControllerActivity
import welrivia.tv.activities.VideoPlayerActivity
import welrivia.tv.database.entities.ItemEntity

/**
 * Plays [item]: saves it as JSON under the "item" pref (read by CastControllerActivity), then opens
 * CastControllerActivity when a cast session is connected, else VideoPlayerActivity with the same
 * JSON as its "item" extra.
 */
fun playItem(item: ItemEntity, context: Context) {
    val json = Gson().toJson(item)
    Prefs.putString("item", json)
    // Any null along the chain, such as no cast context or no current session, counts as not
    // connected.
    val castConnected = MainApplication.castContext?.sessionManager?.currentCastSession?.isConnected == true
    val intent = if (castConnected) {
        Intent(context, CastControllerActivity::class.java)
    } else {
        Intent(context, VideoPlayerActivity::class.java).putExtra("item", json)
    }
    // Needs an Activity context, because the intent carries no FLAG_ACTIVITY_NEW_TASK.
    context.startActivity(intent)
}
