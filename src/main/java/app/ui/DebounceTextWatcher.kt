package app.ui

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.textfield.TextInputLayout

/**
 * The [DebounceTextWatcher] class waits until the text has not changed for [THRESHOLD]
 * milliseconds and then runs [onNotEmpty] or [onEmpty].
 *
 * @param layout [TextInputLayout] The UI text input from which the error response is cleared.
 * @param onNotEmpty The action to be invoked when the value is not blank.
 * @param onEmpty The action to be invoked when the value is blank.
 */
class DebounceTextWatcher(
    private val layout: TextInputLayout?,
    private val onNotEmpty: () -> Unit,
    private val onEmpty: () -> Unit
) : TextWatcher {

    private val THRESHOLD = 500L
    private val handler = Handler(Looper.getMainLooper())

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Every edit cancels the pending action, so only the last change within THRESHOLD fires.
        handler.removeCallbacksAndMessages(null)
    }

    override fun afterTextChanged(s: Editable?) {
        // s must not be null; layout is dereferenced only for non-blank text.
        if (!s!!.isBlank()) {
            // The error is cleared at once, before the delay, so it disappears while typing.
            if (layout!!.error != null) {
                layout.error = null
                layout.isErrorEnabled = false
            }

            handler.postDelayed({ onNotEmpty() }, THRESHOLD)
        } else {
            // Blank text also waits THRESHOLD before onEmpty runs.
            handler.postDelayed({ onEmpty() }, THRESHOLD)
        }
    }
}
