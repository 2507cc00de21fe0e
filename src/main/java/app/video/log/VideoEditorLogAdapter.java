/*
 * Routes the video editor's IVELog calls to the app Logger under the given tag. It maps d, e, i, v
 * and w to debug, error, info, verbose and warn, passing the message and arguments through
 * unchanged. The Throwable overload of e passes the throwable first.
 */
package app.video.log;

import com.yy.bi.videoeditor.report.IVELog;

import app.log.Logger;

public class VideoEditorLogAdapter implements IVELog {

    @Override
    public void d(String tag, String msg, Object... args) {
        Logger.tag(tag).debug(msg, args);
    }

    @Override
    public void e(String tag, String msg, Object... args) {
        Logger.tag(tag).error(msg, args);
    }

    @Override
    public void i(String tag, String msg, Object... args) {
        Logger.tag(tag).info(msg, args);
    }

    @Override
    public void v(String tag, String msg, Object... args) {
        Logger.tag(tag).verbose(msg, args);
    }

    @Override
    public void w(String tag, String msg, Object... args) {
        Logger.tag(tag).warn(msg, args);
    }

    @Override
    public void e(String tag, Throwable tr, String msg, Object... args) {
        Logger.tag(tag).error(tr, msg, args);
    }
}
