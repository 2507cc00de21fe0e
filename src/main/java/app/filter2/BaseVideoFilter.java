package app.filter2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;
import com.zalsaza.gpuimagefilter.param.SourceCompositorFilterParameter;
import com.zalsaza.svplayer.TimeRange;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.log.Logger;
import video.transition.decoder.FilterUtils;

/**
 * A filter that follows the compositor of several clips: it takes the clip paths from its
 * parameter, connects to the compositor's handler (CONNECT_FILTER with its own handler; on
 * CONNECTED_FILTER it sends ADD_VIDEO_INFOS with its saved state) and gets the clips' time ranges
 * back (ADD_RANGES), laid end to end.
 */
public class BaseVideoFilter extends BaseFilter implements Handler.Callback {
    public static final int ADD_RANGES = 0;
    public static final int ADD_VIDEO_INFOS = 1;
    public static final int CONNECT_FILTER = 2;
    public static final int CONNECTED_FILTER = 3;

    public int currentIndex = -1;
    public String currentPath;
    public ArrayList<String> videoPaths;
    public LinkedHashMap<String, TimeRange> timeRanges;
    public Handler sourceHandler;
    public Handler filterHandler;
    public boolean connected = false;

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == ADD_RANGES) {
            @SuppressWarnings("unchecked")
            LinkedHashMap<String, TimeRange> ranges = (LinkedHashMap<String, TimeRange>) message.obj;
            onTimeRangesReady(ranges);
        } else if (message.what == CONNECTED_FILTER && sourceHandler != null) {
            Bundle bundle = new Bundle();
            saveState(bundle);
            sourceHandler.sendMessage(Message.obtain(sourceHandler, ADD_VIDEO_INFOS, bundle));
        }
        return true;
    }

    @Override
    public void updateParams() {
        for (Map.Entry<Integer, BaseFilterParameter> entry : mFilterInfo.params.entrySet()) {
            if (entry.getValue() instanceof SourceCompositorFilterParameter) {
                parseParameter((SourceCompositorFilterParameter) entry.getValue());
            }
        }
    }

    public synchronized void parseParameter(SourceCompositorFilterParameter parameter) {
        if (parameter == null) {
            return;
        }
        if (parameter.mVideoPaths != null && !parameter.mVideoPaths.isEmpty()) {
            videoPaths = parameter.mVideoPaths;
        }
        if (parameter.mHandler != null && parameter.mHandler != sourceHandler) {
            sourceHandler = parameter.mHandler;
            connected = false;
        }
        if (parameter.mTimeRanges != null) {
            onTimeRangesReady(parameter.mTimeRanges);
        }
    }

    /** The clip paths, for the compositor. */
    public void saveState(Bundle bundle) {
        bundle.putStringArrayList("VIDEO_PATHS", videoPaths);
    }

    /** Keeps the ranges laid end to end (each clip starts where the one before ends). */
    public void onTimeRangesReady(LinkedHashMap<String, TimeRange> timeRanges) {
        this.timeRanges = FilterUtils.offsetTimeRanges(timeRanges);
        Logger.debug("BaseVideoFilter", "onTimeRangesReady " + this.timeRanges);
    }

    /** Connects to the compositor once it is known, before the first sample that needs it. */
    public void prepareSample() {
        if (sourceHandler != null && !connected) {
            Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
            filterHandler = new Handler(looper, this);
            sourceHandler.sendMessage(Message.obtain(sourceHandler, CONNECT_FILTER, filterHandler));
            connected = true;
        }
    }
}
