package app.videoedit.input

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.clip.event.ClipEventFlag
import app.handler.EventBus
import com.bi.basesdk.pojo.InputBean

/**
 * A video input whose clip is made in the editor: the subclass inflates [rootView] in createView
 * and stores the clip's path in [videoPath] once it is recorded.
 */
abstract class InputVideoExComponent(context: Context, container: ViewGroup, position: Int) :
        InputComponent<String>(context, container, position) {

    // Set by createView from the base constructor, so it has no initializer.
    lateinit var rootView: View

    var videoPath: String? = null

    val inputBean: InputBean
        get() = bean

    override fun getView(): View = rootView

    /**
     * A clip is required unless the bean says the input may stay empty.
     */
    override fun validate(showToast: Boolean): Boolean {
        return videoPath != null || bean.ignoreValid
    }

    /**
     * Asks the editor to open its record screen; with force it starts recording at once.
     */
    fun startRecordOf(force: Boolean) {
        EventBus.post(ClipEventFlag(force))
    }
}
