/*
 * Wraps a single MomentWrap in a final field without adding behavior.
 */
package app.wrapper;

import com.ai.fly.base.wup.VF.MomentWrap;

public class MomentWrapper {

    public final MomentWrap moment;

    public MomentWrapper(MomentWrap moment) {
        this.moment = moment;
    }
}
