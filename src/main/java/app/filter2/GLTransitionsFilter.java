/*
 * Blends a transition into each frame where playback passes from one clip to the next. For each
 * timestamp it picks the current clip and computes a 0..1 progress inside the window after the
 * previous clip's end. It decodes that window's frames from a compositor of clip extractors into
 * an OES texture, crops it into a 2D texture, and draws it with a loaded GlTransition shader or an
 * OrangeFilter effect. Outside a window it pre-seeks the decoder on a background SeekTask, and
 * lock guards the decoder shared by both threads. Transitions render only after init, then
 * parseParameter supplying transition infos and onTimeRangesReady creating the decoder.
 */
package app.filter2;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.RectF;
import android.media.MediaCodec;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orangefilter.OrangeFilter;
import com.zalsaza.gpuimagefilter.param.GLTransitionsFilterParameter;
import com.zalsaza.gpuimagefilter.param.SourceCompositorFilterParameter;
import com.zalsaza.gpuimagefilter.param.TransitionInfo;
import com.zalsaza.svplayer.MediaExtractor;
import com.zalsaza.svplayer.MediaExtractorCompositor;
import com.zalsaza.svplayer.TimeRange;
import com.zalsaza.toolbox.video.VideoModeUtils;
import com.zalsaza.ymrmodel.YYMediaSample;

import app.config.DebugConfig;
import media.editor.engine.EngineHolder;
import app.gl.render.TextureRenderer;
import app.log.Logger;
import gl.framebuffer.FramebufferWrapper;
import gl.framebuffer.GLConstants;
import gl.framebuffer.GLUtils2;
import video.transition.decoder.FilterUtils;
import video.transition.decoder.GlTransition;
import video.transition.decoder.VideoDecoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GLTransitionsFilter extends BaseVideoFilter {
	/**
	 * Created in initDecodeVideoWrapper and released in destroy, both under lock, the same lock
	 * SeekTask holds while seeking.
	 */
	public VideoDecoder videoDecoder;
	/**
	 * Entry i describes the transition drawn when playback enters clip i + 1; name selects a
	 * shader or effect and duration is in milliseconds.
	 */
	public List<TransitionInfo> transitionInfos = null;
	/**
	 * Per clip key, the microsecond range from that clip's end to its end plus its transition
	 * duration, built in prepareExtractors.
	 */
	public LinkedHashMap<String, TimeRange> decodeTimeRanges = null;
	public MediaExtractorCompositor compositor = null;
	/**
	 * Non-null while a SeekTask is pending; startSeekThread starts no other until the task clears
	 * it.
	 */
	public Runnable seekTask = null;
	/**
	 * Loaded shader transitions by name; a transition whose name is found here is drawn by
	 * GlTransition, any other through effectIds.
	 */
	public LinkedHashMap<String, GlTransition> glFunctions = null;
	/**
	 * OrangeFilter effect ids by effect name, filled by createOFEffect and destroyed in destroy.
	 */
	public LinkedHashMap<String, Integer> effectIds = null;
	/**
	 * Guards videoDecoder between the render thread and SeekTask.
	 */
	public Object lock = new Object();
	/**
	 * Result of the last SeekTask seek, or -1; processMediaSample uses it as the texture when the
	 * decoder is within 200 ms of the target, then resets it.
	 */
	public int pendingBufferIndex = -1;
	/**
	 * Texture of the last drawn transition frame, reused when convertOesTex returns -1.
	 */
	public int lastTextureId = -1;
	/**
	 * DebugConfig.debugFlag as it was before the first prepareExtractors, restored in destroy;
	 * stays false if prepareExtractors never reached that step.
	 */
	public boolean savedFlag;
	/**
	 * Normalized crop rectangle per clip, indexed like videoPaths; convertOesTex reads the entry
	 * of the clip before the current one.
	 */
	public ArrayList<RectF> clipRects;
	/**
	 * True when the current frame carries an encode size; startSeekThread does nothing while it is
	 * true.
	 */
	public boolean hasEncodeSize = false;
	public int frameCount = 0;
	// 转场视频宽高
	public int videoWidth = -1;
	public int videoHeight = -1;
	/**
	 * Once initVideoParams runs this is the decoder's own array, so the identity copy in
	 * convertOesTex changes it too.
	 */
	public float[] transformMatrix = null;
	public TextureRenderer oesRenderer = null;

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void destroy() {
		GLUtils2.trace("destroy start");
		super.destroy();
		GLUtils2.trace("destroy end");

		// Releasing under lock means a running SeekTask either finishes its seek first or
		// afterwards sees null and skips it.
		synchronized (lock) {
			if(videoDecoder != null) {
				videoDecoder.release();
				videoDecoder = null;
			}
		}

		transitionInfos = null;
		oesRenderer.release();

        if(this.glFunctions != null) {
            for (GlTransition glTransition : glFunctions.values()) {
                glTransition.release();
            }
        }

		this.glFunctions = null;

        // Each id made by createOFEffect is destroyed in the same OrangeFilter context it was
        // created in.
        for (int effectId : effectIds.values()) {
            OrangeFilter.destroyEffect(mOFContext, effectId);
        }
        effectIds = null;
		GLUtils2.trace("destroy end");
		Logger.debug("GLTransitionsFilter", "GLTransitionsFilter destroy");

		// Only the reference is dropped; a seek thread already running still completes.
		if(seekTask != null) {
			seekTask = null;
		}

		EngineHolder.getInstance().refresh();
		// Puts back the debug flag that prepareExtractors forced on.
		DebugConfig.debugFlag = savedFlag;
	}

	/**
	 * Copies size and transform matrix only while they are unset (-1 or null), so later calls keep
	 * the values of the first decoder seen.
	 */
	public final void initVideoParams() {
		if(videoWidth == -1) {
			videoWidth = videoDecoder.width;
		}

		if(videoHeight == -1) {
			videoHeight = videoDecoder.height;
		}

		if(transformMatrix == null) {
			transformMatrix = videoDecoder.transformMatrix;
		}
	}

	/**
	 * Called when playback leaves a transition window; resets frameCount while currentIndex is
	 * still within the decoded ranges.
	 */
	public final void moveToNextVideo() {
		if (videoDecoder == null)
			return;

		if (currentIndex <= decodeTimeRanges.size() - 1) {
			String currentPath = videoPaths.get(currentIndex);
			currentPath = getFileName(currentPath);
			frameCount = 0;
		}
	}

	@Override
	public boolean handleMessage(Message message) {
		super.handleMessage(message);
		return false;
	}

	/**
	 * Creates the OES renderer and the empty shader and effect maps; parseParameter skips loading
	 * shaders and effects while these maps are null.
	 */
	@Override
	public void init(Context context, int width, int height, boolean isGLContext, int encodeDefinition) {
		GLUtils2.trace("GLTransitionsFilter init start");
		super.init(context, width, height, isGLContext, encodeDefinition);
		oesRenderer = new TextureRenderer();
		oesRenderer.setTextureTarget(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
		GLUtils2.trace("GLTransitionsFilter init end");
		glFunctions = new LinkedHashMap<>();
		effectIds = new LinkedHashMap<>();
	}

	@Override
	public boolean processMediaSample(YYMediaSample inputFrame, Object extra) {

		if(transitionInfos == null || transitionInfos.isEmpty()) {
			return super.processMediaSample(inputFrame, extra);
		}

		prepareSample();

		// 检测是否有有效的编码宽高
		hasEncodeSize = (inputFrame.mEncodeWidth != 0 && inputFrame.mEncodeHeight != 0);

		// 根据当前时间找到对于的视频
		findVideoByTime(inputFrame.mTimestampMs);
		// TimeRange values are in microseconds, so 10,200 ms becomes 10,200,000 here.
		long timePts = inputFrame.mTimestampMs * 1000;

		// 如果前一个和当前视频之间没有转场效果，则直接跳出
		if( currentIndex >= 0 && currentIndex <= transitionInfos.size() - 1 ) {
			// A frame stays here when the current clip has its own upcoming transition, so the
			// else branch below can pre-seek; it leaves only when neither this clip nor the
			// previous one has a named, non-zero transition.
			if (transitionInfos.get(currentIndex) != null && (transitionInfos.get(currentIndex).name.isEmpty()
					|| transitionInfos.get(currentIndex).duration == 0)
					&& (currentIndex == 0 || !hasTransition(currentIndex - 1))) {
				return super.processMediaSample(inputFrame, extra);
			}
		}

		// 根据当前时间计算转场效果的百分比[0~1]
		String currentFilePath = currentIndex >= 1 ? getFileName(videoPaths.get(currentIndex - 1)) : null;
		float currentPercent = computeTransitionPercent(inputFrame.mTimestampMs, currentFilePath);

		if(currentPercent >= 0 && currentPercent <= 1) {

			if (videoDecoder != null) {
				// 编码时间pts
				long encodePts = timePts - timeRanges.get(currentFilePath).mStartDts;

				int oesTextureId = -1;
				MediaCodec.BufferInfo decoderperInfo = videoDecoder.bufferInfo;
				long nowPts = 0;
				synchronized (lock) {
				if(decoderperInfo != null) {
					nowPts = decoderperInfo.presentationTimeUs;
					// Moves the target into the compositor's timeline by the durations of earlier
					// transitions: at 10,200,000 µs with currentIndex 2 and a 500 ms first
					// transition, the target becomes 10,700,000 µs.
					timePts += getTransitionOffsetUs(currentIndex - 1);
					if (pendingBufferIndex == -1 || Math.abs(nowPts - timePts) >= 200 * 1000 ) { // 超过200 ms 微调
						oesTextureId = -1;
						// Decodes and advances the surface frame by frame until the decoder
						// reaches the target or returns -1.
						while (timePts > nowPts) {
							oesTextureId = videoDecoder.decodeToTexture();
							if (oesTextureId == -1) {
								break;
							}
							videoDecoder.updateSurfaceTexture();
							nowPts = videoDecoder.bufferInfo.presentationTimeUs;
						}
					} else {
						// When a recent seek landed close to the target, its result is used as the
						// texture instead of decoding again.
						oesTextureId = pendingBufferIndex == -1 ? videoDecoder.decodeToTexture() : pendingBufferIndex;
						if (oesTextureId != -1) {
							videoDecoder.updateSurfaceTexture();
						}
					}
				}
				// Consumes the seek result so a later frame does not reuse it.
				pendingBufferIndex = -1;
				}

				if(inputFrame.mShouldUpsideDown) {
					oesRenderer.setUpsideDown(true);
				}
				int inputWidth = inputFrame.mEncodeWidth == 0 ? inputFrame.mWidth : inputFrame.mEncodeWidth;
				int inputHeight = inputFrame.mEncodeHeight == 0 ? inputFrame.mHeight : inputFrame.mEncodeHeight;
				int result = convertOesTex(oesTextureId, inputWidth, inputHeight, inputFrame.mTimestampMs, currentPercent);
				// A failed conversion falls back to lastTextureId, which is -1 before any frame
				// has been drawn.
				oesTextureId = result == -1 ? lastTextureId : result;
				TransitionInfo transitionInfo = transitionInfos.get(currentIndex - 1);
				if( oesTextureId != -1 && transitionInfo != null ) {
					// Shaders loaded from gl_functions win; any other name is drawn as an
					// OrangeFilter effect.
					boolean glTransition = isGlTransition(currentIndex - 1);
					if(glTransition) {
						drawGLTransitions(transitionInfo.name, inputFrame, oesTextureId, currentPercent);
					} else {
						// Works out to the milliseconds elapsed since the previous clip's end:
						// frame at 10,200,000 µs, previous clip ending at 10,000,000 µs, gives
						// 200.
						int startMs = (int)(encodePts + timeRanges.get(currentFilePath).mStartDts - decodeTimeRanges.get(currentFilePath).mStartDts) / 1000;
						drawOFTransitions(transitionInfo.name, inputFrame, oesTextureId, startMs);
					}
					lastTextureId = oesTextureId;
				} else {
					Logger.warn("SwitchSource", "GLTransitionsFilter drawTransitions invalid texture ! timeStamp "
							+ String.valueOf(timePts));
					// Returns without passing the frame downstream.
					return false;
				}
			}
		} else {
            if (videoDecoder != null && videoDecoder.bufferInfo != null && timeRanges != null) {
                if(currentIndex >= 0 && compositor != null && timePts != 0 && currentIndex <= (decodeTimeRanges.size() - 1)
						 && videoPaths != null) {

					long nowPts = videoDecoder.bufferInfo.presentationTimeUs;
					String videoFilePath = getFileName(videoPaths.get(currentIndex));
					// Start of this clip's own transition window in the compositor's timeline,
					// where the decoder waits for the next transition.
					long targetPts = timeRanges.get(videoFilePath).mEndDts + getTransitionOffsetUs(currentIndex);

                    long offsetPts = 0;
                    // Seeks when the decoder is more than 20 ms behind or more than 200 ms ahead:
                    // with target 10,500,000, a decoder at 10,450,000 seeks, one at 10,510,000
                    // does not.
                    if ((offsetPts = targetPts - nowPts) > 20 * 1000 || Math.abs(offsetPts) > 200 * 1000) {
                        startSeekThread(targetPts);
                        videoDecoder.updateSurfaceTexture();
                    }
                }

            }
		}

		// Frames inside a drawn transition, outside any window, or with no decoder all reach the
		// next filter.
		deliverToDownStream(inputFrame);
		return true;
	}

	/**
	 * Keys ranges by timeRanges entry but opens extractors by position in videoPaths, so both must
	 * list clips in the same order.
	 */
	public final void prepareExtractors(LinkedHashMap<String, TimeRange> timeRanges) {

		if(timeRanges == null || timeRanges.isEmpty() || transitionInfos == null || transitionInfos.isEmpty()) {
			return;
		}

		boolean firstPrepare = compositor == null;
		if(compositor == null) {
			compositor = new MediaExtractorCompositor(0);
			compositor.updateClipRects(clipRects);
		}

		// Saves the debug flag for destroy on the first call and then forces it on while
		// transitions are active.
		if (timeRanges.size() >= 1) {
			// Only the first call records savedFlag; later calls just force the flag on again.
			EngineHolder.getInstance().refresh();
			if (firstPrepare) savedFlag = DebugConfig.debugFlag;
			EngineHolder.getInstance().refresh();
			DebugConfig.debugFlag = true;
		}
		try {
			decodeTimeRanges = new LinkedHashMap<>();
			// index advances only for kept entries, so once it equals transitionInfos.size() - 1
			// every remaining entry is skipped.
			int index = 0;
			for(Map.Entry<String, TimeRange> entry : timeRanges.entrySet()) {
				// 最后一段没有前一段坐标
				if (index == transitionInfos.size() - 1)
					continue;
				TimeRange timeRange = new TimeRange();
				timeRange.mStartDts = entry.getValue().mEndDts;
                // Duration is in ms and TimeRange in µs: a clip ending at 10,000,000 with a 500 ms
                // transition gets 10,000,000 to 10,500,000.
                timeRange.mEndDts = entry.getValue().mEndDts + transitionInfos.get(index).duration * 1000;
				decodeTimeRanges.put(entry.getKey(), timeRange);
				openExtractor(videoPaths.get(index), compositor);
				compositor.setTimeRange(videoPaths.get(index), timeRange);
				index++;
			}
		} catch (IOException e) {
			// An IOException from openExtractor ends the loop, leaving only the ranges built
			// before it.
			e.printStackTrace();
		}
		// Selects the extractor for the inherited currentPath.
		compositor.makeCurrent(currentPath);
	}

	/**
	 * Picks the first clip whose end, microseconds divided by 1000, lies after the millisecond
	 * timestamp, sets currentIndex and returns its key; returns null and keeps currentIndex when
	 * there are no ranges or the time is past every clip.
	 */
	public final String findVideoByTime(long timeStampMs) {
		if(timeRanges == null || timeRanges.isEmpty()) {
			return null;
		}
		// A zero timestamp while not on the first clip is ignored rather than treated as a jump
		// back to clip 0.
		if (currentIndex != 0 && timeStampMs == 0) {
			return null;
		}
		int i = 0;
		for (Map.Entry<String, TimeRange> entry : timeRanges.entrySet()) {
			if (timeStampMs < entry.getValue().mEndDts / 1000
					) {
				// rewindToVideo gets the old index because currentIndex changes only after this
				// call.
				if (i != currentIndex) {
					rewindToVideo(currentIndex, i);
				}
				currentIndex = i;
				return entry.getKey();
			}
			i++;
		}
		return null;
	}

	/**
	 * Starts a seek on its own thread unless frames carry an encode size or a seek is pending.
	 */
	public final void startSeekThread(long targetPts) {
        if(!hasEncodeSize) {
            if(seekTask == null) {
                seekTask = new SeekTask(GLTransitionsFilter.this, targetPts);
                Thread thread = new Thread(seekTask);
                thread.start();
            }
        }
    }

	/**
	 * Converts each duration from ms to µs, e.g. 500 becomes 500,000; null when there are no
	 * transitions.
	 */
	public ArrayList<Integer> getTransitionDurations() {
		if(transitionInfos == null || transitionInfos.isEmpty()) {
			Logger.warn("GLTransitionsFilter", "GLTransitionsFilter getTransitionDurations mTransitionInfos null");
			return null;
		}

		ArrayList<Integer> durations = new ArrayList<>();
		for (TransitionInfo transitionInfo : transitionInfos) {
			durations.add(transitionInfo.duration * 1000);
		}
		return durations;
	}

    /**
     * Keeps the text from the last '/' inclusive, e.g. /x/clip.mp4 gives /clip.mp4, the form used
     * as timeRanges keys; a path without '/' makes substring(-1) throw
     * StringIndexOutOfBoundsException.
     */
    public String getFileName(String videoPath) {
        return videoPath.substring(videoPath.lastIndexOf("/"));
    }

	/**
	 * Holds lock for the whole seek, so the render thread's decode under the same lock waits for
	 * it.
	 */
	private class SeekTask implements Runnable {

		private final GLTransitionsFilter mTransitionsFilter;
		private final long ptsUs;

		public SeekTask(GLTransitionsFilter codecVideoFilter, long pts) {
			mTransitionsFilter = codecVideoFilter;
			ptsUs = pts;
		}

		@Override
		public void run() {
			synchronized (lock) {
				if(videoDecoder != null) {
					pendingBufferIndex = -1;
					// 定位到正确的帧
					pendingBufferIndex = videoDecoder.seekTo(ptsUs, 0);
				}

				// Clearing seekTask lets startSeekThread schedule the next seek.
				seekTask = null;
			}
		}
	}

	/**
	 * True when at least one transition has a non-empty name and a positive duration.
	 */
	public boolean checkTransitions(List<TransitionInfo> transitionInfos) {

		if(transitionInfos == null || transitionInfos.isEmpty()) {
			Logger.warn("GLTransitionsFilter", "GLTransitionsFilter checkTransitions transitionInfos null");
			return false;
		}

		for(TransitionInfo transitionInfo : transitionInfos) {
			if(transitionInfo.name != null && !transitionInfo.name.isEmpty() && transitionInfo.duration > 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public synchronized void parseParameter(SourceCompositorFilterParameter parameter) {
		super.parseParameter(parameter);
		GLTransitionsFilterParameter param = (GLTransitionsFilterParameter) parameter;

		if(param == null)
			return;

		if(param.mOFEffectsJson != null && !param.mOFEffectsJson.isEmpty()) {
			// of_functions is an array of strings, each a JSON object text with name and path
			// fields.
			JsonArray array = new JsonParser().parse(param.mOFEffectsJson).getAsJsonObject().getAsJsonArray("of_functions");
			for(int i = 0; i < array.size(); i++) {
				JsonObject jsonObject = new JsonParser().parse(array.get(i).getAsString()).getAsJsonObject();
				String name = jsonObject.get("name").getAsString();
				String tmpPath = jsonObject.get("path").getAsString();
				createOFEffect(name, tmpPath);
			}
		}

		// The current list stays when the new one has no usable transition.
		if(param.mTransitionInfos != null && checkTransitions(param.mTransitionInfos)) {
			this.transitionInfos = param.mTransitionInfos;
		}

		if(param.mClipRects != null) {
			clipRects = param.mClipRects;
			// A compositor created later gets clipRects in prepareExtractors instead.
			if(compositor != null) {
				compositor.updateClipRects(param.mClipRects);

				compositor.updateClipSize(param.mClipSize);
			}
		}

        // 加载转场功能
		if(glFunctions != null && param != null && !param.mTransitionFucsJson.isEmpty()) {
			// gl_functions is an array of strings, each loaded as one shader; null entries are
			// skipped.
			JsonArray array = new JsonParser().parse(param.mTransitionFucsJson).getAsJsonObject().getAsJsonArray("gl_functions");
			for (int i = 0; i < array.size(); i++) {
				GlTransition selected = new GlTransition();
				if(array.get(i).isJsonNull())
					continue;
				selected.load(array.get(i).getAsString());
				// A shader with a name already present replaces the old one, which is released.
				GlTransition replaced = this.glFunctions.put(selected.getName(), selected);
				if (replaced != null) {
					replaced.release();
				}
			}
		} else {
			Logger.warn("GLTransitionsFilter", "GLTransitionsFilter parseParam mTransitionInfos null");
		}
	}

	/**
	 * transitionId must be inside transitionInfos, since List.get throws otherwise; true only when
	 * the named shader is loaded.
	 */
	public boolean isGlTransition(int transitionId) {
		boolean isGlTransition = false;
		if(this.transitionInfos != null && this.transitionInfos.get(transitionId) != null) {
			String name = this.transitionInfos.get(transitionId).name;
			if(glFunctions.get(name) != null) {
				isGlTransition = true;
			}
		}
		return isGlTransition;
	}

	@Override
	public void saveState(Bundle bundle) {
		super.saveState(bundle);
		ArrayList<Integer> durations = getTransitionDurations();
		bundle.putIntegerArrayList("TRANSITION_DURATIONS", durations);
	}

	@Override
	public void onTimeRangesReady(LinkedHashMap<String, TimeRange> timeRanges) {
		super.onTimeRangesReady(timeRanges);
		if(this.currentIndex == -1) {
			currentIndex = 0;
			currentPath = videoPaths.get(currentIndex);
		}
		initDecodeVideoWrapper(videoPaths.get(currentIndex), timeRanges);
	}

	/**
	 * Returns null without opening anything when there is no compositor or the path is already
	 * registered, so each path gets one extractor.
	 */
	public final MediaExtractor openExtractor(String videoPath, MediaExtractorCompositor compositor) throws IOException {
		if(compositor == null || compositor.contain(videoPath))
			return null;

		MediaExtractor extractor = new MediaExtractor(3);
		extractor.setDataSource(videoPath);
		compositor.addCompositorExtractor(videoPath, extractor);

		return extractor;
	}

	/**
	 * Uses the path's directory as the resource root. Creates the effect on first use of a name
	 * and returns its id; a known name is updated in place and -1 returned, so -1 does not by
	 * itself mean failure.
	 */
	public final int createOFEffect(String effectName, String effectPath) {
		if(effectPath == null || effectIds == null)
			return -1;

        int index = effectPath.lastIndexOf("/");
        if (index < 0) {
            Logger.warn("GLTransitionsFilter", "DecodedVideoFilter_backup param is invalid:" + effectPath
                    + ",just return!!!");
            return -1;
        }
        String effectRoot = effectPath.substring(0, index);
        if(!effectIds.containsKey(effectName)) {
            int effectId = OrangeFilter.createEffectFromFile(mOFContext, effectPath,
                    effectRoot);
            if (effectId <= 0) {
                Logger.warn("GLTransitionsFilter", "createEffectFromFile failed.just return");
                return -1;
            }
            effectIds.put(effectName, effectId);
			return effectId;
        } else {
			OrangeFilter.updateEffectFromFile(mOFContext, effectIds.get(effectName), effectPath, effectRoot);
        }

		return -1;
	}

	/**
	 * Draws the shader with the decoded texture first and the sample texture second into
	 * mFrameBuffers[0], then points the sample at that framebuffer so later filters get the
	 * blended frame.
	 */
	public final void drawGLTransitions(String transName, YYMediaSample sample, int input, float progress) {
		GlTransition glTransition = glFunctions.get(transName);
		if(transName == null || transName.isEmpty() || sample == null  || glTransition == null) {
			Logger.warn("SwitchSource", "GLTransitionsFilter drawGLTransitions input error ");
			return ;
		}

		mFrameBuffers[0].bind();
		GLUtils2.trace("drawTransitions start percent " + progress + " sample.mTextureId " + sample.mTextureId + " tex " + input);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[0].getFramebufferId());

        // 没有编码宽高直接用初始宽高
        int w1 = sample.mEncodeWidth == 0 ? sample.mWidth : sample.mEncodeWidth;
        int h1 = sample.mEncodeHeight == 0 ? sample.mHeight : sample.mEncodeHeight;
        glTransition.draw(input, sample.mTextureId, progress, w1, h1);
        sample.mTextureId = mFrameBuffers[0].getTextureId();
        sample.mFrameBufferId = mFrameBuffers[0].getFramebufferId();

		GLUtils2.trace("drawTransitions end");
		mFrameBuffers[0].unbind();
	}

	/**
	 * Renders the decoder's OES frame into its 2D texture, cropped by the previous clip's
	 * rectangle, and returns that texture or -1 when there is no frame or decoder.
	 */
	public final int convertOesTex(int oesTextureId, int width, int height, long currentTimeStamp, float currentPercent) {
		if (oesTextureId == -1) {
			Logger.warn("GLTransitionsFilter",
					"GLTransitionsFilter convertOesTex error oesTextureId " + oesTextureId);
			return -1;
		}

		if (videoDecoder == null) {
			Logger.warn("GLTransitionsFilter", "GLTransitionsFilter convertOesTex error mTransitionVideoDecoder == null");
			return -1;
		}

		initVideoParams();

		GLUtils2.trace("convertOesTex start");

		// 设置转场视频切除黑边
		int index = currentIndex - 1;
		int inSize = index;
		// Cropping needs positive right and top; otherwise the full frame is drawn at the
		// decoder's own size.
		if(index >=0 && clipRects.get(index) != null
				&& clipRects.get(index).right > 0 && clipRects.get(index).top > 0) {
			float bottom = clipRects.get(index).bottom;
			float top = clipRects.get(index).top;
			float left = clipRects.get(index).left;
			float right = clipRects.get(index).right;
			int cuttedWidth = (int)((right - left) * videoDecoder.width);
			// The flipped edges cancel, leaving (top - bottom) times the decoder height.
			int cuttedHeight = (int)(((1 - bottom) - (1 - top)) * videoDecoder.height);
			float outSizeBefore = (float)height / width;
			float inSizeBefore = (float)cuttedHeight / cuttedWidth;
			float ratio = Math.abs(outSizeBefore - inSizeBefore);
			double offset = 0.01;
			// A height/width ratio more than 0.01 off the output's switches to the next clip's
			// rectangle if one exists: output 720x1280 gives 1.78, a 1280x432 crop 0.34, so it
			// switches.
			if(ratio > offset) {
				inSize++;
				if(inSize < clipRects.size()) {
					top = clipRects.get(inSize).top;
					bottom = clipRects.get(inSize).bottom;
					left = clipRects.get(inSize).left;
					right = clipRects.get(inSize).right;
				}
			}
			oesRenderer.setTexCoords(1 - top, 1- bottom, left, right);
			// Reallocates the decoder texture and the first framebuffer together so both match the
			// output size.
			if(videoDecoder.texture.getWidth() != width || videoDecoder.texture.getHeight() != height) {
			    videoDecoder.texture = new FramebufferWrapper(width, height);
				mFrameBuffers[0] = new FramebufferWrapper(width, height);
            }
		} else {
            width = videoDecoder.width;
			height = videoDecoder.height;
            if(videoDecoder.texture.getWidth() != width || videoDecoder.texture.getHeight() != height) {
                videoDecoder.texture = new FramebufferWrapper(width, height);
                mFrameBuffers[0] = new FramebufferWrapper(width, height);
            }
            oesRenderer.setTexCoords(0f, 1f, 0f, 1f);
		}

		videoDecoder.texture.bind();
		oesRenderer.setVideoMode(VideoModeUtils.VideoMode.ScacleToFill);
		oesRenderer.render(oesTextureId, videoDecoder.transformMatrix,
				videoDecoder.width, videoDecoder.height, width, height);
		// Resets the decoder's matrix to identity after each render.
		System.arraycopy(GLConstants.identityMatrix, 0, videoDecoder.transformMatrix, 0, videoDecoder.transformMatrix.length);
		videoDecoder.texture.unbind();
		GLUtils2.trace("convertOesTex end");

		return videoDecoder.texture.getTextureId();
	}

	/**
	 * currentIndex must lie in 0 to videoPaths.size() - 2, so the last clip gets no decoder; also
	 * skips when the decoder already has this path's name or the clip has no time range.
	 */
	public final boolean initDecodeVideoWrapper(String videoPath, LinkedHashMap<String, TimeRange> timeRanges) {
		boolean initialized = false;
		if( videoPaths == null  || currentIndex >= videoPaths.size() - 1 || currentIndex < 0
				|| this.timeRanges == null || videoPath == null) {
			Logger.warn("GLTransitionsFilter",
					"GLTransitionsFilter initDecodeVideoWrapper error:" + videoPath + " mCurVideoIndex "
							+ currentIndex + " mVideoPaths " + videoPaths
							+ " mTimeRanges " + this.timeRanges);
			return initialized;
		}

		if (videoDecoder != null && videoPath.equals(videoDecoder.getName())) {
			return initialized;
		}
		String currentPath = videoPaths.get(currentIndex);
		currentPath = getFileName(currentPath);
		TimeRange timeRange = this.timeRanges.get(currentPath);
		if (timeRange == null) {
			return initialized;
		}
		// Replaced under lock, so a SeekTask sees either the old decoder before release or the new
		// one.
		synchronized (lock) {
			if (videoDecoder != null) {
				videoDecoder.release();
			}
			videoDecoder = new VideoDecoder();
		}
		prepareExtractors(timeRanges);
		boolean isExtractorInitSucceed = compositor != null && videoDecoder.selectVideoTrack(compositor);
		boolean isVideoDecoderInit = videoDecoder.createDecoder();
		videoDecoder.disableCacheCodec2(true);
		videoDecoder.initVideoTexture();
		// Success needs both a selected track and a created decoder; the texture is set up either
		// way.
		if (isExtractorInitSucceed && isVideoDecoderInit) {
			initialized = true;
			videoDecoder.initialized.set(true);
			initVideoParams();
			return initialized;
		}

		Logger.warn("GLTransitionsFilter",
				"GLTransitionsFilter initDecodeVideoWrapper error:" + videoPath + " extractorInit "
						+ isExtractorInitSucceed + " videoDecoderInit " + isVideoDecoderInit);

		videoDecoder.initialized.set(false);
		return initialized;
	}

	/**
	 * Seeks only when moving back to an earlier clip, to that clip's window start, after clearing
	 * the end-of-output flag; forward moves rely on decoding and the pre-seek in
	 * processMediaSample.
	 */
	public final void rewindToVideo(int currentIndex, int targetIndex) {
		frameCount = 0;
		// rewind
		if (targetIndex < currentIndex) {
			String targetPath = videoPaths.get(targetIndex);
			targetPath = getFileName(targetPath);
			long targetPts = timeRanges.get(targetPath).mEndDts + getTransitionOffsetUs(targetIndex);
			videoDecoder.setEndOfOutputStream(false);

			startSeekThread(targetPts);
		}
	}

    public boolean inTransition = false;
	/**
	 * Elapsed ms after the previous clip's end divided by the transition duration, or -1 outside
	 * the window; 250 ms into a 500 ms transition gives 0.5.
	 */
	public final float computeTransitionPercent(long currentTimeMs, String currentPath) {
        float percent;
		if(currentPath == null || timeRanges == null || timeRanges.get(currentPath) == null || currentIndex < 1) {
			return -1;
		}

        long currentTimeStamp = currentTimeMs;
        // 当前播放时间处于前一段视频mIndex-1的转换时间段中
        long currentPts = currentTimeStamp - timeRanges.get(currentPath).mEndDts/1000;

        if (currentIndex - 1 >= transitionInfos.size()) {
            return -1;
        }

        TransitionInfo transitionInfo = transitionInfos.get(currentIndex - 1);
        if(transitionInfo == null) {
        	Logger.warn("SwitchSource", "GLTransitionsFilter computeTransitionPercent error transitionInfo  " + transitionInfo);
        	return -1;
		}

        float duration = transitionInfo.duration;
        if (currentPts >= 0 && duration > 0 && currentPts <= duration) {
			inTransition = true;
			percent = currentPts / duration;
			// Above 0.9 the value is raised 0.02, rounded to hundredths and capped at 1: 0.92
			// becomes 0.94, 0.99 becomes 1.
			if(percent > 0.9 && percent <= 1) {
				percent = Math.min(1f, Math.round((percent + 0.02)*100) / 100f);
			}
            return percent;
        } else if(currentPts > duration && inTransition && videoDecoder != null) {
			inTransition = false;
			moveToNextVideo();
		}

        return -1;
    }

    /**
     * Sums transitions 0 to current - 1 in µs: durations 500 and 300 ms with current 2 give
     * 800,000; current 0 gives 0.
     */
    public long getTransitionOffsetUs(int current) {
    	long offset = 0;
        for(int i = 0; i < current; i++) {
            TransitionInfo transitionInfo = transitionInfos.get(i);
            offset += transitionInfo.duration * 1000;
        }
        return offset;
    }

    private boolean hasTransition(int index) {
        TransitionInfo info = transitionInfos.get(index);
        return info != null && !info.name.isEmpty() && info.duration != 0;
    }

	public OrangeFilter.OF_FrameData frameData = null;
	/**
	 * Seeks the effect animation to startMs so it follows the elapsed transition time, applies it
	 * with the decoded texture as input and mTexture as output, then lets the base filter draw to
	 * its framebuffer.
	 */
	public void drawOFTransitions(String effectName, YYMediaSample inputFrame, int oesTextureId, int startMs) {
		if(effectName == null || effectName.isEmpty() || inputFrame == null || !effectIds.containsKey(effectName)) {
			Logger.warn("SwitchSource", "GLTransitionsFilter drawOFTransitions input error ");
			return ;
		}

		int[] textureIds = new int[]{oesTextureId};
		int effectId = effectIds.get(effectName);
		OrangeFilter.seekEffectAnimation(mOFContext, effectId, startMs);
		// frameData is reused across frames; only its audio, face and segment fields are
		// refreshed.
		if(frameData == null) {
			frameData = new OrangeFilter.OF_FrameData();
		}
		frameData.audioFrameData = inputFrame.mAudioFrameData;
		frameData.faceFrameDataArr = inputFrame.mFaceFrameDataArr;
		frameData.segmentFrameData = inputFrame.mSegmentFrameData;
		OrangeFilter.prepareFrameData(mOFContext, mOutputWidth,
				mOutputHeight, frameData);
        int width = inputFrame.mEncodeWidth == 0 ? inputFrame.mWidth : inputFrame.mEncodeWidth;
        int height = inputFrame.mEncodeHeight == 0 ? inputFrame.mHeight : inputFrame.mEncodeHeight;

		OrangeFilter.applyFrame(mOFContext, effectId,
				FilterUtils.toTextureArray(textureIds, inputFrame), FilterUtils.makeTexture(width, height, mTexture.getTextureId()));
		// 输出到离屏
		super.drawToFrameBuffer(inputFrame);
	}

	/**
	 * Code using the decoder from another thread should hold getLock, as SeekTask does.
	 */
	public static Object getLock(GLTransitionsFilter filter) {
		return filter.lock;
	}

	public static VideoDecoder getVideoDecoder(GLTransitionsFilter filter) {
		return filter.videoDecoder;
	}

	public static int getFrameCounter(GLTransitionsFilter filter) {
		return filter.frameCount;
	}

	public static void incrementFrameCounter(GLTransitionsFilter filter) {
		filter.frameCount++;
	}

	public static void setPendingBufferIndex(GLTransitionsFilter filter, int index) {
		filter.pendingBufferIndex = index;
	}

	public static MediaExtractorCompositor getCompositor(GLTransitionsFilter filter) {
		return filter.compositor;
	}

	public static void setSeekTask(GLTransitionsFilter filter, Runnable task) {
		filter.seekTask = task;
	}
}
