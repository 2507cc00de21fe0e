/*
 * Shows one subcategory's materials as a paged two-column grid with pull-to-refresh and load-more.
 * Arguments written by newInstance give the category and subcategory; onViewCreated builds the
 * views, gets the view model, binds listeners and requests page 1. Every request goes through
 * loadData, which marks the status view as loading and asks CategoryMaterialViewModel for the
 * current page. The observer then replaces or appends items, moves the page cursor forward and
 * sets the load-more and status states. The page field is that shared cursor; refresh and retry
 * reset it to 1.
 */
package app.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.ai.fly.R;
import com.ai.fly.base.bean.GetMaterialListRsp;
import com.ai.fly.biz.material.edit.MaterialEditActivity;
import com.bi.basesdk.pojo.MaterialItem;
import com.dralavo.arch.repository.DataFrom;
import com.dralavo.widget.MultiStatusView;

import app.router.SchemeRouter;
import app.resourceselector.ui.SpaceItemDecoration;
import app.util.DisplayUtils;

import java.util.Collections;
import java.util.List;

public class MaterialCategoryFragment extends Fragment {

    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;

    public MultiStatusView statusView;
    public CategoryMaterialAdapter adapter;
    public CategoryMaterialViewModel viewModel;

    public String category;
    public String subCategory;

    /**
     * Next page to request; starts at 1 and advances only after a non-empty page below totalCount
     * arrives.
     */
    public int page = 1;

    /**
     * The keys "category" and "sub_category" must match the ones read in onViewCreated.
     */
    public static MaterialCategoryFragment newInstance(String category, String subCate) {
        Bundle args = new Bundle();
        MaterialCategoryFragment fragment = new MaterialCategoryFragment();
        args.putString("category", category);
        args.putString("sub_category", subCate);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.category_fragment, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.content_rv);

        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(DisplayUtils.dpToPx(8), 0);
        itemDecoration.setIncludeEdge(true);
        itemDecoration.setIncludeTop(true);
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = new CategoryMaterialAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        // The status view is the adapter's empty view, so it is seen only while the list has no
        // items; it starts with the same status value loadData sets before each request.
        statusView = (MultiStatusView) LayoutInflater.from(getContext()).inflate(R.layout.include_multi_status_view, null);
        statusView.setErrorText(R.string.app_load_material_info_failed);
        statusView.setEmptyText(R.string.app_empty_status);
        statusView.setStatus(1);
        adapter.setEmptyView(statusView);

        refreshLayout = view.findViewById(R.id.content_srl);

        // getArguments is read without a null check, so the fragment has to be created through
        // newInstance.
        Bundle bundle = getArguments();
        category = bundle.getString("category");
        subCategory = bundle.getString("sub_category");

        viewModel = ViewModelProviders.of(this).get(CategoryMaterialViewModel.class);

        // Listeners are bound after the view model exists because bindListeners observes its
        // LiveData.
        bindListeners();

        page = 1;
        loadData();
    }

    public final void bindListeners() {
        refreshLayout.setOnRefreshListener(() -> {
            page = 1;
            loadData();
        });
        // Load-more requests whatever page the observer last stored, without resetting it.
        adapter.setOnLoadMoreListener(() -> loadData(), recyclerView);

        adapter.setOnItemClickListener((adapter, view, position) -> {
            MaterialItem item = (MaterialItem) adapter.getItem(position);
            String biCateType = item.bi_cate_type;
            // Items whose bi_cate_type is "ad" open their action_url through the scheme router,
            // and do nothing if it is empty; every other item opens the edit screen.
            if (biCateType != null && biCateType.equals("ad")) {
                if (!TextUtils.isEmpty(item.action_url)) {
                    SchemeRouter.routeOrFallback(getContext(), item.action_url);
                }
            } else {
                MaterialEditActivity.startByItem(getContext(), item);
            }
        });

        statusView.setOnClickListener(v -> {
            page = 1;
            loadData();
        });

        viewModel.materials.observe(getViewLifecycleOwner(), (result) -> {
            GetMaterialListRsp listRsp = result.data;
            // Missing data or a negative code counts as failure; a failure served from cache only
            // ends load-more quietly with status 0, while any other source marks load-more failed
            // and sets status 2.
            if (listRsp == null || listRsp.data == null || listRsp.code < 0) {
                if (result.from == DataFrom.Cache) {
                    adapter.loadMoreComplete();
                    statusView.setStatus(0);
                } else {
                    adapter.loadMoreFail();
                    statusView.setStatus(2);
                }
            } else {
                GetMaterialListRsp.Data data = listRsp.data;

                // The page stamped by the view model picks replace versus append: page 1 replaces
                // the list, later pages add to it.
                updateList(data.list, data.page == 1);

                // Example: with totalCount 5 and page 3 returning items, load-more completes and
                // page becomes 4; an empty list, or page 5, ends paging.
                if (data.page < data.totalCount && data.list != null && !data.list.isEmpty()) {
                    adapter.loadMoreComplete();
                    page = data.page + 1;
                } else {
                    adapter.loadMoreEnd();
                }

                statusView.setStatus(0);
            }
            // Runs for every outcome so the refresh spinner stops after both success and failure.
            refreshLayout.setRefreshing(false);
        });
    }

    public final void loadData() {
        statusView.setStatus(1);;
        viewModel.loadMaterials(page, category, subCategory);
    }

    public final void updateList(List<MaterialItem> list, boolean refresh) {
        if (list == null) {
            // A null list becomes empty, so a refresh with no items clears the grid and lets the
            // empty view appear.
            list = Collections.emptyList();
        }

        if (refresh) {
            adapter.setNewData(list);
        } else {
            adapter.addData(list);
        }
    }
}
