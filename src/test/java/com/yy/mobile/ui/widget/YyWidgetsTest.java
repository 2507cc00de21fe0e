/*
 * Creates each widget in a fresh Robolectric activity and checks its state after direct calls. It
 * checks the visibility and animation flags of ArrowShakeManager, the drawable alpha of
 * TintImageButton, the answers of WebViewDelegate for an unscrolled and a scrolled view, and the
 * checked indicator of ShenquTopBanner. Tests that depend on layout or posted work idle the main
 * looper before asserting.
 */
package com.yy.mobile.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bi.baseui.banner.ShenquTopBanner;
import com.yy.mobile.ui.widget.button.TintImageButton;
import com.yy.mobile.ui.widget.comble.ArrowShakeManager;
import com.yy.mobile.ui.widget.headerviewpager.WebViewDelegate;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ui.banner.BannerItem;

/**
 * The YY framework widgets: the guide arrow shows and shakes until hidden, the tinted button dims
 * its image while pressed, the web view counts as ready for a pull only at its top, and the top
 * banner's dots follow the selected banner.
 */
@RunWith(RobolectricTestRunner.class)
public class YyWidgetsTest {

    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through its start-up lifecycle, so setContentView and layout
        // work in each test.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void guideArrowShakesUntilHidden() {
        RelativeLayout root = new RelativeLayout(activity);
        activity.setContentView(root);
        ArrowShakeManager arrow = new ArrowShakeManager(activity, root);
        // The arrow is created hidden and only shows once showGuideArrow is called.
        assertEquals(View.INVISIBLE, arrow.arrowImg.getVisibility());
        arrow.showGuideArrow();
        assertEquals(View.VISIBLE, arrow.arrowImg.getVisibility());
        assertTrue(arrow.AnimationIsRun);
        // A second showGuideArrow while the arrow is shown sets AnimationStart; setInVisible then
        // hides the arrow and clears AnimationIsRun.
        arrow.showGuideArrow();
        assertTrue(arrow.AnimationStart);
        arrow.setInVisible();
        assertEquals(View.INVISIBLE, arrow.arrowImg.getVisibility());
        assertFalse(arrow.AnimationIsRun);
    }

    @Test
    public void tintButtonDimsItsImageWhilePressed() {
        TintImageButton button = new TintImageButton(activity);
        button.setImageDrawable(new android.graphics.drawable.ColorDrawable(Color.RED));
        button.setImgPressedAlpha(0.5f);
        button.setPressed(true);
        // With a pressed alpha of 0.5, the drawable alpha is 0.5 × 255 = 127.5, which the test
        // expects as 128; releasing the button restores the full 255.
        assertEquals(128, button.getDrawable().getAlpha());
        button.setPressed(false);
        assertEquals(255, button.getDrawable().getAlpha());
    }

    @Test
    public void webViewIsReadyForPullOnlyAtItsTop() {
        WebView web = new WebView(activity);
        activity.setContentView(web, new FrameLayout.LayoutParams(200, 200));
        // Idling applies the 200×200 layout before scroll positions are checked.
        shadowOf(Looper.getMainLooper()).idle();
        WebViewDelegate delegate = new WebViewDelegate();
        // At scroll 0 the view is ready for a pull; after scrolling down 50 pixels it is not.
        assertTrue(delegate.isReadyForPull(web, 10, 10));
        web.scrollTo(0, 50);
        assertFalse(delegate.isReadyForPull(web, 10, 10));
        // A move event at (5000, 5000) lies far outside the 200×200 view, so even at the top it
        // does not count as a drag.
        MotionEvent outside = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5000, 5000, 0);
        web.scrollTo(0, 0);
        assertFalse(delegate.isViewBeingDragged(outside, web));
    }

    @Test
    public void bannerDotsFollowTheSelectedBanner() {
        ShenquTopBanner banner = new ShenquTopBanner(activity);
        activity.setContentView(banner, new FrameLayout.LayoutParams(400, 200));
        List<BannerItem> items = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            BannerItem item = new BannerItem();
            // Only the number of items matters to the dots; the image urls are never checked.
            item.imageUrl = "http://127.0.0.1:1/files/images/banner_" + (i + 1) + ".png";
            items.add(item);
        }
        banner.setBannerItems(items);
        shadowOf(Looper.getMainLooper()).idle();
        // Three items give three indicator buttons, and the first is checked at the start.
        assertEquals(3, ShenquTopBanner.getIndicatorGroup(banner).getChildCount());
        assertEquals(ShenquTopBanner.getIndicatorGroup(banner).getChildAt(0).getId(),
                ShenquTopBanner.getIndicatorGroup(banner).getCheckedRadioButtonId());

        // Selecting gallery position 1 and idling moves the check to the second indicator.
        banner.getGallery().setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShenquTopBanner.getIndicatorGroup(banner).getChildAt(1).getId(),
                ShenquTopBanner.getIndicatorGroup(banner).getCheckedRadioButtonId());
    }
}
