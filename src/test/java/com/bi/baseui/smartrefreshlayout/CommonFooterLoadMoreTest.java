/*
 * Drives SmartRefreshLayout's load-more state with the app's CommonFooter attached, and checks the
 * footer's hint text, spinner and no-more-data flag at each step. A counter held in a one-element
 * array records each listener call. The first test walks through a load, a refused second request,
 * a failed finish, a finish with no more data, and a reset. The second test shows that load-more
 * stays off with no listener or when it is disabled.
 */
package com.bi.baseui.smartrefreshlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The load-more rules of the refresh layout as the app's CommonFooter shows them. */
@RunWith(RobolectricTestRunner.class)
public class CommonFooterLoadMoreTest {

    @Test
    public void loadMoreShowsEachResultAndStopsAtNoMoreData() {
        Context context = RuntimeEnvironment.getApplication();
        SmartRefreshLayout layout = new SmartRefreshLayout(context);
        CommonFooter footer = new CommonFooter(context);
        layout.addView(new View(context));
        layout.addView(footer);
        // An array so that the lambda can change the count.
        int[] asked = {0};
        layout.setOnLoadMoreListener(refreshLayout -> asked[0]++);

        // Returns true when a load starts; the listener has already been called by the time it
        // returns.
        assertTrue(layout.autoLoadMore());
        assertEquals(1, asked[0]);
        assertEquals("正在加载", footer.hintText.getText().toString());
        // A second request while one is running is refused.
        assertFalse(layout.autoLoadMore());

        layout.finishLoadMore(false);
        shadowOf(Looper.getMainLooper()).idle(); // a finish runs on the main thread after its caller
        assertEquals("加载失败", footer.hintText.getText().toString());
        // A failed load shows the failure text and hides the spinner.
        assertEquals(View.GONE, footer.circleView.getVisibility());

        assertTrue(layout.autoLoadMore());
        layout.finishLoadMoreWithNoMoreData();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("无更多数据", footer.hintText.getText().toString());
        assertTrue(footer.noMoreData);
        // With no more data set, autoLoadMore refuses, so the listener count stays at 2.
        assertFalse(layout.autoLoadMore());
        assertEquals(2, asked[0]);

        // Clearing the flag lets loading start again.
        layout.setNoMoreData(false);
        // The third accepted start, so the count reaches 3.
        assertTrue(layout.autoLoadMore());
        assertEquals(3, asked[0]);
    }

    @Test
    public void loadMoreIsOffWithoutListenerOrWhenDisabled() {
        Context context = RuntimeEnvironment.getApplication();
        SmartRefreshLayout layout = new SmartRefreshLayout(context);
        layout.addView(new View(context));
        layout.addView(new CommonFooter(context));
        // No listener has been set yet, so nothing starts.
        assertFalse(layout.autoLoadMore());

        // Disabled before a listener is set, so adding the listener below does not turn load-more
        // back on.
        layout.setEnableLoadMore(false);
        layout.setOnLoadMoreListener(refreshLayout -> { });
        assertFalse(layout.autoLoadMore());
    }
}
