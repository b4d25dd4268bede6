package app.ui

import adapters.HomeAdapter
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextPaint
import android.util.TypedValue
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import welrivia.tv.R
import viewmodels.HomeViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.absoluteValue
import kotlin.math.roundToInt

/**
 * The [SwipeDeleteCallback] ui behavior class that allows the user to swipe an item of the list
 * to the left to delete it.
 *
 * @param adapter [HomeAdapter] The adapter of the list dataset source.
 * @param context [Context] A context from which an application can get its resources, directories
 *                          (files), etc.
 * @param viewModel [HomeViewModel] The view model containing the repository
 *                                  that deletes the swiped item.
 */
class SwipeDeleteCallback(
    private val context: Context,
    private val adapter: HomeAdapter,
    private val viewModel: HomeViewModel
) : ItemTouchHelper.SimpleCallback(ItemTouchHelper.ACTION_STATE_IDLE, ItemTouchHelper.LEFT) {

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // Drag flags are zero, so moving is disabled and no move is accepted.
        return false
    }

    override fun onSwiped(
        viewHolder: RecyclerView.ViewHolder,
        direction: Int
    ) {
        // The position is read on the main thread before launching; only the repository delete
        // runs, and the adapter is not notified here.
        val listId = adapter.items[viewHolder.absoluteAdapterPosition].id
        val repository = viewModel.repository

        // The coroutine has its own scope, so it is not cancelled with the view.
        CoroutineScope(Dispatchers.IO).launch {
            repository.deleteListEntriesJob(listEntryId = listId)
        }
    }

    override fun onChildDraw(
        canvas: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        val resources = context.resources
        val itemView = viewHolder.itemView
        val textPadding = resources.getDimension(R.dimen.dimen_12dp).roundToInt()
        val textPaint = TextPaint()
        val metrics = resources.displayMetrics
        val targetWidth = metrics.widthPixels

        textPaint.textSize = TypedValue
            .applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                16f,
                metrics
            )

        textPaint.color = Color.WHITE
        textPaint.isAntiAlias = true
        textPaint.typeface = Typeface.SANS_SERIF

        val text = resources.getString(R.string.delete)
        val textX = itemView.right - textPadding - textPaint.measureText(text)
        // drawText takes the baseline, so half the text size is added to the row's middle; top
        // 100, bottom 200 and size 48 give 174.
        val textY = itemView.top + (itemView.bottom - itemView.top) / 2.0 + textPaint.textSize / 2

        // dX is negative on a left swipe, so the clip covers just the strip revealed between right
        // plus dX and right.
        canvas.clipRect(itemView.right + dX.toInt(), itemView.top, itemView.right, itemView.bottom)
        // Turns red once the swipe passes a quarter of the screen width, for example 270 px on a
        // 1080 px display.
        if (dX.absoluteValue < targetWidth / 4) {
            canvas.drawColor(Color.LTGRAY)
        } else {
            canvas.drawColor(Color.RED)
        }

        canvas.drawText(text, textX, textY.toFloat(), textPaint)

        super.onChildDraw(
            canvas,
            recyclerView,
            viewHolder,
            dX,
            dY,
            actionState,
            isCurrentlyActive
        )
    }
}
