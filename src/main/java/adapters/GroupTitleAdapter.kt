/*
 * Feeds a ViewPager2 from two parallel lists: position n shows fragments[n] under the tab titled
 * titles[n], and only fragments sets the page count.
 */
package adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * The items screen's pages: [fragments] and their tab [titles], kept in step by ItemsActivity;
 * the first tab is [label], the one that shows every item.
 */
class GroupTitleAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    val label = "all"
    /**
     * A title with no fragment at the same index is never shown.
     */
    val titles = ArrayList<String>()
    val fragments = ArrayList<Fragment>()

    override fun getItemCount() = fragments.size

    override fun createFragment(position: Int) = fragments[position]
}
