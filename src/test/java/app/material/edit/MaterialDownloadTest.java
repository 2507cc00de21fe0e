/*
 * Exercises the editor's download steps against the local test backend. One step fetches a package
 * zip and unpacks it into an edit folder; the other looks up a font by name and saves it to its
 * local path. The server, the backend property and a cleared repository cache are set once for the
 * class, and the cache is cleared again at the end. Each download is asynchronous, so its outcome
 * lands in an AtomicReference that HomeFragmentTest.await polls while draining the main looper. A
 * Throwable there means failure and any other value means success. TemporaryFolder gives every
 * test its own directories.
 */
package app.material.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.home.HomeFragmentTest;
import app.material.edit.font.FontBean;
import app.material.edit.font.FontDownloadHelper;
import app.net.client.ApiClient;
import app.net.download.DownloadCallback;
import app.net.download.ProgressObserver;
import replacement.backend.BackendServer;

/**
 * EDIT-2 and EDIT-3 through the calls the material editor makes: the material package is downloaded
 * from the replacement server and unzipped into the edit folder (FontDownloadHelper.downloadFont, as
 * retryDownloadResource calls it), and the template's fonts are asked by name
 * (index.php?r=vfly/getFontByName) and downloaded (ApiClient.downloadFiles, as downloadFonts does).
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialDownloadTest {

    private static BackendServer server;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start();
        System.setProperty("vfly.backend", server.url());
        // Repositories cached under an earlier backend are dropped, so later calls build new ones
        // for this server.
        HomeFragmentTest.freshRepositories();
    }

    @AfterClass
    public static void stopServer() {
        e.o.a.repository.RepositoryManager.repositories.clear();
        server.stop();
    }

    /** Downloads url to zipPath and unzips it into dir; null when it succeeded, else the failure. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Throwable downloadPackage(String url, File zip, File dir) throws Exception {
        // Null until a callback runs. Boolean.TRUE marks success and a Throwable marks failure.
        AtomicReference<Object> done = new AtomicReference<>();
        DownloadCallback callback = new DownloadCallback<Object>() {
            @Override
            public void onData(Object data) {
                done.set(Boolean.TRUE);
            }

            @Override
            public void onFail(Throwable throwable) {
                done.set(throwable);
            }
        };
        callback.setTag(url);
        // The same callback object is both handed to downloadFont and subscribed to the Observable
        // it returns.
        FontDownloadHelper.downloadFont(url, zip.getAbsolutePath(), dir.getAbsolutePath(), callback).subscribe(callback);
        HomeFragmentTest.await(() -> done.get() != null);
        // Fails loudly when neither callback ran within await's limit, instead of letting a null
        // read as success.
        assertNotNull("no answer", done.get());
        // A stored Throwable is returned as the failure; Boolean.TRUE becomes null, meaning
        // success.
        return done.get() instanceof Throwable ? (Throwable) done.get() : null;
    }

    @Test
    public void edit2_downloadsAndUnzipsTheMaterialPackage() throws Exception {
        File dir = tmp.newFolder("localVideoEdit");
        // The zip path sits in nested folders that do not exist yet; the isFile check below shows
        // they get created during the download.
        File zip = new File(tmp.getRoot(), ".localVideo/1_m1001/m1001.zip");
        assertNull(downloadPackage(server.url() + "/files/materials/m1001.zip", zip, dir));
        assertTrue(zip.isFile());
        assertTrue(new File(dir, "uiinfo.conf").isFile());
        assertTrue(new File(dir, "input/image1.png").isFile());
    }

    @Test
    public void edit2_aMissingPackageFailsAndLeavesTheEditFolderEmpty() throws Exception {
        File dir = tmp.newFolder("localVideoEdit");
        File zip = new File(tmp.getRoot(), ".localVideo/1_none/none.zip");
        assertNotNull(downloadPackage(server.url() + "/files/materials/none.zip", zip, dir));
        // The edit folder was created empty, so zero entries means nothing was unpacked into it
        // after the failure.
        assertEquals(0, dir.list().length);
    }

    @Test
    public void edit3_fetchesTheTemplateFontsByNameAndDownloadsThem() throws Exception {
        File fontDir = tmp.newFolder(".localVideoLibFont");
        // blockingFirst waits for the lookup's first list, so this step needs no looper draining.
        List<FontBean> fonts = FontDownloadHelper
                .fetchFontInfos(fontDir.getAbsolutePath(), Collections.singletonList("DejaVuSansMono-Oblique"))
                .blockingFirst();
        assertEquals(1, fonts.size());
        FontBean font = fonts.get(0);
        assertEquals(server.url() + "/files/fonts/DejaVuSansMono-Oblique.ttf", font.fontPath);
        assertEquals(new File(fontDir, "DejaVuSansMono-Oblique.ttf").getAbsolutePath(), font.localPath);
        // The font folder is new and holds no file yet, and the flag reads false.
        assertFalse(font.downloaded);

        AtomicReference<Object> done = new AtomicReference<>();
        // The URL list and the path list each hold one entry and are paired one to one.
        List<String> urls = new ArrayList<>(Collections.singletonList(font.fontPath));
        List<String> paths = new ArrayList<>(Collections.singletonList(font.localPath));
        ApiClient.getInstance().downloadFiles(this, urls, paths, new ProgressObserver<List<Pair<String, String>>>() {
            @Override
            public void onData(List<Pair<String, String>> data) {
                done.set(data);
            }

            @Override
            public void onFail(Throwable throwable) {
                done.set(throwable);
            }
        }, null);
        HomeFragmentTest.await(() -> done.get() != null);
        // The stored value becomes the failure message, so a failed download shows its Throwable.
        assertTrue(String.valueOf(done.get()), done.get() instanceof List);
        assertTrue(new File(font.localPath).length() > 0);
    }
}
