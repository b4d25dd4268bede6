/*
 * Serves pager pages from a SparseArray keyed by position, while titles alone sets the page count.
 */
package adapters

import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * Pages of the track selection dialog, one per title; the caller puts each page's fragment in
 * [fragments] under its position before the pager shows it.
 */
class TrackSelectorPagerAdapter(activity: FragmentActivity, private val titles: Array<String>) :
    FragmentStateAdapter(activity) {

    val fragments = SparseArray<Fragment>()

    override fun getItemCount() = titles.size

    /**
     * A position with no entry yields null, which fails the non-null Fragment return with a
     * NullPointerException.
     */
    override fun createFragment(position: Int): Fragment = fragments[position]
}
