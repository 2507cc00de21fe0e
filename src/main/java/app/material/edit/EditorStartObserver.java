/*
 * Handles the signal that the material is ready, which it logs as an unzip success, and turns the
 * material item into a fresh VideoEditOptions set on the fragment. All state is read and written
 * through static accessors on MaterialLocalVideoEditFragment, so the options, output dir and play
 * fragment live on that fragment, not here. The options are then used in one of two ways. With
 * embedEditor set, a new editor fragment is built and swapped into the play container. Without it,
 * the options are pushed into the existing VideoEditFragment. onError reports, hides the progress
 * and shows a failure toast, and does not retry.
 */
package app.material.edit;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ai.fly.R;
import com.ai.fly.biz.material.edit.MaterialLocalVideoEditFragment;
import com.ai.fly.biz.material.edit.localvideoedit.report.VEStatSrvImpl;
import com.bi.baseapi.media.VideoEditException;
import com.dralavo.commonutil.util.AppCacheFileUtil;
import com.yy.bi.videoeditor.VideoEditFragment;
import com.yy.bi.videoeditor.bean.VideoEditOptions;

import app.videoeditor.callbacks.NoOpReportEventSrv;
import app.videoeditor.callbacks.VEToastSrv;
import app.util.analytics.AnalyticsReporter;
import app.util.ToastUtils;
import app.preview.VELog;
import app.preview.VideoEditValidator;
import app.handler.EventBus;
import app.editor.preview.page.main.ui.event.PreviewVisibilityEvent;

import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

import java.io.File;

public class EditorStartObserver implements Observer<Object> {
    public final MaterialLocalVideoEditFragment fragment;
    /**
     * Boxed Boolean that onNext unboxes, so a null value would throw NullPointerException there
     * instead of choosing a branch.
     */
    public final Boolean embedEditor;

    public EditorStartObserver(MaterialLocalVideoEditFragment fragment, Boolean embedEditor) {
        this.fragment = fragment;
        this.embedEditor = embedEditor;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // The same Disposable is recorded twice: in the fragment's general set through
        // addDisposable, and as its current material disposable through setMaterialDisposable.
        MaterialLocalVideoEditFragment.addDisposable(fragment, d);
        MaterialLocalVideoEditFragment.setMaterialDisposable(fragment, d);
    }

    @Override
    public void onNext(Object o) {
        // The emitted value is ignored; only the arrival of a value drives the setup below.
        MaterialLocalVideoEditFragment.hideMaterialProgress(fragment);
        MaterialLocalVideoEditFragment.setMaterialUnzipped(fragment, true);
        VELog.logInfo("MaterialLocalVideoEdit", "unzip Success:" + MaterialLocalVideoEditFragment.getMaterialFile(fragment).getAbsolutePath());
        // A new options object replaces any earlier one, so every field below starts from its
        // default; each later getEditOptions call reads back this same object.
        MaterialLocalVideoEditFragment.setEditOptions(fragment, new VideoEditOptions());
        MaterialLocalVideoEditFragment.getEditOptions(fragment).materialId = MaterialLocalVideoEditFragment.getMaterialItem(fragment).bi_id;
        MaterialLocalVideoEditFragment.getEditOptions(fragment).isLowerEffect = MaterialLocalVideoEditFragment.getMaterialItem(fragment).videoSourceIsLower();
        MaterialLocalVideoEditFragment.getEditOptions(fragment).materialName = MaterialLocalVideoEditFragment.getMaterialItem(fragment).bi_name;
        MaterialLocalVideoEditFragment.getEditOptions(fragment).materialUrl = MaterialLocalVideoEditFragment.getMaterialItem(fragment).getVideoSource();

        MaterialLocalVideoEditFragment.getEditOptions(fragment).inputResourcePath = MaterialLocalVideoEditFragment.getInputResourcePath(fragment);
        // The water path is set to null explicitly rather than left to the default.
        MaterialLocalVideoEditFragment.getEditOptions(fragment).inputWaterPath = null;
        MaterialLocalVideoEditFragment.getEditOptions(fragment).fontResourcePath = MaterialLocalVideoEditFragment.getFontResourcePath(fragment);
        MaterialLocalVideoEditFragment.getEditOptions(fragment).dispatchId = MaterialLocalVideoEditFragment.getMaterialItem(fragment).dispatchId;
        MaterialLocalVideoEditFragment.getEditOptions(fragment).score = MaterialLocalVideoEditFragment.getMaterialItem(fragment).score;
        MaterialLocalVideoEditFragment.getEditOptions(fragment).strategy = MaterialLocalVideoEditFragment.getMaterialItem(fragment).strategy;
        MaterialLocalVideoEditFragment.getEditOptions(fragment).mFromFlag = MaterialLocalVideoEditFragment.getFromFlag(fragment);

        // The output path is the cache dir "data" plus a trailing separator; for a dir
        // "/cache/data" the editor gets "/cache/data/". The bare dir is also stored on the
        // fragment.
        String dstOutputDirPath = AppCacheFileUtil.getCacheDir("data").getAbsolutePath();
        MaterialLocalVideoEditFragment.setOutputDirPath(fragment, dstOutputDirPath);
        MaterialLocalVideoEditFragment.getEditOptions(fragment).outputVideoPath = (dstOutputDirPath + File.separator);

        MaterialLocalVideoEditFragment.getEditOptions(fragment).coverUrl = MaterialLocalVideoEditFragment.getMaterialItem(fragment).getPreviewImgUrl();

        MaterialLocalVideoEditFragment.getEditOptions(fragment).setInputBeanList(MaterialLocalVideoEditFragment.getMaterialItem(fragment).input_list);

        MaterialLocalVideoEditFragment.getEditOptions(fragment).videoInputBean = MaterialLocalVideoEditFragment.getMaterialItem(fragment).video_input;
        MaterialLocalVideoEditFragment.getEditOptions(fragment).videoOutputBean = MaterialLocalVideoEditFragment.getMaterialItem(fragment).video_output;

        // These services are handed over as Class objects, not instances, for the editor to create
        // itself.
        MaterialLocalVideoEditFragment.getEditOptions(fragment).reportEventClass = NoOpReportEventSrv.class;
        MaterialLocalVideoEditFragment.getEditOptions(fragment).statSrvClass = VEStatSrvImpl.class;
        MaterialLocalVideoEditFragment.getEditOptions(fragment).toastSrvClass = VEToastSrv.class;
        MaterialLocalVideoEditFragment.getEditOptions(fragment).isAutoPlay = false;
        // Only the "local_sdk_pic" and "local_sdk_gif" categories disable the control buttons; any
        // other category, including null, keeps the default from the new options.
        if ("local_sdk_pic".equals(MaterialLocalVideoEditFragment.getMaterialItem(fragment).bi_cate_type) || "local_sdk_gif".equals(MaterialLocalVideoEditFragment.getMaterialItem(fragment).bi_cate_type)) {
            MaterialLocalVideoEditFragment.getEditOptions(fragment).disableControlButtons = true;
        }

        // true builds and embeds a new editor; false only refreshes the options of an existing
        // one. If the play fragment is absent or not a VideoEditFragment, the new options are not
        // delivered anywhere.
        if (embedEditor) {
            try {
                FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                // If a VideoEditException is thrown, the rest of this block is skipped, including
                // the event post, and the error is printed and a failure message is shown.
                MaterialLocalVideoEditFragment.setPlayFragment(fragment, VideoEditValidator.createFragment(fragment.getActivity(), MaterialLocalVideoEditFragment.getEditOptions(fragment)));
                FragmentTransaction transaction = childFragmentManager.beginTransaction();
                // replace removes whatever fragment is already in video_play_container, and the
                // new one is found later under "tag_video_fragment".
                transaction.replace(R.id.video_play_container, MaterialLocalVideoEditFragment.getPlayFragment(fragment), "tag_video_fragment");
                transaction.commit();
                // The visibility event with false is posted only after the transaction has been
                // committed.
                EventBus.INSTANCE.post(new PreviewVisibilityEvent(false));
            } catch (VideoEditException e) {
                e.printStackTrace();
                ToastUtils.showToastRes(R.string.str_app_prepare_material_fail);
            }
        } else {
            if (MaterialLocalVideoEditFragment.getPlayFragment(fragment) != null && MaterialLocalVideoEditFragment.getPlayFragment(fragment) instanceof VideoEditFragment) {
                ((VideoEditFragment) MaterialLocalVideoEditFragment.getPlayFragment(fragment)).updateEditOptions(MaterialLocalVideoEditFragment.getEditOptions(fragment));
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        // Unlike onNext, failure leaves the unzipped flag untouched and starts no retry.
        AnalyticsReporter.getInstance().onEvent("MaterialLocalVideoLoadingResourceFail", "unZipResource failed");
        MaterialLocalVideoEditFragment.hideMaterialProgress(fragment);
        ToastUtils.showToastRes(R.string.str_app_prepare_material_fail);
        VELog.logError("MaterialLocalVideoEdit", "unzip Failed:" + MaterialLocalVideoEditFragment.getMaterialFile(fragment).getAbsolutePath(), e);
    }

    /**
     * Nothing runs on completion; all the work happens in onNext.
     */
    @Override
    public void onComplete() {

    }
}
