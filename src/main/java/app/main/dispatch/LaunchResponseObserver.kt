package app.main.dispatch

import app.files.DeviceInfo
import com.ai.fly.base.wup.VF.LaunchRsp
import e.o.a.viewmodel.CallResult
import e.o.a.viewmodel.Callback2

/**
 * @Desc 记录启动接口返回的国家
 */
object LaunchResponseObserver : Callback2<LaunchRsp> {
    override fun onResult(callResult: CallResult<LaunchRsp>) {
        val launchRsp = callResult.value
        if (launchRsp != null) {
            DeviceInfo.log(launchRsp.sCountry)
        }
    }
}
