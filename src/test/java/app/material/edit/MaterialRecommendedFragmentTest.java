/*
 * Hosts MaterialRecommendedFragment in a bare FragmentActivity, passing it a material id, and
 * checks the recommendation section it fills from the local test backend. The class starts one
 * server, points the backend property at it and clears cached repositories, then clears them again
 * at the end. For a known id, the test waits until the second item view is bound and expects two
 * different items, neither of them the one shown. For an unknown id, it expects the section to
 * stay GONE with nothing bound.
 */
package app.material.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ai.fly.R;
import com.ai.fly.view.MaterialItemView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import replacement.backend.BackendServer;

/**
 * HOME-9: the two recommended materials under the editor, asked from the replacement server
 * (index.php?r=vfly/RecommendMaterial) for the material shown. The editor that hosts the fragment
 * is not in the build yet, so a plain activity of the framework holds it.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialRecommendedFragmentTest {

    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start();
        System.setProperty("vfly.backend", server.url());
        app.home.HomeFragmentTest.freshRepositories();
    }

    @AfterClass
    public static void stopServer() {
        e.o.a.repository.RepositoryManager.repositories.clear();
        server.stop();
    }

    private static View show(String materialId) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The factory is reached through Companion, the Kotlin companion object that holds it.
        MaterialRecommendedFragment fragment = MaterialRecommendedFragment.Companion.newInstance(materialId);
        // commitNow attaches the fragment synchronously, so requireView below already returns its
        // inflated layout.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.requireView();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms. Each round drains the main looper so results posted there
        // reach the views.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void home9_showsTwoRecommendedMaterialsOtherThanTheShownOne() throws Exception {
        View root = show("m1001");
        MaterialItemView first = root.findViewById(R.id.materialItemView1);
        MaterialItemView second = root.findViewById(R.id.materialItemView2);
        // Only the second view is awaited; the first is then checked on its own for a bound item.
        await(() -> second.getMaterialItem() != null);

        assertEquals(View.VISIBLE, root.findViewById(R.id.recommendedRootLayout).getVisibility());
        assertNotNull(first.getMaterialItem());
        assertNotEquals("m1001", first.getMaterialItem().bi_id);
        assertNotEquals("m1001", second.getMaterialItem().bi_id);
        assertNotEquals(first.getMaterialItem().bi_id, second.getMaterialItem().bi_id);
    }

    @Test
    public void unknownMaterialKeepsTheSectionHidden() throws Exception {
        View root = show("no-such-material");
        // The server answers -1 with no list: the section stays hidden and nothing is bound.
        Thread.sleep(1500);
        // There is nothing to poll for when the section stays hidden, so a fixed sleep and one
        // drain give the request time to finish before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, root.findViewById(R.id.recommendedRootLayout).getVisibility());
        assertEquals(null, ((MaterialItemView) root.findViewById(R.id.materialItemView1)).getMaterialItem());
    }
}
