/*
 * Builds a two-field form for a header key and value, with dropdown suggestions for the key taken
 * from a string array. A watcher on each field receives two callbacks: one runs header creation
 * and the other runs the delete callback. Header creation validates both fields. It marks the
 * first blank field with an error and focus. Otherwise it stores a new Header and runs the done
 * callback.
 */
package app.ui.headers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import app.ui.DebounceTextWatcher
import welrivia.tv.R
import welrivia.tv.database.entities.Header
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class HeaderInputView(context: Context): LinearLayout(context) {

    private val keyInput: MaterialAutoCompleteTextView
    private val keyLayout: TextInputLayout

    private val valueInput: TextInputEditText
    private val valueLayout: TextInputLayout

    /**
     * Stays null until both fields pass validation once. Nothing here resets it to null if a field
     * is later cleared.
     */
    var header: Header? = null
        private set

    /**
     * No-op defaults let the watchers invoke these callbacks before the owner registers its own.
     */
    private var onDoneAction: () -> Unit = {}
    private var onDeleteAction: () -> Unit = {}

    init {
        val root = LayoutInflater.from(context).inflate(
            R.layout.bottom_sheet_headers_input, this, false
        )
        // The layout is inflated with attachToRoot false, so it has to be added here by hand to
        // become this view's child.
        addView(root)
        // Every view of the inflated layout is required
        keyInput = root.findViewById<MaterialAutoCompleteTextView>(R.id.header_key_input)
            ?: throw missingView(root, R.id.header_key_input)
        keyLayout = root.findViewById<TextInputLayout>(R.id.headerKeyLayout)
            ?: throw missingView(root, R.id.headerKeyLayout)
        valueInput = root.findViewById<TextInputEditText>(R.id.headerValueInput)
            ?: throw missingView(root, R.id.headerValueInput)
        valueLayout = root.findViewById<TextInputLayout>(R.id.headerValueLayout)
            ?: throw missingView(root, R.id.headerValueLayout)
        val headers = resources.getStringArray(R.array.httpHeaders)
        val headersAdapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, headers)
        // The suggestions only help with input; the key field still accepts any typed text.
        keyInput.setAdapter(headersAdapter)

        // The watchers get wrapping lambdas rather than the current function values, so a later
        // setOnDeleteAction still takes effect.
        keyInput.addTextChangedListener(DebounceTextWatcher(keyLayout, { createHeader() }, { onDeleteAction() }))
        valueInput.addTextChangedListener(DebounceTextWatcher(valueLayout, { createHeader() }, { onDeleteAction() }))
    }

    /**
     * Returns rather than throws, so each lookup can throw it after an elvis operator.
     */
    private fun missingView(root: View, id: Int): NullPointerException {
        return NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
    }

    fun setOnDeleteAction(block: () -> Unit) {
        onDeleteAction = block
    }

    fun setOnDoneAction(block: () -> Unit) {
        onDoneAction = block
    }

    /**
     * The key is checked before the value, so only one error shows at a time. Whitespace counts as
     * blank. For example, key "Accept" with value "  " flags the value field and leaves header
     * unchanged.
     */
    private fun createHeader() {
        if (keyInput.text.isNullOrBlank()) {
            keyLayout.error = resources.getString(R.string.please_complete_this_field)
            keyLayout.requestFocus()
        } else if (valueInput.text.isNullOrBlank()) {
            valueLayout.error = resources.getString(R.string.please_complete_this_field)
            valueLayout.requestFocus()
        } else {
            header = Header(keyInput.text.toString(), valueInput.text.toString())
            onDoneAction()
        }
    }
}
