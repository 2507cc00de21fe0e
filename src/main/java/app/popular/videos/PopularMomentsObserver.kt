/*
 * Applies each popular-list result to the screen. A result without moments either shows error
 * status 2 (first page from the network) or fails the load-more footer (later pages). A result
 * with moments replaces or appends adapter data, ends or completes load-more, and stores the next
 * id for PopularLoadMoreListener.
 */
package app.popular.videos

import androidx.lifecycle.Observer
import com.dralavo.arch.repository.DataFrom
import app.model.MomentListResult
import com.ai.fly.biz.popularvideo.PopularVideoListActivity

/**
 * 热门视频列表观察者
 * @property activity PopularVideoListActivity
 */
class PopularMomentsObserver<T>(private val activity: PopularVideoListActivity):
    Observer<MomentListResult?> {
    override fun onChanged(momentList: MomentListResult?) {

        // A null result also lands here. Its timestamp is null rather than 0, so it goes to
        // loadMoreFail.
        if (momentList?.momentList?.vMomWrap == null) {
            //网络失败
            if (momentList?.timestamp == 0L) {
                if (momentList?.source == DataFrom.NET) {
                    activity.getMMultiStatusView().setStatus(2)
                }
            } else {
                activity.getMAdapter().loadMoreFail()
            }
        } else {
            //网络成功
            if (momentList!!.momentList!!.vMomWrap.isNotEmpty()) {
                if (momentList.timestamp == 0L) {
                    activity.getMAdapter().setNewData(momentList.momentList.vMomWrap)
                } else {
                    activity.getMAdapter().addData(momentList.momentList.vMomWrap)
                }
            }
            // A next id of -1 marks the last page, so the footer stops asking for more.
            if (momentList.momentList!!.lNextId == -1L) {
                activity.getMAdapter().loadMoreEnd()

            } else {
                activity.getMAdapter().loadMoreComplete()
            }

            // Counts real rows by leaving out the empty view. When none remain, status 0 is shown.
            if (activity.getMAdapter().itemCount - activity.getMAdapter().emptyViewCount == 0) {
                /** 无数据 */
                activity.getMMultiStatusView().setStatus(0)

            }
            // Stored even when it is -1.
            activity.setMNextId(momentList.momentList.lNextId)
        }

    }

}
