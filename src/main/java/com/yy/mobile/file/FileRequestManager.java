/*
 * The worker runs performRequest and then parseDataToResponse. Any failure in either step, checked
 * or runtime, becomes the error passed to deliver. deliver runs on the main looper, so listeners
 * never run on the worker.
 */
package com.yy.mobile.file;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs file requests one after another on a background thread and posts each outcome to the main
 * thread.
 */
public class FileRequestManager {
    private static final FileRequestManager INSTANCE = new FileRequestManager();

    /**
     * With a single thread, requests run in submit order and never at the same time, so two writes
     * to one file cannot overlap.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static FileRequestManager instance() {
        return INSTANCE;
    }

    public void submitFileRequest(final FileRequest<?> request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                FileRequestException error = null;
                try {
                    // parseDataToResponse is skipped when performRequest throws, so mResponse
                    // keeps whatever it held before.
                    request.parseDataToResponse(request.performRequest());
                } catch (FileRequestException e) {
                    error = e;
                } catch (RuntimeException e) {
                    // Runtime failures are wrapped so that deliver still runs and the error
                    // listener hears of them.
                    error = new FileRequestException(e);
                }
                // Copied into a final local because the inner Runnable can capture only final
                // variables.
                final FileRequestException failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        request.deliver(failure);
                    }
                });
            }
        });
    }
}
