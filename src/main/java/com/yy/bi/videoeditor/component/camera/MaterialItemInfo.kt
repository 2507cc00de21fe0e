package com.yy.bi.videoeditor.component.camera

import com.bi.basesdk.pojo.MaterialItem

/**
 * One effect material in the camera's effect list, with its selection and download state.
 */
class MaterialItemInfo(val materialItem: MaterialItem) {
    var selected: Boolean = false
    var downloadState: DownloadState = DownloadState.NONE
    var progress: Float = 0f

    enum class DownloadState {
        NONE, DOWNLOADING, DOWNLOADED
    }
}
