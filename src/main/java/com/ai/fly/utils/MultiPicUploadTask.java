/*
 * Uploads several local images to one chosen server and reports the resulting URLs through an
 * UploadCallback. addPaths rebuilds the upload queue and the cache of already uploaded URLs;
 * upload then either reports at once when every path is cached, or starts a loop runnable plus one
 * result runnable per queued task. The runnables use the static accessors at the end of the class
 * to read and change the shared state, and post success or failure back to the main thread. Queue
 * changes go through synchronized methods on this object.
 */
package com.ai.fly.utils;

import android.text.TextUtils;

import com.ai.fly.base.bean.ImageUploadResult;

import app.files.FileUtils;
import app.files.FileUtils.UploadTask;
import app.files.UploadFailRunnable;
import app.files.UploadLoopRunnable;
import app.files.UploadResultRunnable;
import app.files.UploadSuccessRunnable;
import app.concurrent.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 多文件上传任务包装类
 */
public class MultiPicUploadTask {
    public PicServer picServer;

    public enum PicServer {
        /**
         * Each server's url becomes the target of the UploadTask that addPaths creates for every
         * path.
         */
        NORMAL("http://upload.upload-host.example/uploader_bi.php"),
        CDN("http://fileupload.upload-host.example/fileupload"),
        CDN_TEST("http://upload.wxtest119.mbox.test-host.example/upload")
        ;

        public String url;

        PicServer(String url) {
            this.url = url;
        }
    }

    /**
     *  是否终止上传
     */
    public boolean aborted = false;

    /**
     * 待上传文件列表
     */
    public CopyOnWriteArrayList<UploadTask> uploadingTasks = new CopyOnWriteArrayList<>();

    /**
     * 重试文件列表，用来记录哪些是重试任务
     */
    public List<UploadTask> retryTasks = new ArrayList<>();

    /**
     * Maps a local path or URL to its uploaded address; addPaths replaces it with entries for the
     * new paths only.
     */
    public ConcurrentHashMap<String, String> uploadedUrls = new ConcurrentHashMap<>();

    public ImageUploadResult uploadResult;

    public UploadCallback<ImageUploadResult> listener;

    /**
     * Set by addPaths and consumed by the next upload call, which resets it to false.
     */
    public boolean allCached = false;

    public MultiPicUploadTask(PicServer picServer) {
        this.picServer = picServer;
    }

    /**
     * 发布完成
     */
    public final void postCompletion() {
        ThreadUtils.getMainHandler().post(new UploadSuccessRunnable(this));
    }

    /**
     * 启动上传循环
     */
    public final void resetAndStart() {
        aborted = false;
        ThreadUtils.submit(new UploadLoopRunnable(this));
    }

    /**
     * 重新载入上传任务
     *
     * @param picUrls 待上传的图片,String可以是文件路径，也可以是已经上传好的网络地址
     */
    public void addPaths(List<String> picUrls) {
        checkPicServer();
        if (picUrls == null || picUrls.size() == 0) {
            throw new RuntimeException("pathList is null or empty !");
        }

        // Collects cached results for the paths in the new list and queues a task for every
        // non-empty path, skipping tasks already queued or marked for retry, with duplicates
        // judged by UploadTask equality.
        Set<String> cachedUrls = uploadedUrls.keySet();
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        // Total counts empty strings too, so with three paths, one empty and two cached, cachedNum
        // is 2 and allCached stays false.
        int total = picUrls.size();
        int cachedNum = 0;

        for (String picUrl : picUrls) {
            if (TextUtils.isEmpty(picUrl)) continue;

            if (cachedUrls.contains(picUrl)) {
                map.put(picUrl, uploadedUrls.get(picUrl));
                cachedNum++;
            }
            // Created even for cached paths, so a later upload call that is not fully cached sends
            // those files again.
            UploadTask task = FileUtils.newUploadTask(null, new File(picUrl), picServer.url);
            if (!retryTasks.contains(task) && !isUploading(task)) {
                addTask(task);
            }
        }
        // True only if every entry was cached and there was at least one, e.g. three paths all
        // cached.
        allCached = total == cachedNum && cachedNum > 0;
        uploadedUrls = map;
    }

    public final void checkPicServer() {
        if (picServer == null) {
            throw new RuntimeException("PicServer is NULL, method setPicServer should be called !");
        }
    }

    /**
     * 完成任务删除任务或者重试需要添加进重试列表
     *
     * @param task    已完成的单个任务
     * @param needTry 是否需要重试
     * @return 是否在上传列表中
     */
    public final synchronized boolean finishTask(UploadTask task, boolean needTry) {
        // A retried task is recorded once; the return value tells the caller whether the task was
        // still in the upload queue.
        if (needTry && !retryTasks.contains(task)) {
            retryTasks.add(task);
        }
        return uploadingTasks.remove(task);
    }

    public final synchronized void addTask(UploadTask task) {
        uploadingTasks.add(task);
    }

    /**
     * 该任务是否已经在上传列表中
     */
    public final synchronized boolean isUploading(UploadTask task) {
        return uploadingTasks.contains(task);
    }

    /**
     * 是否上传队列为空
     */
    public final synchronized boolean isUploadQueueEmpty() {
        return uploadingTasks.size() == 0;
    }

    /**
     * 开始上传并纪录结果
     *
     * @param listener 回调监听
     */
    public void upload(UploadCallback<ImageUploadResult> listener) {
        // cancel runs first, so any earlier listener is dropped and running tasks are cancelled
        // before a new round starts.
        cancel();
        if (allCached) {
            this.listener = listener;
            // When everything is cached, completion is posted to the main thread without any
            // network upload.
            postCompletion();
            allCached = false;
            return;
        }

        // With an empty queue nothing is reported, and the listener stays null because cancel
        // cleared it.
        if (uploadingTasks.size() == 0) {
            return;
        }

        this.resetAndStart();

        this.listener = listener;
        // One result runnable per queued task, submitted after the loop runnable has been started.
        for (UploadTask task : uploadingTasks) {
            ThreadUtils.submit(new UploadResultRunnable(this, task));
        }
    }

    public final void postResult(ImageUploadResult result) {
        ThreadUtils.getMainHandler().post(new UploadFailRunnable(this, result));
    }

    /**
     * 停止并取消上传
     */
    public void cancel() {
        // Tasks are cancelled but left in uploadingTasks, so a later upload call resubmits them.
        listener = null;
        aborted = true;
        uploadResult = null;
        synchronized (this) {
            if (uploadingTasks != null && uploadingTasks.size() > 0) {
                for (UploadTask task : uploadingTasks) {
                    task.cancel();
                }
            }
        }
    }

    /**
     * Receives the final result and the map of uploaded addresses.
     */
    public interface UploadCallback<T> {
        /**
         * 上传结果回调
         *
         * @param result 上传结果
         */
        void onResult(T result);

        /**
         * 已上传地址回调
         *
         * @param uploadedUrls 已上传的地址
         */
        void onUrlsReady(HashMap<String, String> uploadedUrls);
    }


    // Static forms of the task's fields and steps, for the upload runnables in app.files.
    public static boolean isAborted(MultiPicUploadTask task) {
        return task.aborted;
    }

    public static void setAborted(MultiPicUploadTask task, boolean aborted) {
        task.aborted = aborted;
    }

    public static ImageUploadResult getUploadResult(MultiPicUploadTask task) {
        return task.uploadResult;
    }

    public static void setUploadResult(MultiPicUploadTask task, ImageUploadResult result) {
        task.uploadResult = result;
    }

    public static ConcurrentHashMap<String, String> getUploadedUrls(MultiPicUploadTask task) {
        return task.uploadedUrls;
    }

    public static UploadCallback<ImageUploadResult> getListener(MultiPicUploadTask task) {
        return task.listener;
    }

    public static void notifyResult(MultiPicUploadTask task, ImageUploadResult result) {
        task.postResult(result);
    }

    public static boolean isUploadQueueEmpty(MultiPicUploadTask task) {
        return task.isUploadQueueEmpty();
    }

    public static void postCompletion(MultiPicUploadTask task) {
        task.postCompletion();
    }

    public static boolean isUploading(MultiPicUploadTask task, UploadTask uploadTask) {
        return task.isUploading(uploadTask);
    }

    public static boolean finishTask(MultiPicUploadTask task, UploadTask uploadTask, boolean needTry) {
        return task.finishTask(uploadTask, needTry);
    }

}
