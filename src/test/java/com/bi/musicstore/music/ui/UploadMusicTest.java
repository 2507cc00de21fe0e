package com.bi.musicstore.music.ui;

import static com.bi.musicstore.music.ui.MusicStoreTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.service.ServiceLocator;
import org.robolectric.RuntimeEnvironment;

import com.ai.fly.base.repository.UserRepository;
import com.bi.baseapi.music.service.IUploadedMusicService;
import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.musicstore.R;
import com.google.gson.JsonObject;

import e.o.a.repository.RepositoryManager;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import replacement.backend.BackendServer;

/**
 * MUSIC-9: "My uploads" of the store (as the editor's music input opens it) opens on the uploaded
 * list; its button asks once for the upload terms, then opens the device picker, whose upload
 * sends the file to OSS and its info to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadMusicTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        System.setProperty("vfly.backend", server.url());
        // The UrlConfig API clients took their host when first loaded, maybe an earlier test's server.
        app.metrics.UrlConfig.UrlGroup api = (app.metrics.UrlConfig.UrlGroup) app.metrics.UrlConfig.getDefaultConfig();
        api.productUrl = api.testUrl = api.preUrl = server.url();
        app.upload.MusicUploadService.INSTANCE.createService(api.getResolvedUrl());
        RepositoryManager.repositories.clear();
        com.ai.fly.Host.prepare();
    }

    @After
    public void tearDown() {
        System.clearProperty("vfly.backend");
        RepositoryManager.repositories.clear();
        server.stop();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void music9AgreeThenUploadADeviceTrack() throws Exception {
        LocalMusicTest.deviceMusic();
        // A tap on a row plays it: the host's player knows the files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        RepositoryManager.getRepository(UserRepository.class).login(2, "google-mia", "id-token", null).blockingFirst();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MusicStoreActivity store = MusicStoreTest.openStore(12);
        // "My uploads" in the store's title bar.
        store.findViewById(R.id.titlebar_right).performClick();
        Intent intent = shadowOf(store).getNextStartedActivityForResult().intent;
        UploadMusicActivity activity = Robolectric.buildActivity(UploadMusicActivity.class, intent).setup().get();
        assertEquals(12, activity.getVideoDuring());
        UploadedMusicFragment uploaded = (UploadedMusicFragment) activity.getSupportFragmentManager().findFragmentByTag("UploadedMusicFragment");

        uploaded.getView().findViewById(R.id.upload_btn).performClick();
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        LocalMusicSelectFragment local = (LocalMusicSelectFragment) activity.getSupportFragmentManager().findFragmentByTag("LocalMusicSelectFragment");
        assertTrue(local.isAdded());

        // The picker shows the finished scan: the device's audio files of 2 s and more, each selectable.
        RecyclerView picker = local.getView().findViewById(R.id.recycler_view);
        LocalSelectMusicAdapter rows = (LocalSelectMusicAdapter) picker.getAdapter();
        await(() -> rows.getItemCount() == 3);
        picker.measure(0, 0);
        picker.layout(0, 0, 1080, 1920);
        for (int i = 0; i < 3; i++) {
            picker.findViewHolderForAdapterPosition(i).itemView.performClick();
            assertTrue(rows.getItem(i).name, rows.isSelectedPosition(i));
        }
        MusicStoreInfoData music = rows.getItem(2);
        assertEquals("Short", music.name);
        ((app.music.holder.MusicBottomBarViewHolder) picker.findViewHolderForAdapterPosition(2)).getActionView().performClick();

        java.lang.reflect.Field f = BackendServer.class.getDeclaredField("musicUploads");
        f.setAccessible(true);
        List<JsonObject> uploads = (List<JsonObject>) f.get(server);
        await(() -> !uploads.isEmpty());
        assertTrue(uploads.get(0).toString().contains("Short"));
        assertTrue(uploads.get(0).toString().contains(server.url()));
        // Agreed once: the next tap opens the picker at once.
        assertTrue(!uploaded.needsPrivacyConfirm());

        // The upload is kept in "my uploads": the uploaded list of the screen shows it.
        IUploadedMusicService mine = ServiceLocator.INSTANCE.get(IUploadedMusicService.class);
        await(() -> !mine.getAllMusicList().isEmpty());
        List<MusicStoreInfoData> all = mine.getAllMusicList();
        MusicStoreInfoData kept = all.get(all.size() - 1);
        assertEquals("Short", kept.name);
        assertEquals(music.musicPath, kept.musicPath);
        assertTrue(kept.musicUrl.startsWith(server.url()));
        UploadMusicActivity again = Robolectric.buildActivity(UploadMusicActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = again.getSupportFragmentManager().findFragmentByTag("UploadedMusicFragment").getView().findViewById(R.id.recycler_view);
        assertEquals(all.size(), list.getAdapter().getItemCount());
    }
}
