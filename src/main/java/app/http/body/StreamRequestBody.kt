/*
 * An OkHttp request body backed by an immutable ByteString: the reported length is the
 * ByteString's size, and each writeTo call writes the whole value to the sink.
 */
package app.http.body

import java.io.IOException

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.ByteString

class StreamRequestBody(
    @JvmField val contentType: MediaType,
    @JvmField val source: ByteString,
) : RequestBody() {

    override fun contentType(): MediaType {
        return contentType
    }

    override fun contentLength(): Long {
        return source.size.toLong()
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        sink.write(source)
    }
}
