/*
 * A custom LinearLayout that inflates the license bottom-sheet layout and holds a scheme dropdown
 * and a URL field. It keeps an optional License built from their current text. A
 * DebounceTextWatcher on the URL field receives two function objects, one that builds the license
 * and one that clears it. Because these nested action classes call the private methods,
 * currentLicense is written only by createLicense and deleteLicense. Readers use license, which
 * never returns null.
 */
package welrivia.tv.ui.components.inputs.license

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import androidx.appcompat.widget.LinearLayoutCompat
import app.ui.DebounceTextWatcher
import welrivia.tv.R
import welrivia.tv.database.entities.License
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import listeners.LicenseSchemeClickListener

class InputLicenseContainer constructor(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    /**
     * The first entry comes from a string resource, and DEFAULT_INDEX (0) selects it as the
     * initial text.
     */
    val schemes = listOf(context.getString(R.string.none), "widevine", "clearKey")
    val schemeInput: MaterialAutoCompleteTextView
    val urlInput: TextInputEditText
    val urlLayout: TextInputLayout

    private var currentLicense: License? = null
    /**
     * When no license exists, each read returns a new License with two empty strings, so callers
     * never see null.
     */
    val license get() = currentLicense ?: License("", "")

    init {
        // Inflating with attachToRoot false and then calling addView makes the inflated root the
        // single child of this layout.
        val rootView = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_license, this, false)
        addView(rootView)

        urlLayout = rootView.findViewById<TextInputLayout>(R.id.licence_url_layout) ?: throw rootView.missingId(R.id.licence_url_layout)
        schemeInput = rootView.findViewById<MaterialAutoCompleteTextView>(R.id.licenseScheme) ?: throw rootView.missingId(R.id.licenseScheme)
        urlInput = rootView.findViewById<TextInputEditText>(R.id.licenseUrl) ?: throw rootView.missingId(R.id.licenseUrl)
        // The result is discarded, so this lookup only makes construction fail when the scheme
        // layout is missing.
        rootView.findViewById<TextInputLayout>(R.id.schemeLayout) ?: throw rootView.missingId(R.id.schemeLayout)
        // The layout's root is expected to be a LinearLayoutCompat
        rootView as LinearLayoutCompat

        val adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, schemes)
        schemeInput.setAdapter(adapter)
        // Passing false sets the text without triggering filtering on the dropdown.
        schemeInput.setText(adapter.getItem(DEFAULT_INDEX), false)
        schemeInput.setOnItemClickListener(LicenseSchemeClickListener(this))

        urlInput.addTextChangedListener(
            DebounceTextWatcher(
                urlLayout,
                CreateLicenseAction(this),
                DeleteLicenseAction(this)
            )
        )
    }

    private fun createLicense() {
        // Both fields are read when the action runs, so an unchanged dropdown gives the "none"
        // resource string as the scheme.
        val scheme = schemeInput.text.toString()
        val url = urlInput.text.toString()
        currentLicense = License(scheme, url)
    }

    private fun deleteLicense() {
        currentLicense = null
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Both actions wrap the private methods as plain () -> Unit values that can be handed to the
     * watcher.
     */
    class CreateLicenseAction(val container: InputLicenseContainer) : () -> Unit {
        override fun invoke() {
            container.createLicense()
        }
    }

    class DeleteLicenseAction(val container: InputLicenseContainer) : () -> Unit {
        override fun invoke() {
            container.deleteLicense()
        }
    }
}

// Builds the error thrown when a required child view is absent from the inflated layout
private fun View.missingId(id: Int) =
    NullPointerException("Missing required view with ID: ".plus(resources.getResourceName(id)))
