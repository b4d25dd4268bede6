/*
 * Shows one saved list as a tabbed, searchable screen: it builds the view binding by hand, then
 * loads the list passed in the intent into the shared view model and lets that model drive the
 * pages, the refresh button and a status overlay. The group titles observed from the database
 * rebuild the pager's fragments and tab titles, and the tab mediator reads those titles back by
 * position. Tab picks and search text both end in the model's filter call. Outside television mode
 * a banner ad is added, and the activity's pause, resume and destroy calls are passed on to it.
 */
package welrivia.tv.activities

import android.app.UiModeManager
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.firebase.dynamiclinks.ShortDynamicLink
import com.google.firebase.dynamiclinks.ktx.androidParameters
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.dynamiclinks.ktx.shortLinkAsync
import com.google.firebase.ktx.Firebase
import com.zenvovel.ads.AdSize
import com.zenvovel.ads.banner.BannerAd
import welrivia.tv.BuildConfig
import welrivia.tv.R
import welrivia.tv.database.entities.ListEntity
import app.commons.InfiniteCommons
import app.playback.listeners.ClickDispatchListener
import app.playback.listeners.PromoDialogActivity
import adapters.GroupTitleAdapter
import app.tracks.ItemsFragment
import ui.binding.HomeScreenBinding
import ui.binding.AppBarBinding
import ui.binding.StatusBinding
import app.config.RemoteConfigStore
import app.config.Status
import app.config.StatusData
import viewmodels.ItemsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ItemsActivity : PromoDialogActivity() {
    lateinit var binding: HomeScreenBinding
    lateinit var listTitle: String
    lateinit var description: String
    lateinit var author: String
    lateinit var authorUrl: String
    private lateinit var groupTitleAdapter: GroupTitleAdapter
    val viewModel: ItemsViewModel by viewModels()
    private val remoteConfig: RemoteConfigStore = RemoteConfigStore
    lateinit var frameLayout: FrameLayout
    var bannerAd: BannerAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated without a parent so the whole layout can become the content view once each
        // required child has been found.
        val rootView = layoutInflater.inflate(R.layout.activity_items, null, false)
        val appBarView = rootView.findViewById<AppBarLayout>(R.id.appBarItems)
            ?: throw missingView(rootView, R.id.appBarItems)
        val appBarItems = AppBarBinding(
            appBarView,
            appBarView.findViewById<AppCompatButton>(R.id.buttonAuthor)
                ?: throw missingView(appBarView, R.id.buttonAuthor),
            appBarView.findViewById<SearchView>(R.id.searchView)
                ?: throw missingView(appBarView, R.id.searchView),
            appBarView.findViewById<TabLayout>(R.id.tabLayout)
                ?: throw missingView(appBarView, R.id.tabLayout),
            appBarView.findViewById<Toolbar>(R.id.toolbar)
                ?: throw missingView(appBarView, R.id.toolbar)
        )
        val bannerView = rootView.findViewById<FrameLayout>(R.id.banner)
            ?: throw missingView(rootView, R.id.banner)
        val fabView = rootView.findViewById<ExtendedFloatingActionButton>(R.id.fab_refresh)
            ?: throw missingView(rootView, R.id.fab_refresh)
        // The result is not kept; the lookup only makes sure the footer exists, throwing at
        // startup if it is absent.
        rootView.findViewById<LinearLayoutCompat>(R.id.footer)
            ?: throw missingView(rootView, R.id.footer)
        val statusView = rootView.findViewById<View>(R.id.frameLayoutStatus)
            ?: throw missingView(rootView, R.id.frameLayoutStatus)
        val statusBinding = StatusBinding.bind(statusView)
        val pagerView = rootView.findViewById<ViewPager2>(R.id.viewPager)
            ?: throw missingView(rootView, R.id.viewPager)
        // The layout's root must be a CoordinatorLayout, or this cast throws.
        val root = rootView as CoordinatorLayout
        binding = HomeScreenBinding(root, appBarItems, bannerView, fabView, statusBinding, pagerView)
        setContentView(root)

        val pager = binding.pager
        val header = binding.header
        val fab = binding.fab
        val tabs = header.tabs
        val toolbar = header.toolbar
        val appBar = header.appBar
        val authorButton = header.button
        val uiMode = getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        // On a television the app bar starts collapsed and no banner is made, so bannerAd stays
        // null and frameLayout is never set; later banner calls use safe calls for this reason.
        if (uiMode.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION)
            appBar.setExpanded(false)
        else {
            // The ad unit comes from the remote config JSON under "banner_items", so it can change
            // without a new build.
            val bannerId = remoteConfig.getJsonObject().getString("banner_items")
            frameLayout = binding.banner
            bannerAd = BannerAd(this)
            // The adaptive anchored size is measured from the banner container.
            bannerAd!!.adSize = AdSize.getAnchoredAdaptiveBannerAdSize(frameLayout)
            bannerAd!!.adUnitId = bannerId
            frameLayout.addView(bannerAd)
            bannerAd!!.loadAd()
        }
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        groupTitleAdapter = GroupTitleAdapter(
            supportFragmentManager,
            lifecycle
        )
        pager.adapter = groupTitleAdapter
        // The list arrives as a serializable extra named "list"; its name, description, author and
        // author link are copied into fields for later use.
        viewModel.list.value = intent.getSerializableExtra("list") as ListEntity
        listTitle = viewModel.list.value!!.name
        setTitle(listTitle)
        description = viewModel.list.value!!.description
        author = viewModel.list.value!!.author
        authorUrl = viewModel.list.value!!.authorUrl
        // The author button stays hidden unless the author or the author link is non-empty; with
        // only a link, it shows empty text.
        if (author.isNotEmpty() || authorUrl.isNotEmpty()) {
            authorButton.text = author
            authorButton.visibility = View.VISIBLE
            authorButton.setOnClickListener(ClickDispatchListener(this, 0))
        }

        // The refresh button calls load with true, while the first load below uses the default
        // argument.
        fab.setOnClickListener {
            viewModel
                .load(true)
        }
        // Starts the first load on the main thread before the observers below are registered;
        // LiveData still hands each new observer the latest value.
        CoroutineScope(Dispatchers.Main).launch { viewModel.load() }

        viewModel.fabVisible.observe(this) { isVisible ->
            if (isVisible) {
                fab.visibility = View.VISIBLE
                // Focus moves to the button when it appears, so it can be reached at once with a
                // remote or keyboard.
                fab.requestFocus()
            } else fab.visibility = View.GONE
        }
        // Index 0 is always a fragment titled with the adapter's label, and each group adds one
        // more, so fragments and titles stay the same length. For example, three groups give four
        // pages and four tab titles; no groups give just the one page.
        viewModel.repository.groupTitleDao.observeByListId(viewModel.list.value!!.id).observe(this) { groups ->
            with(groupTitleAdapter) {
                if (groups.isNotEmpty()) {
                    fragments.clear()
                    fragments.add(ItemsFragment())
                    titles.clear()
                    titles.add(label)
                    groups.forEach { group ->
                        fragments.add(ItemsFragment())
                        titles.add(group.name)
                    }
                } else {
                    fragments.clear()
                    fragments.add(ItemsFragment())
                    titles.clear()
                    titles.add(label)
                }
                // The adapter is notified once after both lists are rebuilt, so the tab mediator
                // never reads a title list shorter than the page count.
                notifyDataSetChanged() }
        }
        val frameLayoutStatus = binding.status
        // A null status is ignored and leaves the overlay as it was.
        viewModel.status.observe(this) { action: StatusData? ->
            action?.let {
                with(frameLayoutStatus) {
                    val layout = statusContainer
                    val progressBar = progress
                    title.text = it.title
                    message.text = it.message
                    val color = it.color
                    when (it.status) {
                        Status.ERROR -> {
                            layout.visibility = View.VISIBLE
                            // An empty listener makes the overlay clickable, so taps stop there
                            // instead of reaching the views beneath it.
                            layout.setOnClickListener { }
                            progressBar.isIndeterminate = false
                            // An error shows a filled, determinate bar at 100 in the status colour.
                            // A lock-screen status turns the bar back into the spinner, in its colour.
                            progressBar.progress = 100
                            progressBar.progressTintList = ColorStateList.valueOf(color)
                        }
                        Status.LOCK_SCREEN -> {
                            layout.visibility = View.VISIBLE
                            progressBar.isIndeterminate = true
                            progressBar.indeterminateTintList = ColorStateList.valueOf(color)
                        }
                        else -> {
                            // Any other status hides the overlay but leaves its title and message
                            // text set.
                            layout.visibility = View.GONE
                        }
                    }
                }
            }
        }
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The tab's text is used as the filter; the text "all" becomes an empty filter,
                // while a tab titled "Sports" filters by "Sports".
                var filter = "${tab!!.text}"
                if (filter == "all") filter = ""
                viewModel.filter(filter)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}

        })
        val search = header.searchView
        search.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Submitting only drops focus, which closes the keyboard; returning true marks the
            // submit as handled.
            override fun onQueryTextSubmit(query: String): Boolean {
                search.clearFocus()
                return true
            }

            // Filtering runs on every keystroke, and returning false lets the search view keep its
            // default handling.
            override fun onQueryTextChange(newText: String): Boolean {
                viewModel.filter(newText)
                return false
            }
        })
        // Each tab takes its text from the title at the same position, so the titles list must be
        // filled before pages are shown.
        TabLayoutMediator(tabs, pager) { tab, position ->
            tab.text =
                groupTitleAdapter.titles[position]
        }.attach()
    }

    // Fails like a generated view binding when a required child view is absent.
    private fun missingView(view: View, id: Int) =
        NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

    /**
     * The cast button is tied to the media route item in the inflated menu.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.items_activity, menu)
        CastButtonFactory.setUpMediaRouteButton(
            applicationContext,
            menu,
            R.id.media_route_menu_item
        )
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Going up shows an interstitial through interstitialManager; the item still falls
                // through to the superclass at the end.
                interstitialManager.showAd(this)
            }
            R.id.share -> {
                // The short link is built asynchronously from the fixed link domain and the
                // current list's link, with Android parameters for this app's package.
                val dynamicLink =
                    Firebase.dynamicLinks.shortLinkAsync(ShortDynamicLink.Suffix.SHORT) {
                        domainUriPrefix = InfiniteCommons.DYNAMIC_LINK_DOMAIN
                        link = Uri.parse(
                            InfiniteCommons.getPlaylistLink(viewModel.list.value!!)
                        )
                        androidParameters(BuildConfig.APPLICATION_ID) {}
                    }
                dynamicLink.addOnSuccessListener {
                    // Sharing happens only once the short link arrives; a failure is just printed,
                    // and the user sees nothing.
                    ActivityCommons.share(this, it.shortLink!!)
                }.addOnFailureListener {
                    it.printStackTrace()
                }
            }
        }
        // Every item, handled or not, returns the superclass result.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Position 0 is where the observer above always puts the page titled with the label.
     */
    companion object {
        const val DEFAULT_TAB = 0
    }

    override fun onDestroy() {
        super.onDestroy()
        // Null in television mode, so nothing is released there.
        bannerAd?.destroy()
    }

    override fun onPause() {
        super.onPause()
        // Pauses the banner along with the activity; resume below restarts it.
        bannerAd?.pause()
    }

    override fun onResume() {
        super.onResume()
        bannerAd?.resume()
    }

}
