/*
 * Callback the share fragment uses to report default clicks, platform clicks and dismissals, each
 * tagged with an integer source code.
 */
package app.share

import com.bi.baseapi.service.share.wrapper.PlatformDef

/**
 * 分享回调
 */

interface ShareCallback {

    /**
     * 点击默认分享按钮
     */
    fun onShareClick(fromType: Int)

    /**
     * 点击​某个分享平台
     */
    fun onSharePlatformClick(from: Int, platform: PlatformDef)

    fun onShareDismiss(from: Int)
}
