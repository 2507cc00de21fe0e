/*
 * Opens the category, search and popular-video screens against a backend server started once for
 * the class. Each test reads what a screen's RecyclerView adapter holds once its asynchronous load
 * arrives, polling through HomeFragmentTest.await. The server's url goes into the vfly.backend
 * property before the repositories are rebuilt. After the class, the repositories are cleared
 * before the server stops, so none keeps a client for a stopped server.
 */
package com.ai.fly.biz.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ai.fly.R;
import com.ai.fly.base.bean.MaterialCategory;
import com.ai.fly.base.bean.MaterialSubCategory;
import com.ai.fly.biz.popularvideo.PopularVideoListActivity;
import com.ai.fly.biz.search.SearchActivity;
import com.bi.basesdk.pojo.MaterialItem;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.home.HomeFragmentTest;
import app.home.MaterialCategoryFragment;
import e.o.a.repository.RepositoryManager;
import replacement.backend.BackendServer;

/**
 * HOME-5, HOME-6, HOME-7: the category, search and popular-video screens the home tab opens,
 * against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start();
        // Set before freshRepositories so the repositories it builds take this server's url.
        System.setProperty("vfly.backend", server.url());
        HomeFragmentTest.freshRepositories();
    }

    @AfterClass
    public static void stopServer() {
        RepositoryManager.repositories.clear();
        server.stop();
    }

    /**
     * Assumes the mRv list already has a BaseQuickAdapter; the cast fails on any other adapter.
     */
    private static List<?> data(View root) {
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) root.findViewById(R.id.mRv)).getAdapter()).getData();
    }

    @Test
    public void home5_categoryTabsAndTheMaterialsOfTheCategory() throws Exception {
        // A Love category with one sub-category, passed to the screen as its category extra.
        MaterialCategory love = new MaterialCategory();
        love.name = "Love";
        love.type = "love";
        MaterialSubCategory couples = new MaterialSubCategory();
        couples.name = "Couples";
        couples.type = "couple";
        love.sub_list = new ArrayList<>();
        love.sub_list.add(couples);
        Intent intent = new Intent().putExtra("category", love);
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();

        // The screen puts an All entry first: 1 sub-category given makes 2 entries.
        assertEquals(2, activity.subCategories.size());
        assertEquals("All", activity.subCategories.get(0).name);
        assertEquals(View.VISIBLE, activity.tabLayout.getVisibility());
        // The first fragment is the one for the All entry, which lists the whole category.
        MaterialCategoryFragment all = (MaterialCategoryFragment) activity.getSupportFragmentManager().getFragments().get(0);
        HomeFragmentTest.await(() -> all.adapter != null && all.adapter.getData().size() > 0);
        // the two materials whose home category is love
        assertEquals("m1004", all.adapter.getData().get(0).bi_id);
        assertEquals("m1005", all.adapter.getData().get(1).bi_id);
        assertEquals(2, all.adapter.getData().size());
    }

    @Test
    public void categoryScreenWithoutACategoryCloses() {
        // With no category extra the screen has nothing to show and finishes.
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void home6_searchFindsByNameAndShowsNothingForNoMatch() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        ((EditText) activity.findViewById(R.id.mSearchViewEt)).setText("  cat ");
        // Runs the search as the search action would, without a key event.
        SearchActivity.callDoSearch(activity);
        HomeFragmentTest.await(() -> data(root).size() > 0);
        assertEquals(2, data(root).size());
        assertEquals("Dancing Cat", ((MaterialItem) data(root).get(0)).bi_name);

        ((EditText) activity.findViewById(R.id.mSearchViewEt)).setText("zebra");
        SearchActivity.callDoSearch(activity);
        // Waits until the earlier two results are replaced by the empty answer for a query that
        // matches nothing.
        HomeFragmentTest.await(() -> data(root).isEmpty());
        assertEquals(0, data(root).size());
    }

    @Test
    public void home7_popularVideosFromTheMomentList() throws Exception {
        PopularVideoListActivity activity = Robolectric.buildActivity(PopularVideoListActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        HomeFragmentTest.await(() -> data(root).size() > 0);
        // The popular-video screen shows the three entries of the server's moment list.
        assertEquals(3, data(root).size());
    }
}
