/*
 * Supplies extInfo as dynamic crash extras; reading it before assignment throws.
 */
package app.crash2

import com.yy.sdk.crashreport.CrashReport

class CrashExtInfo : CrashReport.DynamicExtInfoProvider {
  override fun getExtInfo(): Map<String, String> {
    return extInfo
  }

  @get:JvmName("extInfoMap")
  lateinit var extInfo: Map<String, String>

}
