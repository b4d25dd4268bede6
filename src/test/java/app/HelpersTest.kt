/*
 * Tests small I/O helpers one at a time: ByteArrayRequestBody, StreamRequestBody,
 * ErrorCatchingSink, ChannelWriteAction and NamedThreadFactory. Each test feeds a helper in-memory
 * okio buffers or a temporary file and checks both the bytes that come out and the counters or
 * lengths it reports. The tests share no state and may run in any order.
 */
package app

import app.http.body.ByteArrayRequestBody
import app.http.body.StreamRequestBody
import app.io.ErrorCatchingSink
import app.io.channel.ChannelWriteAction
import app.network.threads.NamedThreadFactory
import okhttp3.MediaType.Companion.toMediaType
import okio.Buffer
import okio.ByteString.Companion.encodeUtf8
import okio.ForwardingSink
import okio.blackholeSink
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import kotlin.jvm.internal.Ref.LongRef

/** The helper classes kept in the build do what their code says. */
class HelpersTest {

    @Test
    fun requestBodiesWriteTheirBytes() {
        val type = "text/plain".toMediaType()
        // The assertions fix what 3 and 2 mean: the body is the 3 bytes starting at index 2,
        // "cde", and contentLength is 3.
        val slice = ByteArrayRequestBody(type, "abcdefgh".toByteArray(), 3, 2)
        val sliced = Buffer().also { slice.writeTo(it) }
        assertEquals("cde", sliced.readUtf8())
        assertEquals(3L, slice.contentLength())

        // The length comes from the ByteString: "hello" is 5 bytes.
        val stream = StreamRequestBody(type, "hello".encodeUtf8())
        val streamed = Buffer().also { stream.writeTo(it) }
        assertEquals("hello", streamed.readUtf8())
        assertEquals(5L, stream.contentLength())
    }

    @Test
    fun errorCatchingSinkReportsTheFirstFailureOnlyAndDropsLaterWrites() {
        var delegateWrites = 0
        // Every write reaching this delegate counts and then throws, so delegateWrites shows how
        // many writes got through.
        val failing = object : ForwardingSink(blackholeSink()) {
            override fun write(source: Buffer, byteCount: Long) {
                delegateWrites++
                throw IOException("disk full")
            }
        }
        val errors = mutableListOf<IOException>()
        // The callback collects each reported error; the test expects exactly one.
        val sink = ErrorCatchingSink(failing) { errors += it }
        sink.write(Buffer().writeUtf8("one"), 3)
        val later = Buffer().writeUtf8("two")
        // After the first failure the delegate must not be called again, yet the source is still
        // drained: the last assertion expects `later` to be empty.
        sink.write(later, 3)
        // flush and close after a failure must not throw or report again, so the list keeps a
        // single message.
        sink.flush()
        sink.close()
        assertEquals(listOf("disk full"), errors.map { it.message })
        assertEquals(1, delegateWrites)
        assertEquals("later bytes are consumed", 0L, later.size)
    }

    @Test
    fun channelWriteStopsAtItsLimit() {
        val file = File.createTempFile("channel", ".bin").apply { deleteOnExit() }
        RandomAccessFile(file, "rw").channel.use { channel ->
            val counter = LongRef().apply { element = 8 }
            val write = ChannelWriteAction(10, counter, channel)
            val data = ByteBuffer.wrap("abcde".toByteArray())
            // Of "abcde", only "ab" is written: the counter reaches 10 and 3 bytes stay unread in
            // the buffer.
            write(data)
            assertEquals(10L, counter.element)
            assertEquals("the unwritten tail stays readable", 3, data.remaining())
            // At the limit a further write adds nothing: the counter stays at 10 and the file
            // holds only "ab".
            write(ByteBuffer.wrap("fg".toByteArray()))
            assertEquals(10L, counter.element)
        }
        assertEquals("ab", file.readText())
    }

    @Test
    fun threadFactoryNamesItsThreadsAndSetsDaemon() {
        // The second argument is checked as the daemon flag. The thread is only created, never
        // started.
        val thread = NamedThreadFactory("OkHttp Dispatcher", true).newThread {}
        assertEquals("OkHttp Dispatcher", thread.name)
        assertTrue(thread.isDaemon)
    }
}
