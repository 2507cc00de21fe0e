/*
 * Sends counted analytics events to the Hiido SDK, tagging each with the current user id from
 * LoginHelper, and writes a debug log line for every report.
 */
package app.common

import app.login2.LoginHelper
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.defs.obj.Property
import com.yy.mobile.util.log.MLog
import java.util.LinkedHashMap

object HiidoReporter {


    private var eventTimes: Map<String, Long> = LinkedHashMap()

    /**
     * report event with parameter.
     */
    fun reportEvent(eid: String, label: String, property: Property) {
        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), eid, label, property)
        MLog.debug("HiidoReporter", "report:" + eid + " " + label + " " + property)
    }

}
