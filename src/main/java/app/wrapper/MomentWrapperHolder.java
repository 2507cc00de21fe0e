/*
 * Holds one MomentWrap in a final field, matching MomentWrapper's shape.
 */
package app.wrapper;

import com.ai.fly.base.wup.VF.MomentWrap;

public class MomentWrapperHolder {

    public final MomentWrap moment;

    public MomentWrapperHolder(MomentWrap moment) {
        this.moment = moment;
    }
}
