/*
 * Implements the crash service: a one-time init configures the crash SDK, installs the crash
 * callback adapter, starts ANR detection and registers an AnrListener.
 */
package app.crash2

import com.yy.sdk.crashreport.CrashReport
import app.util3.AppContext
import app.util3.MarketHelper
import logging.adapter.LogAdapter
import log.util.KLog
import tv.athena.crash.api.ICrashConfig
import tv.athena.crash.api.ICrashService

class CrashService :
  ICrashService {
  override fun getCrashConfig(): ICrashConfig {
    return CrashConfig
  }

  override fun init(crashAppid: String, imei: String) {
    // Lock plus flag make repeated or concurrent calls a logged no-op.
    synchronized(this) {
      if (initialized) {
        KLog.warn(tag, "crash have inited")
        return
      }
      CrashReport.init(
        CrashReport.CrashReportBuilder().setAppId(crashAppid)
          .setGUid(imei)
          .setContext(AppContext.getContext())
          .setAppMarket(MarketHelper.getMarket(AppContext.getContext())).setLogger(LogAdapter())
      )

      CrashReport.setCrashCallback(CrashCallbackAdapter)
      CrashReport.startANRDetecting(AppContext.getContext())
      CrashReport.setANRListener(AnrListener(this))
      // Set only after every setup step succeeds, so a throwing step leaves it false.
      initialized = true
    }
  }

  var initialized = false
  val tag = "CrashService"
}
