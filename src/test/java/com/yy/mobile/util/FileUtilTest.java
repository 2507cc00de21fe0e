/*
 * Exercises FileUtil inside a JUnit temporary folder. It writes bytes, with append on and then
 * off, to a path whose parent directories do not exist yet. It also measures, checks and deletes a
 * nested directory tree, and tries a null and an empty path.
 */
package com.yy.mobile.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** STAT-4 writes the crash log with append on: lines add up, parents are made. */
    @Test
    public void writeBytesToFile_appendsOrReplacesAndMakesParents() throws Exception {
        // Neither logs nor crash exists yet under the temporary root.
        File file = new File(tmp.getRoot(), "logs/crash/uncaught_exception.txt");
        FileUtil.writeBytesToFile(file, "a".getBytes(StandardCharsets.UTF_8), true, true);
        FileUtil.writeBytesToFile(file, "b".getBytes(StandardCharsets.UTF_8), true, true);
        assertEquals("ab", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

        // With the third argument false, the file is replaced, so ab becomes c.
        FileUtil.writeBytesToFile(file, "c".getBytes(StandardCharsets.UTF_8), false, true);
        assertEquals("c", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    /** A directory is deleted with everything under it; size counts the whole tree. */
    @Test
    public void delete_removesTreeAndSizeSumsIt() throws Exception {
        File dir = tmp.newFolder("music");
        File nested = new File(dir, "a/b");
        assertTrue(nested.mkdirs());
        Files.write(new File(nested, "x.mp3").toPath(), new byte[3]);
        Files.write(new File(dir, "y.mp3").toPath(), new byte[4]);

        // The 3 bytes in a/b/x.mp3 plus the 4 in y.mp3 give 7.
        assertEquals(7L, FileUtil.getFileSize(dir));
        assertTrue(FileUtil.isFileExist(dir.getPath()));
        assertTrue(FileUtil.delete(dir.getPath()));
        assertFalse(dir.exists());
        assertFalse(FileUtil.isFileExist(dir.getPath()));
        // A path that no longer exists measures 0; a null path is reported missing, and an empty
        // path is not deleted.
        assertEquals(0L, FileUtil.getFileSize(dir));
        assertFalse(FileUtil.isFileExist(null));
        assertFalse(FileUtil.delete(""));
    }
}
