package app.io

import java.io.IOException
import okio.Buffer
import okio.ForwardingSink
import okio.Sink

class ErrorCatchingSink(
  delegate: Sink,
  val onError: (IOException) -> Unit,
) : ForwardingSink(delegate) {

  /**
   * Set on the first IOException. Later writes and flushes return early and a later close still
   * closes the delegate without reporting, so onError fires at most once.
   */
  var failed: Boolean = false

  override fun write(source: Buffer, byteCount: Long) {
    // After a failure, writes are dropped but the source bytes are still consumed.
    if (failed) {
      source.skip(byteCount)
      return
    }
    try {
      super.write(source, byteCount)
    } catch (e: IOException) {
      failed = true
      onError.invoke(e)
    }
  }

  override fun flush() {
    if (failed) {
      return
    }
    try {
      super.flush()
    } catch (e: IOException) {
      failed = true
      onError.invoke(e)
    }
  }

  override fun close() {
    try {
      super.close()
    } catch (e: IOException) {
      if (failed) {
        return
      }
      failed = true
      onError.invoke(e)
    }
  }
}
