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
        // Scoped to the activity, so the list added here reaches the same HomeViewModel instance
        // as anything else scoped to that activity.
        val homeViewModel: HomeViewModel by activityViewModels()
        val inflate: View = inflater.inflate(R.layout.bottom_sheet_list, container, false)
        // i tracks the view being looked up so the exception can name it.
        var i = R.id.addListByUrl
        val addListByUrl = inflate.findViewById<AppCompatButton>(R.id.addListByUrl)
        if (addListByUrl != null) {
            i = R.id.includeNameInput
            val findChildViewById = inflate.findViewById<View>(R.id.includeNameInput)
            if (findChildViewById != null) {
                val bind = NameInputBinding.bind(findChildViewById)
                val findChildViewById2 = inflate.findViewById<View>(R.id.includeUrlInput)
                if (findChildViewById2 != null) {
                    val urlBind = UrlInputBinding.bind(findChildViewById2)
                    val linearLayout = inflate as LinearLayout
                    val binding = UrlPanelBinding(linearLayout, addListByUrl, bind, urlBind)
                    val textInputEditText = bind.nameEdit
                    val textInputEditText2 = urlBind.urlEdit
                    addListByUrl.setOnClickListener {
                        // Both inputs are trimmed; an empty name is still accepted, only the URL
                        // is required.
                        val trim = textInputEditText.text.toString().trim()
                        val trim2 = textInputEditText2.text.toString().trim()
                        // A blank or whitespace-only URL keeps the sheet open, shows an error on
                        // the URL field and moves focus there.
                        if (trim2.length > 0) {
                            homeViewModel.addList(trim, trim2)
                            this.dismiss()
                        } else {
                            val urlLayout = binding.urlInput.urlLayout
                            urlLayout.error = this.getString(R.string.insert_url)
                            urlLayout.requestFocus()
                        }
                    }
                    return linearLayout
                }
                // Only reached when includeUrlInput is missing, so the exception names that view.
                i = R.id.includeUrlInput
            }
        }
        throw NullPointerException("Missing required view with ID: ".plus(inflate.resources.getResourceName(i)))
    }

    companion object {
        @JvmField
        val initialState = 0
    }
}
