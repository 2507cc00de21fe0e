/*
 * Bridges crash SDK callbacks to an optional ICrashCallback, and before a crash is reported
 * records its time, attaches up to five log paths and flushes logs.
 */
package app.crash2

import app.service.ServiceLocator
import com.yy.sdk.crashreport.CrashReport
import log.util.KLog
import tv.athena.crash.api.ICrashCallback
import tv.athena.klog.api.ILogService
import java.util.ArrayList

object CrashCallbackAdapter : CrashReport.CrashCallback {
  /**
   * When null, all three callbacks are silently dropped after any local work.
   */
  var callback: ICrashCallback? = null

  var TAG = "CrashCallbackAdapter"

  init {
    TAG = "CrashCallbackAdapter"
  }

  override fun afterCrashCallback(
    crashType: String?,
    isRootNode: Boolean,
    crashId: String?,
    crashFile: String?,
    errStackTrace: String?
  ) {
    callback?.afterCrashCallback(crashType, isRootNode, crashId, crashFile, errStackTrace)
  }

  override fun crashCallback(
    crashType: String?,
    isRootNode: Boolean,
    crashId: String?,
    crashFile: String?,
    errStackTrace: String?
  ) {
    callback?.crashCallback(crashType, isRootNode, crashId, crashFile, errStackTrace)
  }

  override fun preCrashCallback(
    isRootNode: Boolean,
    crashId: String?,
    crashFile: String?,
    errStackTrace: String?
  ) {
    // Recorded before log handling, so the crash time is saved even if no log service is
    // registered.
    CrashTimeLimiter.recordCrashTime()
    KLog.info("CrashCallbackAdapter", "preCrashCallback")
    // attach at most 5 log files to the crash report
    if (CrashReport.getUserLogList() == null)
      ServiceLocator.getService(ILogService::class.java)?.logFiles()?.let {

        val list = ArrayList<String>()
        for (i in it) {
          if (list.size < 5) {
            list.add(i.absolutePath)
            KLog.info(TAG,"crash add list:" +i.absolutePath )
          }
          KLog.info(TAG,"filelist:" +i.absolutePath )
        }
        CrashReport.setUserLogList(list)
      }
    ServiceLocator.getService(ILogService::class.java)?.flush()
    // Forwarded last, after the log list is set and logs flushed.
    callback?.preCrashCallback(isRootNode, crashId, crashFile, errStackTrace)
  }
}
