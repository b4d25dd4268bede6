/*
 * Runs a list of suspend interceptors over a subject in list order, keeping the current subject in
 * f. An interceptor may call c to run the remaining ones early, a0 to swap the subject and
 * continue, or a to restart from the first. Once the pipeline is done, c just returns the subject.
 */
package app.pipeline

import kotlin.coroutines.CoroutineContext

class DebugPipelineContext<TSubject : Any, TContext : Any>(
    override val context: TContext,
    private val d: List<suspend g_2<TSubject, TContext>.(TSubject) -> Unit>,
    subject: TSubject,
    override val coroutineContext: CoroutineContext
) : g_2<TSubject, TContext>, h_2<TSubject> {
    // Position of the next interceptor; -1 once the pipeline has finished
    private var g = 0
    private var f = subject

    override suspend fun a(subject: TSubject): TSubject {
        g = 0
        this.f = subject
        return c()
    }

    override suspend fun a0(subject: TSubject): TSubject {
        this.f = subject
        return c()
    }

    override suspend fun c(): TSubject =
        when {
            g < 0 -> f
            g >= d.size -> {
                g = -1
                f
            }
            else -> proceedLoop()
        }

    override fun k(): TSubject = f

    private suspend fun proceedLoop(): TSubject {
        while (g != -1 && g < d.size) {
            val interceptor = d[g]

            // The index advances before the call, so a nested c from this interceptor resumes at
            // the next one. The outer loop then sees -1 and stops.
            ++g

            val currentSubject = f
            interceptor(this, currentSubject)
        }

        g = -1

        return f
    }
}
