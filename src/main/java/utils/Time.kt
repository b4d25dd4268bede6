package utils

/** The current wall-clock time in milliseconds, as the promo dialog's "showDialog" time is stored. */
fun currentTime() = System.currentTimeMillis()
