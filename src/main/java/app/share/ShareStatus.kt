package app.share

import com.bi.baseapi.service.share.wrapper.PlatformDef

/**
 * One share outcome for the share sheet: code 0 carries a message to share on [sharePlatform],
 * code 1 a message to show.
 */
class ShareStatus(val code: Int, val message: String?, val sharePlatform: PlatformDef)
