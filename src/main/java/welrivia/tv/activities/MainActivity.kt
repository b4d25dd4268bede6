/*
 * Hosts the app's main screen: a navigation drawer bound to the nav controller, a status overlay
 * driven by HomeViewModel, and, on devices that are not TVs, an action bar with up navigation and
 * an anchored banner whose unit id is read from remote config. A dynamic link in the launching
 * intent is resolved asynchronously and handed to an IntentUriHandler. handleIncomingLink forwards
 * a link's name and url to the view model. The drawer's theme item cycles dark, light and system
 * themes with a tap count kept in shared preferences. The banner is paused, resumed and destroyed
 * with the activity.
 */
package welrivia.tv.activities

import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import welrivia.tv.R
import app.playback.listeners.CastMenuActivity
import ui.binding.MainActivityBinding

class MainActivity : CastMenuActivity(), com.google.android.material.navigation.NavigationView.OnNavigationItemSelectedListener {

    private val remoteConfig = app.config.RemoteConfigStore

    private val viewModel: viewmodels.HomeViewModel by viewModels()

    private lateinit var binding: MainActivityBinding
    private lateinit var navController: androidx.navigation.NavController
    private lateinit var navView: com.google.android.material.navigation.NavigationView
    private lateinit var appBarConfiguration: androidx.navigation.ui.AppBarConfiguration
    private lateinit var themeManager: app.theme.ThemeManager
    private lateinit var drawerLayout: androidx.drawerlayout.widget.DrawerLayout
    private lateinit var frameLayout: android.widget.FrameLayout
    /**
     * Stays null on TV, where no banner is built, so every lifecycle call on it uses a safe call.
     */
    private var bannerAd: com.zenvovel.ads.banner.BannerAd? = null

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ui.binding.MainActivityBinding.inflate(layoutInflater)
        setContentView(binding.drawer)

        setSupportActionBar(binding.appBar.toolbar)

        // Consent is requested here, before the banner further down is created and loaded.
        com.zenvovel.ads.consent.ConsentManager.requestIfRequired(this)

        drawerLayout = binding.drawerLayout

        navController = androidx.navigation.Navigation.findNavController(this, R.id.nav_host_fragment)
        navView = binding.navView
        navView.setupWithNavController(navController)

        // Setting this listener replaces the one installed by setupWithNavController, which is why
        // onNavigationItemSelected calls onNavDestinationSelected itself.
        navView.setNavigationItemSelectedListener(this)

        val uiModeManager = getSystemService(Context.UI_MODE_SERVICE) as android.app.UiModeManager
        if (uiModeManager.currentModeType == android.content.res.Configuration.UI_MODE_TYPE_TELEVISION) {
            supportActionBar?.hide()
        } else {
            // appBarConfiguration is assigned only on this branch; nav_home is the sole top-level
            // destination, so it shows the drawer toggle instead of an up arrow.
            appBarConfiguration = androidx.navigation.ui.AppBarConfiguration(setOf(R.id.nav_home), drawerLayout)
            setupActionBarWithNavController(navController, appBarConfiguration)
        }

        binding.fab.setOnClickListener(app.playback.listeners.FabClickListener(this))
        binding.fab.requestFocus()

        val isTv = (uiModeManager.currentModeType == android.content.res.Configuration.UI_MODE_TYPE_TELEVISION)

        if (!isTv) {
            // The banner unit id is taken from the "banner_main" key of the remote config JSON.
            val bannerId = remoteConfig.getJsonObject().getString("banner_main")
            frameLayout = binding.bannerFrame
            bannerAd = com.zenvovel.ads.banner.BannerAd(this)
            val adSize = com.zenvovel.ads.AdSize.getAnchoredAdaptiveBannerAdSize(frameLayout)
            bannerAd!!.setAdSize(adSize)
            bannerAd!!.setAdUnitId(bannerId)
            // The banner view is attached to its frame before loadAd is called.
            frameLayout.addView(bannerAd)
            bannerAd!!.loadAd()
        }

        val statusBinding = binding.frameStatus
        viewModel.getStatus().observe(this, androidx.lifecycle.Observer { statusData ->
            if (statusData == null) return@Observer
            val root = statusBinding.statusContainer
            val title = statusBinding.title
            val message = statusBinding.message
            val progress = statusBinding.progress

            title.setText(statusData.title)
            message.setText(statusData.message)

            // An error shows a full progress bar, a lock-screen status the spinner in its colour,
            // and any other status hides the overlay.
            val colorId = statusData.color

            when (statusData.status) {
                app.config.Status.ERROR -> {
                    root.visibility = android.view.View.VISIBLE
                    // Giving the overlay a click listener makes it clickable, so taps land on it
                    // rather than on the views underneath while the error is shown.
                    root.setOnClickListener(app.playback.listeners.NoOpClickListener())
                    progress.setIndeterminate(false)
                    // With the default maximum of 100, a determinate value of 100 draws the bar
                    // completely full.
                    progress.setProgress(100)
                    progress.setProgressTintList(
                            android.content.res.ColorStateList.valueOf(colorId)
                    )
                }
                app.config.Status.LOCK_SCREEN -> {
                    root.visibility = android.view.View.VISIBLE
                    progress.setIndeterminate(true)
                    progress.setIndeterminateTintList(
                            android.content.res.ColorStateList.valueOf(colorId)
                    )
                }
                else -> {
                    root.visibility = android.view.View.GONE
                }
            }
        })

        // Built here and read later by onPrepareOptionsMenu and the theme taps in
        // onNavigationItemSelected.
        themeManager = app.theme.ThemeManager(this)

        val task = com.google.firebase.dynamiclinks.FirebaseDynamicLinks.getInstance()
            .getDynamicLink(intent)
        // The listener is tied to this activity, so it is not called once the activity stops. When
        // the intent carries no dynamic link, the data is null and nothing is loaded.
        task.addOnSuccessListener(this, app.playback.listeners.SuccessCallback(0, app.playback.listeners.IntentUriHandler(this) as (Any?) -> Unit))
    }

    override fun onDestroy() {
        super.onDestroy()
        bannerAd?.destroy()
    }

    override fun onPause() {
        super.onPause()
        bannerAd?.pause()
    }

    override fun onPrepareOptionsMenu(menu: android.view.Menu?): Boolean {
        val modeItem = navView.getMenu().findItem(R.id.nav_mode)
        val theme = app.config.Prefs.getString("theme")

        // A stored value matching themeManager.dark is shown as dark and one matching .light as
        // light. Anything else, including no stored value, is shown as the system theme.
        if (theme == themeManager.dark) {
            val darkLabel = getResources().getString(R.string.dark)
            // The label joins two resources with a space, such as the theme string followed by the
            // dark string.
            modeItem.setTitle(getResources().getString(R.string.theme) + " " + darkLabel)
            modeItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_dark))
        } else if (theme == themeManager.light) {
            val lightLabel = getResources().getString(R.string.light)
            modeItem.setTitle(getResources().getString(R.string.theme) + " " + lightLabel)
            modeItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_light))
        } else {
            val systemLabel = getResources().getString(R.string.system)
            modeItem.setTitle(getResources().getString(R.string.theme) + " " + systemLabel)
            modeItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_brightness))
        }

        // The drawer item is relabelled each time the menu is prepared, so it follows the stored
        // preference.
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        bannerAd?.resume()
    }

    fun handleIncomingLink(link: android.net.Uri?) {
        // Missing parameters, or a null link, become empty strings, so loadLink always receives
        // non-null values; for example ?name=News&url=x gives "News" and "x".
        val name = link?.getQueryParameter("name").orEmpty()
        val url = link?.getQueryParameter("url").orEmpty()
        viewModel.loadLink(name, url)
    }

    override fun onSupportNavigateUp(): Boolean {
        // On a top-level destination navigateUp opens the drawer; if the controller cannot go up,
        // the default handling runs.
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }

    override fun onNavigationItemSelected(menuItem: android.view.MenuItem): Boolean {
        val id = menuItem.getItemId()
        if (id == R.id.nav_mode) {
            // Masking uiMode leaves only the night bits: NO, YES or UNDEFINED.
            val mask = getResources().getConfiguration().uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK
            val prefs = app.config.Prefs.preferences
            // The count is persisted because recreate() destroys this activity and would lose an
            // in-memory value.
            var clickCount = prefs.getInt("clickCount", 0)
            clickCount += 1
            val editor = app.config.Prefs.editor
            editor.putInt("clickCount", clickCount).apply()
            // Taps one and two switch to the opposite of the current night mode;
            // tap three goes back to the system theme and resets the count.
            if (clickCount != 1 && clickCount != 2) {
                if (clickCount == 3) {
                    themeManager.initTheme(themeManager.system as String)
                    editor.putInt("clickCount", 0).apply()
                }
            } else if (mask != android.content.res.Configuration.UI_MODE_NIGHT_NO) {
                // With night mode undefined, taps one and two change nothing but still
                // recreate the activity.
                if (mask == android.content.res.Configuration.UI_MODE_NIGHT_YES) {
                    themeManager.initTheme(themeManager.light as String)
                }
            } else {
                themeManager.initTheme(themeManager.dark as String)
            }
            // Recreating the activity lets the theme chosen above take effect.
            recreate()
        } else if (id == R.id.nav_review) {
            // The application context is preferred when it is available, with this activity as the
            // fallback.
            val context = applicationContext ?: this
            val reviewManager = com.google.android.play.core.review.ReviewManagerFactory.create(context)
            val request = reviewManager.requestReviewFlow()
            // The review request runs asynchronously; its result goes to a listener that is given
            // both the manager and this activity.
            request.addOnCompleteListener(
                    app.playback.listeners.ReviewCompleteListener(reviewManager, this)
            )
        } else if (id == R.id.nav_links) {
            val href = "https://links.example/profile"
            // The link opens in the in-app WebViewActivity, which receives the address through the
            // "url" extra.
            val browserIntent = Intent(this, WebViewActivity::class.java)
            browserIntent.putExtra("url", href)
            startActivity(browserIntent)
        }
        // Runs for every item, the custom ones included, and returning true marks the item as
        // selected.
        androidx.navigation.ui.NavigationUI.onNavDestinationSelected(menuItem, navController)
        return true
    }

    override fun onBackPressed() {
        // finishAffinity finishes this activity and those below it in the task, so back leaves the
        // app instead of popping the navigation back stack.
        finishAffinity()
    }
}
