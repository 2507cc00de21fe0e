// Stand-in for com.orangefilter.OrangeFilter (the OrangeFilter effects engine, native, not served): only
// the members the project calls. There is no GPU renderer here: effects are kept as records of their
// files, parameters, animation time and message listener; applying a frame leaves the output textures
// as they are and reports success.
package com.orangefilter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class OrangeFilter {

    /** A texture handed to or filled by an effect. */
    public static class OF_Texture {
        public int width;
        public int height;
        public int format;
        public int target;
        public int textureID;
    }

    public static class OF_FaceFrameData {
        public float[] facePoints;
        public boolean isBrowJump;
        public boolean isEyeBlink;
        public boolean isHeadPitch;
        public boolean isHeadYaw;
        public boolean isMouthOpen;
        public float openMouthIntensity;
    }

    public static class OF_GestureFrameData {
        public int type;
        public float x;
        public float y;
        public float width;
        public float height;
    }

    public static class OF_BodyFrameData {
        public float[] bodyPoints;
        public float[] bodyPointsScore;
    }

    public static class OF_SegmentFrameData {
        public int segmentTextureID;
        public int segmentTextureTarget;
        public int segmentTextureWidth;
        public int segmentTextureHeight;
    }

    public static class OF_AudioFrameData {
        public float beat;
        public float[] frequencyData;
        public float loudness;
        public float loudnessSmooth;
        public float microphoneVolume;
    }

    public static class OF_ArCameraData {
        public int state;
        public float[] transform;
        public float[] eulerAngles;
    }

    /** What an effect is given with each frame: the image and what was detected in it. */
    public static class OF_FrameData {
        public byte[] imageData;
        public int width;
        public int height;
        public int widthStep;
        public int format;
        public int rotateType;
        public OF_FaceFrameData[] faceFrameDataArr;
        public OF_GestureFrameData[] gestureFrameDataArr;
        public OF_BodyFrameData[] bodyFrameDataArr;
        public OF_SegmentFrameData segmentFrameData;
        public OF_AudioFrameData audioFrameData;
        public OF_ArCameraData arCameraData;
        public float[] cameraMat;
        public boolean trackOn;
        public int curNode;
        public float[] pickPoint;
        public boolean pickOn;
        public boolean pickResult;
        public boolean isUseOFFace;
    }

    /** The filters an effect is made of, by handle. */
    public static class OF_EffectInfo {
        public int[] filterList = new int[0];
    }

    /** A filter parameter; its type says which subclass it is (0 float, 1 int, 7 string). */
    public static class OF_Param {
        public final int type;

        OF_Param(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public static class OF_Paramf extends OF_Param {
        public float val;

        public OF_Paramf() {
            super(0);
        }
    }

    public static class OF_Parami extends OF_Param {
        public int val;

        public OF_Parami() {
            super(1);
        }
    }

    public static class OF_ParamString extends OF_Param {
        public String val;

        public OF_ParamString() {
            super(7);
        }
    }

    public interface MessageCallbackListener {
        String onReceiveMessage(int effectId, String message);
    }

    private static class Effect {
        String path;
        String dir;
        int animationMs;
        MessageCallbackListener listener;
        final Map<String, OF_Param> params = new HashMap<>();
    }

    private static final Map<Integer, Effect> effects = new HashMap<>();
    private static int nextEffectId = 1;

    /** Loads the effect file; 0 when it does not exist, else the new effect's id. */
    public static synchronized int createEffectFromFile(int context, String path, String dir) {
        if (path == null || !new File(path).isFile()) {
            return 0;
        }
        Effect effect = new Effect();
        effect.path = path;
        effect.dir = dir;
        int id = nextEffectId++;
        effects.put(id, effect);
        return id;
    }

    public static synchronized boolean updateEffectFromFile(int context, int effectId, String path, String dir) {
        Effect effect = effects.get(effectId);
        if (effect == null || path == null || !new File(path).isFile()) {
            return false;
        }
        effect.path = path;
        effect.dir = dir;
        effect.params.clear();
        effect.animationMs = 0;
        return true;
    }

    public static synchronized void destroyEffect(int context, int effectId) {
        effects.remove(effectId);
    }

    public static synchronized void clearCachedResource(int context) {
    }

    /** Nothing to prepare without a renderer. */
    public static void prepareFrameData(int context, int width, int height, OF_FrameData frameData) {
    }

    /** No detection data is needed by these effects (no flags). */
    public static int getRequiredFrameData(int context, int[] effectIds) {
        return 0;
    }

    /** The output textures stay as they are; true while the effect exists. */
    public static synchronized boolean applyFrame(int context, int effectId, OF_Texture[] inputs, OF_Texture[] outputs) {
        return effects.containsKey(effectId);
    }

    public static synchronized void seekEffectAnimation(int context, int effectId, int timeMs) {
        Effect effect = effects.get(effectId);
        if (effect != null) {
            effect.animationMs = timeMs;
        }
    }

    public static synchronized void restartEffectAnimation(int context, int effectId) {
        seekEffectAnimation(context, effectId, 0);
    }

    /** Hands the message to the effect's listener, if any, and gives back its answer ("" without one). */
    public static String sendMessage(int context, int effectId, String message) {
        MessageCallbackListener listener;
        synchronized (OrangeFilter.class) {
            Effect effect = effects.get(effectId);
            listener = effect == null ? null : effect.listener;
        }
        return listener == null ? "" : listener.onReceiveMessage(effectId, message);
    }

    public static synchronized void setMessageCallbackListener(int context, int effectId, MessageCallbackListener listener) {
        Effect effect = effects.get(effectId);
        if (effect != null) {
            effect.listener = listener;
        }
    }

    public static synchronized void freeMessageCallbackListener(int context, int effectId) {
        setMessageCallbackListener(context, effectId, null);
    }

    /** Each effect is one filter whose handle is the effect id. */
    public static synchronized boolean getEffectInfo(int context, int effectId, OF_EffectInfo info) {
        if (!effects.containsKey(effectId)) {
            return false;
        }
        info.filterList = new int[]{effectId};
        return true;
    }

    /** The parameter last set under this key, or null when it was never set. */
    public static synchronized OF_Param getFilterParamData(int context, int filter, String key) {
        Effect effect = effects.get(filter);
        return effect == null ? null : effect.params.get(key);
    }

    public static synchronized boolean setFilterParamData(int context, int filter, String key, OF_Param param) {
        Effect effect = effects.get(filter);
        if (effect == null) {
            return false;
        }
        effect.params.put(key, param);
        return true;
    }

    public static void setConfigBool(int context, int key, boolean value) {
    }

    public static void setConfigInt(int context, int key, int value) {
    }
}
