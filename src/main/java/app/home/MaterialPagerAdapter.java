/*
 * Supplies one MaterialCategoryFragment per subcategory to a view pager, all sharing the parent
 * category, and uses each subcategory's name as its tab title.
 */
package app.home;

import androidx.fragment.app.Fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentManager;

import com.ai.fly.base.bean.MaterialSubCategory;

import java.util.List;

public class MaterialPagerAdapter extends FragmentPagerAdapter{

    public String category;

    public List<MaterialSubCategory> subCategories;

    public MaterialPagerAdapter(String category, List<MaterialSubCategory> categories, @NonNull FragmentManager fm) {
        super(fm);
        this.category = category;
        this.subCategories = categories;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Position must lie within subCategories; the new fragment is keyed by the subcategory's
        // type, while the tab title uses its name.
        MaterialSubCategory subCategory = subCategories.get(position);
        return MaterialCategoryFragment.newInstance(category, subCategory.type);
    }

    @Override
    public int getCount() {
        return subCategories.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return subCategories.get(position).name;
    }
}
