// Out of the build: DispatchRunnable's branches for kinds 1, 2 and else, moved verbatim from
// DispatchRunnable.kt with the imports only they use. They are other libraries' lambdas (a video
// event dispatcher, a delegating executor, a foreign ad SDK's load state) that R8 merged into the
// class; the app posts only kind 0.
package app.listsheet

import com.unity3d.ads.UnityAds
import com.unity3d.services.ads.operation.load.LoadOperationState
import decoder.DecoderEvaluation
import executors.DelegatingExecutor
import executors.TaskQueue
import media.TrackFormat
import tasks.TaskRunnable
import video.VideoEventListener.EventDispatcher

// when (kind) {
            1 -> {
                // Each kind expects its own target type, so a kind posted with the wrong target
                // fails here with ClassCastException.
                val dispatcher = target as EventDispatcher
                val listener = dispatcher.listener
                // beforeInputFormatChanged always runs before onInputFormatChanged on the same
                // listener.
                listener.beforeInputFormatChanged()
                // Both arguments are cast to nullable types, so a null format or evaluation
                // reaches the listener unchanged.
                listener.onInputFormatChanged(firstArg as TrackFormat?, secondArg as DecoderEvaluation?)
            }

            /**
             * Kind 2 hands a runnable and its callback on to another executor instead of running
             * them here.
             */
            2 -> {
                val delegatingExecutor = target as DelegatingExecutor
                // firstArg and secondArg are wrapped in a TaskRunnable, and that wrapper is what
                // the executor receives.
                val task = TaskRunnable(3, firstArg as Runnable?, secondArg as TaskQueue.Callback?)
                // The task runs on the wrapped executor, not on the DelegatingExecutor itself.
                delegatingExecutor.executor.execute(task)
            }

            else -> LoadOperationState.b(target as LoadOperationState?, firstArg as UnityAds.UnityAdsLoadError?, secondArg as String?)
// }
