/*
 * Click listener that forwards clicks to the submit layout's no-water listener when one is set,
 * and otherwise does nothing.
 */
package app.material.form;

import android.view.View;

import com.ai.fly.biz.material.view.MaterialSubmitLayout;

public class AltSubmitClickListener implements View.OnClickListener {

    public final MaterialSubmitLayout submitLayout;

    public AltSubmitClickListener(MaterialSubmitLayout submitLayout) {
        this.submitLayout = submitLayout;
    }


    @Override
    public void onClick(View v) {
        // The null check means a click with no registered listener is simply ignored.
        if (MaterialSubmitLayout.getNoWaterListener(submitLayout) != null) {
            MaterialSubmitLayout.getNoWaterListener(submitLayout).onClick(v);
        }
    }
}
