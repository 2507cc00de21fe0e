/*
 * Wraps a read-only list of material items as a MessageTarget, and the body adds nothing.
 */
package app.material.effect

import app.handler.MessageTarget
import com.yy.bi.videoeditor.component.camera.MaterialItemInfo

class MaterialListHolder(val materialItemList: List<MaterialItemInfo>) : MessageTarget {

}
