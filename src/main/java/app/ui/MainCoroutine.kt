package app.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Runs [work] in a new coroutine on the main dispatcher. */
fun MainCoroutine(work: suspend () -> Unit): Job =
    CoroutineScope(Dispatchers.Main).launch {
        // Each call gets a fresh scope; cancel through the returned Job.
        work()
    }
