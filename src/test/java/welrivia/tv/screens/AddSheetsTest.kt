/*
 * Drives the main screen's add button through the chooser sheet into the two sheets it opens.
 * Helpers find each sheet by its class's simple name used as the fragment tag, type into fields
 * and wait past their debounce, and pick from the licence dropdown. startedItem decodes the
 * ItemEntity that the video sheet sends to VideoPlayerActivity as JSON. The list test watches the
 * home view model's status stream while a local server answers the download. The video test builds
 * headers row by row and checks the item that reaches the player.
 */
package welrivia.tv.screens

import android.app.Activity
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import app.config.Status
import app.config.StatusData
import app.listsheet.AddListSheetFragment
import app.listsheet.AddSourceBottomSheet
import app.listsheet.BottomSheetFabFragment
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import welrivia.tv.AppDriver
import welrivia.tv.LocalServer
import welrivia.tv.R
import welrivia.tv.activities.MainActivity
import welrivia.tv.activities.VideoPlayerActivity
import welrivia.tv.database.entities.Header
import welrivia.tv.database.entities.ItemEntity
import welrivia.tv.database.entities.License
import welrivia.tv.ui.components.inputs.headers.InputHeadersContainer

/** The main screen's FAB and the sheets it opens. */
@RunWith(RobolectricTestRunner::class)
class AddSheetsTest {

    /** The showing sheet of [type] on [activity]. */
    private fun <T : DialogFragment> sheet(activity: MainActivity, type: Class<T>): T {
        // The simple class name serves as the tag, so a sheet must be shown under that tag for
        // this lookup to find it. The assertion also requires the fragment to be added and its
        // dialog to be showing.
        val sheet = activity.supportFragmentManager.findFragmentByTag(type.simpleName)
        assertTrue("${type.simpleName} is not showing", type.isInstance(sheet) && sheet!!.isAdded && (sheet as DialogFragment).dialog!!.isShowing)
        return type.cast(sheet)!!
    }

    private fun root(sheet: DialogFragment) = sheet.requireDialog().window!!.decorView

    /** Taps the FAB, then the chooser's button labelled [choice]; returns the sheet that opens. */
    private fun <T : DialogFragment> choose(main: MainActivity, choice: String, type: Class<T>): T {
        main.findViewById<View>(R.id.fab_add).performClick()
        AppDriver.idle()
        val chooser = sheet(main, BottomSheetFabFragment::class.java)
        textView(root(chooser), choice).performClick()
        AppDriver.idle()
        // Choosing an option dismisses the chooser before the chosen sheet shows.
        assertTrue(!chooser.isAdded)
        return sheet(main, type)
    }

    /** Types [text] into the field [id] under [root] and lets the fields' 500 ms debounce pass. */
    private fun type(root: View, id: Int, text: String) {
        root.findViewById<EditText>(id).setText(text)
        // 600 ms is past the 500 ms debounce, so the field's value has reached the sheet by the
        // time this returns.
        AppDriver.idle(600)
    }

    private fun urlError(sheet: DialogFragment) =
        root(sheet).findViewById<TextInputLayout>(R.id.includeUrlInput).error?.toString()

    /** Opens the licence scheme dropdown and picks [scheme] from it. */
    private fun pickScheme(sheet: DialogFragment, scheme: String) {
        val dropdown = root(sheet).findViewById<AutoCompleteTextView>(R.id.licenseScheme)
        dropdown.showDropDown()
        AppDriver.idle()
        // Selects by matching the adapter's items against the scheme text, so the order of schemes
        // in the dropdown does not matter. performCompletion then writes the selected item into
        // the field.
        dropdown.listSelection = (0 until dropdown.adapter.count).first { dropdown.adapter.getItem(it) == scheme }
        dropdown.performCompletion()
        assertEquals(scheme, dropdown.text.toString())
    }

    private fun startedItem(activity: Activity): ItemEntity {
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(VideoPlayerActivity::class.java.name, started.component!!.className)
        // The player receives the item as a Gson JSON string in the item extra.
        return Gson().fromJson(started.getStringExtra("item"), ItemEntity::class.java)
    }

    @Test
    fun addListSheetNeedsAUrlAndThenStartsSavingTheList() {
        val main = startMain()
        val sheet = choose(main, "Add a list", AddListSheetFragment::class.java)
        textView(root(sheet), "Add").performClick()
        assertEquals("Insert a URL", urlError(sheet))
        // The sheet is still showing after the empty-URL error.
        sheet(main, AddListSheetFragment::class.java)

        LocalServer().use { server ->
            val statuses = mutableListOf<StatusData>()
            // Null statuses are skipped, and every other value is kept in order so the first and
            // last can be checked.
            homeViewModel(main).getStatus().observeForever(Observer { it?.let(statuses::add) })
            type(root(sheet), R.id.name, "My list")
            // The local server does not serve this path, so the job can only end in an error.
            type(root(sheet), R.id.url, server.url("/missing.m3u"))
            textView(root(sheet), "Add").performClick()
            AppDriver.idle()
            assertTrue(!sheet.isAdded)
            // The add job starts: the strip says the list is being saved, then the download (404 here) ends it.
            waitUntil("the add job to end") { statuses.any { it.status != Status.LOCK_SCREEN } }
            assertEquals("Saving list...", statuses.first().title)
            // Exactly one request reached the server, so the job did not retry the download.
            assertEquals(1, server.requestsFor("/missing.m3u").size)
            assertEquals(Status.ERROR, statuses.last().status)
            assertTrue(main.findViewById<View>(R.id.frameLayoutStatus).isShown)
        }
    }

    @Test
    fun addVideoSheetBuildsTheItemFromNameUrlHeaderRowsAndLicence() {
        val main = startMain()
        var sheet = choose(main, "Watch a video", AddSourceBottomSheet::class.java)
        textView(root(sheet), "Watch").performClick()
        assertEquals("Insert a URL", urlError(sheet))
        assertNull(shadowOf(main).nextStartedActivity)

        type(root(sheet), R.id.name, "Clip")
        type(root(sheet), R.id.url, "https://cdn.example/clip.mpd")
        // A completed header row adds the next empty row.
        val rows = root(sheet).findViewById<InputHeadersContainer>(R.id.headerInputContainer)
        fun row(i: Int) = rows.getChildAt(i)
        for ((i, header) in listOf("User-Agent" to "Tester", "Referer" to "https://ref.example/", "Cookie" to "a=1").withIndex()) {
            type(row(i), R.id.header_key_input, header.first)
            type(row(i), R.id.headerValueInput, header.second)
            // Filling row i completes it and appends an empty row: there are 2 rows after the
            // first header and 4 after the third.
            assertEquals(i + 2, rows.childCount)
        }
        // Clearing the first row (value, then key) drops its header and the trailing empty row
        // once; the rows holding headers stay.
        for (field in listOf(R.id.headerValueInput, R.id.header_key_input)) {
            type(row(0), field, "")
            assertEquals(3, rows.childCount)
            assertEquals("Referer", row(1).findViewById<EditText>(R.id.header_key_input).text.toString())
            assertEquals("Cookie", row(2).findViewById<EditText>(R.id.header_key_input).text.toString())
        }
        // The licence scheme is picked from its dropdown, then the licence URL typed.
        pickScheme(sheet, "widevine")
        type(root(sheet), R.id.licenseUrl, "https://lic.example/wv")
        textView(root(sheet), "Watch").performClick()
        AppDriver.idle()
        val item = startedItem(main)
        assertEquals("Clip", item.title)
        assertEquals("https://cdn.example/clip.mpd", item.url)
        // Only headers still held by rows reach the item, and the cleared first row contributes
        // none.
        assertEquals(listOf(Header("Referer", "https://ref.example/"), Header("Cookie", "a=1")), item.headers)
        assertEquals(License("widevine", "https://lic.example/wv"), item.license)
        assertTrue(!sheet.isAdded)

        // A scheme without a licence URL gives no licence.
        sheet = choose(main, "Watch a video", AddSourceBottomSheet::class.java)
        type(root(sheet), R.id.url, "https://cdn.example/plain.m3u8")
        pickScheme(sheet, "clearKey")
        textView(root(sheet), "Watch").performClick()
        AppDriver.idle()
        assertNull(startedItem(main).license)
    }
}
