/*
 * Runs ExportHandler.exportVideo on a source whose only track is registered with Robolectric's
 * extractor. It waits until the Result observer holds a path or an error. Then it checks the
 * output file and, for a watermarked export, the filter text left in the bean. bean builds the
 * source and the export bean; export drives the handler and requires that it has stopped exporting
 * by the time it returns.
 */
package app.videoeditor.export;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaFormat;
import android.os.Looper;

import io.reactivex.disposables.Disposable;

import com.yy.bi.videoeditor.bean.VideoEditBean;
import com.yy.bi.videoeditor.bean.VideoExportBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import app.filter2.PlayerFilter;

/** EDIT-6: the edited video exported through ExportHandler, with and without watermark. */
@RunWith(RobolectricTestRunner.class)
public class ExportHandlerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Keeps the delivered path or error; export polls these two fields to learn when the run has
     * ended.
     */
    private static final class Result extends ExportResultObserver<String> {
        String path;
        Throwable error;

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onResult(String result) {
            path = result;
        }

        @Override
        public void onFailure(Throwable errIfHave) {
            error = errIfHave;
        }
    }

    private Result export(VideoExportBean bean) throws Exception {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        ExportHandler handler = new ExportHandler(context);
        Result result = new Result();
        handler.exportVideo(new PlayerFilter(), bean, result, null);
        // Up to 500 rounds, 10 ms apart, idling the main looper so callbacks posted there are
        // delivered; the loop stops early once either field is set.
        for (int i = 0; i < 500 && result.path == null && result.error == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Whatever the outcome, the handler must no longer report an export in progress.
        assertFalse(handler.isExporting());
        return result;
    }

    private VideoExportBean bean(String name, int watermark) throws Exception {
        File src = tmp.newFile(name + ".mp4");
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 64, 64);
        // Registers one 64 by 64 AVC track whose sample is six known bytes; Robolectric's
        // extractor knows only what is registered, so the file itself stays empty.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(src.getPath()), format, new byte[]{1, 2, 3, 4, 5, 6});
        VideoExportBean bean = new VideoExportBean();
        bean.videoEditBean = new VideoEditBean();
        bean.videoEditBean.srcVideoPath = src.getPath();
        // The output is named after the source with _out, so each call gets its own pair of paths.
        bean.dstPath = new File(tmp.getRoot(), name + "_out.mp4").getPath();
        bean.videoDuration = 1000;
        bean.watermark = watermark;
        return bean;
    }

    @Test
    public void exportWritesTheOutputFileWithOrWithoutWatermark() throws Exception {
        VideoExportBean plain = bean("plain", 0);
        Result result = export(plain);
        assertNull(result.error);
        assertEquals(plain.dstPath, result.path);
        // Without a watermark, the output holds exactly the registered sample bytes.
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6}, Files.readAllBytes(new File(plain.dstPath).toPath()));

        VideoExportBean marked = bean("marked", 1);
        result = export(marked);
        assertNull(result.error);
        assertEquals(marked.dstPath, result.path);
        // With a watermark, only a non-empty output is required.
        assertTrue(new File(marked.dstPath).length() > 0);
        // the export config carries the logo; the player session drops it
        assertTrue(marked.filter, marked.filter.contains("watermark.png"));
        assertTrue(marked.watermarkEffectIds.isEmpty());
        // String.valueOf lets the check pass when the plain export leaves filter null.
        assertFalse(String.valueOf(plain.filter).contains("watermark.png"));
    }

    @Test
    public void exportOfAMissingSourceFails() throws Exception {
        VideoExportBean bean = bean("gone", 0);
        // The source file is deleted after its track has been registered.
        new File(bean.videoEditBean.srcVideoPath).delete();
        Result result = export(bean);
        // The exact message is asserted, so changing its wording breaks this test.
        assertEquals("bg video is no find", result.error.getMessage());
        // A failed export leaves no output file behind.
        assertFalse(new File(bean.dstPath).exists());
    }
}
