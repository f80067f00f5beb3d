/*
 * Sets item offsets so column gaps and both outer edges get the same width, with a top gap only on
 * the first row.
 */
package decoration

import android.content.res.Resources
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Even spacing (in dp) around the items of a grid of [spanCount] columns.
 */
open class SpaceItemDecoration(private val spanCount: Int, spaceDp: Int) : RecyclerView.ItemDecoration() {
    private val space = (spaceDp * Resources.getSystem().displayMetrics.density).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        // The left and right shares add up to one full space per gap; with space 30 and spanCount
        // 3, columns 0, 1 and 2 get 30/10, 20/20 and 10/30.
        outRect.left = space - column * space / spanCount
        outRect.right = (column + 1) * space / spanCount
        if (position < spanCount) {
            outRect.top = space
        }
        outRect.bottom = space
    }
}
