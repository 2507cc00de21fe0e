/*
 * Checks MaterialLoadViewModel against the local test backend, which is set up once for the class
 * in the same way as HomeFragmentTest. A helper creates a model, keeps both of its LiveData values
 * observed, starts a load, and waits until the status leaves LOADING. A known id publishes the
 * item and returns the status to IDLE. An unknown id also returns to IDLE, with no item. A server
 * that was started and then stopped leaves no item and a status whose code is 2, with some text.
 */
package app.material.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.ai.fly.R;
import com.bi.basesdk.pojo.MaterialItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.home.HomeFragmentTest;
import app.live.TaskResult;
import replacement.backend.BackendServer;

/**
 * EDIT-1's fetch: the editor's view model asks the replacement server for the material's conf
 * (index.php?r=vfly/GetMaterialConf with bi_id) and publishes the item; the editor screen itself is
 * not in the build yet (its fragment waits on the engine and input areas).
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialLoadViewModelTest {

    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start();
        System.setProperty("vfly.backend", server.url());
        HomeFragmentTest.freshRepositories();
    }

    @AfterClass
    public static void stopServer() {
        e.o.a.repository.RepositoryManager.repositories.clear();
        server.stop();
    }

    private static MaterialLoadViewModel load(String id) throws Exception {
        MaterialLoadViewModel model = new MaterialLoadViewModel(RuntimeEnvironment.getApplication());
        // Each LiveData gets an observer with no lifecycle owner, so it stays active for the whole
        // test; the observers ignore the values they receive.
        model.getItems().observeForever(item -> { });
        model.getLoadStatus().observeForever(status -> { });
        model.loadMaterial(id);
        // The status must already read LOADING when loadMaterial returns, before any looper
        // draining.
        assertEquals(TaskResult.LOADING, model.getLoadStatus().getValue());
        HomeFragmentTest.await(() -> model.getLoadStatus().getValue() != TaskResult.LOADING);
        return model;
    }

    @Test
    public void edit1_fetchesTheMaterialConfById() throws Exception {
        MaterialLoadViewModel model = load("m1001");
        MaterialItem item = model.getItems().getValue();
        assertNotNull(item);
        assertEquals("m1001", item.bi_id);
        assertEquals("Dancing Cat", item.bi_name);
        assertEquals(server.url() + "/files/materials/m1001.zip", item.bi_video_resource);
        assertEquals("image", item.input_list.get(0).type);
        assertEquals(TaskResult.IDLE, model.getLoadStatus().getValue());
    }

    @Test
    public void unknownIdPublishesNoItemAndAnUnreachableServerAnError() throws Exception {
        MaterialLoadViewModel unknown = load("no-such-material");
        assertNull(unknown.getItems().getValue());
        assertEquals(TaskResult.IDLE, unknown.getLoadStatus().getValue());

        // Starting and then stopping a server gives a URL at which nothing answers any more.
        BackendServer down = BackendServer.start();
        System.setProperty("vfly.backend", down.url());
        down.stop();
        // The cache is cleared again so the repositories are rebuilt for the dead URL instead of
        // reusing the working one.
        HomeFragmentTest.freshRepositories();
        try {
            MaterialLoadViewModel failed = load("m1001");
            assertNull(failed.getItems().getValue());
            assertEquals(2, failed.getLoadStatus().getValue().code);
            assertNotNull(failed.getLoadStatus().getValue().text);
        } finally {
            // The finally restores the working URL and clears the cache even if an assertion
            // fails, because the other test shares the class server.
            System.setProperty("vfly.backend", server.url());
            HomeFragmentTest.freshRepositories();
        }
    }
}
