/*
 * Java front end to a native download engine. It loads the native libraries once per class and
 * passes the configuration to native setup. After construction, each public command is forwarded
 * to native code through a single-thread executor, so commands take effect in the order they were
 * queued. Native events are delivered on that same thread, so listener changes and event delivery
 * also stay in queue order. release queues native teardown followed by executor shutdown, so it
 * has to be the last call.
 */
package com.yy.transvod.download;

import android.util.Log;

import com.yy.transvod.download.downloadevent.DownloadManagerEventBase;
import com.yy.transvod.download.downloadevent.DownloadManagerEventDownloadError;
import com.yy.transvod.download.downloadevent.DownloadManagerEventDownloadProgress;
import com.yy.transvod.download.downloadevent.DownloadManagerEventDownloadSpeed;
import com.yy.transvod.download.downloadevent.DownloadManagerEventVideoSize;
import com.yy.transvod.transvod.DnsProxy;
import com.yy.transvod.utils.TLog;
import com.yy.transvod.yyplayer.UrlOption;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager implements IDownloadManager
{
    public long mNativeHandle = 0;
    public OnEventListener mListener = null;
    /**
     * The only thread that calls the instance native methods other than nativeSetup, and the
     * thread on which events reach the listener.
     */
    public ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    static
    {
        // All three libraries share one try, so if one fails to load, the ones after it are not
        // attempted; the error is only logged.
        try
        {
            Log.i("TransVodMgr", "loadLibrary: YYAccessTransSDKV2");
            System.loadLibrary("YYAccessTransSDKV2");
            Log.i("TransVodMgr", "loadLibrary: YYFileTransSDK");
            System.loadLibrary("YYFileTransSDK");
            Log.i("DownloadManager", "loadLibrary: transvod");
            System.loadLibrary("transvod");
        }
        catch (UnsatisfiedLinkError uae)
        {
            TLog.error("DownloadManager", "LoadLibrary failed, UnsatisfiedLinkError " + uae.getMessage());
        }
        Log.i("DownloadManager", "TLog.setLevel()");
        TLog.setLevel(3);
        nativeClassInit();
        DnsProxy.nativeClassInit();
    }

    public DownloadManager(DownloadManagerConfigure configure)
    {
        // A missing Cronet config reaches native setup as an empty string rather than as JSON.
        String cronetConfigJson = "";
        if (configure.mCronetConfig == null)
        {
            cronetConfigJson = "";
        }
        else
        {
            cronetConfigJson = configure.mCronetConfig.toString();
        }

        // Cronet is loaded before nativeSetup, which runs on the calling thread rather than on the
        // executor.
        CronetInitializer.initial(configure.mApplicationContext);

        nativeSetup(configure.mGslbAppId, configure.mDeviceId, configure.mLocalize, configure.mCacheDir, cronetConfigJson);

        DnsProxy.setContext(configure);
    }

    /**
     * Entry point for events from native code. Codes 1 to 5 map to video size, a bare type-2
     * event, error, speed and progress. Any other code yields no event, and the queued task then
     * does nothing. The event is built on the calling thread but handed to the listener on the
     * executor thread.
     */
    @SuppressWarnings({"unused"})
    private void onNativeCallback(final String id, int code, boolean start, long result, long extra)
    {
        DownloadManagerEventBase eventTemp = null;
        switch (code)
        {
            case 1:
                eventTemp = new DownloadManagerEventVideoSize(result);
                break;
            case 2:
                eventTemp = new DownloadManagerEventBase();
                eventTemp.eventType = 2;
                break;
            case 3:
                eventTemp = new DownloadManagerEventDownloadError((int) result);
                break;
            case 4:
                eventTemp = new DownloadManagerEventDownloadSpeed(start, result, extra);
                break;
            case 5:
                eventTemp = new DownloadManagerEventDownloadProgress(result, extra);
                break;
        }
        final DownloadManagerEventBase eventToSend = eventTemp;

        singleThreadExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // mListener is read here on the executor thread, the same thread setEventListener
                // writes it on, so an event queued after setEventListener(l) reaches l.
                if (mListener != null)
                {
                    if (eventToSend != null)
                    {
                        mListener.handleEvent(id, eventToSend);
                    }
                }
            }
        });
    }

    /**
     * Tasks queued before this still run first; after shutdown, any further execute, including one
     * from a later native callback, throws RejectedExecutionException.
     */
    public void release()
    {
        singleThreadExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                nativeRelease();
                singleThreadExecutor.shutdown();
            }
        });
    }

    public void startDownloadMedia(final String id, final UrlOption urlOption)
    {
        if (null == id)
        {
            TLog.error(this, "startDownloadMedia url is null");
            return;
        }
        final String downloadUrl = new String(id);
        singleThreadExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // Hops to the ranged overload with offset 0 and length -1. That overload queues a
                // second task, so the native start runs after anything queued in between.
                startDownloadMedia(downloadUrl, 0, -1, urlOption);
            }
        });
    }

    public void stopDownloadMedia(final String id)
    {
        if (null == id)
        {
            TLog.error(this, "stopDownloadMedia url is null");
            return;
        }
        final String downloadUrl = new String(id);
        singleThreadExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                nativeStopDownloadMedia(downloadUrl);
            }
        });
    }

    public void startDownloadMedia(final String id, final long offset, final long len, UrlOption urlOption)
    {
        if (null == id)
        {
            TLog.error(this, "startDownloadMedia url is null");
            return;
        }

        // A null option becomes a default UrlOption, so the native call always gets its text form.
        if (null == urlOption)
        {
            urlOption = new UrlOption();
        }

        final String downloadUrl = new String(id);
        final UrlOption option = urlOption;
        singleThreadExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // The option is sent as its toString text, encoded with the platform default
                // charset.
                nativeStartDownloadMedia(downloadUrl, offset, len, option.toString().getBytes());
            }
        });
    }

    public void removeCache(final String id)
    {
        if (null == id)
        {
            TLog.error(this, "removeCache url is null");
            return;
        }
        final String downloadUrl = new String(id);
        singleThreadExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                nativeRemoveCache(downloadUrl, false);
            }
        });
    }

    public void removeAllCache()
    {
        singleThreadExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // Passes an empty url with the all flag set, whereas removeCache passes a real url
                // with the flag cleared.
                nativeRemoveCache("", true);
            }
        });
    }

    public void setNetState(final int state)
    {
        singleThreadExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                nativeSetNetState(state);
            }
        });
    }

    public void setEventListener(final OnEventListener listener)
    {
        singleThreadExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                mListener = listener;
            }
        });
    }

    native private void nativeSetup(String gslbAppId, String deviceId, String localize, String cacheDir, String configure);

    native private void nativeStartDownloadMedia(String id, long offset, long len, byte[] flv_map);

    native private void nativeRemoveCache(String url, boolean all);

    native private void nativeRelease();

    native private void nativeSetNetState(int state);

    native private void nativeStopDownloadMedia(String url);


    native public static void nativeClassInit();
}
