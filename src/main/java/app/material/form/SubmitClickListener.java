/*
 * Click listener that forwards clicks to the submit layout's water listener when one is set;
 * without one the click is ignored.
 */
package app.material.form;

import android.view.View;

import com.ai.fly.biz.material.view.MaterialSubmitLayout;

public class SubmitClickListener implements View.OnClickListener {
    public final MaterialSubmitLayout submitLayout;

    public SubmitClickListener(MaterialSubmitLayout submitLayout) {
        this.submitLayout = submitLayout;
    }

    @Override
    public void onClick(View view) {
        if (MaterialSubmitLayout.getWaterListener(submitLayout) != null) {
            MaterialSubmitLayout.getWaterListener(submitLayout).onClick(view);
        }
    }

}
