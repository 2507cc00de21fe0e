package com.ai.fly.biz.material.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.ai.fly.R;
import com.ai.fly.biz.setting.FeedbackActivity;
import com.ai.fly.view.AppToolbar;
import com.bi.basesdk.pojo.MaterialItem;
import com.sun.net.httpserver.HttpServer;
import com.yy.bi.videoeditor.VideoEditFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.material.edit.MaterialRecommendedFragment;
import app.videoedit.input.InputComponent;
import replacement.backend.BackendServer;

/**
 * EDIT-1..5 and EDIT-13: the material editor as the program opens it, against the replacement
 * server: the route with bi_id fetches the conf, the material fragment shows the preview, the
 * submit button fetches the fonts and the package (download, retry, unzip) and builds the editor
 * with the template's inputs; a material of another kind is refused; the menu leads to feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialEditActivityTest {

    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = EditorScreens.startServer();
    }

    @AfterClass
    public static void stopServer() {
        EditorScreens.stopServer(server);
    }

    @Test
    public void edit1_edit4_theRouteFetchesTheConfAndShowsThePreview() throws Exception {
        MaterialEditActivity activity = EditorScreens.openByRoute("m1001").get();
        MaterialLocalVideoEditFragment fragment = EditorScreens.editFragment(activity);

        assertEquals("m1001", fragment.materialItem.bi_id);
        assertEquals("Dancing Cat", ((AppToolbar) activity.findViewById(R.id.toolbarView)).getTitle().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.multi_status_view).getVisibility());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.recommended_container)
                instanceof MaterialRecommendedFragment);
        // Nothing is downloaded yet: the preview of the template shows, and the button downloads.
        assertTrue(EditorScreens.playFragment(fragment) instanceof MaterialPreviewFragment);
        assertEquals(-1, fragment.getResourceState());
        assertTrue(fragment.materialReady && !fragment.previewState);
    }

    @Test
    public void edit2_edit3_edit5_submitDownloadsPackageAndFontsThenTheEditorListsTheInputs() throws Exception {
        MaterialEditActivity activity = EditorScreens.openByItem(EditorScreens.item("m1001")).get();
        MaterialLocalVideoEditFragment fragment = EditorScreens.editFragment(activity);
        VideoEditFragment editor = EditorScreens.enterEditor(activity);

        // EDIT-2: the package is kept and unzipped into the edit folder.
        assertTrue(fragment.localVideoFile.isFile());
        assertTrue(new File(fragment.editCacheDir, "uiinfo.conf").isFile());
        assertTrue(new File(fragment.editCacheDir, "input/video1.mp4").isFile());
        // EDIT-3: the template's font, asked by name, is downloaded into the font folder.
        assertTrue(new File(fragment.fontDir, "DejaVuSansMono-Oblique.ttf").length() > 0);
        assertTrue(fragment.fontsReady && !fragment.hasUndownloadedFonts());
        // EDIT-5: the editor plays the template's background video and lists its six inputs in order.
        assertEquals(new File(fragment.editCacheDir, "bg.mp4").getAbsolutePath(),
                editor.editViewModel.getEditBean().srcVideoPath);
        List<String> types = new ArrayList<>();
        for (InputComponent<?> component : EditorScreens.inputs(editor).components) {
            types.add(component.getBean().type);
        }
        assertEquals(Arrays.asList("image", "string", "lyric", "multi_image", "video", "music", "smart_video"), types);
        assertEquals(7, EditorScreens.inputs(editor).container.getChildCount());
        assertTrue(fragment.materialReady && fragment.previewState);
    }

    /** A package server that fails the first `failures` requests, then serves m1001's package. */
    private static HttpServer packageServer(int failures, AtomicInteger hits) throws Exception {
        byte[] zip = Files.readAllBytes(new File("stubs/replacement/data/files/materials/m1001.zip").toPath());
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", exchange -> {
            boolean fail = hits.incrementAndGet() <= failures;
            exchange.sendResponseHeaders(fail ? 500 : 200, fail ? -1 : zip.length);
            if (!fail) {
                exchange.getResponseBody().write(zip);
            }
            exchange.close();
        });
        http.start();
        return http;
    }

    /** Opens m1001 with its package at the given server, on wifi (where a failed download is retried), and taps submit. */
    private static MaterialLocalVideoEditFragment submitWithPackageAt(HttpServer http) throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MaterialItem item = EditorScreens.item("m1001");
        item.video_source = "http://127.0.0.1:" + http.getAddress().getPort() + "/m1001.zip";
        MaterialEditActivity activity = EditorScreens.openByItem(item).get();
        MaterialLocalVideoEditFragment fragment = EditorScreens.editFragment(activity);
        EditorScreens.await(() -> !fragment.fontPreparing);
        fragment.submitLayout.submitView.performClick();
        return fragment;
    }

    @Test
    public void edit2_aFailedDownloadIsRetriedAndThreeFailuresEndInAToast() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        HttpServer flaky = packageServer(1, hits);
        try {
            MaterialLocalVideoEditFragment fragment = submitWithPackageAt(flaky);
            EditorScreens.await(() -> EditorScreens.playFragment(fragment) instanceof VideoEditFragment);
            assertTrue(EditorScreens.playFragment(fragment) instanceof VideoEditFragment);
            assertEquals(2, hits.get());
        } finally {
            flaky.stop(0);
        }

        AtomicInteger downHits = new AtomicInteger();
        HttpServer down = packageServer(Integer.MAX_VALUE, downHits);
        try {
            MaterialLocalVideoEditFragment fragment = submitWithPackageAt(down);
            String failed = RuntimeEnvironment.getApplication().getString(R.string.str_app_download_fail);
            EditorScreens.await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(failed, ShadowToast.getTextOfLatestToast());
            assertEquals(3, downHits.get());
            assertTrue(EditorScreens.playFragment(fragment) instanceof MaterialPreviewFragment);
            assertTrue(!fragment.unzipStarted && fragment.retryDialog == null);
        } finally {
            down.stop(0);
        }
    }

    @Test
    public void aMaterialOfAnotherKindIsRefusedWithAToast() throws Exception {
        MaterialEditActivity activity = EditorScreens.openByItem(EditorScreens.item("m1003")).get();
        EditorScreens.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("不支持的素材类型(funny)，请升级到新版本", ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.recommended_container));
    }

    @Test
    public void edit13_theFeedbackMenuOpensFeedbackForTheMaterial() throws Exception {
        MaterialEditActivity activity = EditorScreens.openByRoute("m1001").get();
        EditorScreens.editFragment(activity);
        shadowOf(activity).clickMenuItem(R.id.action_feedback);

        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, popup.getListView().getAdapter().getCount());
        shadowOf(popup).clickOnItem(1);
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals(3, feedback.getIntExtra("from", 0));
        assertEquals("m1001", feedback.getStringExtra("material_id"));
    }
}
