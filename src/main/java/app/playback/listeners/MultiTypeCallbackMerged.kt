// Out of the build. MultiTypeCallback is an R8 merge of unrelated callbacks: the app's branches (the
// cast-state listener of the player, kind 1, and the items grid's pull-to-refresh, kind 2) stay in
// MultiTypeCallback.kt; the other libraries' branches are moved here verbatim (Unity Ads WebView bridge,
// datatransport CCT upload and dropped-event cleanup, In-App Messaging campaign fetch, LiveData observer
// wrapper, AppLovin's bundled player, ExoPlayer listener lambdas, VideoFrameReleaseHelper display
// listener, Crashlytics report continuation; nothing in the app constructs those kinds), with the
// interfaces and imports only they use.
package app.playback.listeners

import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.util.Log
import android.view.Display
import android.webkit.WebView
import androidx.fragment.app.j0_2
import b8.g1_2
import b8.i1
import b8.v0_2
import com.applovin.exoplayer2.c0_2
import com.applovin.exoplayer2.f0_2
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.unity3d.services.core.webview.bridge.WebViewBridgeInterface
import e9.b0_2
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import extractors.e0_2

/** Implements several callback interfaces; [kind] selects the behaviour where one method serves more than one of them. */
class MultiTypeCallback(val target: Any?, val kind: Int) : androidx.lifecycle.r_2, CastStateListener, SwipeRefreshLayout.f_2, com.applovin.exoplayer2.l.p_2.a_2, com.applovin.exoplayer2.c.i_2.a_2, com.applovin.exoplayer2.m.m_2.b_2.a_2, x7.p_2.a_2, y9.p_2.a_2, b0_2.a_2, z9.l_2.b_2.a_2, Continuation<Any, Any>, ki.c_2, m2.d_2.a_2 {
  /** Passes the web message callback on to the bridge interface. */
  override fun a(view: WebView, message: m2.c_2, uri: Uri, isMainFrame: Boolean, reply: n2.g_2) {
    (target as WebViewBridgeInterface).onHandleCallback(view, message, uri, isMainFrame, reply)
  }
  /** Kind 6 posts a gzipped request, kind 7 clears dropped log events, other kinds build the campaign fetch. */
  override fun apply(input: Any?): Any? {
    // Each branch casts target and input to the types its kind is built with, so a target of
    // another type ends in a ClassCastException at the first cast of that branch.
    when (kind) {
        6 -> {
          val backend = target as o7.b_2
          val argument = input as o7.b_2.a_2
          // argument bundles the request: a is the URL that is posted to, b is the body handed to
          // backend.a, and c is an optional API key.
          val url = argument.a
          val tag = u7.a_2.c("CctTransportBackend")
          // Level 4 is Log.INFO, so the request URL is logged only when INFO is loggable for the
          // tag that u7.a_2.c returns.
          if ((Log.isLoggable(tag, 4))) {
            Log.i(tag, String.format("Making request to: %s", url))
          }
          // openConnection does not connect yet. Every setting below has to come before the output
          // stream is requested, because the connection opens then and request properties can no
          // longer change.
          val connection = argument.a.openConnection() as HttpURLConnection
          // Connecting may take up to 30000 ms (30 s), and the read timeout comes from the
          // backend.
          connection.setConnectTimeout(30000)
          val readTimeout2 = backend.g
          connection.setReadTimeout(readTimeout2)
          // setDoOutput(true) is what allows the output stream to be requested for the POST body.
          connection.setDoOutput(true)
          // Redirects are not followed, so 301, 302 and 307 go back to the caller with their
          // Location.
          connection.setInstanceFollowRedirects(false)
          connection.setRequestMethod("POST")
          val userAgent = String.format("datatransport/%s android/", "3.1.8")
          connection.setRequestProperty("User-Agent", userAgent)
          // The body is written through a GZIPOutputStream, so this header has to stay in step
          // with that encoding.
          connection.setRequestProperty("Content-Encoding", "gzip")
          connection.setRequestProperty("Content-Type", "application/json")
          // The server may then answer gzipped, which the response branch detects from its
          // Content-Encoding header.
          connection.setRequestProperty("Accept-Encoding", "gzip")
          val apiKey = argument.c
          // Without a key, no X-Goog-Api-Key header is sent at all, rather than an empty one.
          if ((apiKey != null)) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey)
          }
          // Connection failures surface here, when the output stream is first requested, so this
          // one try covers both connecting and encoding.
          try {
            // Both streams are closed before the response is read
            connection.outputStream.use { outputStream ->
              GZIPOutputStream(outputStream).use { gZIPOutputStream ->
                val encoder = backend.a
                val body = argument.b
                val bufferedWriter = BufferedWriter(OutputStreamWriter(gZIPOutputStream))
                encoder.a(bufferedWriter, body)
              }
            }
          } catch (e: ConnectException) {
              // ConnectException and UnknownHostException are IOExceptions, so they have to be
              // caught ahead of the general IOException to map to 500 rather than 400. Each caught
              // failure becomes a result code with no URL and 0, instead of a thrown exception.
              u7.a_2.b("CctTransportBackend", "Couldn't open connection, returning with 500", e)
              return o7.b_2.b_3(500, null, 0L)
          } catch (e: UnknownHostException) {
              u7.a_2.b("CctTransportBackend", "Couldn't open connection, returning with 500", e)
              return o7.b_2.b_3(500, null, 0L)
          } catch (e: zc.b_2) {
              // A zc.b_2 raised while writing the body is reported as 400, and so is any other
              // IOException.
              u7.a_2.b("CctTransportBackend", "Couldn't encode request, returning with 400", e)
              return o7.b_2.b_3(400, null, 0L)
          } catch (e: IOException) {
              u7.a_2.b("CctTransportBackend", "Couldn't encode request, returning with 400", e)
              return o7.b_2.b_3(400, null, 0L)
          }
          // The response is read only after both output streams have been closed and the body is
          // complete.
          val responseCode2 = connection.responseCode
          val statusTag = u7.a_2.c("CctTransportBackend")
          if ((Log.isLoggable(statusTag, 4))) {
            Log.i(statusTag, String.format("Status Code: %d", responseCode2))
          }
          u7.a_2.a("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"))
          u7.a_2.a("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"))
          // For example, 302 skips this block and returns the Location at the end, 200 reads the
          // body, and 503 returns (503, null, 0).
          if (((responseCode2 != 302) && (responseCode2 != 301)) && (responseCode2 != 307)) {
            // Any code other than 200 or a redirect returns with no URL and a next request time of
            // 0.
            if ((responseCode2 != 200)) {
              return o7.b_2.b_3(responseCode2, null, 0L)
            }
            connection.inputStream.use { inputStream ->
              val responseStream = if ("gzip" == connection.getHeaderField("Content-Encoding")) GZIPInputStream(inputStream) else inputStream
              responseStream.use { stream ->
                val nextRequestMillis = p7.n_2.a(BufferedReader(InputStreamReader(stream))).a
                return o7.b_2.b_3(responseCode2, null, nextRequestMillis)
              }
            }
          }
          val headerField2 = connection.getHeaderField("Location")
          // A redirect yields its code and its Location as a URL, with 0 as the third value, so
          // the new address reaches the caller.
          return o7.b_2.b_3(responseCode2, URL(headerField2), 0L)
        }
        7 -> {
          val database3 = target as x7.p_2
          // In kind 7, input is the database the statements run on, and target supplies through
          // d.a() the value stamped as last_metrics_upload_ms. The result is always null.
          val argument2 = input as SQLiteDatabase
          // Every dropped-event row is deleted before the upload time is stamped.
          val statement2 = argument2.compileStatement("DELETE FROM log_event_dropped")
          statement2.execute()
          // The value from d.a() is put into the SQL text directly rather than bound as a
          // parameter.
          argument2.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + database3.d.a()).execute()
          return null
        }
        else -> {
          val manager = target as qd.z_2
          val trigger = input as String
          // The cache side is built entirely from manager.c. cacheSource comes first, and the read
          // of its field a with protoObject, peeked with storageAction, is joined behind it
          // through ri.s_2.
          val cacheClient = manager.c
          val cacheCall = qd.e_2(cacheClient)
          val cacheSource = ri.i_2(cacheCall)
          val protoObject = le.e_2.F()
          val storage = cacheClient.a
          val storageCall = e0_2(0, storage, protoObject)
          val storageSource = ri.i_2(storageCall)
          val storageAction = gc.a_2(cacheClient, 0)
          // ri.q_2 takes two handlers. Every call here fills one with a real action and the other
          // with noOp, so each peek adds a single behaviour.
          val noOp = mi.a_2.d
          val storagePeek = ri.q_2(storageSource, storageAction, noOp)
          val cacheOrStorage = ri.s_2(cacheSource, storagePeek)
          val cacheFilter = b8.z_2(cacheClient, 3)
          val filtered = ri.e_2(cacheOrStorage, cacheFilter)
          val cacheAction = e6.d_2(cacheClient, 0)
          val filteredPeek = ri.q_2(filtered, noOp, cacheAction)
          val successAction = a.b_2()
          val successPeek = ri.q_2(filteredPeek, successAction, noOp)
          val errorAction = j0_2()
          val cachedCampaigns = ri.q_2(successPeek, noOp, errorAction).e(ri.d_2.c)
          val cacheFallback = qd.w(manager)
          val fetchCallback = CampaignFetchCallback(manager)
          val triggerAction = t1.g0(4, manager, trigger)
          val finalAction = c0_2(14)
          // campaignFilter is applied last on both paths below, so trigger, fetchCallback,
          // triggerAction and finalAction act on whatever the chosen path produces.
          val campaignFilter = qd.x_2(manager, trigger, fetchCallback, triggerAction, finalAction)
          val storedSource = manager.g.a()
          val storedAction = qd.y_2(0)
          val storedValues = ri.q_2(storedSource, noOp, storedAction).b(le.b_2.C()).e(fi.h_2.c(le.b_2.C()))
          val idProvider = manager.m
          val id = idProvider.getId()
          val executor = manager.o
          // The id and the token are each wrapped with manager.o as executor and then zipped
          // through combiner, so the service fetch is built on both values together.
          val idTask = t1.g0(5, id, executor)
          val idSource = ri.c_2(idTask)
          val token = idProvider.getToken()
          val tokenTask = t1.g0(5, token, executor)
          val tokenSource = ri.c_2(tokenTask)
          val combiner = f0_2(13)
          val zipper = mi.a_2.a_3(combiner)
          val sources = arrayOf(idSource, tokenSource)
          val zipped = ri.v_2(zipper, sources)
          val scheduler = manager.f.a
          // A missing scheduler fails with a named NullPointerException before the chain is
          // scheduled.
          if (scheduler == null) {
              throw NullPointerException("scheduler is null")
          }
          // Only the zipped id and token are moved onto the scheduler; serviceFetch then wraps
          // that scheduled source together with manager.
          val scheduled = ri.o_2(zipped, scheduler)
          val serviceFetch = com.applovin.exoplayer2.a.e_2(5, manager, scheduled)
          val config = manager.k
          val result: fi.d_2
          // When c is set, only the "ON_FOREGROUND" trigger forces a fetch from the service;
          // otherwise b alone decides.
          if (if (config.c) trigger == "ON_FOREGROUND" else config.b) {
              val format = String.format("Forcing fetch from service rather than cache. Test Device: %s | App Fresh Install: %s", config.b, config.c)
              com.vungle.warren.utility.e_2.v(format)
              // The forced path never reads the cached campaigns.
              val fromStored = ri.h_2(storedValues, serviceFetch)
              val filteredFetch = ri.h_2(fromStored, campaignFilter)
              // An ni.b_2 chain is unwrapped through d(); any other chain is wrapped with ri.t_2.
              // The cache path below ends the same way.
              result = if ((filteredFetch as Any) is ni.b_2) (filteredFetch as Any as ni.b_2).d() else ri.t_2(filteredFetch)
          } else {
              com.vungle.warren.utility.e_2.u("Attempting to fetch campaigns using cache")
              val fromStored = ri.h_2(storedValues, serviceFetch)
              val fetchPeek = ri.q_2(fromStored, cacheFallback, noOp)
              // The cached campaigns come ahead of the service fetch, and cacheFallback runs on
              // the fetch path.
              val cacheOrFetch = ri.s_2(cachedCampaigns, fetchPeek)
              val filteredFetch = ri.h_2(cacheOrFetch, campaignFilter)
              result = if ((filteredFetch as Any) is ni.b_2) (filteredFetch as Any as ni.b_2).d() else ri.t_2(filteredFetch)
          }
          return result
        }
    }
  }
  /** Passes the observed value on to the wrapped function. */
  override fun b(value: Any?) {
    val consumer = target as pj.l_2
    consumer.invoke(value)
  }
  override fun invoke(argument: Any?) {
    // Kinds other than 3, 8 and 9 need target to be a u8.a_2.
    when (kind) {
        // Kind 3 hands target and argument to a static method of com.applovin.exoplayer2.a.a_2
        // instead of calling a method on argument.
        3 -> com.applovin.exoplayer2.a.a_2.I(target as com.applovin.exoplayer2.a.b_2.a_2, argument as com.applovin.exoplayer2.a.b_2)
        8 -> { val source = target as g1_2
          val argument2 = argument as i1.c_2
          // Kind 8 passes only source.m, whereas kind 9 and the default branch pass the whole
          // target object.
          argument2.u(source.m) }
        9 -> { val source = target as v0_2
          val argument3 = argument as i1.c_2
          argument3.F(source) }
      else -> { val source = target as u8.a_2
        (argument as i1.c_2).k(source) }
    }
  }
  override fun onDefaultDisplayChanged(display: Display?) {
    when (kind) {
      // Kind 5 delegates to a static method with the display, null included; every other kind
      // treats target as z9.l_2.
      5 -> com.applovin.exoplayer2.m.m_2.a(target as com.applovin.exoplayer2.m.m_2, display)
      else -> {
          val helper2 = target as z9.l_2
          if ((display != null)) {
              // Frame period in nanoseconds, then 80% of it
              val toLong2 = (1E09 / display.refreshRate).toLong()
              helper2.k = toLong2
              // Multiplying before dividing keeps the integer result exact down to the nanosecond.
              helper2.l = helper2.k * 80 / 100
          } else {
              Log.w("VideoFrameReleaseHelper", "Unable to query display refresh rate")
              // Unset time value
              helper2.l = -9223372036854775807
              // Both fields end up holding the same unset value.
              helper2.k = helper2.l
          }
      }
    }
  }
  override fun releaseOutputBuffer(frame: com.applovin.exoplayer2.c.i_2) {
    // frame is cast to com.applovin.exoplayer2.i.k, so only frames of that subtype may be passed
    // here.
    com.applovin.exoplayer2.i.c_2.a(target as com.applovin.exoplayer2.i.c_2, frame as com.applovin.exoplayer2.i.k)
  }
  /** Logs whether the report was enqueued and deletes its file on success. */
  override fun then(task: Task<Any>): Any {
    val r3: Boolean
    if ((task.isSuccessful)) {
      // result is read only after isSuccessful, because reading it from a failed task throws.
      val result2 = task.result as mc.a0_2
      val b_ = com.vungle.warren.utility.x_2.b
      val builder3 = "Crashlytics report successfully enqueued to DataTransport: " + result2.c()
      b_.k(builder3)
      // result2.c() is only logged, while result2.b() is the report file removed below.
      val b2 = result2.b()
      // If the file cannot be deleted, the result is still reported as success.
      if ((b2.delete())) {
          val format2 = "Deleted report file: " + b2.path
          b_.k(format2)
      } else {
          val format3 = "Crashlytics could not delete report file: " + b2.path
          b_.E(format3, null)
      }
      r3 = true
    } else {
      val tag = "FirebaseCrashlytics"
      val string2 = "Crashlytics report could not be enqueued to DataTransport"
      // On failure the report file is kept, and the task result is false.
      Log.w(tag, string2, task.exception)
      r3 = false
    }
    return r3
  }
}
