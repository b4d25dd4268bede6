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
   * Set on the first IOException. Later calls return early, so onError fires at most once.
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
    if (failed) {
      return
    }
    try {
      super.close()
    } catch (e: IOException) {
      failed = true
      onError.invoke(e)
    }
  }
}
