/*
 * Forwards a click to judgeNeedWaterPay on the host activity only when that host is a
 * MaterialEditActivity; otherwise, including a fragment with no activity, the click does nothing.
 */
package app.material.edit;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ai.fly.biz.material.edit.MaterialEditActivity;
import com.ai.fly.biz.material.edit.MaterialLocalVideoEditFragment;

public class LocalVideoEditClickListener implements View.OnClickListener {
    public final MaterialLocalVideoEditFragment fragment;

    public LocalVideoEditClickListener(MaterialLocalVideoEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof MaterialEditActivity) {
            ((MaterialEditActivity) activity).judgeNeedWaterPay();
        }
    }
}
