/*
 * An IOException callback that sets hasErrors on its IoStore owner and ignores the exception
 * itself.
 */
package app.io

import app.network.threads.ThreadUtils
import java.io.IOException

class ErrorFlagSetter(
  val owner: IoStore,
) : (IOException) -> Unit {

  override fun invoke(flag: IOException) {
    val bytes = ThreadUtils.bytes
    owner.hasErrors = true
    return
  }
}
