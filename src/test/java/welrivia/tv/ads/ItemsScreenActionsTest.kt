/*
 * Drives ItemsActivity's header and toolbar actions, with a ListEntity passed in the list extra.
 * The author button shows the list's author name and opens the author URL in WebViewActivity, and
 * it is gone for a list with no author. Share starts a chooser around a send intent whose text is
 * a link wrapping the list's name and URL. Up goes through the shared InterstitialManager first.
 */
package welrivia.tv.ads

import ads.interstitial.InterstitialManager
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import welrivia.tv.AppDriver
import welrivia.tv.R
import welrivia.tv.activities.ItemsActivity
import welrivia.tv.activities.WebViewActivity
import welrivia.tv.database.entities.ListEntity

@RunWith(RobolectricTestRunner::class)
class ItemsScreenActionsTest {

    private fun open(list: ListEntity) = AppDriver.start(
        Intent(RuntimeEnvironment.getApplication(), ItemsActivity::class.java).putExtra("list", list)
    ) as ItemsActivity

    @Test
    fun authorButtonOpensTheAuthorsPage() {
        val screen = open(ListEntity("Films", "https://example.org/films.m3u", author = "Ann", authorUrl = "https://example.org/ann"))
        val button = screen.findViewById<AppCompatButton>(R.id.buttonAuthor)
        assertEquals(View.VISIBLE, button.visibility)
        assertEquals("Ann", button.text.toString())
        button.performClick()
        val page = shadowOf(screen).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        assertEquals("https://example.org/ann", page.getStringExtra("url"))

        // A list built without author fields leaves the button gone.
        val plain = open(ListEntity("Plain", "https://example.org/plain.m3u"))
        assertEquals(View.GONE, plain.findViewById<View>(R.id.buttonAuthor).visibility)
    }

    @Test
    fun shareOffersALinkThatCarriesTheListsNameAndUrl() {
        val screen = open(ListEntity("My films", "http://127.0.0.1:8080/films.m3u"))
        shadowOf(screen).clickMenuItem(R.id.share)
        // The chooser is checked only after the main looper is idled, so any work the share action
        // posts has already run.
        AppDriver.idle()
        val chooser = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The shared text is itself a URL whose link query parameter holds a second URL. Name and
        // url are read from that inner URL, so they have to survive two rounds of encoding.
        val deepLink = Uri.parse(Uri.parse(send.getStringExtra(Intent.EXTRA_TEXT)).getQueryParameter("link"))
        assertEquals("My films", deepLink.getQueryParameter("name"))
        assertEquals("http://127.0.0.1:8080/films.m3u", deepLink.getQueryParameter("url"))
    }

    @Test
    fun upShowsTheInterstitialFirst() {
        val screen = open(ListEntity("Up", "https://example.org/up.m3u"))
        var asked = false
        // The flag is asserted with no idle in between, so the callback must run inside
        // onOptionsItemSelected itself.
        InterstitialManager.onDismissed = { asked = true }
        screen.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(asked)
    }
}
