package app.crash2

object CrashTimeLimiter {
  const val maxCount = 3L

  /**
   * Keeps only times within windowMillis of now, then appends now.
   */
  fun recordCrashTime() {
    val prefs = CrashTimeStore.loadTimes()
    val cur = System.currentTimeMillis()
    removeOlderThan(prefs, cur, windowMillis)

    prefs.add(cur)
    CrashTimeStore.saveTimes(prefs)
  }

  // drops every recorded time that lies more than limit ms before now
  fun removeOlderThan(times: MutableList<Long>, now: Long, limit: Long) {
    val iterator = times.iterator()
    while (iterator.hasNext()) {
      val time = iterator.next()
      if (now - time  > limit) {
        iterator.remove()
      }
    }
  }

  /**
   * 150000 ms is 2.5 minutes; a time exactly that old is kept.
   */
  var windowMillis = 150000L
}
