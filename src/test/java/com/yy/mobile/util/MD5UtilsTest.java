/*
 * Writes the three ASCII bytes abc to a temporary file and checks both digest forms of MD5Utils,
 * along with null for a missing file and for a directory.
 */
package com.yy.mobile.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MD5UtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Downloads are checked against the hex MD5 and the Base64 Content-MD5 header. */
    @Test
    public void fileDigests_ofKnownContent() throws Exception {
        File file = tmp.newFile("abc.txt");
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.US_ASCII));

        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Utils.fileMd5(file));
        // This is the same 16-byte digest: 32 hex characters above, and here 24 Base64 characters
        // with two padding signs.
        assertEquals("kAFQmDzST7DWlj99KOF/cg==", MD5Utils.getFileMD5Base64String(file));
        // Both methods return null, rather than throwing, for input that is not a readable file.
        assertNull(MD5Utils.fileMd5(new File(tmp.getRoot(), "missing")));
        assertNull(MD5Utils.getFileMD5Base64String(tmp.getRoot()));
    }
}
