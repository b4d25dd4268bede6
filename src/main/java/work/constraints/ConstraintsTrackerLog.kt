/*
 * Holds the prefixed log tag for the work constraints tracker.
 */
package work.constraints

import androidx.work.Logger

val TAG: String = Logger.tagWithPrefix("WorkConstraintsTracker")
