/*
 * Shows a bottom sheet where the user enters a list name and URL. It finds the button and both
 * included input views, wraps them in bindings, and wires the click. A non-empty URL is sent to
 * the activity's HomeViewModel and the sheet closes; otherwise an error appears on the URL field.
 */
package app.listsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.activityViewModels
import welrivia.tv.R
import ui.binding.NameInputBinding
import ui.binding.UrlInputBinding
import ui.binding.UrlPanelBinding
import viewmodels.HomeViewModel

class AddListSheetFragment : BottomSheetBaseDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view model is scoped to the host activity, so the list added here goes to the same
        // model the activity uses.
        val homeViewModel: HomeViewModel by activityViewModels()
        val view: View = inflater.inflate(R.layout.bottom_sheet_list, container, false)
        // missingId tracks the view being looked up so the exception can name it.
        var missingId = R.id.addListByUrl
        val addListByUrl = view.findViewById<AppCompatButton>(R.id.addListByUrl)
        if (addListByUrl != null) {
            missingId = R.id.includeNameInput
            val nameView = view.findViewById<View>(R.id.includeNameInput)
            if (nameView != null) {
                val nameBinding = NameInputBinding.bind(nameView)
                val urlView = view.findViewById<View>(R.id.includeUrlInput)
                if (urlView != null) {
                    val urlBinding = UrlInputBinding.bind(urlView)
                    // The layout's root must be a LinearLayout, or this cast throws.
                    val linearLayout = view as LinearLayout
                    val binding = UrlPanelBinding(linearLayout, addListByUrl, nameBinding, urlBinding)
                    val nameEdit = nameBinding.nameEdit
                    val urlEdit = urlBinding.urlEdit
                    addListByUrl.setOnClickListener {
                        val name = nameEdit.text.toString().trim()
                        val url = urlEdit.text.toString().trim()
                        // Only the URL is checked; the name may be empty after trimming and is
                        // still passed on.
                        if (url.length > 0) {
                            homeViewModel.addList(name, url)
                            this.dismiss()
                        } else {
                            // Shows the error on the layout around the URL field and focuses it,
                            // so the user lands on the field to fix.
                            val urlLayout = binding.urlInput.urlLayout
                            urlLayout.error = this.getString(R.string.insert_url)
                            urlLayout.requestFocus()
                        }
                    }
                    return linearLayout
                }
                // Set after the URL lookup fails, so the exception below names includeUrlInput and
                // not the name input.
                missingId = R.id.includeUrlInput
            }
        }
        // Reached whenever any required view is missing, and reports the resource name of the
        // first one not found.
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(missingId)))
    }

    companion object {
        @JvmField
        val initialState = 0
    }
}
