/*
 * Shows a full-screen splash and then hands off to MainActivity. On devices in television UI mode
 * it opens MainActivity at once. Elsewhere it builds an interstitial whose listener shows the ad
 * once it loads and opens MainActivity when the ad is dismissed or fails. It also asks the
 * deep-link service about the launching intent, with LinkResultListener handling both outcomes. An
 * activity result carrying REQ_CODE starts loading the ad, and onDestroy releases it.
 */
package welrivia.tv.activities

import app.config.RemoteConfigStore
import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import androidx.appcompat.app.AppCompatActivity
import ui.binding.SplashBinding
import androidx.coordinatorlayout.widget.CoordinatorLayout
import welrivia.tv.R
import links.DeepLinkService
import com.zenvovel.ads.AdError
import com.zenvovel.ads.interstitial.InterstitialAd
import core.ServiceRegistry
import listeners.LinkResultListener

class SplashActivity: AppCompatActivity() {
    companion object {
        val NO_FLAG = 0
    }

    lateinit var binding: SplashBinding

    var interstitialAd: InterstitialAd? = null
    /**
     * Read from the remote config's "splash" entry during construction, before onCreate runs, so
     * it uses whatever the store holds at that moment.
     */
    val adUnit = RemoteConfigStore.getJsonObject().getString("splash")
    val REQ_CODE = 666

    public override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        val rootView = layoutInflater.inflate(R.layout.activity_splash, null, false)
            ?: throw NullPointerException("rootView")
        val layout = rootView as CoordinatorLayout
        binding = SplashBinding(layout, layout)
        setContentView(binding.root)

        // From API 30 the insets controller hides both bar types, and a swipe brings them back
        // briefly. Older releases get the same effect from legacy visibility flags on the splash
        // layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false)
            window.insetsController?.let {
                it.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                it.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            binding.splashLayout.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }
        supportActionBar?.hide()
        val uiModeManager: UiModeManager = getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        // TV devices go straight to the main screen without the interstitial
        if (uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) {
            openMainActivity()
        } else {
            // The ad is only created here. Loading starts later, in onActivityResult.
            interstitialAd = InterstitialAd(this, adUnit)
            interstitialAd?.setListener(object : InterstitialAd.Listener {
                override fun onInterstitialClicked(ad: InterstitialAd) {}
                // Dismissal and failure both lead to MainActivity, so the splash moves on whether
                // or not an ad was seen.
                override fun onInterstitialDismissed(ad: InterstitialAd) {
                    openMainActivity()
                }
                override fun onInterstitialFailed(ad: InterstitialAd, error: AdError) {
                    openMainActivity()
                }
                override fun onInterstitialLoaded(ad: InterstitialAd) {
                    interstitialAd?.let {
                        // showAd is called only when the loaded ad reports itself available.
                        if (it.isAvailable) {
                            it.showAd()
                        }
                    }
                }
                override fun onInterstitialShown(ad: InterstitialAd) {}
            })


            // Look up the link service from the shared registry under its class lock
            val dynamicLinks = synchronized(DeepLinkService::class.java) {
                val registry = ServiceRegistry.getInstance()
                synchronized(DeepLinkService::class.java) {
                    registry.get(DeepLinkService::class.java)
                }
            }

            // The success listener is registered with this activity as its scope, but the failure
            // listener is not.
            dynamicLinks.getLink(intent)
                .addOnSuccessListener(this, LinkResultListener(this))
                .addOnFailureListener(LinkResultListener(this))
        }
    }

    fun openMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        // Finishing removes the splash from the back stack, so Back from MainActivity does not
        // return here.
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result for REQ_CODE starts the ad load. Any other request code leaves the ad
        // unloaded.
        if (requestCode == REQ_CODE) {
            interstitialAd?.loadAd()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The safe call covers the television path, where no ad was ever created.
        interstitialAd?.destroy()
    }

}
