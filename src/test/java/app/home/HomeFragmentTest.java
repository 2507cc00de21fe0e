package app.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ai.fly.biz.home.CategoryActivity;
import com.ai.fly.biz.material.edit.EditorScreens;
import com.ai.fly.biz.popularvideo.PopularVideoListActivity;
import com.ai.fly.biz.search.SearchActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import e.o.a.repository.RepositoryManager;

import replacement.backend.BackendServer;

/**
 * HOME-1, HOME-2 and the screens the home tab opens: HomeFragment asks the replacement server
 * for banners, categories and the first page of materials.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start();
        System.setProperty("vfly.backend", server.url());
        freshRepositories();
    }

    /** Repositories are built again for this server (a signed-out user: the program's own). */
    public static void freshRepositories() {
        RepositoryManager.repositories.clear();
    }

    @AfterClass
    public static void stopServer() {
        RepositoryManager.repositories.clear();
        server.stop();
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static HomeFragment show(FragmentActivity activity) throws InterruptedException {
        HomeFragment fragment = HomeFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        await(() -> fragment.adapter.getData().size() > 0 && fragment.categoryLayout.getChildCount() > 0);
        return fragment;
    }

    @Test
    public void home1_firstPageThenLoadMoreEndsWhenThePageIsEmpty() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFragment fragment = show(activity);

        // The server holds 10 materials: all of them fit in the first page of 10.
        assertEquals(10, fragment.adapter.getData().size());
        assertEquals("m1001", fragment.adapter.getItem(0).bi_id);
        assertEquals(2, fragment.pageIndex);
        assertEquals(false, fragment.refreshLayout.isRefreshing());

        // Load more asks page 2, which is empty: nothing is added and the next page stays 2.
        fragment.requestMaterials();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, fragment.adapter.getData().size());
        assertEquals(2, fragment.pageIndex);

        // Pull to refresh starts over at page 1 and replaces the list.
        fragment.pageIndex = 1;
        fragment.requestMaterials();
        await(() -> fragment.pageIndex == 2);
        assertEquals(10, fragment.adapter.getData().size());
    }

    @Test
    public void home2_bannersAndCategoryRowFromTheServer() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFragment fragment = show(activity);
        await(() -> fragment.banners.size() > 0);

        assertEquals(2, fragment.banners.size());
        assertEquals(View.VISIBLE, fragment.bannerContainer.getVisibility());
        assertEquals(3, fragment.categoryLayout.getChildCount());
        assertEquals(View.VISIBLE, fragment.categoryLayout.getVisibility());
        // The header row (banner, categories) and the load-more row span both columns, a material one.
        androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup spans = fragment.gridLayoutManager.getSpanSizeLookup();
        assertEquals(2, spans.getSpanSize(0));
        assertEquals(1, spans.getSpanSize(1));
        assertEquals(2, spans.getSpanSize(fragment.adapter.getItemCount() - 1));

        // A category opens CategoryActivity with that category.
        fragment.categoryLayout.getChildAt(1).performClick();
        Intent category = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("love", ((com.ai.fly.base.bean.MaterialCategory) category.getSerializableExtra("category")).type);

        // The search bar and the popular-video button open their screens.
        fragment.searchLayout.performClick();
        assertEquals(SearchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        fragment.popularVideoView.performClick();
        assertEquals(PopularVideoListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyBannerListHidesTheBannerBlock() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFragment fragment = show(activity);
        fragment.showBanners(null);
        assertEquals(View.GONE, fragment.bannerContainer.getVisibility());
        fragment.showCategories(null);
        assertEquals(View.GONE, fragment.categoryLayout.getVisibility());
    }

    @Test
    public void home3_home4_adItemAndBannerOpenTheirTargets() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFragment fragment = show(activity);
        await(() -> fragment.banners.size() > 0);
        fragment.contentRecycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        fragment.contentRecycler.layout(0, 0, 1080, 1920);

        // HOME-4: the first banner opens the editor on its material.
        android.view.ViewGroup pager = (android.view.ViewGroup) fragment.banner.getChildAt(0);
        pager.getChildAt(0).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.ai.fly.biz.material.edit.MaterialEditActivity", edit.getComponent().getClassName());
        assertEquals("m1006", edit.getStringExtra("bi_id"));
        // It opens with the template loaded (not refused with a toast) and its editor shows its input.
        com.ai.fly.biz.material.edit.MaterialEditActivity editor = EditorScreens.start(edit).get();
        assertEquals("m1006", EditorScreens.editFragment(editor).materialItem.bi_id);
        assertEquals(1, EditorScreens.inputs(EditorScreens.enterEditor(editor)).components.size());
        EditorScreens.closeEditors();

        // HOME-3: an ad item goes to its action URL (here the category route) instead of the editor.
        com.bi.basesdk.pojo.MaterialItem ad = new com.bi.basesdk.pojo.MaterialItem();
        ad.bi_cate_type = "ad";
        ad.action_url = "vfly://route.app.example/main/category?type=love&name=Love";
        fragment.setItems(java.util.Collections.singletonList(ad), true);
        fragment.contentRecycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        fragment.contentRecycler.layout(0, 0, 1080, 20000);
        fragment.contentRecycler.findViewHolderForAdapterPosition(fragment.adapter.getHeaderLayoutCount())
                .itemView.performClick();
        Intent category = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("love", category.getStringExtra("type"));
    }
}
