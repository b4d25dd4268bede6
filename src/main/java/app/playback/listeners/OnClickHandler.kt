/*
 * Reads the add-video sheet's inputs when its button is pressed, then either flags a blank URL or
 * plays the entry and closes the sheet. The URL is trimmed first, so whitespace-only input counts
 * as blank and keeps the sheet open. A fresh ItemEntity is built from the fields on each click and
 * handed to playItem with the sheet's activity.
 */
package app.playback.listeners

import android.view.View
import app.listsheet.AddSourceBottomSheet
import app.playback.playItem
import welrivia.tv.R
import welrivia.tv.database.entities.ItemEntity

/**
 * Click handler of the add-video sheet; [kind] 1 is its "watch" button (the only kind): a blank
 * URL shows an error on the URL field; otherwise the typed source (name, URL, headers, and the
 * licence only when its URL is set) is played and the sheet closes.
 */
class OnClickHandler(private val sheet: AddSourceBottomSheet, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val url = sheet.urlInput.text.toString().trim()
        if (url.isEmpty()) {
            val urlLayout = sheet.binding.url.urlLayout
            urlLayout.error = sheet.getString(R.string.insert_url)
            urlLayout.requestFocus()
            return
        }
        val item = ItemEntity(
            title = sheet.nameInput.text.toString().trim(),
            url = url,
            headers = sheet.headersInput.getHeaderList().toList(),
            license = sheet.licenseInput.license.takeIf { it.url.isNotBlank() },
        )
        // playItem runs before dismiss, while requireActivity can still reach the activity the
        // sheet is attached to.
        playItem(item, sheet.requireActivity())
        sheet.dismiss()
    }
}
