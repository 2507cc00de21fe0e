package app.resourceselector.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 公用的Item的点击监听
 */
public class ItemClickListener {

    /**
     * 当Item被点击的时候的回调
     *
     * @param view     点击的item对应的View
     * @param position item所在的index
     * @param sparseArray 附加数据，可能为null
     */
    public void onItemClick(View view, int position, SparseArray<String> sparseArray) {

    }
}
