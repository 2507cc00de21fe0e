/*
 * Builds the home screen: a two-column grid of material items under three header views (a rounded
 * top, a category row and an image banner), plus search and popular-video entries in a top bar.
 * initArguments binds the views and builds the adapter and headers, and initListener must run
 * after it, since its listeners attach to the adapter, banner, status view and recycler created
 * there. The view model's categories, banners and materials LiveData drive showCategories,
 * showBanners and setItems. Paging state lives in pageIndex: refresh, retry and loadData reset it
 * to 1, requestMaterials asks for that page, and the materials observer advances it. Banner
 * auto-play follows resume, pause and hidden changes.
 */
package app.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.lifecycle.ViewModelProviders;

import com.ai.fly.R;
import com.ai.fly.base.bean.GetMaterialListRsp;
import com.ai.fly.base.bean.MaterialBanner;
import com.ai.fly.base.bean.MaterialCategory;
import com.ai.fly.biz.home.CategoryActivity;
import com.ai.fly.biz.material.edit.MaterialEditActivity;
import com.ai.fly.biz.popularvideo.PopularVideoListActivity;
import com.ai.fly.biz.search.SearchActivity;
import com.bi.basesdk.pojo.MaterialItem;
import com.dralavo.arch.repository.DataFrom;
import com.dralavo.widget.MultiStatusView;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoaderInterface;

import app.files.DeviceInfo;
import app.files.ImageLoaderFactory;
import app.files.ScreenMetrics;
import app.router.SchemeRouter;
import app.ui.base.ViewCacheMvpFragment;
import app.util.DisplayUtils;

import app.util.analytics.AnalyticsReporter;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 首页
 */

public class HomeFragment extends ViewCacheMvpFragment {
    /**
     * The fragment's own copies of the last banner and category lists. The banner click handler
     * indexes banners by the position the banner reports, which lines up because showBanners hands
     * this same list to setImages.
     */
    public List<MaterialBanner> banners = new LinkedList<>();
    public List<MaterialCategory> categories = new LinkedList<>();

    public MaterialViewModel viewModel;
    public LayoutInflater mLayoutInflater;

    /**
     * Next page to request, starting at 1. Refresh, a tap on the status view and loadData set it
     * back to 1, and a successful response for page n with more to come sets it to n + 1, so
     * load-more asks for the following page.
     */
    public int pageIndex = 1;
    /**
     * Scroll distance in pixels over which the top image fades out; see updateTitleAlpha.
     */
    public int offsetThreshold;
    /**
     * Selected state last applied to the search and popular-video views, kept so updateTitleAlpha
     * only touches them when it flips.
     */
    public boolean toolbarSelected;

    public ImageView topImageView;
    public ImageView popularVideoView;
    public LinearLayout searchLayout;
    public SwipeRefreshLayout refreshLayout;

    public ViewGroup bannerContainer;
    public Banner banner;

    public RecyclerView contentRecycler;
    public GridLayoutManager gridLayoutManager;
    public MaterialListAdapter adapter;

    public MultiStatusView statusView;
    public LinearLayout categoryLayout;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }


    @Override
    public void initArguments(Bundle arguments) {
        viewModel = ViewModelProviders.of(this)
                .get(MaterialViewModel.class);

        mLayoutInflater = LayoutInflater.from(getContext());
        offsetThreshold = DisplayUtils.dpToPx(21.0F);

        topImageView = getRootView().findViewById(R.id.top_iv);
        popularVideoView = getRootView().findViewById(R.id.popular_video_iv);
        searchLayout = getRootView().findViewById(R.id.search_ll);
        refreshLayout = getRootView().findViewById(R.id.content_srl);

        // offset_ll is pushed down by the status bar height so the top bar content sits below it.
        applyStatusBarPadding(getRootView().findViewById(R.id.offset_ll));

        initContentView();
    }

    // 顶部外边距加上状态栏高度
    public void applyStatusBarPadding(View topView) {
        // Looks up the platform's status bar height resource by name at run time. The height is
        // added to the current top margin, so calling this twice on one view would add it twice.
        int statusBarIdentifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = getResources().getDimensionPixelSize(statusBarIdentifier);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) topView.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin,
                layoutParams.topMargin  + statusBarHeight,
                layoutParams.rightMargin,
                layoutParams.bottomMargin);
    }

    private void initContentView() {
        contentRecycler = getRootView().findViewById(R.id.content_rv);
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        contentRecycler.setLayoutManager(gridLayoutManager);
        adapter = new MaterialListAdapter(getActivity());
        contentRecycler.setAdapter(adapter);
        // The status view is the adapter's empty view and starts in status 1, the same value
        // requestMaterials sets before each load; the materials observer later sets 0 or 2.
        statusView = (MultiStatusView) mLayoutInflater.inflate(R.layout.include_multi_status_view, null);
        statusView.setErrorText(R.string.app_load_material_info_failed);
        statusView.setEmptyText(R.string.app_empty_status);
        statusView.setStatus(1);
        adapter.setEmptyView(statusView);

        // Three header views are added in turn: this rounded top, then the category row, then the
        // banner.
        ViewGroup topContentLayout = (ViewGroup) mLayoutInflater.inflate(R.layout.home_rounded_top_layout, null);
        adapter.addHeaderView(topContentLayout);

        ViewGroup categoryWrapper = (ViewGroup) mLayoutInflater.inflate(R.layout.home_material_category_layout, null);
        categoryLayout = categoryWrapper.findViewById(R.id.category_layout);
        adapter.addHeaderView(categoryWrapper);
        // The category row and the banner container stay GONE until their LiveData delivers a
        // non-empty list.
        categoryLayout.setVisibility(View.GONE);

        ViewGroup bannerWrapper = (ViewGroup) mLayoutInflater.inflate(R.layout.home_banner_layout, null);
        bannerContainer = bannerWrapper.findViewById(R.id.banner_cv);
        banner = bannerWrapper.findViewById(R.id.banner);
        banner.setIndicatorGravity(6);
        banner.setDelayTime(3000);
        banner.isAutoPlay(true);
        // bannerImageLoader casts each banner entry to MaterialBanner, which holds because
        // showBanners passes a list of them to setImages.
        banner.setImageLoader(bannerImageLoader);

        banner.setOnPageChangeListener(new BannerPageListener(this));

        adapter.addHeaderView(bannerWrapper);

        // The banner's height is taken from the view model's item width for this activity, set
        // once the banner header has been built.
        banner.getLayoutParams().height = viewModel.getItemWidth(getActivity());
        bannerContainer.setVisibility(View.GONE);
    }

    @SuppressLint("CheckResult")
    @Override
    public void initListener() {
        searchLayout.setOnClickListener(v-> startActivity(new Intent(getActivity(), SearchActivity.class)));
        // Pull-to-refresh restarts from page 1; setItems then replaces the list rather than
        // appending, because the response reports page 1.
        refreshLayout.setOnRefreshListener(() -> {
            pageIndex = 1;
            requestMaterials();
        });

        // Load-more requests pageIndex as already advanced by the last successful response.
        adapter.setOnLoadMoreListener(this::requestMaterials, contentRecycler);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            MaterialItem item = adapter.getItem(position);
            // Items whose bi_cate_type is "ad" never open the editor: they route their action_url
            // when it is non-empty and otherwise do nothing.
            if (item != null && item.bi_cate_type != null && item.bi_cate_type.equals("ad")) {
                if (!TextUtils.isEmpty(item.action_url))
                    SchemeRouter.routeOrFallback(getContext(), item.action_url);
                return;
            }

            FragmentActivity activity = getActivity();
            if (activity != null && item != null) {
                MaterialEditActivity.startByItem(activity, item);
            }
        });

        banner.setOnBannerListener(index -> {
            // index comes from the banner and refers to this.banners, the list given to setImages.
            // A banner with no url does nothing on click and is not reported.
            MaterialBanner materialBanner = banners.get(index);
            if (!TextUtils.isEmpty(materialBanner.url)) {
                SchemeRouter.routeOrFallback(getContext(), materialBanner.url);
                AnalyticsReporter.getInstance().onEvent("BannerBtnClick", materialBanner.url);
            }
        });
        // Tapping the status view retries from page 1.
        statusView.setOnClickListener(v -> {
            pageIndex = 1;
            requestMaterials();
        });
        contentRecycler.addOnScrollListener(new MaterialScrollListener(this));
        popularVideoView.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), PopularVideoListActivity.class));
            AnalyticsReporter.getInstance().onEvent("PopularVideoBtnClick", DeviceInfo.getDeviceId());
        });
        viewModel.categories.observe(this, categories -> showCategories(categories));

        viewModel.banners.observe(this, banners -> showBanners(banners));

        viewModel.materials.observe(this, getMaterialListRspResult -> {
            GetMaterialListRsp result = getMaterialListRspResult.data;
            // A response counts as success only when the body and its data are present and code is
            // not negative.
            if (result != null && result.data != null && result.code >= 0) {
                GetMaterialListRsp.Data data = result.data;
                // Page 1 replaces the list; any later page is appended.
                setItems(data.list, data.page == 1);
                // Paging continues only while page is below totalCount and this page had items.
                // For example, page 2 with totalCount 5 and 20 items completes the load and sets
                // pageIndex to 3, while page 5, or an empty page, ends load-more.
                if (data.page < data.totalCount && data.list != null && !data.list.isEmpty()) {
                    adapter.loadMoreComplete();
                    pageIndex = data.page + 1;
                } else {
                    adapter.loadMoreEnd();
                }
                statusView.setStatus(0);
            } else if (getMaterialListRspResult.from == DataFrom.Cache) {
                // 从缓存来的话加载失败不显示错误
                adapter.loadMoreComplete();
                statusView.setStatus(0);
            } else {
                // Any failure that did not come from the cache marks load-more as failed and sets
                // the status view to 2.
                adapter.loadMoreFail();
                statusView.setStatus(2);
            }
            // The refresh spinner is stopped on every branch: success, cache failure or error.
            refreshLayout.setRefreshing(false);
        });
    }

    /**
     * Rebuilds the category row from scratch: the list is copied (null becomes empty), old item
     * views are removed, and one view per category is inflated, sized by screen width, tagged and
     * filled with its icon and name.
     */
    public void showCategories(List<MaterialCategory> data) {
        categories.clear();
        if (data != null) {
            categories.addAll(data);
        }

        categoryLayout.removeAllViews();

        // Sizes scale with screen width divided by 360. On a 1080-pixel-wide screen the ratio is
        // 3, giving side padding 48, inner padding 36 and an icon of 156 by 120 pixels.
        float ratio = ScreenMetrics.getMetrics().widthPixels / 360f;
        int paddingLR = (int) (16 * ratio);
        int paddingM = (int) (12 * ratio);
        int height = (int) (40 * ratio);
        int width = (int) (52 * ratio);


        int count = categories.size();
        for (int i = 0; i < count; i++) {
            MaterialCategory category = categories.get(i);
            ViewGroup container = (ViewGroup) mLayoutInflater.inflate(R.layout.home_material_category_item, null);
            ViewGroup.LayoutParams layoutParams = container.getChildAt(0).getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            // The first item gets the wide padding on its left and the last on its right. With a
            // single category only the first branch runs, so its right side gets the inner
            // padding.
            if (i == 0) {
                container.setPadding(paddingLR, 0, paddingM, 0);
            } else if (i == count - 1) {
                container.setPadding(paddingM, 0, paddingLR, 0);
            } else {
                container.setPadding(paddingM, 0, paddingM, 0);
            }
            // The tag carries the category to categoryClickListener, which reads it back from the
            // clicked view.
            container.setTag(category);
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            container.setOnClickListener(categoryClickListener);
            ImageView iconIV = (ImageView) container.getChildAt(0);
            TextView textTV = (TextView) container.getChildAt(1);
            ImageLoaderFactory.createForFragment(this).load(iconIV, category.icon);
            textTV.setText(category.name);
            categoryLayout.addView(container, itemParams);
        }
        if (categories.isEmpty()) {
            categoryLayout.setVisibility(View.GONE);
        } else {
            categoryLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the category screen for the category tagged on the clicked view in showCategories; the
     * analytics event is sent only when that tag is not null.
     */
    public View.OnClickListener categoryClickListener = v -> {
        MaterialCategory category = (MaterialCategory) v.getTag();
        CategoryActivity.start(getContext(), category);
        if (category != null) {
            AnalyticsReporter.getInstance().onEvent("CategoryBtnClick", category.type);
        }
    };

    /**
     * Creates plain ImageViews with the fragment's context rather than the one passed in, and
     * loads each entry's img through the fragment-bound image loader.
     */
    public ImageLoaderInterface<ImageView> bannerImageLoader = new ImageLoaderInterface<ImageView>() {
        @Override
        public ImageView createImageView(Context context) {
            return new ImageView(HomeFragment.this.getContext());
        }

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {

            MaterialBanner banner = (MaterialBanner) path;
            ImageLoaderFactory.createForFragment(HomeFragment.this).load(imageView, banner.img);
        }
    };

    /**
     * Copies the list, with null becoming empty. An empty list stops auto-play and hides the
     * banner container; otherwise the container is shown, auto-play started and the images handed
     * over before start() runs the banner.
     */
    public void showBanners(List<MaterialBanner> banners) {
        this.banners.clear();
        if (banners != null) {
            this.banners.addAll(banners);
        }
        if (this.banners.isEmpty()) {
            banner.stopAutoPlay();
            bannerContainer.setVisibility(View.GONE);
        } else {
            bannerContainer.setVisibility(View.VISIBLE);
            banner.startAutoPlay();
            banner.setImages(this.banners);
            banner.start();
        }
    }

    /**
     * Every load, load-more pages included, first sets the status view to 1, then asks the view
     * model for pageIndex; the result arrives through the materials observer.
     */
    public void requestMaterials() {
        statusView.setStatus(1);
        viewModel.loadMaterials(pageIndex);
    }

    @Override
    public void onPause() {
        // The null check covers calls made before the views are bound. This pairs with banner.startAutoPlay()
        // in onResume.
        if (banner != null) banner.stopAutoPlay();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (banner != null) banner.startAutoPlay();
    }

    /**
     * Fades the top image with offset: alpha is offset capped at offsetThreshold as a share of
     * 255, and the image gets 255 minus that. With a 63-pixel threshold, offset 30 gives 121 and
     * image alpha 134; any offset of 63 or more gives 255, image alpha 0, and marks the search and
     * popular-video views selected.
     */
    public void updateTitleAlpha(int offset) {
        int alpha = (int) ((1f * Math.min(offsetThreshold, offset) / offsetThreshold) * 255);
        topImageView.setImageAlpha(255 - alpha);
        boolean selected = alpha == 255;
        if (toolbarSelected == selected) {
            return;
        }

        toolbarSelected = selected;
        searchLayout.setSelected(selected);
        popularVideoView.setSelected(selected);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    public void setItems(List<MaterialItem> newItems, boolean isRefresh) {
        // A null list is treated as empty, so a refresh with no items still clears the grid.
        if (newItems == null) newItems = Collections.emptyList();
        if (isRefresh) adapter.setNewData(newItems);
        else adapter.addData(newItems);
    }

    @Override
    public void loadData() {
        // Loads from page 1, the same as a pull-to-refresh.
        pageIndex = 1;
        requestMaterials();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding a fragment does not pause it, so auto-play is stopped and restarted here as well
        // as in onPause and onResume.
        if (banner != null) {
            if (hidden)
                banner.stopAutoPlay();
            else
                banner.startAutoPlay();
        }
        super.onHiddenChanged(hidden);
    }
}
