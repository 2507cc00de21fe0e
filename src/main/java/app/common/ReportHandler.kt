/*
 * Handles messages on the given Looper that change HiicatReporter's shared log list. Code 1
 * appends a string while fewer than 50 are held, 50 clears the list, and 99 calls
 * reportMaterialError. All other codes are ignored.
 */
package app.common

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.bi.utils.HiicatReporter

class ReportHandler(private val reporter: HiicatReporter, looper: Looper) : Handler(looper) {
    override fun handleMessage(msg: Message) {

        when (msg.what) {
            1 -> {
                if (HiicatReporter.logs.size < 50) {
                    HiicatReporter.logs.add(msg.obj as String)

                }
            }
            50 -> {
                HiicatReporter.logs.clear()
            }
            99 -> {
                HiicatReporter.reportMaterialError()
            }
        }
    }

}
