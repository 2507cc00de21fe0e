/*
 * Per-file download callback that forwards each finished download to onFontDownloaded, with the
 * result pair's first and second values. Data, failure and progress hooks are left empty, and
 * exceptions go only to the superclass handling.
 */
package app.material.edit;

import android.util.Pair;

import com.ai.fly.biz.material.edit.MaterialLocalVideoEditFragment;

import app.net.download.DownloadCallback;

public class PairDownloadCallback extends DownloadCallback<Pair<String, String>> {
    public final MaterialLocalVideoEditFragment fragment;

    public PairDownloadCallback(MaterialLocalVideoEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onData(Pair<String, String> data) {

    }

    @Override
    public void onResult(Object tag, Pair<String, String> result) {
        // The pair is split into its two strings; a null result would throw NullPointerException
        // here.
        MaterialLocalVideoEditFragment.onFontDownloaded(fragment, result.first, result.second);
    }

    @Override
    public void onException(Object tag, Throwable cause) {
        super.onException(tag, cause);
    }

    @Override
    public void onFail(Throwable cause) {

    }

    @Override
    public void onProgress(Object tag, long totalLength, long curLength) {

    }
}
