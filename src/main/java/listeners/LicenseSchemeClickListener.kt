/*
 * Reacts to a pick in the licence scheme dropdown by removing or rebuilding the container's
 * licence. The DEFAULT_INDEX position deletes it. Any other position rebuilds it only when the URL
 * field holds non-blank text, so picking a scheme before typing a URL changes nothing yet.
 */
package listeners

import android.view.View
import android.widget.AdapterView
import welrivia.tv.ui.components.inputs.license.InputLicenseContainer

/**
 * Scheme chosen in the licence dropdown: the first entry ("none") drops the licence; any other
 * scheme makes the licence anew when a licence URL is already typed, so it carries that scheme.
 */
class LicenseSchemeClickListener(private val container: InputLicenseContainer) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (position == InputLicenseContainer.DEFAULT_INDEX) {
            InputLicenseContainer.DeleteLicenseAction(container)()
        } else if (!container.urlInput.text.isNullOrBlank()) {
            InputLicenseContainer.CreateLicenseAction(container)()
        }
    }
}
