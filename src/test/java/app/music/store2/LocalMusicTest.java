package app.music.store2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.bi.baseapi.music.service.IMusicStoreClient;
import com.bi.baseapi.music.service.IMusicStoreCore;
import com.bi.baseapi.music.service.MusicStoreInfoData;

import app.service.ServiceLocator;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * MUSIC-7: the device's music as the core reads it from the MediaStore: audio files within the
 * duration range, with album art; other files and tracks out of range are skipped.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicTest {

    /** The media provider of a device holding three files. */
    public static class DeviceMedia extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPath().startsWith("/external/audio/albums/")) {
                cursor.addRow(new Object[]{"/sdcard/art/" + uri.getLastPathSegment() + ".jpg"});
            } else {
                // title, _data, artist, album_id, duration
                cursor.addRow(new Object[]{"Song", "/sdcard/Music/song.mp3", "Singer", 7, 30000L});
                cursor.addRow(new Object[]{"Notes", "/sdcard/Music/notes.txt", "Nobody", 8, 30000L});
                cursor.addRow(new Object[]{"Long", "/sdcard/Music/long.wav", "Band", 9, 6000000L});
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
    public void music7LocalMusicInDurationRange() throws Exception {
        Robolectric.setupContentProvider(DeviceMedia.class, "media");
        IMusicStoreCore core = ServiceLocator.INSTANCE.getService(IMusicStoreCore.class);
        List<MusicStoreInfoData> list = core.getLocalMusicList(3000, 600000, true);
        for (int i = 0; i < 500 && list.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        Thread.sleep(100);
        assertEquals(1, list.size());
        MusicStoreInfoData song = list.get(0);
        assertEquals("Song", song.name);
        assertEquals("Singer", song.singer);
        assertEquals("/sdcard/Music/song.mp3", song.musicPath);
        assertEquals("/sdcard/art/7.jpg", song.imgUrl);
        assertEquals(30300, song.musicDuration);
        assertEquals(IMusicStoreClient.DownLoadState.FINISH, song.state);
        assertTrue(core.getLocalMusicInfo(("Song_Singer").hashCode()) == song);
    }
}
