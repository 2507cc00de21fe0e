/*
 * Reacts to ANR detection by attaching log file paths to the crash report and flushing buffered
 * logs.
 */
package app.crash2

import android.app.ActivityManager
import app.service.ServiceLocator
import com.yy.sdk.crashreport.CrashReport
import com.yy.sdk.crashreport.anr.ANRDetector
import log.util.KLog
import tv.athena.klog.api.ILogService
import java.util.ArrayList

class AnrListener(val owner: CrashService) : ANRDetector.ANRListener {
  override fun onANRDetected(info: ActivityManager.ProcessErrorStateInfo?) {
    KLog.info("CrashService","onANRDetected")
    // attach at most 2 log files to the ANR report
    if (CrashReport.getUserLogList() == null)
      ServiceLocator.getService(ILogService::class.java)?.logFiles()?.let {
        val list = ArrayList<String>()
        for (i in it) {
          if (list.size < 2) {
            list.add(i.absolutePath)
            KLog.info(owner.tag,"anr add list:" +i.absolutePath )
          }
          KLog.info(owner.tag,"filelist:" +i.absolutePath )
        }
        CrashReport.setUserLogList(list)
      }
    // Flush runs whether or not a list was attached.
    ServiceLocator.getService(ILogService::class.java)?.flush()
  }


}
