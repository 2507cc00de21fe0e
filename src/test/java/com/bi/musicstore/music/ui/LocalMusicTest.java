package com.bi.musicstore.music.ui;

import static com.bi.musicstore.music.ui.MusicStoreTest.await;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import app.resourceselector.DeviceMedia;
import android.os.Environment;
import android.view.View;

import com.bi.baseapi.music.service.MusicStoreInfoData;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * MUSIC-7: the store's Local tab lists the device's music of 5 s and more (audio files only),
 * once on each visit.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicTest {

    /** The device's media store (authority "media"): three WAV files (6 s, 2.5 s, 7 s) and a text file in its music. */
    static DeviceMedia deviceMusic() throws IOException {
        DeviceMedia media = Robolectric.setupContentProvider(DeviceMedia.class, "media");
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        dir.mkdirs();
        String[][] files = {{"Morning", "6000", "morning.wav"}, {"Short", "2500", "short.wav"},
                {"Evening", "7000", "evening.wav"}, {"Notes", "6000", "notes.txt"}};
        for (String[] f : files) {
            File file = new File(dir, f[2]);
            Files.write(file.toPath(), new byte[3000]);
            ContentValues row = new ContentValues();
            row.put("_id", media.audios.size() + 1);
            row.put("title", f[0]);
            row.put("artist", "Me");
            row.put("_data", file.getPath());
            row.put("duration", Long.parseLong(f[1]));
            row.put("album_id", 1);
            row.put("is_music", 1);
            media.audios.add(row);
        }
        return media;
    }

    @Test
    public void music7LocalTabListsTheDeviceMusicOnceOnEachVisit() throws Exception {
        deviceMusic();
        for (int visit = 0; visit < 2; visit++) {
            LocalMusicFragment local = (LocalMusicFragment) MusicStoreTest.openStore(15).pagerAdapter.getItem(0);
            await(() -> local.mLoadingView.getVisibility() == View.GONE);
            List<MusicStoreInfoData> rows = local.mLocalMusicAdapter.getMusicList();
            assertEquals(2, rows.size());
            assertEquals("Evening", rows.get(0).name);
            assertEquals(7000, rows.get(0).musicDuration);
            assertEquals("Morning", rows.get(1).name);
        }
    }
}
