/*
 * Drives the app under Robolectric the way a user meets it. launch resolves the package's launcher
 * intent, start builds the activity an intent names and takes it through create, start and resume,
 * and follow keeps draining the main looper and opening whatever the current screen started.
 * describe and savePng then report what is on screen. The started-activity queue that follow reads
 * belongs to the shared application, so it collects starts from every screen. Call idle or follow
 * before describe so that posted UI work has run.
 */
package welrivia.tv

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/** Runs the app in Robolectric the way a user meets it: from the launcher, following each started screen. */
object AppDriver {

    /** Starts the launcher activity from its real intent and follows the activities it starts until none is left to start. */
    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        // The !! fails the test at once if the manifest declares no launcher activity.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return follow(start(launcher))
    }

    /** Creates, starts and resumes the activity an intent names. */
    fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // setup() takes the activity through create, start, postCreate, resume and visible.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Lets queued work run, then opens each activity the current one started, until the screen settles. */
    fun follow(first: Activity): Activity {
        var current = first
        while (true) {
            idle()
            // Each queued start is read once, so no screen is opened twice; an empty queue means
            // the screen has settled.
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return current
            // An intent for another package ends the walk instead of being built here. So does an
            // intent with no component, since its package then compares as null.
            if (next.component?.packageName != current.packageName) return current
            current = start(next)
        }
    }

    /** Runs the main looper's due tasks and lets a little time pass for posted work. */
    fun idle(millis: Long = 100) {
        // Time passes in 10 ms steps: the default 100 gives ten steps, and any value under 10
        // gives none.
        repeat((millis / 10).toInt()) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
        }
    }

    /** The activity and the texts and controls a user sees on it. */
    fun describe(activity: Activity): String {
        val lines = mutableListOf("Screen: ${activity.javaClass.name}")
        fun walk(view: View) {
            // isShown is false when this view or any of its ancestors is hidden, so a hidden
            // subtree is skipped whole.
            if (!view.isShown) return
            when (view) {
                is Toolbar -> lines += "  Toolbar: ${view.title ?: ""}"
                is TextView -> {
                    // An empty text falls back to the hint in parentheses. A view with neither
                    // text nor hint is left out.
                    val text = view.text?.toString().orEmpty().ifEmpty { view.hint?.let { "($it)" } ?: "" }
                    if (text.isNotBlank()) lines += "  ${view.javaClass.simpleName}: $text"
                }
                is ImageButton, is FloatingActionButton ->
                    lines += "  ${view.javaClass.simpleName}: ${view.contentDescription ?: "(no label)"}"
            }
            // Children are visited in index order, depth first, so the lines follow the layout's
            // order.
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return lines.joinToString("\n")
    }

    /** Draws the window into a PNG (shows the real screen only under Robolectric's NATIVE graphics mode). */
    fun savePng(activity: Activity, file: File) {
        val view = activity.window.decorView
        // coerceAtLeast(1) keeps createBitmap from throwing on a window that has not been laid out
        // and is still 0 wide or high.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        // PNG is lossless, so the quality value 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
