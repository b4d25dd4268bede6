// Out of the build. MultiTaskCallback is an R8 merge of unrelated callbacks: the app's branch (the DRM
// session manager provider) stays in MultiTaskCallback.kt; the other libraries' branches are moved here
// verbatim (In-App Messaging rate limiter and impression store, datatransport event store, AppLovin's
// bundled-player analytics, the player's AnalyticsCollector lambda; nothing in the app constructs those
// kinds), with the interfaces and imports only they use. At the end: the body of ExoPlayer's
// DefaultDrmSessionManager.Builder.build() that R8 inlined into get(), which now calls the Builder.
package app.playback.listeners

import android.database.sqlite.SQLiteDatabase

import com.applovin.exoplayer2.a.i0

import java.util.HashMap

import extractors.f0_2
import extractors.k0_2
import extractors.n0_2

/**
 * type selects the branch in apply and invoke, while test ignores it. first and second are cast
 * per branch, so a type paired with the wrong objects fails with ClassCastException when called.
 */
class MultiTaskCallback(private val type: Int, private val first: Any?, private val second: Any?) :
    f8.l_2,
    com.applovin.exoplayer2.l.p_2.a_2<Any>,
    x7.p_2.a_2<Any, Any>,
    y9.p_2.a_2<Any>,
    ki.c_2<Any, Any>,
    ki.d_2<Any> {

    override fun test(o: Any): Boolean {
        val rateLimiter = first as n0_2
        val limit = second as ud.n_2
        val counter = o as k0_2
        // True unless rateLimiter.b.a() minus counter.E() exceeds limit.c(). With 1000, 400 and a
        // limit of 500 the gap is 600 and the result is false; a gap equal to the limit still
        // passes.
        return !(rateLimiter.b.a() - counter.E() > limit.c())
    }

    override fun apply(o: Any): Any {
        when (type) {
            4 -> {
                val store = first as x7.p_2
                val transportContext = second as q7.s_2
                val database = o as SQLiteDatabase
                val config = store.f
                // Loads up to config.c() events for the given transport context first.
                val events = store.k(
                    database,
                    transportContext,
                    config.c()
                )
                // Tops up from each priority other than transportContext.d() until the cap is
                // reached. With a cap of 200 and 150 events loaded, the next priority may add at
                // most 50, and once nothing remains the loop stops.
                for (priority in n7.d_2.values()) {
                    if (priority != transportContext.d()) {
                        val remaining = config.c() - events.size
                        if (remaining <= 0) {
                            break
                        }
                        events.addAll(
                            store.k(
                                database,
                                transportContext.e(priority),
                                remaining
                            )
                        )
                    }
                }

                val metadata = HashMap<Long, Set<x7.p_2.b_2>>()
                // Example: events with ids 3, 7 and 9 give the selection event_id IN (3,7,9).
                val selection = StringBuilder("event_id IN (")
                for (i in 0 until events.size) {
                    selection.append((events[i] as x7.i_2).b())
                    if (i < events.size - 1) {
                        selection.append(',')
                    }
                }
                selection.append(')')
                // metadata is handed only to y0.d_2 here, and the loop below reads it by event id.
                x7.p_2.n(
                    database.query(
                        "event_metadata",
                        arrayOf("event_id", "name", "value"),
                        selection.toString(),
                        null,
                        null,
                        null,
                        null,
                    ),
                    y0.d_2(metadata, 2)
                )

                val iterator = events.listIterator()
                while (iterator.hasNext()) {
                    val event = iterator.next() as x7.i_2
                    // Events with no metadata rows stay as they are.
                    if (!metadata.containsKey(event.b())) {
                        continue
                    }
                    val builder = event.a().i()
                    // The !! holds because containsKey was just checked.
                    for (entry in metadata[event.b()]!!) {
                        builder.a(entry.a, entry.b)
                    }
                    // The event is replaced through the iterator so it keeps its position in the
                    // list. The copy keeps b() and c() and gets a builder from event.a().i() with
                    // every metadata pair added.
                    iterator.set(
                        x7.b_2(
                            event.b(),
                            event.c(),
                            builder.b()
                        )
                    )
                }
                return events
            }
            else -> {
                val storageClient = first as qd.t_2
                val impression = second as le.a_2
                val impressions = o as le.b_2
                // Builds a copy of the incoming impressions with impression added. The same
                // updated value is written through storageClient.a and handed to the completion
                // callback.
                val builder = le.b_2.E(impressions)
                builder.m()
                le.b_2.A(impression, builder.d as le.b_2)
                val updated = builder.k() as le.b_2
                val protoStorage = storageClient.a
                val write = f0_2(protoStorage, updated)
                val completable = pi.d_2(write)
                val onComplete = i0(6, storageClient, updated)
                return pi.f_2(completable, mi.a_2.d, onComplete)
            }
        }
    }

    override fun invoke(o: Any) {
        when (type) {
            // Types 1 to 3 forward first, second and the argument to three static methods of the
            // same a_2 class.
            1 -> com.applovin.exoplayer2.a.a_2.v(
                first as com.applovin.exoplayer2.a.b_2.a_2?,
                second as com.applovin.exoplayer2.m.o_2?,
                o as com.applovin.exoplayer2.a.b_2
            )
            2 -> com.applovin.exoplayer2.a.a_2.c(
                first as com.applovin.exoplayer2.a.b_2.a_2?,
                second as String?,
                o as com.applovin.exoplayer2.a.b_2
            )
            3 -> com.applovin.exoplayer2.a.a_2.j0(
                first as com.applovin.exoplayer2.a.b_2.a_2?,
                second as com.applovin.exoplayer2.c.e_2?,
                o as com.applovin.exoplayer2.a.b_2
            )
            else -> {
                // The argument is a c8.b_2, and b0() always runs before G().
                val listener = o as c8.b_2
                listener.b0()
                listener.G()
            }
        }
    }

    // DefaultDrmSessionManager.Builder()...build(callback), as R8 inlined it at the end of get():
        return f8.b_2(
            uuid,
            f8.u_2.d,
            callback,
            HashMap<String, String>(),
            true,
            IntArray(0),
            true,
            x9.u_2(),
            300000L
        )
}
