/*
 * Runs one source's chain of OrangeFilter effects: it receives add, remove, modify and clear
 * events from the FilterManager singleton, builds each filter by reflection, and keeps them in the
 * default group of filterMap. Every event carries a timestamp, and events are dropped unless
 * start() has run and the timestamp is newer than the last one applied. Beside the filters, it
 * holds time-indexed caches of body points, face points and segmentation results, so detection
 * data can be stored once and replayed onto later samples with matching timestamps. updateFlags
 * reads which kinds of frame data the active filters need and turns the matching detectors on or
 * off.
 */
package app.filter2;

import android.content.Context;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;

import com.orangefilter.OrangeFilter;
import com.orangefilter.OrangeFilter.OF_BodyFrameData;
import com.orangefilter.OrangeFilter.OF_FaceFrameData;
import com.orangefilter.OrangeFilter.OF_GestureFrameData;
import com.venus.Venus;
import com.zalsaza.gpuimagefilter.utils.RhythmInfo;
import com.zalsaza.mediafilters.AbstractYYMediaFilter;
import com.zalsaza.mediafilters.IMediaFilter;
import com.zalsaza.ymrmodel.YYMediaSample;

import app.callback.FilterCallback;
import app.camera.vision.BodyLandmarkDetector;
import app.camera.vision.CaptureController;
import app.camera.vision.ImageProcessor;
import app.camera.vision.model.DetectionPointInfo;
import app.config.FeatureSwitch;
import app.log.Logger;
import app.ofcontext.OFContextHelper;
import app.scene.SceneOptions;
import gl.capture.TextureReader;
import gl.framebuffer.FramebufferWrapper;
import gl.framebuffer.GLUtils2;
import gl.framebuffer.Texture;
import video.transition.decoder.ChunkIndex;
import video.transition.decoder.ClassPair;
import video.transition.decoder.TimedChunk;
import video.transition.decoder.FilterInfo;
import video.transition.decoder.FilterMap;
import video.transition.decoder.FrameIndex;
import video.transition.decoder.ListReleaser;
import video.transition.decoder.PositionListener;
import video.transition.decoder.RhythmUtils;
import video.transition.decoder.TimeIndex;
import video.transition.decoder.TimeSlot;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Registered with the manager under sourceId in start() and unregistered in destroy(); every
 * callback below runs on the looper given to the constructor.
 */
public class FilterGroup extends AbstractYYMediaFilter implements FilterManager.FilterCallback {
    public Context context;

    /**
     * Every filter of this object lives in the group under this key; no other group is used here.
     */
    public static final Integer defaultKey = 0;

    /**
     * Filters are keyed both by filter id and by filter type, so removals must pass the type that
     * was used on insertion.
     */
    public FilterMap<Integer, BaseFilter> filterMap = new FilterMap<>();

    public int sourceId = -1;


    /**
     * Set once by start(); while false, isValidTimestamp rejects every manager event.
     */
    public AtomicBoolean started = new AtomicBoolean(false);

    /**
     * Starts at -1, so the first event with any timestamp of zero or more is accepted.
     */
    public long lastTimestamp = -1;

    public Looper looper = null;

    public Handler handler = null;

    /**
     * Receives the default group's filter list after every batch of adds or removals.
     */
    public ListReleaser resourceReleaser = new ListReleaser();

    public AtomicReference<String> mp4Name = new AtomicReference<String>("null");
    public AtomicReference<String> jsonName = new AtomicReference<String>("null");

    /**
     * -1 means no context; destroyOFContext resets it to -1 so a second call does nothing.
     */
    public int ofContextId = -1;
    /**
     * createFilter refuses to build filters while this is false.
     */
    public boolean groupInited = false;

    /**
     * Kept in step with filterMap: ids are added and removed here whenever reportEnabled is true.
     */
    public FilterSelector reporter = new FilterSelector(filterMap);
    public boolean reportEnabled = true;

    public RhythmInfo rhythmInfo = new RhythmInfo();
    public String lastParams = null;
    public int level = 0;

    public boolean segmentEnabled = false;
    public boolean sceneEnabled = false;
    public boolean faceEnabled = false;
    public boolean gestureEnabled = false;
    public boolean bodyEnabled = false;
    public boolean skipFlag = false;
    public boolean handEnabled = false;
    public boolean expressionEnabled = false;

    /**
     * destroy only releases segmentProcessor and drops segmentCache when this flag is also true.
     */
    public boolean segmentFilterActive = false;
    public boolean faceDetectActive = false;

    public BodyLandmarkDetector faceDetector = null;
    public ImageProcessor segmentProcessor = null;

    /**
     * These three lists are replaced in initOFContext by lists taken from the manager.
     */
    public FrameIndex bodyFrameCache = new FrameIndex();
    public TimeIndex segmentCache = new TimeIndex();
    public ChunkIndex faceFrameCache = new ChunkIndex();


    public FilterCallback callback = null;

    public int lastIndex = -1;
    /**
     * One texture and two framebuffers, sized to the output, are created in initOFContext and
     * handed to every filter built by createFilter.
     */
    public Texture outputTextures = null;
    public int outputTextureId = 0;

    public FramebufferWrapper cacheFbos[] = new FramebufferWrapper[2];
    /**
     * Created on first use by convertTextureToBytes with that sample's size.
     */
    public TextureReader textureReader = null;
    public boolean useForPlayer = false;

    public FilterGroup(Context context, int sourceId, Looper looper){
        // Only the application context is kept, so the group does not hold an activity alive.
        this.context = context.getApplicationContext();
        this.sourceId = sourceId;
        this.looper = looper;
    }


    /**
     * Must run after the output size is known, because the shared texture and both framebuffers
     * take mOutputWidth and mOutputHeight at this point.
     */
    public void initOFContext(String poiID){
        ofContextId = OFContextHelper.createContext(poiID);

        OrangeFilter.setConfigBool(ofContextId, 3, false);
        // The three detection caches now share their lists with the manager instead of starting
        // empty.
        bodyFrameCache.entries = FilterManager.getInstance().listFilterConfigs();
        faceFrameCache.chunks = FilterManager.getInstance().listFilterTypes();
        segmentCache.entries = FilterManager.getInstance().listFilterGroups();
        outputTextures = new Texture(mOutputWidth, mOutputHeight);
        outputTextureId = outputTextures.getTextureId();

        for (int i = 0; i < 2; i++) {
            cacheFbos[i] = new FramebufferWrapper(mOutputWidth, mOutputHeight);
        }

        Logger.debug(IMediaFilter.TAG, "init mOFContext = " + ofContextId);
    }

    /**
     * Releases the native context only if one exists.
     */
    public void destroyOFContext() {
        Logger.debug(IMediaFilter.TAG, "destroyOFContext mOFContext = " + ofContextId);
        if (ofContextId != -1) {
            OFContextHelper.destroyContext(ofContextId);
            ofContextId = -1;
        }
    }

    /**
     * Hands the current default-group list to the releaser; add and remove handlers call this once
     * after their changes.
     */
    public void clearDefaultGroup() {
        FilterMap.FilterResult<Integer, BaseFilter> results = filterMap.getGroup(defaultKey);
        resourceReleaser.release(results.filters);
    }

    /**
     * Puts back the texture id recorded when the shared output texture was created in
     * initOFContext.
     */
    public void applyOutput() {
        outputTextures.setTextureId(outputTextureId);
    }

    /**
     * start() must have run first, because handler is only created there. The manager stops
     * sending events and queued messages are removed before any resource is released.
     */
    public void destroy(){
        FilterManager.getInstance().removeListener(this, sourceId);
        handler.removeCallbacksAndMessages(null);
        // Each filter is destroyed before the group is cleared, so no filter is dropped from the
        // map while still holding GL resources.
        FilterMap.FilterResult<Integer, BaseFilter> results = filterMap.getGroup(defaultKey);
        GLUtils2.trace("destroy start");
        if(results.filters != null) {
            for (int i = 0; i < results.filters.size(); i++) {
                results.filters.get(i).destroy();
            }
        }
        filterMap.clearGroup(defaultKey);
        if (outputTextures != null) {
            outputTextures.release();
            outputTextures = null;
        }
        for (int i = 0; i < 2; i++) {
            if (cacheFbos[i] != null) {
                cacheFbos[i].release();
                cacheFbos[i] = null;
            }
        }

        // The caches and rhythm data are set to null here, so this group is not meant to process
        // samples after destroy.
        if(bodyFrameCache != null){
            bodyFrameCache.entries = null;
            bodyFrameCache = null;
        }

        if(rhythmInfo != null) {
            rhythmInfo.rhythmInfoBeatList = null;
            rhythmInfo.rhythmInfoPcmList = null;
            rhythmInfo = null;
        }

        // The segment cache goes away only together with an active processor; otherwise
        // segmentCache and its list stay in place.
        if (segmentFilterActive && segmentProcessor != null) {
            segmentProcessor.release();
            segmentCache.entries = null;
            segmentCache = null;
            segmentFilterActive = false;
            segmentProcessor = null;
        }

        if (faceDetectActive && faceDetector != null){
            faceDetector.release();
            faceDetector = null;
            faceDetectActive = false;
        }

        // Only the reader's framebuffer is released before the reader itself is dropped.
        if (textureReader != null) {
            if (textureReader.framebuffer != null) {
                textureReader.framebuffer.release();
            }
            textureReader = null;
        }

        callback = null;

        GLUtils2.trace("destroy end");
    }

    /**
     * getAndSet makes the body run once, even if start() is called again; the listener, the
     * handler and the first message are all bound to the constructor's looper.
     */
    public void start(){
        if(!started.getAndSet(true)){
            FilterManager.getInstance().addListener(this, looper, sourceId);
            handler = new FilterMessageHandler(this, looper, null);
            // An empty message with what 100 is posted to the new handler right after it is
            // created.
            handler.sendEmptyMessage(100);
        }
    }

    /**
     * Decodes segmentation for this sample and, when the result is not empty, stores it in
     * segmentCache so applySegmentCache can replay it later.
     */
    public void cacheSegmentData(YYMediaSample sample){
        Venus.VN_SegmentCacheData segmentCacheData = new Venus.VN_SegmentCacheData();
        segmentCacheData.timestamp = sample.mTimestampMs;
        if (segmentProcessor != null) {
            segmentProcessor.decodeSegment(sample, null, segmentCacheData);
        }
        if (segmentCacheData.bytes > 0) {
            // findNearest supplies the list position where the new entry is inserted.
            TimeIndex.SearchResult result = segmentCache.findNearest(segmentCacheData.timestamp);

            TimeIndex.IndexEntry entry = new TimeIndex.IndexEntry();
            // The entry's index field holds the byte count, which applySegmentCache reads back as
            // bytes.
            entry.index = segmentCacheData.bytes;
            entry.timestamp = segmentCacheData.timestamp;
            entry.data = segmentCacheData.data;
            segmentCache.entries.add(result.index, entry);
        }
    }

    public void setUseForPlayer(boolean enable) {
        useForPlayer = enable;
    }


    /**
     * The reader keeps the size of the first sample it saw, but each call still passes the current
     * sample's width and height to readPixels.
     */
    public byte[] convertTextureToBytes(YYMediaSample sample) {
        if (textureReader == null) {
            textureReader = new TextureReader(sample.mWidth, sample.mHeight, false);
        }
        return textureReader.readPixels(sample.mTextureId, sample.mWidth, sample.mHeight);
    }

    /**
     * Accepts only strictly newer events from a started group: with lastTimestamp at 100, an event
     * at 100 is dropped and one at 101 is applied.
     */
    public boolean isValidTimestamp(long ts){
        return started.get() && ts > lastTimestamp;
    }
    @Override
    public void onModifyList(ArrayList<FilterInfo> infoList, long timestamp){
        if(!isValidTimestamp(timestamp)) {
            return;
        }
        // Advancing the timestamp here makes any later event with the same or an older timestamp a
        // no-op.
        lastTimestamp = timestamp;
    }

    @Override
    public void onRemoveList(ArrayList<Integer> indexArrayList, long timestamp){
        if(!isValidTimestamp(timestamp)) {
            return;
        }
        lastTimestamp = timestamp;
        if(indexArrayList == null || indexArrayList.isEmpty()){
            return;
        }
        ListIterator<Integer> it = indexArrayList.listIterator();
        while(it.hasNext()){
            Integer id = it.next();
            // The reporter is told about every id in the list, even ids that have no filter in the
            // map.
            if(reportEnabled) {
                reporter.removeFilter(id);
            }
            FilterMap.FilterResult<Integer, BaseFilter> result = filterMap.getFilter(id, defaultKey);
            if(result.filter == null){
                continue;
            }
            // The map entry is removed using the type stored in the filter's own info, matching
            // the key pair used by putFilter.
            filterMap.removeEntry(id, result.filter.getFilterInfo().type, defaultKey);
            result.filter.destroy();
            // Unlike onRemove2, the filter is destroyed before onFilterDetached and clearAction is
            // not called.
            onFilterDetached(result.filter);
        }
        // Runs once after the whole list, not once per removed filter.
        clearDefaultGroup();
    }



    /**
     * On a cache hit, rebuilds a VN_SegmentCacheData from the stored entry and passes it to
     * decodeSegment as input; on a miss the sample is left untouched and the caller decides
     * whether to decode and store.
     */
    public TimeIndex.SearchResult applySegmentCache(YYMediaSample sample) {
        TimeIndex.SearchResult result = segmentCache.findNearest(sample.mTimestampMs);
        if (result.found) {
            TimeIndex.IndexEntry entry = segmentCache.entries.get(result.index);

            if(entry != null){
                Venus.VN_SegmentCacheData cache = new Venus.VN_SegmentCacheData();
                // entry.index is the byte count that cacheSegmentData stored.
                cache.bytes = entry.index;
                cache.timestamp = entry.timestamp;
                cache.data = entry.data;
                segmentProcessor.decodeSegment(sample, cache, null);
            }
        }
        return result;
    }


    /**
     * Asks OrangeFilter which frame data the filters applied to this sample need; returns 0 if no
     * filter qualifies.
     */
    public int countRequiredFrames(YYMediaSample sample) {

        int ret = 0;
        FilterMap.FilterResult<Integer, BaseFilter> results = filterMap.getGroup(defaultKey);
        ArrayList<BaseFilter> filterList = results.filters;


        if (filterList != null && filterList.size() > 0) {
            int num = 0;

            for (BaseFilter filter : filterList) {
                // A filter counts only if it has a positive native id and its info id is in the
                // sample's apply list.
                if (filter.mFilterId > 0 && sample.mApplyFilterIDs.contains(filter.mFilterInfo.filterId)) {
                    num++;
                }
            }
            if (num > 0) {
                // The first pass sizes the array exactly: with native ids 4, 0 and 7 all listed,
                // num is 2 and values becomes {4, 7}.
                int[] values = new int[num];

                int i = 0;
                for (BaseFilter filter : filterList) {
                    if (filter.mFilterId > 0 && sample.mApplyFilterIDs.contains(filter.mFilterInfo.filterId)) {
                        values[i++] = filter.mFilterId;
                    }
                }

                ret = OrangeFilter.getRequiredFrameData(ofContextId, values);
            }
        }

        return ret;
    }

    /**
     * Each name is stored as a new String, so later reads see only what was passed here.
     */
    public void setResourceNames(String mp4Name, String jsonName){
        this.mp4Name.set(new String(mp4Name));
        this.jsonName.set(new String(jsonName));


        // Concatenating an AtomicReference prints the string it holds.
        Logger.debug(IMediaFilter.TAG, "mMp4Name=" + this.mp4Name + " mJsonName=" + this.jsonName);
    }

    /**
     * Returns null when the group is not inited, the info is null, the type has no registered
     * class, or reflection fails.
     */
    public BaseFilter createFilter(FilterInfo filterInfo){
        if(!groupInited){
            Logger.error(IMediaFilter.TAG, "createFilter failed, filterGroup not init");
            return null;
        }
        if(filterInfo == null){
            return null;
        }
        // The manager maps the info's type to a ClassPair whose first class must be a BaseFilter
        // with a public no-argument constructor.
        ClassPair classPair = FilterManager.getInstance().getFilterType(filterInfo.type);
        if(classPair == null){
            return null;
        }
        BaseFilter ret = null;
        try {
            Class clsz = classPair.firstClass;
            ret = (BaseFilter)clsz.newInstance();
        }catch (InstantiationException e){
            e.printStackTrace();
            Logger.error(this, "[exception] occur: " + e.toString());
            return null;
        }catch (IllegalAccessException e){
            e.printStackTrace();
            Logger.error(this, "[exception] occur: " + e.toString());
            return null;
        }
        if(ret == null){
            return ret;
        }
        // Without a positive context id, the new instance is returned without init or shared
        // resources, and callers still add it to the map.
        if (ofContextId <= 0) {
            return ret;
        }
        // Each filter shares this group's context id, output texture and both cache framebuffers,
        // so they all render into the same targets.
        ret.init(context, this.mOutputWidth, this.mOutputHeight, false, ofContextId);
        ret.setOutputTextures(outputTextures);
        ret.setCacheFBO(cacheFbos);
        ret.setUseForPlayer(useForPlayer);
        ret.setFilterInfo(filterInfo);

        return ret;
    }

    @Override
    public void onGroupCleared(long timestamp){
        if(!isValidTimestamp(timestamp)) {
            return;
        }
        lastTimestamp = timestamp;
        FilterMap.FilterResult<Integer, BaseFilter> results = filterMap.getGroup(defaultKey);
        ArrayList<BaseFilter> filters = results.filters;
        if(filters == null){
            return;
        }
        ListIterator<BaseFilter> it = filters.listIterator();
        while(it.hasNext()){
            BaseFilter filter = it.next();
            filter.clearAction();
        }

    }

    /**
     * Hook run after a filter is put in the map; here it only logs the type.
     */
    public void onFilterAdded(BaseFilter filter) {
        Logger.info(this, "FilterGroup.onFilterAdd: filterType:" + filter.getFilterInfo().type);
    }


    /**
     * Empty hook, called by onModify2 even when no filter was found.
     */
    public void onFilterReleased(BaseFilter filter) {

    }

    /**
     * Empty hook, called by both removal handlers.
     */
    public void onFilterDetached(BaseFilter filter) {

    }

    @Override
    public void onRemoveById(Integer index, long timestamp){
        if(!isValidTimestamp(timestamp)) {
            return;
        }
        lastTimestamp = timestamp;
        BaseFilter f = filterMap.takeFilter(index, defaultKey);
        if(f == null){
            return;
        }
        f.restart();
    }

    @Override
    public void onAdd2(FilterInfo filterInfo, long timestamp){
        if(!isValidTimestamp(timestamp)) {
            return;
        }
        lastTimestamp = timestamp;
        BaseFilter f = createFilter(filterInfo);
        if(f != null){
            filterMap.putFilter(filterInfo.filterId, filterInfo.type, f, defaultKey);
            onFilterAdded(f);
            if (reportEnabled) {
                reporter.addFilter(filterInfo.filterId);
            }
        }
        // Runs even when creation failed, as long as the timestamp was valid.
        clearDefaultGroup();
    }

    /**
     * On a hit, rebuilds the sample's face array from the cached chunk: each stored value list
     * becomes one OF_FaceFrameData's facePoints. A null buffer leaves that slot null, an empty
     * chunk sets the array to null, and a miss leaves the sample unchanged.
     */
    public ChunkIndex.SearchResult applyFaceData(YYMediaSample ymMediaSample) {
        ChunkIndex.SearchResult result = faceFrameCache.findIndex(ymMediaSample.mTimestampMs);
        if (result.found) {
        if(faceFrameCache.chunks.get(result.index).samples.size() > 0) {
            ymMediaSample.mFaceFrameDataArr = new OF_FaceFrameData[faceFrameCache.chunks.get(result.index).samples.size()];
            for (int j = 0; j < ymMediaSample.mFaceFrameDataArr.length; j++) {
                TimedChunk.Samples buffer = faceFrameCache.chunks.get(result.index).samples.get(j);
                if (buffer == null || buffer.values == null) {
                    continue;
                }
                ymMediaSample.mFaceFrameDataArr[j] = new OF_FaceFrameData();

                ymMediaSample.mFaceFrameDataArr[j].facePoints = new float[buffer.values.size()];
                for (int k = 0; k < ymMediaSample.mFaceFrameDataArr[j].facePoints.length; k++) {
                    ymMediaSample.mFaceFrameDataArr[j].facePoints[k] = buffer.values.get(k).floatValue();
                }
            }
        } else{
            ymMediaSample.mFaceFrameDataArr = null;
        }
        }
        return result;
    }

    @Override
    public void onRemove2(Integer index, long timestamp){
        if(!isValidTimestamp(timestamp)) {
            return;
        }
        lastTimestamp = timestamp;
        FilterMap.FilterResult<Integer, BaseFilter> result = filterMap.getFilter(index, defaultKey);
        if(result.filter == null){
            return;
        }
        if(reportEnabled) {
            reporter.removeFilter(index);
        }
        filterMap.removeEntry(index, result.filter.getFilterInfo().type, defaultKey);
        onFilterDetached(result.filter);
        result.filter.clearAction();
        result.filter.destroy();
        clearDefaultGroup();
    }

    /**
     * Copies the live detection result into the sample, then stores the sample's face points as a
     * TimedChunk at position threshold. It is stored only when the cache already holds at least
     * threshold chunks: with threshold 3, a cache of 2 stores nothing and a cache of 5 puts the
     * new chunk at index 3.
     */
    public DetectionPointInfo cacheFaceFrame(Context context, YYMediaSample sample, int threshold) {
        DetectionPointInfo info = fetchFrameData(context, sample);

        TimedChunk facePoint = new TimedChunk(sample.mTimestampMs);

        if (sample.mFaceFrameDataArr != null && sample.mFaceFrameDataArr.length > 0) {
            for (int j = 0; j < sample.mFaceFrameDataArr.length; j++) {
                TimedChunk.Samples buffer = new TimedChunk.Samples();
                for (int k = 0; k < sample.mFaceFrameDataArr[j].facePoints.length; k++) {
                    buffer.values.add(sample.mFaceFrameDataArr[j].facePoints[k]);
                }

                facePoint.samples.add(buffer);
            }
        }
        if(faceFrameCache.chunks.size() >= threshold) {
            faceFrameCache.chunks.add(threshold, facePoint);
        }

        return info;
    }

    /**
     * Same replay scheme as applyFaceData: for each cached channel, xValues become bodyPoints and
     * yValues become bodyPointsScore, matching how cacheBodyFrame filled them.
     */
    public FrameIndex.SearchResult applyBodyData(YYMediaSample ymMediaSample) {
        FrameIndex.SearchResult result = bodyFrameCache.findIndex(ymMediaSample.mTimestampMs);
        if (result.found) {
        if(bodyFrameCache.entries.get(result.index).channels.size() > 0) {
            ymMediaSample.mBodyFrameDataArr = new OF_BodyFrameData[bodyFrameCache.entries.get(result.index).channels.size()];
            for (int j = 0; j < ymMediaSample.mBodyFrameDataArr.length; j++) {
                TimeSlot.ChannelPoints buffer = bodyFrameCache.entries.get(result.index).channels.get(j);
                if (buffer == null || buffer.xValues == null || buffer.yValues == null) {
                    continue;
                }
                ymMediaSample.mBodyFrameDataArr[j] = new OF_BodyFrameData();

                ymMediaSample.mBodyFrameDataArr[j].bodyPoints = new float[buffer.xValues.size()];
                for (int k = 0; k < ymMediaSample.mBodyFrameDataArr[j].bodyPoints.length; k++) {
                    ymMediaSample.mBodyFrameDataArr[j].bodyPoints[k] =  buffer.xValues.get(k).floatValue();
                }

                ymMediaSample.mBodyFrameDataArr[j].bodyPointsScore = new float[buffer.yValues.size()];
                for (int k = 0; k < ymMediaSample.mBodyFrameDataArr[j].bodyPointsScore.length; k++) {
                    ymMediaSample.mBodyFrameDataArr[j].bodyPointsScore[k] = buffer.yValues.get(k).floatValue();
                }
            }
        } else{
            ymMediaSample.mBodyFrameDataArr = null;
        }
        }
        return result;
    }

    /**
     * On a hit, restores the cached image into the sample; entry.offset and entry.size carry the
     * width and height that cacheSegmentImage stored.
     */
    public TimeIndex.SearchResult fetchSegmentData(YYMediaSample sample, int threshold){
        TimeIndex.SearchResult result = segmentCache.findNearest(sample.mTimestampMs, threshold);
        if (result.found) {
            TimeIndex.IndexEntry entry = segmentCache.entries.get(result.index);
            if(entry != null){
                segmentProcessor.restoreImage(sample, entry.data, entry.offset, entry.size);
            }
        }
        return result;
    }

    /**
     * Each enabled kind is first reset to an empty array, so a frame with no detection does not
     * keep arrays from an earlier sample; disabled kinds are not touched.
     */
    public DetectionPointInfo fetchFrameData(Context context, YYMediaSample sample){
        DetectionPointInfo info = CaptureController.getInstance(context).getDetectionPointInfo();

        if(bodyEnabled){
            sample.mBodyFrameDataArr = new OF_BodyFrameData[0];
        }

        if(faceEnabled) {
            sample.mFaceFrameDataArr = new OF_FaceFrameData[0];
        }

        if(gestureEnabled) {
            sample.mGestureFrameDataArr = new OF_GestureFrameData[0];
        }

        if (info == null || info.frameData == null) {
            return info;
        }


        // Detector arrays are copied into the sample only when their count is positive; otherwise
        // the empty array stays.
        if (info.bodyCount > 0) {
            sample.mBodyFrameDataArr = info.frameData.bodyFrameDataArr;
        }

        if (info.faceCount > 0) {
            sample.mFaceFrameDataArr = info.frameData.faceFrameDataArr;
        }

        if (info.gestureCount > 0) {
            sample.mGestureFrameDataArr = info.frameData.gestureFrameDataArr;
        }


        return info;
    }

    /**
     * Body counterpart of cacheFaceFrame, with the same insert-at-threshold rule; scores go into
     * yValues and points into xValues.
     */
    public DetectionPointInfo cacheBodyFrame(Context context, YYMediaSample sample, int threshold) {
        DetectionPointInfo info = fetchFrameData(context, sample);

        TimeSlot bodyPoint = new TimeSlot(sample.mTimestampMs);

        if (sample.mBodyFrameDataArr != null && sample.mBodyFrameDataArr.length > 0) {
            for (int j = 0; j < sample.mBodyFrameDataArr.length; j++) {
                TimeSlot.ChannelPoints buffer = new TimeSlot.ChannelPoints();
                for (int k = 0; k < sample.mBodyFrameDataArr[j].bodyPointsScore.length; k++) {
                    buffer.yValues.add(sample.mBodyFrameDataArr[j].bodyPointsScore[k]);
                }

                for (int k = 0; k < sample.mBodyFrameDataArr[j].bodyPoints.length; k++) {
                    buffer.xValues.add(sample.mBodyFrameDataArr[j].bodyPoints[k]);
                }

                bodyPoint.channels.add(buffer);
            }
        }
        if(bodyFrameCache.entries.size() >= threshold) {
            bodyFrameCache.entries.add(threshold, bodyPoint);
        }

        return info;
    }

    @Override
    public void onModify2(FilterInfo filterInfo, long timestamp, boolean preserve){
        if(!isValidTimestamp(timestamp)) {
            return;
        }
        lastTimestamp = timestamp;
        BaseFilter f = filterMap.takeFilter(filterInfo.filterId, defaultKey);
        if(f != null){
            f.clearAction();
            if(preserve) {
                FilterInfo fi = f.getFilterInfo();
                fi.update(filterInfo);
                f.setFilterInfo(fi);
            }else{
                f.setFilterInfo(filterInfo);
            }
        }
        onFilterReleased(f);
    }

    @Override
    public void onAddList(ArrayList<FilterInfo> infoList, long timestamp){
        if(!isValidTimestamp(timestamp)) {
            return;
        }
        // Filters are added before lastTimestamp moves, but the timestamp was already checked, so
        // the order makes no difference to later events.
        addFilters(infoList);
        lastTimestamp = timestamp;
    }

    /**
     * Builds, stores and reports one filter per info, giving createFilter a duplicate instead of
     * the caller's object; infos that fail to build are skipped.
     */
    public void addFilters(ArrayList<FilterInfo> infoList){
        if(infoList == null || infoList.isEmpty()){
            return;
        }
        ListIterator<FilterInfo> it = infoList.listIterator();
        while(it.hasNext()){
            FilterInfo info = it.next();
            FilterInfo dup = info.duplicate();
            BaseFilter f = createFilter(dup);
            if(f != null){
                // The map keys come from the original info, which carries the same id and type
                // passed to the duplicate.
                filterMap.putFilter(info.filterId, info.type, f, defaultKey);
                onFilterAdded(f);
                if (reportEnabled) {
                    reporter.addFilter(info.filterId);
                }
            }
        }
        clearDefaultGroup();
    }

    @Override
    public void onReset(){
        Logger.debug(IMediaFilter.TAG, "of clearCachedResource:" + ofContextId);
        OrangeFilter.clearCachedResource(ofContextId);
    }

    @Override
    public void onFilterPositionConfig(FilterInfo filterInfo, long timestamp, PositionListener listener){
        if(!isValidTimestamp(timestamp)){
            if(listener != null) {
                listener.onPosition(0);
            }
            return;
        }
        lastTimestamp = timestamp;
        int ret = 0;
        BaseFilter f = filterMap.takeFilter(filterInfo.filterId, defaultKey);
        if(f != null){
            int[] values = new int[1];
            values[0] = f.mFilterId;

            if(values[0] != -1){
                ret = OrangeFilter.getRequiredFrameData(ofContextId, values);
            }
        }
        if(listener != null) {
            listener.onPosition(ret);
        }
    }

    @Override
    public void onCleared(long timestamp){
        if(!isValidTimestamp(timestamp)) {
            return;
        }
        lastTimestamp = timestamp;
        FilterMap.FilterResult<Integer, BaseFilter> results = filterMap.getGroup(defaultKey);
        ArrayList<BaseFilter> filters = results.filters;
        if(filters == null){
            return;
        }
        ListIterator<BaseFilter> it = filters.listIterator();
        while(it.hasNext()){
            BaseFilter filter = it.next();
            filter.restoreAction();
        }

    }

    /**
     * A null value drops rhythm data; the same string as last time keeps the already parsed data,
     * and only a new string is parsed again. The level is stored in every case.
     */
    public void setParams(String params, int level) {
        if(params == null){
            rhythmInfo = null;
        }else if(!params.equals(lastParams)){
            rhythmInfo = RhythmUtils.parseRhythm(params);

        }
        lastParams = params;
        this.level = level;
    }

    /**
     * With FeatureSwitch off, a local processor sized to the output is created; with it on, hand
     * detection in CaptureController is enabled instead and no local processor is made.
     */
    public void initSegmentProcessor(Context context) {
        if(!FeatureSwitch.isEnabled()) {
            segmentProcessor = new ImageProcessor(context, mOutputWidth, mOutputHeight);
            segmentProcessor.init(true);
        }else{
            CaptureController.getInstance(context).setHandEnabled(true);
        }
    }

    /**
     * Four paths. Native with the switch off decodes live; native with the switch on uploads
     * CaptureController's mask as a luminance texture and points the sample at it. Non-native
     * paths replay cached segmentation and store new results on a miss; they do nothing while
     * segmentProcessor is null.
     */
    public void processSegment(YYMediaSample sample, boolean useNative, Texture tex) {
        if (useNative) {
            if(!FeatureSwitch.isEnabled()) {
                if(segmentProcessor != null) {
                    segmentProcessor.decodeSegment(sample, null, null);
                }
            }else{
                CaptureController.getInstance(context).setHandEnabled(true);
                Venus.VN_ImageData data = CaptureController.getInstance(context).getImageData();
                tex.uploadBuffer(ByteBuffer.wrap(data.data), data.width, data.height, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE);
                sample.mSegmentFrameData.segmentTextureID = tex.getTextureId();
                sample.mSegmentFrameData.segmentTextureTarget = GLES20.GL_TEXTURE_2D;
                sample.mSegmentFrameData.segmentTextureWidth = data.width;
                sample.mSegmentFrameData.segmentTextureHeight = data.height;
            }
        } else {
            if (segmentProcessor != null) {
                if(!FeatureSwitch.isEnabled()) {
                    TimeIndex.SearchResult results = applySegmentCache(sample);
                    if (!results.found) {
                        cacheSegmentData(sample);
                    }
                }else {
                    // The threshold 10 is passed through to findNearest when looking up a cached
                    // image for this timestamp.
                    TimeIndex.SearchResult results = fetchSegmentData(sample, 10);
                    if (!results.found) {
                        // On a miss, results.index gives the insertion position; the frame is read
                        // back from its texture and processed before being stored.
                        cacheSegmentImage(sample, convertTextureToBytes(sample), results.index);
                    }
                }
            }
        }
    }

    /**
     * Processes the CPU copy of the frame and inserts the result at index. The entry's fields are
     * reused: flags holds the channel, offset the width and size the height, which
     * fetchSegmentData passes to restoreImage.
     */
    public void cacheSegmentImage(YYMediaSample sample, byte[] buffer, int index){
        Venus.VN_SegmentCacheData segmentCacheData = new Venus.VN_SegmentCacheData();
        segmentCacheData.timestamp = sample.mTimestampMs;
        if (segmentProcessor != null) {
            Venus.VN_ImageData data = new Venus.VN_ImageData();
            segmentProcessor.processImage(sample,buffer, data, sample.mWidth, sample.mHeight, 2, 0);

            if(index >= 0 ) {
                TimeIndex.IndexEntry entry = new TimeIndex.IndexEntry();
                entry.timestamp = sample.mTimestampMs;
                entry.flags = data.channel;
                entry.offset = data.width;
                entry.size = data.height;
                entry.data = data.data;
                // Empty results are not stored, so the next frame at that time will be processed
                // again.
                if(entry.data.length > 0){
                    segmentCache.entries.add(index, entry);
                }
            }
        }
    }

    // Each bit of the required frame data switches one kind of detection on or off.
    public void updateFlags(final YYMediaSample sample, final boolean live){
        // Bit layout: 1 face, 8 gesture, 0x10 body, 0x20 hand, 0x80 segment, 0x100 expression,
        // 0x400 scene; require 0x11 turns on face and body and all others off.
        int require = countRequiredFrames(sample);
        segmentEnabled = (require & 0x80) > 0;
        sceneEnabled = (require & 0x400) > 0;
        SceneOptions.getInstance().setSceneEnabled(sceneEnabled);

        faceEnabled = (require & 1) > 0;
        // When live is true, the player's CaptureController is updated instead of the camera one;
        // setters run only when the state actually changes.
        if (live){
            if (CaptureController.getPlayerInstance(context).isFaceEnabled() != faceEnabled) {
                CaptureController.getPlayerInstance(context).setFaceEnabled(faceEnabled);
            }
        }else {
            if (CaptureController.getInstance(context).isFaceEnabled() != faceEnabled) {
                CaptureController.getInstance(context).setFaceEnabled(faceEnabled);
            }
        }

        bodyEnabled = (require & 0x10) > 0;
        if (live){
            if (CaptureController.getPlayerInstance(context).isBodyEnabled() != bodyEnabled) {
                CaptureController.getPlayerInstance(context).setBodyEnabled(bodyEnabled);
            }
        }else {
            if (CaptureController.getInstance(context).isBodyEnabled() != bodyEnabled) {
                CaptureController.getInstance(context).setBodyEnabled(bodyEnabled);
            }
        }

        gestureEnabled = (require & 8) > 0;
        if (live){
            if (CaptureController.getPlayerInstance(context).isGestureEnabled() != gestureEnabled) {
                CaptureController.getPlayerInstance(context).setGestureEnabled(gestureEnabled);
            }
        } else {
            if (CaptureController.getInstance(context).isGestureEnabled() != gestureEnabled){
                CaptureController.getInstance(context).setGestureEnabled(gestureEnabled);
            }
        }

        // The old hand state is kept so the live path changes OrangeFilter config 9 only when hand
        // detection turns on or off.
        boolean tmp = handEnabled;
        handEnabled = (require & 0x20) > 0;
        if (live) {
            if (tmp != handEnabled) {
                if (handEnabled) {
                    OrangeFilter.setConfigInt(ofContextId, 9, 2);
                } else {
                    OrangeFilter.setConfigInt(ofContextId, 9, 0);
                }
            }
            if (CaptureController.getPlayerInstance(context).isHandEnabled() != handEnabled){
                CaptureController.getPlayerInstance(context).setHandEnabled(handEnabled);
            }
        } else {
            if (CaptureController.getInstance(context).isHandEnabled() != handEnabled){
                CaptureController.getInstance(context).setHandEnabled(handEnabled);
            }
        }

        expressionEnabled = (require & 0x100) > 0;
    }

    public void setCallback(FilterCallback callback){
        this.callback = callback;
    }

}
