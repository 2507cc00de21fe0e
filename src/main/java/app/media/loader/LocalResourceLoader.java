/*
 * Queries the media store for images, videos or both through LoaderManager cursor loaders 1 and 2,
 * groups the rows by parent directory on a background executor, and merges the two kinds into one
 * folder list. Each onLoadFinished runs on the main thread, clears its kind's folders and done
 * flag, and queues a task that runs buildImageFolders or buildVideoFolders. A build ends under
 * this object's lock by storing its folders, setting its flag and, once every enabled kind is
 * done, calling mergeResult. It then posts a result task that hands resultFolders to the
 * LoadCallback on the main thread.
 */
package app.media.loader;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import com.yy.bimodule.resourceselector.R;
import com.yy.bimodule.resourceselector.resource.filter.DisplayFilter;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;
import com.yy.bimodule.resourceselector.resource.loader.LocalResourceFolder;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import log.util.KLog;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 异步加载本地图片，视频资源
 */
public class LocalResourceLoader {
    /**
     * buildImageFolders reads these columns by their position in this array: 0 is the path, 1 the
     * date taken (also the sort column), 2 the size and 3 the MIME type. Reordering the array
     * changes what each read returns.
     */
    public static final String[] IMAGE_PROJECTION = {
            MediaStore.Images.ImageColumns.DATA, // 图片的真实路径
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.SIZE,
            MediaStore.Images.ImageColumns.MIME_TYPE,
    };

    /**
     * buildVideoFolders reads these by index: 0 path, 2 date taken (the sort column), 3 size, 4
     * MIME type and 5 duration. Index 1, the display name, is queried but never read there.
     */
    public static final String[] VIDEO_PROJECTION = {
            MediaStore.Video.VideoColumns.DATA, // 视频的真实路径
            MediaStore.Video.VideoColumns.DISPLAY_NAME,
            MediaStore.Video.VideoColumns.DATE_TAKEN,
            MediaStore.Video.VideoColumns.SIZE,
            MediaStore.Video.VideoColumns.MIME_TYPE,
            MediaStore.Video.VideoColumns.DURATION
    };
    
    /**
     * These per-kind completion flags are cleared when a new cursor arrives or a loader resets,
     * and set at the end of a build. They are volatile because the main thread and executor
     * threads both read and write them.
     */
    public volatile boolean imagesDone;
    public volatile boolean videosDone;
    /**
     * Bit set of the kinds to load: bit 1 is images and bit 2 is videos, so 3 means both.
     * isLoadComplete recognises only 1, 2 and 3 and returns false for any other value.
     */
    public int loadType = 1;
    /**
     * Building threads refill these lists while the main thread may read them, and
     * CopyOnWriteArrayList gives iterators a snapshot instead of failing on concurrent change.
     * resultFolders is the very list handed to LoadCallback, so a later merge clears and refills
     * the list the caller received.
     */
    public List<LocalResourceFolder> imageFolders = new CopyOnWriteArrayList<>();
    public List<LocalResourceFolder> videoFolders = new CopyOnWriteArrayList<>();
    public List<LocalResourceFolder> resultFolders = new CopyOnWriteArrayList<>();
    public ImageLoaderCallbacks imageCallbacks = new ImageLoaderCallbacks();
    public VideoLoaderCallbacks videoCallbacks = new VideoLoaderCallbacks();
    /**
     * Bound to the main looper, so result tasks, and with them LoadCallback.onResult, run on the
     * main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public Context context;
    public LoaderManager loaderManager;
    /**
     * The latest queued build tasks, kept so cancelLoad can ask the executor to drop them; each
     * new delivery replaces the reference.
     */
    public Runnable imageTask = null;
    public Runnable videoTask = null;
    public ArrayList<DisplayFilter> displayFilters;

    public LocalResourceLoader(Context context, @NonNull LoaderManager loaderManager,
                               int loadType, ArrayList<DisplayFilter> displayFilters) {
        this.context = context;
        this.loaderManager = loaderManager;
        this.loadType = loadType;
        this.displayFilters = displayFilters;
    }

    /**
     * Example: with loadType 3, this returns false after only the image build until videosDone is
     * also set. With loadType 1, videosDone is ignored.
     */
    public final boolean isLoadComplete() {
        if (loadType == 1) return imagesDone;
        if (loadType == 2) return videosDone;
        return loadType == 3
                && (imagesDone && videosDone);
    }

    /**
     * 合并图片、视频结果
     */
    public final synchronized void mergeResult() {
        // The method is synchronized on the loader, the same lock each build holds when it calls
        // it, so no build can refill a list mid-merge. A kind's list is empty only when no build
        // has filled it since it was last cleared, because every finished build first adds an
        // all-media folder.
        if (isImagesEnabled() && isVideosEnabled()) {
            KLog.debug("LocalResourceLoder", "mergeResult");
            resultFolders.clear();
            if (videoFolders.size() <= 0) {
                // 如果图片和视频只加载一种资源，则直接使用该类型的所有资源
                resultFolders.addAll(imageFolders);
            } else {
                if (imageFolders.size() <= 0) {
                    // 只加载了视频资源
                    resultFolders.addAll(videoFolders);
                } else {
                    // 图片和视频资源都加载了，需要合并
                    List<LocalResourceFolder> imagesFolders = new CopyOnWriteArrayList<>();
                    // Each image folder is rebuilt as a new LocalResourceFolder with the same
                    // path, name and resources. The video entries added below therefore go into
                    // these copies, not into the folder objects kept in imageFolders.
                    for (LocalResourceFolder folder : imageFolders) {
                        LocalResourceFolder copyFolder = new LocalResourceFolder();
                        copyFolder.setPath(folder.getPath());
                        copyFolder.setName(folder.getName());
                        copyFolder.addResourceList(folder.getResourceList());
                        imagesFolders.add(copyFolder);
                    }
                    resultFolders.addAll(imagesFolders);
                    if (videoFolders != null) {
                        for (LocalResourceFolder videoFolder : videoFolders) {
                            // indexOf uses LocalResourceFolder.equals. A video folder equal to an
                            // image folder has its resources added to it, and that list is
                            // resorted by LocalResource's natural order. A video folder with no
                            // match is appended unchanged after all image folders.
                            int imageSameFolderIndex = resultFolders.indexOf(videoFolder);
                            if (imageSameFolderIndex >= 0) {
                                LocalResourceFolder imageSameFolder = resultFolders.get(imageSameFolderIndex);
                                imageSameFolder.addResourceList(videoFolder.getResourceList());
                                Collections.sort(imageSameFolder.getResourceList());
                            } else {
                                resultFolders.add(videoFolder);
                            }

                        }
                    }
                }
            }
        } else if (isImagesEnabled()) {
            // A single-kind load copies that kind's list as it is, with the all-media folder
            // first. If neither bit is set, resultFolders is left untouched.
            resultFolders.clear();
            resultFolders.addAll(imageFolders);
        } else if (isVideosEnabled()) {
            resultFolders.clear();
            resultFolders.addAll(videoFolders);
        }
    }

    /**
     * Bit test, for example with loadType 3: 3 & 1 is 1 and 3 & 2 is 2, so both kinds are enabled.
     * With loadType 2, 2 & 1 is 0, so only videos are enabled.
     */
    public final boolean isImagesEnabled() {
        return (loadType & 1) == 1;
    }

    public final boolean isVideosEnabled() {
        return (loadType & 2) == 2;
    }

    /**
     * 取消加载
     */
    public void cancelLoad() {
        // Queued build tasks are removed before the loaders are destroyed, so that a cursor from a
        // loader being torn down is not scanned later.
        if (imageTask != null) {
            YYTaskExecutor.removeTask(imageTask);
            imageTask = null;
        }

        if (videoTask != null) {
            YYTaskExecutor.removeTask(videoTask);
            videoTask = null;
        }

        // Loader ids 1 and 2 match the image and video bits. Destroying a loader that has
        // delivered data makes LoaderManager call onLoaderReset, which clears the done flag and
        // closes the stored cursor.
        if (isImagesEnabled()) {
            loaderManager.destroyLoader(1);
        }

        if (isVideosEnabled()) {
            loaderManager.destroyLoader(2);
        }
    }

    /**
     * restartLoader discards any existing loader for the id and runs a fresh query. This method
     * sets no callback, so results reach a LoadCallback only if loadResources set one earlier.
     */
    public void startLoad() {
        if (isImagesEnabled()) {
            loaderManager.restartLoader(1, null, imageCallbacks);
        }

        if (isVideosEnabled()) {
            loaderManager.restartLoader(2, null, videoCallbacks);
        }
    }

    /**
     * 开始异步加载资源
     */
    public void loadResources(LoadCallback callback) {
        // initLoader reuses an existing loader with the same id and may deliver data it already
        // holds. The callback is set first so that such a delivery finds it.
        if (isImagesEnabled()) {
            imageCallbacks.setCallback(callback);
            loaderManager.initLoader(1, null, imageCallbacks);
        }

        if (isVideosEnabled()) {
            videoCallbacks.setCallback(callback);
            loaderManager.initLoader(2, null, videoCallbacks);
        }

    }

    /**
     * Callbacks for loader id 1. They create the image query, hand each delivered cursor to a
     * background task and, in that task, turn it into per-directory folders plus an all-media
     * folder. The loader field exposes the outer object to ImageResultTask.
     */
    class ImageLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
        public LoadCallback callback;
        public Cursor cursor;
        // 外部加载器，供结果任务使用
        final LocalResourceLoader loader = LocalResourceLoader.this;

        public void setCallback(LoadCallback callback) {
            this.callback = callback;

        }

        @NonNull
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Queries external image media with IMAGE_PROJECTION, no selection, and newest date
            // taken first. The build keeps that order in every folder's list and in the all-media
            // list.
            CursorLoader cursorLoader = new CursorLoader(context,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    IMAGE_PROJECTION, null, null, IMAGE_PROJECTION[1] + " DESC");
            return cursorLoader;
        }

        @Override
        public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
            // Runs on the main thread for each new cursor. Clearing the list and the flag under
            // the lock means a video build that finishes meanwhile sees images as not done and
            // skips the merge, rather than merging stale image folders.
            synchronized (LocalResourceLoader.this) {
                imageFolders.clear();
                imagesDone = false;
            }

            // The scan runs off the main thread. The task is stored so cancelLoad can remove it
            // while it is still queued.
            imageTask = new ImageCursorTask(this, loader, data);
            YYTaskExecutor.execute(imageTask);
        }

        public void buildImageFoldersAsync(ImageLoaderCallbacks mImageCallbacks,
                                                  Loader<Cursor> loader, Cursor data) {
            mImageCallbacks.buildImageFolders(loader, data);
        }

        /**
         * Runs on an executor thread. Each row becomes a resource of type 1 with duration 0. Rows
         * whose file no longer exists, or that a display filter rejects, are left out of both the
         * per-directory folders and the all-media list.
         */
        public final void buildImageFolders(@NonNull Loader<Cursor> loader, Cursor data) {
            List<LocalResourceFolder> folders = new ArrayList<>();
            List<LocalResource> allPhoto = new ArrayList<>();
            Cursor cursor = data;
            if (cursor != null) {
                // The isClosed check ends the scan if the cursor is closed from another thread
                // partway through.
                while (!cursor.isClosed() && cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(IMAGE_PROJECTION[0]));
                    long creation = cursor.getLong(cursor.getColumnIndex(IMAGE_PROJECTION[1]));
                    long size = cursor.getLong(cursor.getColumnIndex(IMAGE_PROJECTION[2]));
                    String mimeType = cursor.getString(cursor.getColumnIndex(IMAGE_PROJECTION[3]));
                    // The exists check drops rows whose file is gone. The folder is described by
                    // the parent directory's name and absolute path.
                    File file = new File(path);
                    if (file.exists()) {
                        File parentFile = file.getParentFile();
                        LocalResourceFolder folder = new LocalResourceFolder();
                        folder.setName(parentFile.getName());
                        folder.setPath(parentFile.getAbsolutePath());
                        LocalResource resource = new LocalResource
                                (1, path,
                                        size, creation, 0, mimeType);

                        // 过滤
                        if (displayFilters != null && displayFilters.size() > 0) {
                            // A null or empty filter list lets every resource through. Otherwise
                            // the filters run in list order, and the first rejection skips the
                            // row.
                            boolean pass = true; // 是否所有过滤都通过
                            for (DisplayFilter filter : displayFilters) {
                                // 有一个没通过，就为false
                                if (!filter.display(resource)) {
                                    pass = false;
                                    break;
                                }
                            }
                            // 只要有一个过滤没通过，就跳过
                            if (pass == false) {
                                continue;
                            }
                        }

                        // contains and indexOf rely on LocalResourceFolder.equals. The first row
                        // for a folder stores this new object with a one-item list, and a later
                        // row for an equal folder drops its new object and appends to the stored
                        // one. Example: rows p1, p2, p3, where the folders of p1 and p3 compare
                        // equal, give two folders in first-seen order, [p1, p3] and [p2].
                        if (!folders.contains(folder)) {
                            ArrayList<LocalResource> photos = new ArrayList<>();
                            photos.add(resource);
                            folder.resourceList = photos;
                            folders.add(folder);
                        } else {
                            // 更新
                            folder = folders.get(folders.indexOf(folder));
                            folder.getResourceList().add(resource);
                        }
                        allPhoto.add(resource);
                    }
                }
                // The cursor stays open here, since the loader owns it and may redeliver it; its
                // position is reset for the next read. onLoaderReset closes its retained
                // cursor only if it is still open.
                if (!cursor.isClosed()) {
                    cursor.moveToPosition(-1);
                }
            }
            // The all-media folder holds every kept resource in cursor order. Its path is a fixed
            // string, not a directory, and its name comes from string resources.
            LocalResourceFolder folder = new LocalResourceFolder();
            folder.setName(context.getString(R.string.rs_folder_all_media));
            folder.setPath("com.media.all");
            folder.addResourceList(allPhoto);
            boolean finished;
            synchronized (LocalResourceLoader.this) {
                imageFolders.clear();
                // Inserting at index 0 puts the all-media folder first in imageFolders, and
                // mergeResult keeps it first in the result.
                imageFolders.add(0, folder);
                imageFolders.addAll(folders);
                // The done flag is set and the completion checked under the loader's lock, so
                // whichever kind finishes last triggers the merge.
                setImagesDone(LocalResourceLoader.this, true);
                // Stored so that onLoaderReset can close the cursor most recently built from; a
                // cursor still being scanned is not held here yet.
                this.cursor = data;
                finished = isLoadFinished(LocalResourceLoader.this);
                if (finished) {
                    mergeLoaded(LocalResourceLoader.this);
                }
            }
            // The post happens outside the lock. Only a build that finds every enabled kind done
            // posts, and nothing is posted when no LoadCallback has been set.
            if (finished) {
                if (callback != null) {
                    getHandler(LocalResourceLoader.this).post(new ImageResultTask(this));
                }
            }
        }

        /**
         * ImageResultTask passes its owner here, so it gets whichever callback is set when the
         * task runs on the main thread.
         */
        public LoadCallback getCallback(ImageLoaderCallbacks mImageCallbacks) {
            return mImageCallbacks.callback;
        }

        /**
         * Marks images as not done, so no merge treats them as complete, and closes the last built
         * cursor if it is still open.
         */
        @Override
        public void onLoaderReset(@NonNull Loader<Cursor> loader) {
            setImagesDone(LocalResourceLoader.this, false);
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        }
    }

    /**
     * These static accessors and wrappers let the inner callbacks and the task classes reach
     * loader state through a loader argument. They return the live fields and arrays themselves.
     */
    public static Handler getHandler(LocalResourceLoader mLoader) {
        return mLoader.handler;
    }

    public static List<LocalResourceFolder> getVideoFolders(LocalResourceLoader mLoader) {
        return mLoader.videoFolders;
    }

    public static Runnable getVideoTask(LocalResourceLoader mLoader) {
        return mLoader.videoTask;
    }

    public static Context getContext(LocalResourceLoader mLoader) {
        return mLoader.context;
    }

    public static List<LocalResourceFolder> getImageFolders(LocalResourceLoader mLoader) {
        return mLoader.imageFolders;
    }

    public static Runnable getImageTask(LocalResourceLoader mLoader) {
        return mLoader.imageTask;
    }

    public static String[] getVideoProjection() {
        return VIDEO_PROJECTION;
    }

    public static String[] getImageProjection() {
        return IMAGE_PROJECTION;
    }

    public static ArrayList<DisplayFilter> getDisplayFilters(LocalResourceLoader mLoader) {
        return mLoader.displayFilters;
    }

    /**
     * Delegates to isLoadComplete and mergeResult. The builds call both while holding the loader's
     * lock.
     */
    public static boolean isLoadFinished(LocalResourceLoader mLoader) {
        return mLoader.isLoadComplete();
    }

    public static void mergeLoaded(LocalResourceLoader mLoader) {
        mLoader.mergeResult();
    }

    public static List<LocalResourceFolder> getResultFolders(LocalResourceLoader mLoader) {
        return mLoader.resultFolders;
    }

    /**
     * Callbacks for loader id 2, following the image flow. The main-thread onLoadFinished resets
     * state and queues a VideoTask, whose build fills videoFolders and may merge and post a
     * VideoResultTask.
     */
    class VideoLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
        public LoadCallback callback;
        public Cursor cursor;
        // 外部加载器，供结果任务使用
        final LocalResourceLoader loader = LocalResourceLoader.this;

        public void setCallback(LoadCallback callback) {
            this.callback = callback;
        }

        @NonNull
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Sorts by date taken, VIDEO_PROJECTION[2], newest first.
            CursorLoader cursorLoader = new CursorLoader(context,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    VIDEO_PROJECTION, null, null, VIDEO_PROJECTION[2] + " DESC");
            return cursorLoader;
        }

        @Override
        public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
            // The same reset as for images: while videos are marked not done, an image build that
            // finishes cannot merge.
            synchronized (LocalResourceLoader.this) {
                getVideoFolders(LocalResourceLoader.this).clear();
                setVideosDone(LocalResourceLoader.this, false);
            }
            // 异步执行
            videoTask = new VideoTask(this, loader, data);
            YYTaskExecutor.execute(videoTask);

        }

        public void buildVideoFoldersAsync(VideoLoaderCallbacks mVideoCallbacks,
                                                  Loader<Cursor> loader, Cursor data) {
            mVideoCallbacks.buildVideoFolders(loader, data);
        }

        /**
         * Unlike the image build, this one also drops rows with a duration of 1 or less. Each kept
         * resource is type 2 and carries its duration.
         */
        public final void buildVideoFolders(Loader<Cursor> loader, Cursor data) {
            List<LocalResourceFolder> folders = new ArrayList<>();
            List<LocalResource> allFolderVideo = new ArrayList<>();
            Cursor cursor = data;
            if (cursor != null) {
                while (!cursor.isClosed() && cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(VIDEO_PROJECTION[0]));
                    long creation = cursor.getLong(cursor.getColumnIndex(VIDEO_PROJECTION[2]));
                    long size = cursor.getLong(cursor.getColumnIndex(VIDEO_PROJECTION[3]));
                    long duration = cursor.getLong(cursor.getColumnIndex(VIDEO_PROJECTION[5]));
                    String mimeType = cursor.getString(cursor.getColumnIndex(VIDEO_PROJECTION[4]));

                    // MediaStore durations are in milliseconds, so this skips rows reporting 0 or
                    // 1 ms before the file check runs.
                    if (duration <= 1) {
                        continue;
                    }
                    File file = new File(path);
                    if (file.exists()) {
                        LocalResourceFolder folder = new LocalResourceFolder();
                        folder.setName(file.getParentFile().getName());
                        folder.setPath(file.getParentFile().getAbsolutePath());

                        LocalResource resource = new LocalResource(2,
                                path, size, creation, duration, mimeType);
                        // 过滤
                        if (getDisplayFilters(LocalResourceLoader.this) != null && getDisplayFilters(LocalResourceLoader.this).size() > 0) {
                            // Follows the same rule as the image build: every filter must pass,
                            // and the list is read through the static accessor.
                            boolean pass = true; // 是否所有过滤都通过
                            for (DisplayFilter filter : getDisplayFilters(LocalResourceLoader.this)) {
                                // 有一个没通过，就为false
                                if (!filter.display(resource)) {
                                    pass = false;
                                    break;
                                }
                            }
                            // 只要有一个过滤没通过，就跳过
                            if (pass == false) {
                                continue;
                            }
                        }

                        // Groups rows the same way as the image build, with equal folders sharing
                        // one entry in first-seen order.
                        if (!folders.contains(folder)) {
                            ArrayList<LocalResource> resourceList = new ArrayList<>();
                            resourceList.add(resource);
                            folder.resourceList = resourceList;
                            folders.add(folder);
                        } else {
                            // 更新
                            folder = folders.get(folders.indexOf(folder));
                            folder.getResourceList().add(resource);
                        }

                        allFolderVideo.add(resource);
                    }
                }
                // As in the image build, the cursor stays open and is moved back before its first
                // row.
                if (!cursor.isClosed()) {
                    cursor.moveToPosition(-1);
                }
            }
            // Uses the same name and fixed path as the image all-media folder. In mergeResult the
            // two are combined only if LocalResourceFolder.equals treats them as equal.
            LocalResourceFolder folder = new LocalResourceFolder();
            folder.setName(getContext(LocalResourceLoader.this).getString(R.string.rs_folder_all_media));
            folder.setPath("com.media.all");
            folder.addResourceList(allFolderVideo);
            boolean finished;
            synchronized (LocalResourceLoader.this) {
                getVideoFolders(LocalResourceLoader.this).clear();
                getVideoFolders(LocalResourceLoader.this).add(0, folder);
                getVideoFolders(LocalResourceLoader.this).addAll(folders);
                // The flag is set and completion checked under the lock, so the later of the two
                // builds performs the merge.
                setVideosDone(LocalResourceLoader.this, true);
                this.cursor = data;
                finished = isLoadFinished(LocalResourceLoader.this);
                if (finished) {
                    mergeLoaded(LocalResourceLoader.this);
                }
            }
            if (finished) {
                if (callback != null) {
                    getHandler(LocalResourceLoader.this).post(new VideoResultTask(this));
                }
            }
        }

        public LoadCallback getCallback(VideoLoaderCallbacks mVideoCallbacks) {
            return mVideoCallbacks.callback;
        }

        @Override
        public void onLoaderReset(@NonNull Loader<Cursor> loader) {
            // Marks videos as not done and closes the last built video cursor if it is still open.
            setVideosDone(LocalResourceLoader.this, false);
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        }
    }

    /**
     * Each setter writes the field directly and returns the value it stored.
     */
    public static boolean setImagesDone(LocalResourceLoader mLoader, boolean done) {
        mLoader.imagesDone = done;
        return done;
    }

    public static boolean setVideosDone(LocalResourceLoader mLoader, boolean done) {
        mLoader.videosDone = done;
        return done;
    }

    public static Runnable setImageTask(LocalResourceLoader mLoader, Runnable task) {
        mLoader.imageTask = task;
        return task;
    }

    public static Runnable setVideoTask(LocalResourceLoader mLoader, Runnable task) {
        mLoader.videoTask = task;
        return task;
    }

    /**
     * Receives the folder list on the main thread. The argument is the loader's live resultFolders
     * list.
     */
    public interface LoadCallback {
        void onResult(List<LocalResourceFolder> result);

    }

    /**
     * A marker annotation with no members that is kept only in source.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoadType {
    }

}
