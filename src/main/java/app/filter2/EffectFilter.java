package app.filter2;

import com.orangefilter.OrangeFilter;
import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;
import com.zalsaza.ymrmodel.YYMediaSample;

import java.util.Map;

import app.log.Logger;

/**
 * An OrangeFilter effect over the sample: its parameters give the effect file (op 1), the UI
 * values (op 2), the message callback (op 16) and the span it shows in (the parameter's start and
 * end, ms; -1 both: always). Within its span the effect is seeked to the sample's time and applied
 * into the filter's texture, which then becomes the sample's.
 */
public class EffectFilter extends BaseFilter {
    public boolean mHasEffect = false;
    public long mStartPtsMs = -1;
    public long mEndPtsMs = -1;
    public OrangeFilter.OF_Texture[] mInputTextures = null;
    public OrangeFilter.OF_Texture[] mOutputTextures = null;

    @Override
    public void updateParams() {
        for (Map.Entry<Integer, BaseFilterParameter> entry : mFilterInfo.params.entrySet()) {
            BaseFilterParameter param = entry.getValue();
            mOPType = param.mOPType;
            mStartPtsMs = param.mStartPtsMs;
            mEndPtsMs = param.mEndPtsMs;
            if ((param.mOPType & 0x10) > 0) {
                mFilterMessageCallbackRef = param.mFilterMessageCallbackRef;
            }
            if ((param.mOPType & 1) > 0) {
                updateEffectPath(param.mEffectPath);
            }
            if ((param.mOPType & 2) > 0) {
                setFilterUIConf(param.mUIConf);
            }
        }
    }

    /** The resources are in the effect file's folder; a path without one, or no file, is no effect. */
    public void updateEffectPath(String effectPath) {
        int index = effectPath == null ? -1 : effectPath.lastIndexOf("/");
        if (index < 0) {
            Logger.error(TAG, "effect path is invalid:" + effectPath);
            mHasEffect = false;
            return;
        }
        String dir = effectPath.substring(0, index);
        if (mFilterId <= 0) {
            mFilterId = OrangeFilter.createEffectFromFile(mOFContext, effectPath, dir);
        } else if (!OrangeFilter.updateEffectFromFile(mOFContext, mFilterId, effectPath, dir)) {
            OrangeFilter.destroyEffect(mOFContext, mFilterId);
            mFilterId = -1;
        }
        mHasEffect = mFilterId > 0;
        if (mHasEffect) {
            registerOFCallbackMsg();
        }
    }

    public boolean isInSpan(long timeMs) {
        return (mStartPtsMs == -1 && mEndPtsMs == -1) || (timeMs >= mStartPtsMs && timeMs <= mEndPtsMs);
    }

    @Override
    public boolean processMediaSample(YYMediaSample sample, Object extra) {
        if (mHasEffect && isInSpan(sample.mTimestampMs)) {
            processSendMessage(sample.mTimestampMs);
            OrangeFilter.seekEffectAnimation(mOFContext, mFilterId, (int) (sample.mTimestampMs - Math.max(0, mStartPtsMs)));
            if (mInputTextures == null) {
                mInputTextures = new OrangeFilter.OF_Texture[]{new OrangeFilter.OF_Texture()};
                mOutputTextures = new OrangeFilter.OF_Texture[]{new OrangeFilter.OF_Texture()};
            }
            fill(mInputTextures[0], sample.mTextureId, sample.mWidth, sample.mHeight);
            fill(mOutputTextures[0], mTexture.getTextureId(), mOutputWidth, mOutputHeight);
            OrangeFilter.applyFrame(mOFContext, mFilterId, mInputTextures, mOutputTextures);
            drawToFrameBuffer(sample);
        }
        deliverToDownStream(sample);
        return true;
    }

    public static void fill(OrangeFilter.OF_Texture texture, int textureId, int width, int height) {
        texture.format = android.opengl.GLES20.GL_RGBA;
        texture.target = android.opengl.GLES20.GL_TEXTURE_2D;
        texture.textureID = textureId;
        texture.width = width;
        texture.height = height;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mFilterId > 0) {
            OrangeFilter.destroyEffect(mOFContext, mFilterId);
            mFilterId = -1;
        }
        mHasEffect = false;
    }
}
