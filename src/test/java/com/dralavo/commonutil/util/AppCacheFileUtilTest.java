/*
 * Checks two things under Robolectric's application: how AppCacheFileUtil maps a folder name to a
 * storage place, and how clearDir empties folders. Before each test, setUp hands the application
 * to AppContext. The root name passed to initRootDir decides the folder under DCIM.
 */
package com.dralavo.commonutil.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import app.util3.AppContext;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppCacheFileUtilTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // AppContext receives the application before any AppCacheFileUtil call is made.
        AppContext.get(app);
    }

    /** SHARE-3 saves into DCIM/<root>/result_video; edits live in internal files; the rest is cache. */
    @Test
    public void getCacheDir_placesEachNameInItsCategory() {
        // initRootDir runs before result_video is resolved because that path ends in the root
        // name: "vfly" gives DCIM/vfly/result_video.
        AppCacheFileUtil.initRootDir("vfly");
        File result = AppCacheFileUtil.getCacheDir("result_video");
        File expectedDcim = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), "vfly/result_video");
        assertEquals(expectedDcim.getAbsolutePath(), result.getAbsolutePath());
        assertTrue(result.isDirectory());

        assertEquals(new File(app.getFilesDir(), "localVideoEdit").getAbsolutePath(),
                AppCacheFileUtil.getCacheDir("localVideoEdit").getAbsolutePath());

        // The expected base is the external cache dir when the platform reports one, and the
        // internal cache dir otherwise.
        File cacheBase = app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir();
        assertEquals(new File(cacheBase, "temp").getAbsolutePath(),
                AppCacheFileUtil.getCacheDirPath("temp"));
    }

    /** SET-2 clears only the clearable folders, and keeps the folders themselves. */
    @Test
    public void clearDir_emptiesClearableFoldersOnly() throws Exception {
        // temp gets a file two levels deep and a file at its top level, so the check covers nested
        // contents too.
        File temp = AppCacheFileUtil.getCacheDir("temp");
        File nested = new File(temp, "job/frames");
        assertTrue(nested.mkdirs());
        Files.write(new File(nested, "1.png").toPath(), new byte[8]);
        Files.write(new File(temp, "cover.jpg").toPath(), new byte[8]);
        File saved = AppCacheFileUtil.getCacheDir("result_video");
        File video = new File(saved, "vfly_1.mp4");
        Files.write(video.toPath(), new byte[8]);

        // The two calls differ in the third argument, true for temp and false for result_video;
        // afterwards only temp is empty.
        AppCacheFileUtil.clearDir(new AppCacheFileUtil.CacheDir("temp",
                AppCacheFileUtil.Category.SDAndrCache, true));
        AppCacheFileUtil.clearDir(new AppCacheFileUtil.CacheDir("result_video",
                AppCacheFileUtil.Category.SDDCIMExtStorage, false));

        // The temp folder itself survives, while its contents, nested ones included, are gone.
        assertTrue(temp.isDirectory());
        assertEquals(0, temp.listFiles().length);
        assertTrue(video.exists());
        assertFalse(new File(nested, "1.png").exists());
    }
}
