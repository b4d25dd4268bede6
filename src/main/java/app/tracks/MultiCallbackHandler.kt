/*
 * Routes several unrelated callbacks through one class that implements six callback interfaces.
 * The kind number decides how accept and invoke cast target and param; then, onChanged, run and
 * onMessage ignore kind and expect one fixed target type each. A target or param of the wrong type
 * fails at runtime on the cast, so each instance must be built with the kind and target its caller
 * expects.
 */
package app.tracks

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.webkit.WebView
import androidx.lifecycle.Observer
import campaigns.CampaignEntry
import com.applovin.exoplayer2.a.m_2
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.unity3d.services.core.webview.bridge.WebViewBridgeInterface
import converters.ConfigConverter
import events.ListenerGroup
import extractors.CacheClient
import extractors.ConfigHolder
import extractors.ConfigUpdate
import extractors.ImpressionTask
import extractors.ImpressionLogger
import extractors.TestDeviceTracker
import java.io.IOException
import messages.BannerDisplayMessage
import messages.CardDisplayMessage
import messages.DisplayType
import messages.ImageDisplayMessage
import messages.ModalDisplayMessage
import messaging.RegistrationClient
import player.PlaybackSnapshot
import player.PlayerCore
import player.PlayerEvents
import responses.CampaignResponse
import rxfunctions.RunAction
import rxfunctions.ValueConsumer
import tasks.DispatchTask
import webbridge.BridgeMessage
import webbridge.MessageChannel
import webreply.ReplyProxy

class MultiCallbackHandler(val target: Any, val kind: Int) :
    Observer<Any?>,
    ListenerGroup.Event<Any?>,
    ValueConsumer<Any?>,
    Continuation<Any?, Any?>,
    MessageChannel.Listener,
    RunAction {

  override fun accept(param: Any?) {
    when (kind) {
      // Kind 0: on a failure, drops the CacheClient's cached value.
      0 -> {
        val outer = target as CacheClient
        val e = param as Throwable
        outer.cached = null
      }

      1 -> {
        val handler = target as TestDeviceTracker
        val experiments = param as CampaignResponse
        if (!handler.isTestDevice) {
          if (handler.isFreshInstall) {
            // Counts fetches while the install is fresh; on the fifth, the fresh flag is cleared
            // in memory and in prefs.
            handler.fetchCount++
            if (handler.fetchCount >= 5) {
              handler.isFreshInstall = false
              handler.prefs.putBoolean("fresh_install", false)
            }
          }

          // Any test campaign marks the device as a test device, both in memory and in prefs,
          // after which the outer check skips this whole block.
          val gmsList = experiments.campaignList()
          var any = false
          for (info in gmsList.iterator()) {
            if ((info as CampaignEntry).isTestCampaign()) {
              any = true
              break
            }
          }

          if (any) {
            handler.isTestDevice = true
            handler.prefs.putBoolean("test_device", true)
            com.vungle.warren.utility.e_2.v("Setting this device as a test device")
          }
        }
      }

      else -> {
        // Any other kind replaces the holder's current config with the converted update.
        val outer = target as ConfigHolder
        val result = param as ConfigUpdate
        outer.current = ConfigConverter.convert(result)
      }
    }
  }

  override fun invoke(param: Any?) {
    when (kind) {
      // Kind 2 gives the listener the snapshot's selected tracks; any other kind gives it the
      // player's media info.
      2 -> {
        val outer = target as PlaybackSnapshot
        val listener = param as PlayerEvents.Listener
        listener.onSelectionChanged(outer.selection.tracks)
      }

      else -> {
        val outer = target as PlayerCore.EventRelay
        val listener = param as PlayerEvents.Listener
        listener.onMediaInfoChanged(outer.player.mediaInfo)
      }
    }
  }

  /**
   * Turns a result bundle into a token: registration_id first, then unregistered. Otherwise an
   * error string becomes an IOException, with "RST" mapped to INSTANCE_ID_RESET, and an unknown or
   * null bundle becomes SERVICE_NOT_AVAILABLE. getResult rethrows the task's exception when it is
   * an IOException.
   */
  override fun then(res: Task<Any?>): Any? {
    val intent = target as RegistrationClient
    val bundle = res.getResult(IOException::class.java) as Bundle?
    if (bundle != null) {
      var token = bundle.getString("registration_id")
      if (token == null) {
        token = bundle.getString("unregistered")
        if (token == null) {
          var err = bundle.getString("error")
          if ("RST" == err) {
            throw IOException("INSTANCE_ID_RESET")
          }
          if (err != null) {
            throw IOException(err)
          }
          Log.w("FirebaseMessaging", "Unexpected response: $bundle", Throwable())
          throw IOException("SERVICE_NOT_AVAILABLE")
        }
      }
      return token
    }
    throw IOException("SERVICE_NOT_AVAILABLE")
  }

  /**
   * Forwards the observed value to target, which must be a one-argument function.
   */
  override fun onChanged(result: Any?) {
    val homeFragment = target as (Any?) -> Unit
    homeFragment.invoke(result)
  }

  /**
   * Logs an impression only for non-test messages, then hands the message to every registered
   * listener on the listener manager's executor, test or not.
   */
  override fun run() {
    val outer = target as ImpressionTask
    val event = outer.logger
    val action = outer.message

    // Test messages are not logged as impressions.
    if (!action.campaignInfo.isTest) {
      val task = event.idProvider.getId()

      // The success callback runs later on the logger's executor; the steps below do not wait for
      // it.
      task.addOnSuccessListener(
        event.executor,
        m_2(8, event, action)
      )

      // True only when the message has no valid action, and for cards that means neither the
      // primary nor the secondary one; unknown types log false.
      val isVanillaInstall: Boolean
      val type = action.type
      when (type) {
        DisplayType.CARD -> {
          val cAction = action as CardDisplayMessage
          val isImageOnly = ImpressionLogger.isValidAction(cAction.primaryAction)
          val hasTitleOrBody = ImpressionLogger.isValidAction(cAction.secondaryAction)
          isVanillaInstall = !isImageOnly && !hasTitleOrBody
        }
        DisplayType.MODAL -> {
          isVanillaInstall = !ImpressionLogger.isValidAction((action as ModalDisplayMessage).action)
        }
        DisplayType.BANNER -> {
          isVanillaInstall = !ImpressionLogger.isValidAction((action as BannerDisplayMessage).action)
        }
        DisplayType.IMAGE_ONLY -> {
          isVanillaInstall = !ImpressionLogger.isValidAction((action as ImageDisplayMessage).action)
        }
        else -> {
          Log.e("FIAM.Headless", "Unable to determine if impression should be counted as conversion.")
          isVanillaInstall = false
        }
      }

      event.logEvent(action, "fiam_impression", isVanillaInstall)
    }

    val campaignRunner = event.listenerManager
    for (campaignCallback in campaignRunner.listeners.values) {
      campaignRunner.executor.execute(DispatchTask(3, campaignCallback, action))
    }
  }

  /**
   * Passes the bridge call straight to the WebViewBridgeInterface target.
   */
  override fun onMessage(
    webView: WebView,
    actionId: BridgeMessage,
    invocation: Uri,
    isCallback: Boolean,
    args: ReplyProxy
  ) {
    (target as WebViewBridgeInterface).onHandleInvocation(webView, actionId, invocation, isCallback, args)
  }
}
