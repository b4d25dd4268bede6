/*
 * Insets grid items so every column gap and both outer edges equal spacing. With spanCount 3 and
 * spacing 30, columns get left/right 30/10, 20/20 and 10/30, so neighbours sum to 30. The first
 * row gets spacing/3 on top. Every item gets spacing below, and unplaced items get no inset.
 */
package app.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spreads [spacing] evenly between the columns of a grid with [spanCount] columns.
 */
class GridSpacingItemDecoration(
    private val spanCount: Int,
    private val spacing: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)

        // positions are not final yet
        if (position >= 0) {
            val column = position % spanCount // column
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount
            if (position < spanCount)
                outRect.top = spacing / 3
            outRect.bottom = spacing
        } else {
            outRect.left = 0
            outRect.right = 0
            outRect.top = 0
            outRect.bottom = 0
        }
    }
}
