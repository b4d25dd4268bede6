package app.listsheet

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.unity3d.ads.UnityAds
import com.unity3d.services.ads.operation.load.LoadOperationState
import decoder.DecoderEvaluation
import executors.DelegatingExecutor
import executors.TaskQueue
import media.TrackFormat
import tasks.TaskRunnable
import video.VideoEventListener.EventDispatcher

/**
 * One Runnable for several jobs chosen by kind; target and both arguments are cast per kind, so
 * mismatched arguments fail with ClassCastException.
 */
class DispatchRunnable(private val target: Any?, private val firstArg: Any?, private val secondArg: Any?, private val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val layout = target as CoordinatorLayout
                val button = firstArg as AppCompatButton
                val lastChild = secondArg as FrameLayout?
                val layoutParams = layout.layoutParams
                val marginLayoutParams = layoutParams as ViewGroup.MarginLayoutParams
                // Ensure the button's measurements are up-to-date
                button.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                marginLayoutParams.bottomMargin = button.measuredHeight

                // Request layout to ensure changes are applied
                lastChild?.apply { requestLayout() }
            }

            1 -> {
                val dispatcher = target as EventDispatcher
                val listener = dispatcher.listener
                // beforeInputFormatChanged always runs before onInputFormatChanged on the same
                // listener.
                listener.beforeInputFormatChanged()
                listener.onInputFormatChanged(firstArg as TrackFormat?, secondArg as DecoderEvaluation?)
            }

            2 -> {
                val delegatingExecutor = target as DelegatingExecutor
                val task = TaskRunnable(3, firstArg as Runnable?, secondArg as TaskQueue.Callback?)
                // The task runs on the wrapped executor, not on the DelegatingExecutor itself.
                delegatingExecutor.executor.execute(task)
            }

            else -> LoadOperationState.b(target as LoadOperationState?, firstArg as UnityAds.UnityAdsLoadError?, secondArg as String?)
        }
    }
}
