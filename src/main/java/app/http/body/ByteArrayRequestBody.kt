/*
 * An OkHttp request body that sends a slice of a byte array: its length is byteCount, and writeTo
 * copies byteCount bytes starting at offset. For example, offset 4 and byteCount 10 send bytes 4
 * through 13.
 */
package app.http.body

import java.io.IOException

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink

class ByteArrayRequestBody(
    @JvmField val contentType: MediaType,
    @JvmField val content: ByteArray,
    @JvmField val byteCount: Int,
    @JvmField val offset: Int
) : RequestBody() {

    override fun contentType(): MediaType {
        return contentType
    }

    override fun contentLength(): Long {
        return byteCount.toLong()
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        sink.write(content, offset, byteCount)
    }
}
