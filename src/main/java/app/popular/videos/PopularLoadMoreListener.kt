/*
 * When the list asks for more, this requests the next page using the next id that
 * PopularMomentsObserver last stored on the activity.
 */
package app.popular.videos

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ai.fly.biz.popularvideo.PopularVideoListActivity

/**
 * 加载更多
 * @property activity  PopularVideoListActivity
 */
class PopularLoadMoreListener(val activity: PopularVideoListActivity) :
    BaseQuickAdapter.RequestLoadMoreListener {

    override fun onLoadMoreRequested() {
        activity.getMViewModel().loadMoments(activity.getMNextId())
    }

}
