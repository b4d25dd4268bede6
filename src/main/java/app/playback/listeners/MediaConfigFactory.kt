/*
 * Gathers many unrelated callback implementations in one object, and the constructor's type value
 * chooses the behaviour where a method has more than one. The extractor factories return fixed
 * extractor arrays, and a scorer ranks by a string prefix. A cursor predicate advances rows, and a
 * JSON reader builds a record from three required fields. Two bundle readers rebuild objects by
 * filling builder fields. No method keeps state between calls, so apart from type every result
 * depends only on the arguments.
 */
package app.playback.listeners

import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.Layout
import android.util.JsonReader

import b8.o0_2

import com.applovin.exoplayer2.ak_2
import com.applovin.exoplayer2.e.b0_2
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

import java.util.ArrayList

import oc.c0_2

class MediaConfigFactory(private val type: Int) : ob.a_2,
    com.applovin.exoplayer2.g_2.a_2<com.applovin.exoplayer2.g_2>,
    com.applovin.exoplayer2.e.l_2,
    x7.p_2.a_2<Cursor, Boolean>,
    b8.h_2.a_2<b8.h_2>,
    h8.l_2,
    t8.r_2.f_2<t8.n_2>,
    pc.a_2.a_3<Any>,
    SuccessContinuation<fe.d_2, Void?> {
    /**
     * Delegates to b0_2.a, handing over this instance and both arguments unchanged.
     */
    override fun a(uri: Uri, responseHeaders: Map<String, List<String>>): Array<com.applovin.exoplayer2.e.h_2> =
        b0_2.a(this, uri, responseHeaders)

    /**
     * Each call asks j.a_2.d() for the array, and nothing is cached here.
     */
    override fun createExtractors(): Array<com.applovin.exoplayer2.e.h_2> = com.applovin.exoplayer2.e.j.a_2.d()

    override fun a(value: ob.r_2) {
        // Nothing to do for this callback.
    }

    /**
     * Ignores the result and returns an already completed task holding null, so a chained
     * continuation proceeds at once.
     */
    override fun then(result: fe.d_2?): Task<Void?> {
        return Tasks.forResult(null)
    }

    /**
     * Returns 1 when field a starts with the case-sensitive prefix OMX.google and 0 otherwise. For
     * example, OMX.google.h264.decoder scores 1 while OMX.qcom.video.decoder scores 0.
     */
    override fun getScore(codecInfo: t8.n_2): Int {
        return if (codecInfo.a.startsWith("OMX.google")) 1 else 0
    }

    /**
     * Type 1 builds ak_2 directly from the bundle. Every other type, 6 included, goes to d_2.b, so
     * this method and fromBundle branch on different type values.
     */
    override fun fromBundle_2(bundle: Bundle): com.applovin.exoplayer2.g_2 {
        return when (type) {
            1 -> ak_2(bundle)
            else -> com.applovin.exoplayer2.b.d_2.b(bundle)
        }
    }

    /**
     * Moves the cursor one row forward and reports whether a row was there. False means the cursor
     * has passed the last row, which is also the first answer on an empty cursor.
     */
    override fun apply(cursor: Cursor): Boolean {
        return cursor.moveToNext()
    }

    /**
     * Builds a fresh one-element array on each call, so callers never share the extractor
     * instance.
     */
    fun createDefaultExtractors(): Array<h8.h_2> = arrayOf<h8.h_2>(r8.c_2())

    /**
     * Both arguments are ignored, and the answer is the same as createDefaultExtractors.
     */
    override fun b(
        uri: Uri,
        responseHeaders: Map<String, List<String>>
    ): Array<h8.h_2> {
        return createDefaultExtractors()
    }

    /**
     * Reads one JSON object whose keys may come in any order. Unknown keys are skipped with
     * skipValue, and the object is closed before the required fields are checked.
     */
    override fun c(reader: JsonReader): Any {
        reader.beginObject()
        var name: String? = null
        var importance: Int? = null
        var frames: c0_2<Any?>? = null
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "frames" -> {
                    // Each array element is read by pc.a_2.a in order, and the list is wrapped in
                    // c0_2. An empty array still counts as present.
                    val list = ArrayList<Any?>()
                    reader.beginArray()
                    while (reader.hasNext()) {
                        list.add(pc.a_2.a(reader))
                    }
                    reader.endArray()
                    frames = c0_2(list)
                }
                "name" -> {
                    name = reader.nextString()
                    if (name == null) {
                        throw NullPointerException("Null name")
                    }
                }
                "importance" -> importance = reader.nextInt()
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        // Builds a space-prefixed list of absent fields. For example, if only importance is
        // missing, missing becomes " importance" and the message reads Missing required
        // properties: importance.
        var missing = if (name == null) " name" else ""
        if (importance == null) {
            missing = missing + " importance"
        }
        if (frames == null) {
            missing = androidx.activity.e_2.b(missing, " frames")
        }
        if (missing.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:" + missing)
        }
        // Reaching this line means all three fields were set, which is why importance can be
        // unwrapped with !!.
        return oc.r_2(name, importance!!, frames)
    }

    override fun fromBundle(bundle: Bundle): b8.h_2 {
        // Only type 6 takes the first branch, and any other type reads the second set of keys.
        return when (type) {
            6 -> {
                val builder = o0_2.a_2()
                // The class loader is set before any getParcelable call, so the parcelable values
                // under keys 8 and 13 are unparcelled with y9.c_2's loader.
                bundle.classLoader = y9.c_2::class.java.classLoader
                // Most absent keys fall back to the matching field of the shared default instance
                // o0_2.I. A bundle missing such a key therefore keeps that default rather than
                // null or zero.
                val defaults = o0_2.I
                builder.a = bundle.getString(o0_2.c(0)) ?: defaults.c_4
                builder.b = bundle.getString(o0_2.c(1)) ?: defaults.d
                builder.c = bundle.getString(o0_2.c(2)) ?: defaults.e
                builder.d = bundle.getInt(o0_2.c(3), defaults.f)
                builder.e = bundle.getInt(o0_2.c(4), defaults.g)
                builder.f = bundle.getInt(o0_2.c(5), defaults.h)
                builder.g = bundle.getInt(o0_2.c(6), defaults.i)
                builder.h = bundle.getString(o0_2.c(7)) ?: defaults.k
                builder.i = bundle.getParcelable<u8.a_2>(o0_2.c(8)) ?: defaults.l
                builder.j = bundle.getString(o0_2.c(9)) ?: defaults.m
                builder.k = bundle.getString(o0_2.c(10)) ?: defaults.n
                builder.l = bundle.getInt(o0_2.c(11), defaults.o)

                val initializationData = ArrayList<ByteArray>()

                // Collects byte arrays under o0_2.d(0), d(1) and so on, stopping at the first
                // missing index. The keys must therefore be contiguous: arrays stored at indices
                // 0, 1 and 3 yield a list of two.
                var index = 0
                while (true) {
                    val data = bundle.getByteArray(o0_2.d(index)) ?: break
                    initializationData.add(data)
                    index++
                }

                builder.m = initializationData
                // Unlike the fields above, this value has no default. Neither do the byte array
                // under key 20 or the nested bundle under key 22, so all three are null when their
                // key is absent.
                builder.n = bundle.getParcelable<f8.e_2>(o0_2.c(13))
                builder.o = bundle.getLong(o0_2.c(14), defaults.r)
                builder.p = bundle.getInt(o0_2.c(15), defaults.s)
                builder.q = bundle.getInt(o0_2.c(16), defaults.t)
                builder.r = bundle.getFloat(o0_2.c(17), defaults.u)
                builder.s = bundle.getInt(o0_2.c(18), defaults.v)
                builder.t = bundle.getFloat(o0_2.c(19), defaults.w)
                builder.u = bundle.getByteArray(o0_2.c(20))
                builder.v = bundle.getInt(o0_2.c(21), defaults.y)
                builder.w = y9.c_2.b(z9.b_2.h, bundle.getBundle(o0_2.c(22))) as z9.b_2?
                builder.x = bundle.getInt(o0_2.c(23), defaults.A)
                builder.y = bundle.getInt(o0_2.c(24), defaults.B)
                builder.z = bundle.getInt(o0_2.c(25), defaults.C)
                builder.A = bundle.getInt(o0_2.c(26), defaults.D)
                builder.B = bundle.getInt(o0_2.c(27), defaults.E)
                builder.C = bundle.getInt(o0_2.c(28), defaults.F)
                builder.D = bundle.getInt(o0_2.c(29), defaults.G)
                // The builder is handed to the o0_2 constructor only after every field has been
                // filled.
                o0_2(builder)
            }
            else -> {
                // In this branch a builder field is assigned only when its key is present, so
                // absent keys leave whatever the new builder already holds.
                val builder = l9.a_2.a_3()
                val text = bundle.getCharSequence(l9.a_2.a(0))
                if (text != null) {
                    builder.a = text
                }
                val textAlignment = bundle.getSerializable(l9.a_2.a(1)) as Layout.Alignment?
                if (textAlignment != null) {
                    builder.c = textAlignment
                }
                val multiRowAlignment = bundle.getSerializable(l9.a_2.a(2)) as Layout.Alignment?
                if (multiRowAlignment != null) {
                    builder.d = multiRowAlignment
                }
                val bitmap = bundle.getParcelable<Bitmap>(l9.a_2.a(3))
                if (bitmap != null) {
                    builder.b = bitmap
                }
                // Keys 4 and 5 form a pair under an all-or-nothing rule. If a bundle holds only
                // key 4, neither value is taken and both builder fields stay untouched.
                if (bundle.containsKey(l9.a_2.a(4)) && bundle.containsKey(l9.a_2.a(5))) {
                    val floatValue = bundle.getFloat(l9.a_2.a(4))
                    val intValue = bundle.getInt(l9.a_2.a(5))
                    builder.e = floatValue
                    builder.f = intValue
                }
                if (bundle.containsKey(l9.a_2.a(6))) {
                    builder.g = bundle.getInt(l9.a_2.a(6))
                }
                if (bundle.containsKey(l9.a_2.a(7))) {
                    builder.h = bundle.getFloat(l9.a_2.a(7))
                }
                if (bundle.containsKey(l9.a_2.a(8))) {
                    builder.i = bundle.getInt(l9.a_2.a(8))
                }
                // Keys 10 and 9 form a second pair under the same all-or-nothing rule.
                if (bundle.containsKey(l9.a_2.a(10)) && bundle.containsKey(l9.a_2.a(9))) {
                    val floatValue = bundle.getFloat(l9.a_2.a(10))
                    val intValue = bundle.getInt(l9.a_2.a(9))
                    builder.k = floatValue
                    builder.j = intValue
                }
                if (bundle.containsKey(l9.a_2.a(11))) {
                    builder.l = bundle.getFloat(l9.a_2.a(11))
                }
                if (bundle.containsKey(l9.a_2.a(12))) {
                    builder.m = bundle.getFloat(l9.a_2.a(12))
                }
                // Order matters here. Key 13 sets n to true, but the next check clears n unless
                // key 14 holds true. With key 13 present and key 14 false or absent, n ends false.
                // With key 14 true and key 13 absent, n keeps the builder's initial value.
                if (bundle.containsKey(l9.a_2.a(13))) {
                    builder.o = bundle.getInt(l9.a_2.a(13))
                    builder.n = true
                }
                if (!bundle.getBoolean(l9.a_2.a(14), false)) {
                    builder.n = false
                }
                if (bundle.containsKey(l9.a_2.a(15))) {
                    builder.p = bundle.getInt(l9.a_2.a(15))
                }
                if (bundle.containsKey(l9.a_2.a(16))) {
                    builder.q = bundle.getFloat(l9.a_2.a(16))
                }
                // The result is produced by builder.a() only after every present key has been
                // applied.
                builder.a()
            }
        }
    }
}
