/*
 * Turns a search result into list data and a status view state. It hides loading, makes the status
 * view visible and always ends by giving the adapter a new list. That list holds items only when
 * the code is positive and the data list is non-empty.
 */
package app.search

import android.view.View
import androidx.lifecycle.Observer
import com.ai.fly.base.bean.RestResponse
import com.ai.fly.base.bean.SearchMaterialRsp
import com.ai.fly.biz.search.SearchActivity
import com.bi.basesdk.pojo.MaterialItem
import e.o.a.viewmodel.CallResult
import java.util.ArrayList

class SearchResultObserver(val activity: SearchActivity) :
    Observer<CallResult<RestResponse<SearchMaterialRsp>>> {

    override fun onChanged(t: CallResult<RestResponse<SearchMaterialRsp>>?) {
        activity.hideLoadingView()
        val datas = ArrayList<MaterialItem>()
        activity.mMultiStatusView.visibility = View.VISIBLE
        // A null result makes !! throw NullPointerException before the adapter is updated.
        val value = t!!.value
        if (value != null) {
            // Example: code 1 with three items fills the list. Code 1 with an empty or null list
            // sets status 0, and so does code -2. Code 1 with null data, code 0, or a null value
            // sets status 2.
            if (value.code > 0 && value.data != null) {
                if (value.data.list != null) {
                    if (!value.data.list.isEmpty()) {
                        datas.addAll(value.data.list)
                    } else {
                        activity.mMultiStatusView.setStatus(0)
                    }
                } else {
                    activity.mMultiStatusView.setStatus(0)
                }
            } else if (t.value.code == -2) {
                activity.mMultiStatusView.setStatus(0)
            } else {
                activity.mMultiStatusView.setStatus(2)
            }
        } else {
            activity.mMultiStatusView.setStatus(2)
        }
        activity.mAdapter.setNewData(datas)
    }
}
