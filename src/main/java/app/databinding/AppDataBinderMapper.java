/*
 * Acts as a data binding mapper that supplies no bindings of its own. collectDependencies names
 * four other mappers for the framework to consult. Both getDataBinder overloads only enforce the
 * tag requirement and then return null. convertBrIdToString reads a table holding just "_all" at
 * id 0, and getLayoutId looks tags up in an empty map, so it yields 0.
 */
package app.databinding;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.yy.mobile.framework.DataBinderMapperImpl;

import app.CoreDataBinderMapper;
import base.databinding.BaseDataBinderMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppDataBinderMapper extends DataBinderMapper {
    /**
     * Created empty, so get returns the default 0 for any layout id and the tag check does not
     * fire.
     */
    public static final SparseIntArray tagRequired = new SparseIntArray(0);

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new BaseDataBinderMapper());
        result.add(new CoreDataBinderMapper());
        result.add(new DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if(tagRequired.get(layoutId) >0 && view.getTag()==null){
            throw new RuntimeException("view must have a tag");
        }

        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array returns before views[0] is read, which would otherwise throw.
        if (views == null || views.length == 0) {
            return null;
        }
        
        if(tagRequired.get(layoutId) >0 && views[0].getTag()==null){
            throw new RuntimeException("view must have a tag");
        }

        return null;
    }

    @Override
    public String convertBrIdToString(int id) {
        // SparseArray.get returns null for any id other than 0.
        return BrIds.brNames.get(id);
    }

    @Override
    public int getLayoutId(String tag){
        // A null tag maps to 0 without touching the map.
        if (tag == null) {
            return 0;
        }        Integer tmpVal = LayoutIds.layoutIdMap.get(tag);
        // A missing tag also maps to 0; unboxing the null lookup result would otherwise throw.
        return tmpVal == null ? 0 : tmpVal;    }

    private static class LayoutIds {

        public static final HashMap<String, Integer> layoutIdMap = new HashMap<>(0);

        public LayoutIds() {
        }

    }

    private static class BrIds {
        public static final SparseArray<String> brNames = new SparseArray<String>(2);
        static {
            brNames.put(0, "_all");
        }

        public BrIds() {
        }

    }
}
