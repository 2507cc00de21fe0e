/*
 * Adapts share events to the controller: both platform clicks and dismissals go to dispatchShare,
 * and a dismissal carries PlatformDef.None.
 */
package app.share

import com.bi.baseapi.service.share.wrapper.PlatformDef

class PlatformShareCallback(val controller: ShareController) : ShareCallback {

    override fun onSharePlatformClick(curFrom: Int, curPlatform: PlatformDef) {
        controller.dispatchShare(curFrom, curPlatform)
    }

    override fun onShareDismiss(curFrom: Int) {
        controller.dispatchShare(curFrom, PlatformDef.None)
    }

    /**
     * Default share clicks do nothing here.
     */
    override fun onShareClick(fromType: Int) {
    }


}
