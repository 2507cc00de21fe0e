/*
 * Acts as an aggregating data-binding mapper that produces no bindings of its own and lists six
 * library mappers as its dependencies. Layout and binding-id lookups are answered from small
 * static tables, which start empty apart from the "_all" name, so lookups resolve to 0 or null.
 */
package app.binding;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.lib.common.AppDataBinderMapper;
import app.lib.ui.UiDataBinderMapper;
import app.lib.widget.WidgetDataBinderMapper;
import app.sdk.framework.FrameworkDataBinderMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *
 * 聲明依赖关系，并提供应用module所有ViewDataBinding的获取接口
 * DataBinderMapper
 *
 */
public class BindingMapper extends DataBinderMapper {

  /**
   * A positive value for a layout id means that layout's root view must carry a tag.
   * SparseIntArray.get returns 0 for absent keys, so while the table is empty the tag checks never
   * fire.
   */
  public static final SparseIntArray tagKeys = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);

    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new AppDataBinderMapper());
    result.add(new WidgetDataBinderMapper());
    result.add(new UiDataBinderMapper());
    result.add(new FrameworkDataBinderMapper());
    result.add(new com.yy.mobile.framework.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    if (tagKeys.get(layoutId) > 0 && view.getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    // Null means this mapper produces no binding for the layout.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // A missing tag also maps to 0, so 0 stands for an unknown layout whether the tag was null or
    // unmatched.
    Integer tmpInt = LayoutIds.layoutIds.get(tag);
    return tmpInt == null ? 0 : tmpInt;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read, avoiding an index error.
    if (views == null || views.length == 0) {
      return null;
    }
    if (tagKeys.get(layoutId) > 0 && views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is registered, so 0 gives "_all" and any other id gives null.
    return BrIds.names.get(localId);
  }

  private static class BrIds {
    public static final SparseArray<String> names = new SparseArray<String>(2);
    static {
      names.put(0, "_all");
    }

  }

  private static class LayoutIds {
    public static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);

  }
}
