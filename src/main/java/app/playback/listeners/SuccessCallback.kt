package app.playback.listeners

import com.google.android.gms.tasks.OnSuccessListener

/** Passes observed values and task results on to the wrapped function. */
class SuccessCallback(val kind: Int, val action: (Any?) -> Unit) : androidx.lifecycle.Observer<Any?>, OnSuccessListener<Any?> {
  /** Passes the observed value on to the wrapped function. */
  override fun onChanged(value: Any?) {
    // Both branches invoke action in the same way, so kind makes no difference here.
    when (kind) {
      0 -> {
        action.invoke(value) }
      else -> {
        action.invoke(value) }
    }
  }
  /** Passes the task result on to the wrapped function. */
  override fun onSuccess(result: Any?) {
    action.invoke(result)
  }
}
