package welrivia.tv.ui.components.inputs.headers

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import app.ui.headers.HeaderInputView
import welrivia.tv.database.entities.Header

/**
 * Starts with one empty editor and appends another each time the newest one is completed.
 */
class InputHeadersContainer(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    companion object {
        const val INITIAL_INDEX = 0
    }

    /**
     * A list of distinct headers. Data-class equality means an identical key and value pair is
     * stored once.
     */
    private val headers = ArrayList<Header>()

    init {
        addHeaderEditor()
    }

    /**
     * Returns the backing list itself, so later edits show through it.
     */
    fun getHeaderList(): List<Header> {
        return headers
    }

    fun addHeaderEditor() {
        val editor = HeaderInputView(context)
        // A null or repeated header is not stored, so the count stays below childCount and no new
        // editor is added.
        editor.setOnDoneAction {
            val header = editor.header
            if (header != null && !headers.contains(header)) headers.add(header)
            // Whenever the last HeaderInputView in the list is marked done,
            // add a new HeaderInputView.
            if (headers.size == childCount) {
                addHeaderEditor()
            }
        }
        editor.setOnDeleteAction {
            val header = editor.header

            // If the header is not null and exists in the list, remove it from the list.
            if (header != null) {
                if (headers.contains(header)) headers.remove(header)
            }

            // Remove the view from the container; at the first position the trailing empty editor is removed instead
            val index = indexOfChild(editor)
            if (index == 0) {
                if (childCount > 1 && (getChildAt(childCount - 1) as HeaderInputView).header == null) removeViewAt(childCount - 1)
            } else {
                removeView(editor)
            }
        }

        addView(editor)
    }
}
