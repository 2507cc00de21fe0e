package com.ai.fly.base.event;

import com.ai.fly.base.wup.VF.MomentWrap;

/**
 * EventBus event posted when a video has been posted as a moment; the Me tab puts it first in its grid.
 */
public class PostVideoSuccess {
    public MomentWrap moment;

    public PostVideoSuccess(MomentWrap moment) {
        this.moment = moment;
    }
}
