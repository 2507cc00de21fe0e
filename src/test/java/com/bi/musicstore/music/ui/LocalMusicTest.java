package com.bi.musicstore.music.ui;

import static com.bi.musicstore.music.ui.MusicStoreTest.await;
import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.bi.baseapi.music.service.MusicStoreInfoData;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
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
    public static class DeviceMusic extends ContentProvider {
        final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
            dir.mkdirs();
            String[][] files = {{"Morning", "6000", "morning.wav"}, {"Short", "2500", "short.wav"},
                    {"Evening", "7000", "evening.wav"}, {"Notes", "6000", "notes.txt"}};
            try {
                for (String[] f : files) {
                    File file = new File(dir, f[2]);
                    Files.write(file.toPath(), new byte[3000]);
                    rows.add(new Object[]{rows.size() + 1, f[0], "Me", file.getPath(), Long.parseLong(f[1]), 1, 1});
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            if (uri.getPath().startsWith("/external/audio/albums/")) {
                return new MatrixCursor(projection);
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "title", "artist", "_data", "duration", "album_id", "is_music"});
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void music7LocalTabListsTheDeviceMusicOnceOnEachVisit() throws Exception {
        Robolectric.setupContentProvider(DeviceMusic.class, "media");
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
