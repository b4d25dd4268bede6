/*
 * Completion callback of a review-info request that launches the review flow with the returned
 * ReviewInfo. A failed task is ignored, so no flow starts and its result, which would throw, is
 * never read.
 */
package app.playback.listeners

import android.app.Activity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager

/** The review request's answer: when it succeeded, the in-app review flow is launched over [activity]. */
class ReviewCompleteListener(private val reviewManager: ReviewManager, private val activity: Activity) :
    OnCompleteListener<ReviewInfo> {
    override fun onComplete(task: Task<ReviewInfo>) {
        if (task.isSuccessful) {
            reviewManager.launchReviewFlow(activity, task.result)
        }
    }
}
