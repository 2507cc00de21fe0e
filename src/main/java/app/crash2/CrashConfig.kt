/*
 * addLogFiles sets the crash report's user log list, returning itself for chaining.
 */
package app.crash2

import com.yy.sdk.crashreport.CrashReport
import tv.athena.crash.api.ICrashConfig

object CrashConfig :ICrashConfig{
  override fun addLogFiles(list: List<String>): ICrashConfig {
    CrashReport.setUserLogList(list)
    return this
  }
}
