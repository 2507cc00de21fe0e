/*
 * Plays a list of clips as one stream by keeping two MediaExtractorCompositor objects, one for
 * video and one for audio, each holding one MediaExtractor per clip URI. New clip lists arrive as
 * ADD_VIDEO_INFOS bundles on mHandler or as filter config updates from a FilterGroupListener for
 * this session; both routes go through refreshMediaExtractors, which opens new clips and trims
 * each clip's time range by its transition duration. getVideoExtractor and getAudioExtractor
 * create the compositors, and until they run every refresh skips the missing compositor. After a
 * filter handler connects through CONNECT_FILTER, the trimmed time ranges are sent to it as
 * ADD_RANGES. exportAudio builds an ffmpeg concat command from the clips' audio tracks.
 */
package com.zalsaza.svplayer;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;
import com.zalsaza.gpuimagefilter.param.SourceCompositorFilterParameter;
import com.zalsaza.gpuimagefilter.param.TransitionInfo;

import app.filter2.FilterGroupListener;
import app.filter2.FilterManager;
import video.transition.decoder.FilterInfo;
import video.transition.decoder.FilterUtils;
import sdk.media.ffmpeg.FfmpegCommand;
import app.log.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UriSourceCompositor extends UriSource {

    /**
     * Gates the debug logging below; the JSON log in onFilterConfUpdate is written regardless.
     */
    public static final Boolean ENABLE_LOG = true;

    //send the time ranges to the filter
    public static final int ADD_RANGES = 0;
    //add  videoinfos by json after start player
    public static final int ADD_VIDEO_INFOS = 1;
    //add filterHandler for notify filter update timeRange
    public static final int CONNECT_FILTER = 2;
    //filterHandler has connected for sending timeRangs
    public static final int CONNECTED_FILTER = 3;

    /**
     * Stays -1 only until init runs; passed to FilterGroupListener and FilterManager.isFilterValid
     * to tie filters to this session.
     */
    public int mSessionID = -1;

    /**
     * Last list given to refreshMediaExtractors, kept even when that refresh fails;
     * getCompositorSize and exportAudio read it by position, so its order is the clip order.
     */
    public ArrayList<String> mVideoPaths = null;

    /**
     * Null until getVideoExtractor or getAudioExtractor runs; insertMediaExtractor and
     * refreshTimeRangeByTransitionDuration do nothing for a null compositor.
     */
    public MediaExtractorCompositor mVideoExtractorCompositor = null;
    public MediaExtractorCompositor mAudioExtractorCompositor = null;

    /**
     * JSON last applied by onFilterConfUpdate; an update carrying the same JSON returns early, so
     * clips are not reparsed and re-trimmed for a repeated config.
     */
    public String mCurrentJson = null;

    /**
     * Built in init on mHandler's looper and unregistered in destroy.
     */
    public FilterGroupListener mFilterMonitor = null;

    /**
     * Posted to by filter parameters after setHandler(mHandler); handles ADD_VIDEO_INFOS and
     * CONNECT_FILTER.
     */
    public Handler mHandler = null;
    /**
     * Set by CONNECT_FILTER; ADD_RANGES is only sent while it is non-null.
     */
    public Handler mFilterHandler = null;


    /**
     * Each constructor hands its URIs and headers to UriSource, then init binds the handler and
     * filter listener to sessionID.
     */
    public UriSourceCompositor(Context context, Uri uri, int sessionID) {
        super(context, uri);
        mVideoExtractorCompositor = null;
        mAudioExtractorCompositor = null;
        init(sessionID);
    }

    public UriSourceCompositor(Context context, Uri uri, Map<String, String> headers, int sessionID) {
        super(context,uri,headers);
        mVideoExtractorCompositor = null;
        mAudioExtractorCompositor = null;
        init(sessionID);
    }

    public UriSourceCompositor(Context context, Uri videoUri, Map<String, String> videoHeaders,
                               Uri minorUri, Map<String, String> minorHeaders, int sessionId) {
        super(context,videoUri,videoHeaders,minorUri,minorHeaders);
        mVideoExtractorCompositor = null;
        mAudioExtractorCompositor = null;
        init(sessionId);
    }

    public UriSourceCompositor(Context context, Uri videoUri, Uri minorUri, int sessionId) {
        super(context,videoUri,minorUri);
        mVideoExtractorCompositor = null;
        mAudioExtractorCompositor = null;
        init(sessionId);
    }

    /**
     * Unregistering the listener stops further filter callbacks, and dropping mFilterHandler stops
     * ADD_RANGES; the extractor compositors are left as they are.
     */
    public void destroy() {
        if (mFilterMonitor != null) {
            mFilterMonitor.unregisterGroup();
        }
        mHandler = null;
        mCurrentJson = null;
        mFilterHandler = null;
        mVideoPaths = null;
    }


    private void init(int sessionID) {
        mSessionID = sessionID;
        // Handler(Callback) binds to the current thread's Looper and throws if there is none, so
        // one is prepared first.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The bundle carries "VIDEO_PATHS" and "TRANSITION_DURATIONS" lists, matched by
                // index: durations[i] trims clip i.
                if (msg.what == ADD_VIDEO_INFOS) {
                    Bundle bundle = (Bundle) msg.obj;
                    ArrayList<String> videoPaths = bundle.getStringArrayList("VIDEO_PATHS");
                    ArrayList<Integer> durations = bundle.getIntegerArrayList("TRANSITION_DURATIONS");

                    if (ENABLE_LOG)
                        Logger.d("SwitchSource", "UriSourceCompositor begin ADD_VIDEO_INFOS videoPaths " + videoPaths + " durations " + durations);

                    boolean bRet = refreshMediaExtractors(videoPaths, durations, true);
                    if (!bRet) {
                        // refreshMediaExtractors returns false for a null path list or a clip that fails to open.
                        return false;
                    }
                    // Ranges are sent only after the refresh, so the filter receives the
                    // transition-trimmed values.
                    if (mFilterHandler != null && mVideoExtractorCompositor.getTimeRanges() != null) {
                        mFilterHandler.sendMessage(Message.obtain(mFilterHandler, ADD_RANGES, mVideoExtractorCompositor.getTimeRanges()));
                        if (ENABLE_LOG)
                            Logger.d("SwitchSource", "UriSourceCompositor send ADD_RANGES  " + mVideoExtractorCompositor.getTimeRanges());
                    }
                } else if (msg.what == CONNECT_FILTER) {
                    // msg.obj is the filter side's Handler; replying CONNECTED_FILTER completes
                    // the handshake, and ranges reach it on the next ADD_VIDEO_INFOS.
                    mFilterHandler = (Handler) msg.obj;
                    if (ENABLE_LOG)
                        Logger.d("SwitchSource", "UriSourceCompositor CONNECT_FILTER filterHandler " + mFilterHandler);

                    if (mFilterHandler != null) {
                        mFilterHandler.sendEmptyMessage(CONNECTED_FILTER);
                        if (ENABLE_LOG)
                            Logger.d("SwitchSource", "UriSourceCompositor send CONNECTED_FILTER  " + mVideoExtractorCompositor.getTimeRanges());
                    }
                }
                // Returning false lets Handler.handleMessage run as well, which a plain Handler
                // leaves empty.
                return false;
            }
        });
        mFilterMonitor = new FilterGroupListener(mHandler.getLooper(), mSessionID);
        getFilterMonitor().setFilterListener(23, new FilterGroupListener.FilterListener() {
            // Caches the FilterInfo from onAdd so getFilterInfo can return it; onModify does not
            // update it.
            public FilterInfo mFilterInfo = null;

            @Override
            public FilterInfo getFilterInfo() {
                return mFilterInfo;
            }

            @Override
            public void onAdd(FilterInfo filterInfo) {
                if (mFilterInfo != filterInfo) {
                    mFilterInfo = filterInfo;
                }
                if (ENABLE_LOG)
                    Logger.d("SwitchSource", "UriSourceCompositor onAdd " + filterInfo.filterId);
                // Opens extractors for every path in the info's parameters and hands each
                // parameter this source's handler.
                updateParameters(mFilterInfo);
            }

            @Override
            public void onModify(FilterInfo filterInfo) {
                if (ENABLE_LOG)
                    Logger.d("SwitchSource", "UriSourceCompositor onModify " + filterInfo.filterId);
                updateParameters(filterInfo);
            }

            @Override
            public void onRemove(Integer integer) {
                // Removal only logs; extractors already opened for that filter stay in both
                // compositors.
                if (ENABLE_LOG)
                    Logger.d("SwitchSource", "UriSourceCompositor onRemove mParamID  filterID " + integer);

            }

            @Override
            public void onFilterConfUpdate(Integer type, Object u, BaseFilterParameter filterParameter) {
                // Here the config JSON comes in u; paths, transition durations and clip rects are
                // all parsed from that same JSON so their indexes line up.
                if (type.intValue() == 32) {
                    String json = (String) u;
                    if (json != null && json.equals(mCurrentJson))
                    {
                        return ;
                    }

                    Logger.d("SwitchSource", "UriSourceCompositor onFilterConfUpdate json " + json);
                    ArrayList<String> videoPaths = FilterUtils.parseVideoPaths(json);
                    ArrayList<Integer> durations = TransitionInfo.getTransitionDurations(TransitionInfo.parserVideoJson(json));
                    ArrayList<RectF> rectFs = FilterUtils.parseClipRects(json);

                    // The result is ignored, so clip size and rects are applied even if a clip
                    // failed to open.
                    refreshMediaExtractors(videoPaths, durations, true);
                    if (mVideoExtractorCompositor != null) {
                        Point point = FilterUtils.parseClipSize(json);
                        mVideoExtractorCompositor.updateClipSize(point);
                        mVideoExtractorCompositor.updateClipRects(rectFs);
                    }

                    SourceCompositorFilterParameter param = null;

                    // The parameter is assumed to be a SourceCompositorFilterParameter; giving it
                    // mHandler lets the filter post ADD_VIDEO_INFOS and CONNECT_FILTER back.
                    param = (SourceCompositorFilterParameter) filterParameter;
                    param.setHandler(mHandler);
                    mCurrentJson = json;


                } else if (type.intValue() == 1024) {

                    // Here the JSON is read from the parameter itself, and unlike type 32 the
                    // computed time ranges are written back into param.mTimeRanges rather than
                    // waiting for ADD_RANGES.
                    SourceCompositorFilterParameter param = null;

                    param = (SourceCompositorFilterParameter) filterParameter;
                    String json = param.mVideoInfoJson;

                    if (json != null && json.equals(mCurrentJson))
                    {
                        return ;
                    }
                    ArrayList<String> videoPaths = FilterUtils.parseVideoPaths(json);

                    ArrayList<Integer> durations = TransitionInfo.getTransitionDurations(TransitionInfo.parserVideoJson(json));
                    ArrayList<RectF> rectFs = FilterUtils.parseClipRects(json);

                    refreshMediaExtractors(videoPaths, durations, true);
                    if (mVideoExtractorCompositor != null) {
                        Point point = FilterUtils.parseClipSize(json);
                        mVideoExtractorCompositor.updateClipSize(point);
                        mVideoExtractorCompositor.updateClipRects(rectFs);
                    }

                    if (mVideoExtractorCompositor != null) {
                        param.mTimeRanges = mVideoExtractorCompositor.getTimeRanges();
                    }
                    param.setHandler(mHandler);
                    mCurrentJson = json;


                }
            }
        });
    }


    /**
     * Opens a clip only when the compositor exists and does not already hold uri.toString(), which
     * is the key; returns null when nothing was opened. A failed setDataSource releases the new
     * extractor and rethrows, so no half-opened extractor is added.
     */
    private MediaExtractor insertMediaExtractor(Uri uri, MediaExtractorCompositor mediaExtractorCompositor) throws IOException {
        if (ENABLE_LOG)
            Logger.d("SwitchSource", "UriSourceCompositor insertMediaExtractor uri " + uri.toString());
        if (mediaExtractorCompositor != null && !mediaExtractorCompositor.contain(uri.toString())) {
            MediaExtractor extractor = new MediaExtractor(3);
            try {
                extractor.setDataSource(mContext, uri, mHeaders);
            } catch (IOException e) {
                extractor.release();
                throw e;
            }
            mediaExtractorCompositor.addCompositorExtractor(uri.toString(), extractor);
            return extractor;
        }
        return null;
    }

    // trims the clip end by the transition duration unless the range already accounts for it
    private void refreshTimeRangeByTransitionDuration(Integer duration, String path, MediaExtractorCompositor mediaExtractorCompositor) {
        // Uses the same units as getDuration, which exportAudio treats as microseconds.
        if (mediaExtractorCompositor == null){
            return;
        }
        TimeRange timeRange = mediaExtractorCompositor.getTimeRange(path);
        if (timeRange == null){
            return;
        }
        // The excess of transition plus current duration over the physical length is cut from the
        // end. Example: physical 10,000,000, current 10,000,000, transition 1,000,000 gives excess
        // 1,000,000, so the end moves back 1,000,000. A negative excess moves the end later:
        // current 9,000,000 with transition 500,000 gives -500,000.
        if (duration + mediaExtractorCompositor.getDuration(path) != mediaExtractorCompositor.getPhysicDuration(path)) {
            timeRange.mEndDts -= duration + mediaExtractorCompositor.getDuration(path) - mediaExtractorCompositor.getPhysicDuration(path);
            mediaExtractorCompositor.setTimeRange(path, timeRange);
        }
    }

    /**
     * Opens each parameter's paths in both compositors without transition trimming, then gives the
     * parameter mHandler and the main URI and passes it to FilterManager.isFilterValid. An
     * IOException stops the remaining paths of that parameter, but the parameter is still updated.
     * Null entries are skipped.
     */
    private void updateParameters(FilterInfo filterInfo) {
        if (filterInfo == null) {
            return;
        }
        List<BaseFilterParameter> list = filterInfo.getParameterList();
        if (ENABLE_LOG)
            Logger.d("SwitchSource", "UriSourceCompositor updateParamters params begin size  " + list.size()
                    + " mHandler " + mHandler + " filterID " + filterInfo.filterId);
        for (BaseFilterParameter parameter : list) {
            SourceCompositorFilterParameter param = (SourceCompositorFilterParameter) parameter;
            if (param == null) {
                continue;
            }
            try {
                if (param.mVideoPaths != null) {
                    for (String e : param.mVideoPaths) {
                        if (ENABLE_LOG)
                            Logger.d("SwitchSource", "UriSourceCompositor updateParamters params begin path  " + e);
                        insertMediaExtractor(Uri.parse(e), mVideoExtractorCompositor);
                        insertMediaExtractor(Uri.parse(e), mAudioExtractorCompositor);
                    }
                }
            } catch(IOException ex){
                ex.printStackTrace();
            }
            param.setHandler(mHandler);
            param.setCurVideoPath(mUri.toString());
            FilterManager.getInstance().isFilterValid(filterInfo.filterId, param.mParameterID, param, mSessionID);
            if (ENABLE_LOG)
                Logger.d("SwitchSource", "UriSourceCompositor updateParamters end params hashcode "
                        + param.hashCode() + " " + parameter.hashCode() + " size " + list.size()
                        + " mHandler " + mHandler + " filterID " + filterInfo.filterId);
        }
    }


    /**
     * For each path, opens it in every existing compositor and trims it by durations[index]. Paths
     * beyond the durations list stay untrimmed. Paths already held are not reopened but are
     * trimmed again. An IOException stops the loop and returns false, leaving earlier clips open;
     * a null list returns false without touching mVideoPaths.
     */
    public boolean refreshMediaExtractors(ArrayList<String> newVideoPaths, ArrayList<Integer> durations, boolean addExtractor) {
        if (newVideoPaths == null) {
            return false;
        }
        mVideoPaths = newVideoPaths;
        int index = 0;
        try {
            for (String path : newVideoPaths) {
                if (mVideoExtractorCompositor != null) {
                    insertMediaExtractor(Uri.parse(path), mVideoExtractorCompositor);
                    if (durations != null && index < durations.size()) {
                        refreshTimeRangeByTransitionDuration(durations.get(index), path, mVideoExtractorCompositor);
                    }
                }
                if (mAudioExtractorCompositor != null) {
                    insertMediaExtractor(Uri.parse(path), mAudioExtractorCompositor);
                    if (durations != null && index < durations.size()) {
                        refreshTimeRangeByTransitionDuration(durations.get(index), path, mAudioExtractorCompositor);
                    }
                }
                index++;
            }
        } catch (IOException ex){
            ex.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * Returns -1 before any path list is set, which tells that case apart from an empty list (0).
     */
    public int getCompositorSize() {
        if (mVideoPaths == null) {
            return -1;
        } else {
            return mVideoPaths.size();
        }
    }


    /**
     * Every clip but the last has its audio extracted to tTempA<i>.wav beside the output file, and
     * the last clip is used directly; all inputs are then concatenated into path. Keys of
     * timeRanges are matched to mVideoPaths by position, so both must list clips in the same
     * order. Returns executeCmd's result.
     */
    public boolean exportAudio(String path) {
        if (mVideoExtractorCompositor == null || mAudioExtractorCompositor == null) {
            return false;
        }
        LinkedHashMap<String, TimeRange> timeRanges = mVideoExtractorCompositor.getTimeRanges();

        // path must contain '/'; otherwise substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        String destFolder = path.substring(0, path.lastIndexOf('/')) + "/";
        int index = 0;
        FfmpegCommand cmd = new FfmpegCommand();
        String ffmrpegstr = "ffmpeg -y -vn ";
        String segstr = " -filter_complex '";
        for (String s : timeRanges.keySet()) {
            //秒
            if (index < timeRanges.size() - 1) {
                // Whole seconds: 7,500,000 becomes 7, so up to one second per clip is dropped.
                Long duration = mVideoExtractorCompositor.getDuration(s)/(1000 * 1000);
                String newPathTest = destFolder + "tTempA" + index + ".wav";
                cmd.extractAudio(mVideoPaths.get(index), newPathTest, 0.0, duration);
                ffmrpegstr = ffmrpegstr + " -i " + "\"" + newPathTest + "\"";
                segstr = segstr + "[" + index + ":0]";
                index++;
            } else {
                break;
            }
        }
        // The loop stops before the last key, so index is now size - 1 and the last clip goes in
        // unconverted.
        ffmrpegstr = ffmrpegstr + " -i " + "\"" + mVideoPaths.get(index) + "\"";
        String newPath = path;
        // With three clips the filter reads [0:0][1:0][2:a] concat=n=3:v=0:a=1[out], mapped to the
        // output file.
        segstr = segstr + "[" + (index) + ":a] concat=n=" + mVideoPaths.size() + ":v=0:a=1[out]' -map '[out]' " + "\"" + newPath + "\"";
        String completeStr = ffmrpegstr + segstr;
        return cmd.executeCmd(completeStr);
    }

    public FilterGroupListener getFilterMonitor() {
        return mFilterMonitor;
    }

    @Override
    public MediaExtractor getVideoExtractor() throws IOException {
        // Each call replaces any earlier compositor, seeding it with the main URI as the first,
        // current clip; later clip lists are added to this instance.
        mVideoExtractorCompositor = new MediaExtractorCompositor(0);
        insertMediaExtractor(mUri, mVideoExtractorCompositor);
        mVideoExtractorCompositor.makeCurrent(mUri.toString());
        return mVideoExtractorCompositor;
    }

    @Override
    public MediaExtractor getAudioExtractor() throws IOException {
        // Mirrors getVideoExtractor for audio; refreshMediaExtractors and updateParameters open
        // the same paths here too.
        mAudioExtractorCompositor = new MediaExtractorCompositor(1);
        insertMediaExtractor(mUri, mAudioExtractorCompositor);
        mAudioExtractorCompositor.makeCurrent(mUri.toString());
        return mAudioExtractorCompositor;
    }

}
