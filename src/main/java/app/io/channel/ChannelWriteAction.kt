package app.io.channel

import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import java.nio.channels.WritableByteChannel
import kotlin.jvm.internal.Ref.LongRef

class ChannelWriteAction(private val limit: Long, private val counter: LongRef, channel: FileChannel) : (ByteBuffer) -> Unit {

    private val channel: WritableByteChannel = channel

    override fun invoke(data: ByteBuffer) {
        // With limit 100, counter 90 and 25 bytes remaining, only 10 are written and the counter
        // reaches 100.
        val availableBytes = limit - counter.element
        val requestedBytes = data.remaining().toLong()

        // If we have fewer bytes available than remaining, only write the amount we have left
        if (availableBytes < requestedBytes) {
            val originalLimit = data.limit()

            // Write only what we can fit
            data.limit(data.position() + availableBytes.toInt())
            while (data.hasRemaining()) {
                channel.write(data)
            }
            // Restoring the limit leaves the unwritten tail readable from the advanced position.
            data.limit(originalLimit)
            counter.element += availableBytes
        } else {
            // Write all the data
            var totalWritten = 0L
            while (data.hasRemaining()) {
                totalWritten += channel.write(data)
            }
            counter.element += totalWritten
        }
    }
}
