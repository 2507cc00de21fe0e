/*
 * Persists crash timestamps in shared preferences as one comma-separated string.
 */
package app.crash2

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import app.util3.AppContext

object CrashTimeStore {


  fun loadTimes(): MutableList<Long> {
    val timesStr = getPrefs().getString("crash_time_info", "")
    if (TextUtils.isEmpty(timesStr)) {
      return ArrayList()
    } else {
      val split = timesStr!!.split(",")
      // ignore trailing empty entries
      var lastIndex = split.indexOfLast { !it.isEmpty() }
      // E.g. "100,200," splits to three parts, lastIndex is 1, giving [100, 200]; all-empty parts
      // give -1 and an empty list.
      val sp = split.subList(0, lastIndex + 1)
      return sp.map { (it.toLong()) }.toMutableList()
    }
  }

  /**
   * Writes [100, 200] as "100,200"; apply saves asynchronously.
   */
  fun saveTimes(list: List<Long>) {
    val sb = StringBuilder()
    for (i in list) {
      if (sb.length > 0) {
        sb.append(",")
      }
      sb.append(i)
    }
    getPrefs().edit().putString("crash_time_info", sb.toString()).apply()
  }

  private var prefs: SharedPreferences? = null
  /**
   * Cached on first use; a null context leaves it null and the !! throws.
   */
  fun getPrefs(): SharedPreferences {
    if (prefs == null) {
      prefs = AppContext.getContext()?.getSharedPreferences("CrashPref", Context.MODE_PRIVATE)
    }
    return prefs!!
  }
}
