package app.http.body

import java.io.IOException

import sinks.ByteContent
import sinks.OutputSink

/**
 * Sends a ByteContent whose declared length is the source's size.
 */
class StreamRequestBody(
    @JvmField val contentType: MediaType,
    @JvmField val source: ByteContent,
) : RequestBody() {

    override fun contentType(): MediaType {
        return contentType
    }

    override fun contentLength(): Long {
        return source.size()
    }

    @Throws(IOException::class)
    override fun writeTo(sink: OutputSink) {
        sink.write(source)
    }
}
