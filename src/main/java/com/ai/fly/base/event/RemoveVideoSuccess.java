package com.ai.fly.base.event;

import com.ai.fly.base.wup.VF.MomentWrap;

/**
 * EventBus event posted when a posted moment has been removed; the Me tab drops it from its grid.
 */
public class RemoveVideoSuccess {
    public MomentWrap moment;

    public RemoveVideoSuccess(MomentWrap moment) {
        this.moment = moment;
    }
}
