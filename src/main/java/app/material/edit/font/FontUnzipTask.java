/*
 * Unpacks a zip archive into a folder when subscribed, optionally clearing that folder first, then
 * emits one placeholder object and completes.
 */
package app.material.edit.font;

import com.ai.fly.biz.material.edit.localvideoedit.UnZipException;

import app.media2.FileUtil2;
import app.media2.ZipUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;

public final class FontUnzipTask implements ObservableOnSubscribe<Object> {

    public final boolean clearBeforeUnzip;
    public final String targetDir;
    public final String zipPath;

    public FontUnzipTask(boolean clearBeforeUnzip, String targetDir, String zipPath) {
        this.clearBeforeUnzip = clearBeforeUnzip;
        this.targetDir = targetDir;
        this.zipPath = zipPath;
    }

    @Override
    public void subscribe(ObservableEmitter<Object> e) throws Exception {
        // Clearing is best effort: a missing folder is left alone, each entry whose path ends in
        // .nomedia is kept and the rest deleted, a plain file at that path is deleted, and any
        // exception here is swallowed so unpacking still runs.
        if (clearBeforeUnzip) {
            // 解压前清空目标目录（保留.nomedia）
            try {
                File targetDirFile = new File(targetDir);
                if (!targetDirFile.exists()) {

                } else if (targetDirFile.isDirectory()) {
                    File[] files = targetDirFile.listFiles();
                    if (files != null) {
                        for (int i = 0; i < files.length; i++) {
                            if (!files[i].getAbsolutePath().endsWith(".nomedia")) {
                                FileUtil2.deleteFile(files[i]);
                            }
                        }
                    }
                } else {
                    targetDirFile.delete();
                }
            } catch (Exception es) {

            }
        }
        try {
            ZipUtils.unzip(zipPath, targetDir);
        } catch (Exception e1) {
            // Unpack failures are rethrown as UnZipException, which Observable.create delivers to
            // the subscriber as an error, so no item is emitted.
            throw new UnZipException("解压资源失败", e1);
        }
        e.onNext(new Object());
        e.onComplete();
    }
}
