/*
 * Runs on the given looper's thread and builds or destroys the wrapper's SurfaceTexture and
 * Surface when it receives message code 100 or 101. Both paths set the wrapper's availability flag
 * under its sync object and wake every waiter, so other threads can block until the surface exists
 * or is gone. Any other code is ignored.
 */
package video.transition.decoder;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.zalsaza.gpuimagefilter.utils.DecodeVideoWrapper;

import app.log.Logger;

/**
 * 类说明：纹理handler
 */
public class DecodeHandler extends Handler {
    public final DecodeVideoWrapper wrapper;

    public DecodeHandler(DecodeVideoWrapper wrapper, Looper looper) {
        super(looper);
        this.wrapper = wrapper;
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
        switch (what) {
            case 100: // create surface texture
                // The SurfaceTexture is bound to the wrapper's OES texture id, so that texture
                // must already exist when code 100 is handled.
                wrapper.mSurfaceTexture = new SurfaceTexture(wrapper.mOESTexture.getTextureId());
                wrapper.mInputSurface = new Surface(wrapper.mSurfaceTexture);
                wrapper.mSurfaceTexture.setOnFrameAvailableListener(wrapper);
                // The flag is raised only after both objects and the listener are in place. A
                // thread that waits on the same lock therefore sees a ready input surface when it
                // wakes.
                synchronized (wrapper.mSurfaceSyncObject) {
                    wrapper.mSurfaceAvailable = true;
                    wrapper.mSurfaceSyncObject.notifyAll();
                }
                Logger.info("DecodeVideoWrapper", "FrameAvailableThread init surface");
                break;
            case 101: // destroy surface texture
                // The null checks make a destroy before any create, or a second destroy, do
                // nothing beyond resetting the flag.
                if (wrapper.mInputSurface != null) {
                    wrapper.mInputSurface.release();
                    wrapper.mInputSurface = null;
                }
                if (wrapper.mSurfaceTexture != null) {
                    wrapper.mSurfaceTexture.release();
                    wrapper.mSurfaceTexture = null;
                }
                synchronized (wrapper.mSurfaceSyncObject) {
                    wrapper.mSurfaceAvailable = false;
                    wrapper.mSurfaceSyncObject.notifyAll();
                }
                break;
            default:
                break;
        }
    }
}
