/*
 * Tests the base activity the app's screens extend, through a Screen subclass that records each
 * set-up hook it is called with. One test runs a full setup and checks the hook order, then shows,
 * hides and shows again the loading view laid over the content. The other test makes init return
 * false before creation and checks that the activity finishes with only init run.
 */
package com.ai.fly.biz.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ai.fly.R;
import com.ai.fly.base.widget.CommonLoadingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The base of the app's screens: the order of its set-up steps and its loading view. */
@RunWith(RobolectricTestRunner.class)
public class BizBaseActivityTest {

    /**
     * steps records hook names in call order; proceed is what init answers and must be set before
     * create() to reach the early-finish path.
     */
    public static class Screen extends BizBaseActivity {
        final List<String> steps = new ArrayList<>();
        boolean proceed = true;

        /**
         * Any layout id serves; the base class only needs one to inflate.
         */
        @Override public int getLayoutId() { return R.layout.include_multi_status_view; }
        @Override public boolean init() { steps.add("init"); return proceed; }
        @Override public void findViews(Bundle b) { steps.add("findViews"); }
        @Override public void initViews(Bundle b) { steps.add("initViews"); }
        @Override public void setListeners() { steps.add("setListeners"); }
        @Override public void initListeners() { steps.add("initListeners"); }
        @Override public void initData(Bundle b) { steps.add("initData"); }
    }

    /**
     * Looks only at the direct children of group and answers null when none is a loading view, so
     * a deeper one is not found.
     */
    private static CommonLoadingView loadingViewIn(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof CommonLoadingView) return (CommonLoadingView) group.getChildAt(i);
        }
        return null;
    }

    @Test
    public void setUpRunsInOrderAndLoadingViewShowsAndHides() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // The list compares in order, so any reordering of the base class's hooks fails here.
        assertEquals(List.of("init", "findViews", "initViews", "setListeners", "initListeners", "initData"), screen.steps);

        screen.showLoading("wait");
        // The loading view is added to the window's content frame next to the inflated layout.
        ViewGroup content = screen.findViewById(android.R.id.content);
        CommonLoadingView loading = loadingViewIn(content);
        assertEquals(View.VISIBLE, loading.getVisibility());
        screen.hideLoading();
        // hideLoading only hides the view, so the same reference is checked again after the next
        // showLoading.
        assertEquals(View.GONE, loading.getVisibility());
        screen.showLoading("again");
        assertEquals(View.VISIBLE, loading.getVisibility());
        // Content holds the layout plus one loading view: 2 children minus the layout gives 1, so
        // the second showLoading reused the view.
        assertEquals(1, content.getChildCount() - 1); // one loading view over the layout, not two
    }

    @Test
    public void initReturningFalseFinishesBeforeViewsAreSetUp() {
        // buildActivity only constructs the activity, which lets proceed be changed before
        // create() calls init.
        org.robolectric.android.controller.ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class);
        controller.get().proceed = false;
        Screen screen = controller.create().get();
        // Only init ran, so no view was looked up or set up.
        assertEquals(List.of("init"), screen.steps);
        assertTrue(screen.isFinishing());
    }
}
