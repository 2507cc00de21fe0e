package com.bi.musicstore.music.ui;

import static com.bi.musicstore.music.ui.MusicStoreTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import app.resourceselector.DeviceMedia;
import com.ai.fly.Host;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.musicstore.R;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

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
            Files.write(file.toPath(), f[2].endsWith(".wav") ? silence(Integer.parseInt(f[1])) : new byte[3000]);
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

    /** With no music the tab shows its status; tracks added, a tap on it refreshes, and a tap on a row picks its track (clipped, the store closes). */
    @Test
    public void music7RefreshAfterTracksAreAddedHidesTheNoMusicStatus() throws Exception {
        Host.prepare(); // room on the device, so the store stays open
        Robolectric.setupContentProvider(DeviceMedia.class, "media");
        MusicStoreActivity store = MusicStoreTest.openStore(15);
        LocalMusicFragment local = (LocalMusicFragment) store.pagerAdapter.getItem(0);
        await(() -> local.statusView != null && local.statusView.getVisibility() == View.VISIBLE);
        assertEquals(store.getString(R.string.music_local_no_data),
                ((TextView) ((ViewGroup) local.statusView).getChildAt(1)).getText().toString());

        deviceMusic();
        local.statusView.performClick();
        await(() -> local.mLocalMusicAdapter.getCount() == 2);
        // A tap on the first row reaches the list: the track is chosen and its clip starts.
        View row = local.mMusicListView.getChildAt(0);
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        local.mView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        local.mView.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotNull(local.mLocalMusicAdapter.loadingDialog);
        await(store::isFinishing);
        assertTrue(new File(local.mLocalMusicAdapter.getMusicList().get(0).musiClipPath).length() > 44);
    }

    /** A silent WAV of the given length (8 kHz, 16-bit mono), as the clipper reads it. */
    static byte[] silence(int millis) {
        int bytes = millis * 16;
        ByteBuffer wav = ByteBuffer.allocate(44 + bytes).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + bytes).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(bytes);
        return wav.array();
    }
}
