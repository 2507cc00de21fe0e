/*
 * Gives every VideoAllCallBack player event an empty handler, so a listener can extend this class
 * and override only the events it uses. LoadTimeLogger is the subclass here: it overrides
 * onStartPrepared and onPrepared to time loading, and overrides onAutoComplete only to call
 * through. Because each body is empty, calling super from an override adds no behavior, and events
 * that no subclass overrides are dropped without effect.
 */
package app.ui.dialog

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack

/**
 * Every callback ignores its text and arguments, so subclasses override only the callbacks they
 * need and inherit silence for the rest. LoadTimeLogger overrides s and i this way. Each override
 * here must keep the vararg signature to match VideoAllCallBack.
 */
open class NoOpLogSink : VideoAllCallBack {
    override fun onAutoComplete(text: String?, vararg objects: Any?) {
    }

    override fun onClickBlank(text: String?, vararg objects: Any?) {
    }

    override fun onClickBlankFullscreen(text: String?, vararg objects: Any?) {
    }

    override fun onClickResume(text: String?, vararg objects: Any?) {
    }

    override fun onClickResumeFullscreen(text: String?, vararg objects: Any?) {
    }

    override fun onClickSeekbar(text: String?, vararg objects: Any?) {
    }

    override fun onClickSeekbarFullscreen(text: String?, vararg objects: Any?) {
    }

    override fun onClickStartError(text: String?, vararg objects: Any?) {
    }

    override fun onClickStartIcon(text: String?, vararg objects: Any?) {
    }

    override fun onClickStartThumb(text: String?, vararg objects: Any?) {
    }

    override fun onClickStop(text: String?, vararg objects: Any?) {
    }

    override fun onClickStopFullscreen(text: String?, vararg objects: Any?) {
    }

    override fun onEnterFullscreen(text: String?, vararg objects: Any?) {
    }

    override fun onEnterSmallWidget(text: String?, vararg objects: Any?) {
    }

    override fun onPlayError(text: String?, vararg objects: Any?) {
    }

    /**
     * LoadTimeLogger sends its analytics event after calling this, so any work added here runs
     * before the report.
     */
    override fun onPrepared(text: String?, vararg objects: Any?) {
    }

    override fun onQuitFullscreen(text: String?, vararg objects: Any?) {
    }

    override fun onQuitSmallWidget(text: String?, vararg objects: Any?) {
    }

    /**
     * Runs before LoadTimeLogger stamps its start time, so work added here is not counted in the
     * measured span.
     */
    override fun onStartPrepared(text: String?, vararg objects: Any?) {
    }

    override fun onTouchScreenSeekLight(text: String?, vararg objects: Any?) {
    }

    override fun onTouchScreenSeekPosition(text: String?, vararg objects: Any?) {
    }

    override fun onTouchScreenSeekVolume(text: String?, vararg objects: Any?) {
    }

}
