package app.home;

import androidx.fragment.app.Fragment;

import c.b.G;
import c.b.H;
import c.r.a.B;
import c.r.a.n_2;

import com.ai.fly.base.bean.MaterialSubCategory;

import java.util.List;

public class MaterialPagerAdapter extends B{

    public String category;

    public List<MaterialSubCategory> subCategories;

    /**
     * categories must not be null, because getCount and the lookups read it directly.
     */
    public MaterialPagerAdapter(String category, List<MaterialSubCategory> categories, @G n_2 fm) {
        super(fm);
        this.category = category;
        this.subCategories = categories;
    }

    @G
    @Override
    public Fragment a(int position) {
        // Each page gets a new fragment built from the shared category and this entry's type.
        MaterialSubCategory subCategory = subCategories.get(position);
        return MaterialCategoryFragment.newInstance(category, subCategory.type);
    }

    @Override
    public int getCount() {
        return subCategories.size();
    }

    @H
    @Override
    public CharSequence getPageTitle(int position) {
        // The title comes from the same list index, so titles and pages stay in step.
        return subCategories.get(position).name;
    }
}
