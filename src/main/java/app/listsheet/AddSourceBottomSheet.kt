/*
 * A bottom sheet dialog fragment that inflates an input form and adds a full-width button at the
 * bottom of the sheet. onCreateView binds every required child view by hand, stores the input
 * widgets in fields, and throws if any child is absent. onViewCreated then configures the sheet's
 * behavior, registers a layout listener and adds the button, whose clicks go to an OnClickHandler
 * holding this fragment.
 */
package app.listsheet

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBindings

import app.playback.listeners.OnClickHandler
import welrivia.tv.R
import welrivia.tv.ui.components.inputs.headers.InputHeadersContainer
import welrivia.tv.ui.components.inputs.license.InputLicenseContainer
import ui.binding.InputHeadersBinding
import ui.binding.InputLicenseBinding
import ui.binding.MainActivityBinding
import ui.binding.NameInputBinding
import ui.binding.UrlInputBinding

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textfield.TextInputEditText

class AddSourceBottomSheet : BottomSheetDialogFragment() {
    /**
     * These fields are set only when onCreateView finds every view, and reading any of them
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: InputLicenseBinding
    lateinit var nameInput: TextInputEditText
    lateinit var urlInput: TextInputEditText
    lateinit var headersInput: InputHeadersContainer
    lateinit var licenseInput: InputLicenseContainer

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(
            R.layout.bottom_sheet_item,
            container,
            false)

        // Binds the sheet's views by hand; the id of the first missing one is reported
        var missingId = R.id.containerLicenseInput
        val licenseContainer =
            ViewBindings.findChildViewById<InputLicenseContainer>(view, R.id.containerLicenseInput)
        if (licenseContainer != null) {
            // missingId moves forward before each lookup, so a null result leaves it naming the
            // view that was absent. For example, if includeNameInput is missing, the throw at the
            // end reports includeNameInput.
            missingId = R.id.includeHeaderInputs
            val headerView = ViewBindings.findChildViewById<View>(view, R.id.includeHeaderInputs)
            if (headerView != null) {
                // The header container is looked up inside the header include rather than in the
                // root, and if it is absent the method throws at once instead of going through
                // missingId.
                val headerContainer =
                    ViewBindings.findChildViewById<InputHeadersContainer>(headerView, R.id.headerInputContainer)
                        ?: throw NullPointerException(
                            "Missing required view with ID: " +
                                headerView.resources.getResourceName(R.id.headerInputContainer))
                // The header include's root must be a LinearLayoutCompat, or this cast throws
                // ClassCastException.
                headerView as LinearLayoutCompat
                val headersBinding = InputHeadersBinding(headerContainer)
                missingId = R.id.includeNameInput
                val nameView = ViewBindings.findChildViewById<View>(view, R.id.includeNameInput)
                if (nameView != null) {
                    val nameBinding = NameInputBinding.bind(nameView)
                    missingId = R.id.includeUrlInput
                    val urlView = ViewBindings.findChildViewById<View>(view, R.id.includeUrlInput)
                    if (urlView != null) {
                        val urlBinding = UrlInputBinding.bind(urlView)
                        missingId = R.id.linearLayoutBtm
                        // The bottom layout is only checked for presence here, and onViewCreated
                        // looks it up again through the dialog.
                        if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearLayoutBtm) != null) {
                            binding = InputLicenseBinding(
                                view as NestedScrollView,
                                licenseContainer,
                                headersBinding,
                                nameBinding,
                                urlBinding)
                            nameInput = nameBinding.nameEdit
                            urlInput = binding.url.urlEdit
                            headersInput = binding.headers.headers
                            licenseInput = binding.license

                            return binding.scrollView
                        }
                    }
                }
            }
        }
        // This is reached when any nested lookup returns null, and getResourceName turns the id
        // into readable text for the message.
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // dialog is null when the fragment is not shown as a dialog, and in that case all sheet
        // setup is skipped.
        dialog?.run {
            val bottomSheetLayout = findViewById<LinearLayout>(
                R.id.linearLayoutBtm)

            val behavior = BottomSheetBehavior.from(
                findViewById<View>(R.id.design_bottom_sheet)
            )
            // setPeekHeight takes pixels, so the collapsed height in dp varies with screen
            // density.
            behavior.setPeekHeight(300)
            behavior.setHideable(true)

            // Nothing here removes this listener, so removing it is left to the listener itself.
            bottomSheetLayout.viewTreeObserver.addOnGlobalLayoutListener(
                BottomSheetLayoutListener(
                    bottomSheetLayout,
                    behavior
                )
            )

            // BottomSheetDialogFragment creates a BottomSheetDialog, which is what this cast
            // relies on, and either lookup can still return null.
            val sheetDialog = this as BottomSheetDialog
            val coordinator = sheetDialog.findViewById<CoordinatorLayout>(R.id.coordinator)
            val frameContainer = sheetDialog.findViewById<FrameLayout>(R.id.container)

            // The button has MATCH_PARENT width and BOTTOM gravity in the frame container, so it
            // sits along the container's lower edge and not inside the scrolling form.
            AppCompatButton(requireActivity()).apply {
                text = getString(R.string.watch)
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM,
                )

                // View.post queues the runnable until the button is attached by addView below. If
                // frameContainer is null, the button is never attached and the runnable never
                // runs.
                post(
                    DispatchRunnable(
                        coordinator,
                        this,
                        frameContainer,
                        0
                    )
                )

                setOnClickListener(
                    OnClickHandler(
                        this@AddSourceBottomSheet,
                        1
                    )
                )

                frameContainer?.addView(this)
            }
        }

        super.onViewCreated(view, savedInstanceState)
    }

    companion object{
        const val DEFAULT_STATE = 0
    }
}
