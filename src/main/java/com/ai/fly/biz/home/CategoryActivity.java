/*
 * Shows one material category as tabs over a ViewPager. initView first lets ARouter fill
 * categoryName and categoryType from the route extras, and builds the category from them if both
 * are non-empty. Otherwise it reads a serialized MaterialCategory from the "category" extra that
 * start puts in, and it finishes when neither source yields one. The pager then gets an "All" page
 * ahead of the category's sub-categories, all handed to MaterialPagerAdapter with the parent
 * category's type.
 */
package com.ai.fly.biz.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ai.fly.R;
import com.ai.fly.base.bean.MaterialCategory;
import com.ai.fly.base.bean.MaterialSubCategory;
import com.ai.fly.biz.base.BizBaseActivity;
import com.ai.fly.view.AppToolbar;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayoutEx;

import app.home.MaterialPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

@Route(path = "/main/category")
public class CategoryActivity extends BizBaseActivity {
    public List<MaterialSubCategory> subCategories = new ArrayList<>();
    public MaterialPagerAdapter adapter;
    public AppToolbar toolbar;
    public TabLayoutEx tabLayout;
    public ViewPager viewPager;

    @Autowired(name = "type")
    public String categoryType;

    @Autowired(name = "name")
    public String categoryName;

    /**
     * Passes the whole category, sub_list included, as a Serializable extra. This route carries no
     * name or type extras, so initView takes the fallback branch.
     */
    public static void start(Context context, MaterialCategory category) {
        Intent intent = new Intent(context, CategoryActivity.class);
        intent.putExtra("category", category);
        context.startActivity(intent);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        toolbar = findViewById(R.id.toolbar_layout);
        initToolbar(toolbar);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.content_vp);

        MaterialCategory category = null;

        // Must run before the check below, since this call is what sets categoryName and
        // categoryType.
        ARouter.getInstance().inject(this);

        if (!TextUtils.isEmpty(categoryName) && !TextUtils.isEmpty(categoryType)) {
            category = new MaterialCategory();
            category.name = categoryName;
            category.type = categoryType;
        }

        if (category == null) {
            try {
                category = (MaterialCategory) getIntent().getSerializableExtra("category");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (category == null) {
            finish();
            return;
        }
        toolbar.setTitle(category.name);

        // The first page always has an empty type. With no sub-categories it is the only page and
        // the tab strip is hidden; one sub-category gives two tabs.
        MaterialSubCategory subCategory = new MaterialSubCategory();
        subCategory.name = "All";
        subCategory.type = "";
        subCategories.add(subCategory);
        if (category.sub_list != null && !category.sub_list.isEmpty()) {
            tabLayout.setVisibility(View.VISIBLE);
            subCategories.addAll(category.sub_list);
        } else {
            tabLayout.setVisibility(View.GONE);
        }

        tabLayout.setupWithViewPager(viewPager, false);
        adapter = new MaterialPagerAdapter(category.type, subCategories, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.category_activity;
    }
}
