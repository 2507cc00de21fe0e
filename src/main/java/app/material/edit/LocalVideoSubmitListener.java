/*
 * Handles the local-video edit fragment's submit button. It reads the resource state, validates
 * input, then acts on the state: -1 starts the resource download, and 0, 2 or 4 prepare a
 * submission. Validation gets the negation of MaterialUtils.hasRequiredFlag for the item, and a
 * failed validation ends the click before anything is logged. Any other state is only logged.
 */
package app.material.edit;

import android.view.View;

import com.ai.fly.biz.material.edit.MaterialLocalVideoEditFragment;
import com.yy.bi.videoeditor.VideoEditFragment;

import app.files.MaterialUtils;
import app.preview.VELog;
import app.util.analytics.AnalyticsReporter;

public class LocalVideoSubmitListener implements View.OnClickListener {
    public final MaterialLocalVideoEditFragment fragment;

    public LocalVideoSubmitListener(MaterialLocalVideoEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        int videoState = MaterialLocalVideoEditFragment.getResourceState(fragment);

        if (!fragment.validate(!MaterialUtils.hasRequiredFlag(MaterialLocalVideoEditFragment.getMaterialItem(fragment)))) {
            return;
        }

        VELog.logInfo("MaterialLocalVideoEdit", "Submit Click:" + MaterialLocalVideoEditFragment.getMaterialItem(fragment).bi_id);
        switch (videoState) {
            case -1:
                //下载素材
                AnalyticsReporter.getInstance().onEvent("MaterialLocalVideoDownloadBtnClick", MaterialLocalVideoEditFragment.getMaterialItem(fragment).bi_name);
                // When some fonts are not downloaded and not yet ready, they are prepared and the
                // click ends without tracking.
                if (MaterialLocalVideoEditFragment.hasUndownloadedFonts(fragment) && !MaterialLocalVideoEditFragment.isFontsReady(fragment)) {
                    MaterialLocalVideoEditFragment.prepareFonts(fragment, true);
                    return;
                }

                MaterialLocalVideoEditFragment.getMaterialTracker(fragment).trackDownloadClick();

                // Fonts still missing are downloaded; otherwise the resource state is set straight
                // to 3, with 0 as the second argument.
                if (MaterialLocalVideoEditFragment.hasUndownloadedFonts(fragment)) {
                    MaterialLocalVideoEditFragment.downloadFonts(fragment);
                } else {
                    MaterialLocalVideoEditFragment.setResourceState(fragment, 3, 0);
                }
                break;
            case 0:
            case 2:
            case 4:
                // Switches to the video editor, refreshing the submit layout first, unless the
                // current editor fragment already is a VideoEditFragment.
                if (MaterialLocalVideoEditFragment.getEditorFragment(fragment) == null || !(MaterialLocalVideoEditFragment.getEditorFragment(fragment) instanceof VideoEditFragment)) {
                    MaterialLocalVideoEditFragment.refreshSubmitLayout(fragment);
                    MaterialLocalVideoEditFragment.switchEditorFragment(fragment, true, true);
                }

                //提交制作
                MaterialLocalVideoEditFragment.setNeedWatermark(fragment, MaterialLocalVideoEditFragment.getMaterialItem(fragment).watermark > 0);
                // Camera-type materials are tracked as a camera submit only when a
                // VideoEditFragment is showing, while other materials always track a plain submit.
                // The watermark flag set just above is true when the item's watermark is positive.
                if (MaterialLocalVideoEditFragment.isCameraType(fragment)) {
                    if (MaterialLocalVideoEditFragment.getEditorFragment(fragment) instanceof VideoEditFragment) {
                        MaterialLocalVideoEditFragment.getMaterialTracker(fragment).trackCameraSubmit();
                    }
                } else {
                    MaterialLocalVideoEditFragment.getMaterialTracker(fragment).trackSubmit();
                }

                break;
        }
    }
}
