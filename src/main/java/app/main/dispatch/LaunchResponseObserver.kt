/*
 * Records the country code from a successful launch response in the device info, and ignores
 * results whose value is null.
 */
package app.main.dispatch

import app.files.DeviceInfo
import com.ai.fly.base.wup.VF.LaunchRsp
import e.o.a.viewmodel.CallResult
import e.o.a.viewmodel.CallResultCallback

/**
 * @Desc 记录启动接口返回的国家
 */
object LaunchResponseObserver : CallResultCallback<LaunchRsp> {
    override fun onResult(callResult: CallResult<LaunchRsp>) {
        val launchRsp = callResult.value
        if (launchRsp != null) {
            DeviceInfo.log(launchRsp.sCountry)
        }
    }
}
