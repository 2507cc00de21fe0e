package e.f.binding;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Mapper for this module; its layout tables are empty, so neither getDataBinder overload returns a
 * binding.
 */
public class AppDataBinderMapper extends DataBinderMapper {

    private static class LayoutIdLookup {

        public static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);

        public LayoutIdLookup() {}
    }

    private static class BrIdLookup {

        public static final SparseArray<String> brIds = new SparseArray<String>(2);

        static {
          brIds.put(0, "_all");
        }

        public BrIdLookup() {}
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The dependency mappers are returned so that layouts they know about can still be
        // resolved.
        List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        	result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        	result.add(new com.yy.mobile.framework.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {

        // With sKeys empty, get returns 0, so the tag check is skipped and null is returned.
        int localizedLayoutId = sKeys.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null or unknown tag maps to 0, which means no layout.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = LayoutIdLookup.layoutIds.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {

        // A null or empty array returns null before views[0] is read.
        if(views == null || views.length == 0) {
            return null;
        }

        int localizedLayoutId = sKeys.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Only id 0 ("_all") is registered; any other id gives null.
        return BrIdLookup.brIds.get(id);
    }

    public static final SparseIntArray sKeys = new SparseIntArray(0);
}
