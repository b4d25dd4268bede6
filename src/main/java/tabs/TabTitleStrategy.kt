/*
 * Gives each tab the title at its position when the mediator configures it. titles must hold at
 * least as many entries as there are pages, or the indexing throws.
 */
package tabs

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * Names each tab after its page: tab [position] gets `titles[position]`. [kind] is the callback kind
 * the caller passes; the titles do not depend on it.
 */
class TabTitleStrategy(private val titles: Array<String>, val kind: Int) : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.text = titles[position]
    }
}
