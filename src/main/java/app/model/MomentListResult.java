/*
 * Bundles a moment list response with its timestamp and its data source. All three fields stay
 * mutable after construction.
 */
package app.model;

import com.ai.fly.base.wup.VF.MomentListRsp;
import com.dralavo.arch.repository.DataFrom;

public class MomentListResult {
    public long timestamp;
    public DataFrom source;
    public MomentListRsp momentList;

    public MomentListResult(long timestamp, DataFrom source, MomentListRsp momentList) {
        this.timestamp = timestamp;
        this.source = source;
        this.momentList = momentList;
    }
}
