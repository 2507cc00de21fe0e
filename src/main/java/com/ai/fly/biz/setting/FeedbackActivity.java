/*
 * Feedback form that collects text, an optional image, a problem category and contact details, and
 * submits them through FeedbackViewModel. The "from" extra set by startFeedback decides the title,
 * hint, problem row and problem list, and whether a material id is required. Clicks on the image
 * row, the problem row and submit go to the image picker, a popup list or submitFeedback. A picked
 * image comes back through onActivityResult into imagePath. Submit shows a loading view, and the
 * resultLiveData observer hides it, then either finishes with a success toast or shows the error
 * code.
 */
package com.ai.fly.biz.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.ai.fly.R;
import com.ai.fly.biz.base.BizBaseActivity;
import com.ai.fly.utils.ImageSelectorLoader;
import com.ai.fly.view.AppToolbar;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import app.account.FeedbackTextWatcher;
import app.account.FeedbackTypeListener;
import app.account.FeedbackViewModel;
import app.dialog.ListPopup;
import app.log.Logger;
import app.widget.ToastUtils;
import app.resourceselector.ui.ResourceSelectorApi;

import java.util.ArrayList;
import java.util.Arrays;

public class FeedbackActivity extends BizBaseActivity implements View.OnClickListener {
    public EditText contentEdit;
    public FrameLayout imageLayout;
    public ImageView feedbackImage;
    public LinearLayout problemLayout;
    public TextView problemText;
    public EditText contactEdit;
    public TextView submitText;
    public AppToolbar toolbar;

    public FeedbackViewModel viewModel;
    public String materialId;
    /**
     * Source mode read from the "from" extra, which defaults to 1 when absent. Any value other
     * than 1 requires materialId, and 3 also hides the problem row.
     */
    public int from;

    /**
     * Path of the first picked image. It stays null until a pick returns at least one resource and
     * is passed as is to submitFeedback.
     */
    public String imagePath;

    /**
     * Category sent with each submission; it starts at 1.
     */
    public int problemType = 1;

    /**
     * Built with a reference to this activity and passed to every ListPopup that showProblemList
     * opens.
     */
    public ListPopup.ListPopupListener problemListener = new FeedbackTypeListener(this);

    public static void startFeedback(Context context, int from, String materialId) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("material_id", materialId);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.feedback_activity;
    }


    @Override
    public void initViews(@org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        toolbar = findViewById(R.id.toolbar);
        initToolbar(toolbar);

        contentEdit = findViewById(R.id.content_et);
        imageLayout = findViewById(R.id.image_layout);
        feedbackImage = findViewById(R.id.feedback_iv);
        problemLayout = findViewById(R.id.problem_layout);
        problemText = findViewById(R.id.problem_tv);
        contactEdit = findViewById(R.id.contact_et);
        submitText = findViewById(R.id.submit_tv);

        from = getIntent().getIntExtra("from", 1);
        materialId = getIntent().getStringExtra("material_id");

        // Example: startFeedback(ctx, 2, "") logs and finishes here. The method returns before the
        // title is set or viewModel is obtained.
        if (from != 1 && TextUtils.isEmpty(materialId)) {
            Logger.log("from=MATERIAL_FEEDBACK 或 MATERIAL_SUBMISSION时，需填写素材id", new Object[0]);
            finish();
            return;
        }

        if (from == 3) {
            toolbar.setTitle(R.string.fb_title_bar_text2);
            contentEdit.setHint(R.string.fb_please_input_content2);
            problemLayout.setVisibility(View.GONE);
        } else {
            toolbar.setTitle(R.string.fb_title_bar_text);
            contentEdit.setHint(R.string.fb_please_input_content);
            // For from values other than 1, 2 or 3, problemText keeps whatever text the layout
            // gives it.
            if (from == 1)
                problemText.setText(R.string.fb_issues);
            else if (from == 2)
                problemText.setText(R.string.fb_unable_to_make);
        }

        viewModel = ViewModelProviders.of(this).get(FeedbackViewModel.class);
    }

    @Override
    public void setListeners() {
        imageLayout.setOnClickListener(this);
        problemLayout.setOnClickListener(this);
        submitText.setOnClickListener(this);
        contentEdit.addTextChangedListener(new FeedbackTextWatcher(this));

        viewModel.resultLiveData.observe(this, result -> {
            hideLoading();

            // A non-negative code counts as success and closes the form. A negative code is shown
            // in the error toast and logged along with result.tr.
            if (result.code >= 0) {
                ToastUtils.showRes(R.string.fb_submit_success);
                finish();
                Logger.tag("Feedback").info("feedback result code=%d msg=%s", result.code, result.msg);
            } else {
                ToastUtils.showText(getResources().getString(R.string.fb_toast_http_error2, result.code));
                Logger.tag("Feedback").error(result.tr, "feedback result code=%d msg=%s", result.code, result.msg);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<LocalResource> selectedList = ResourceSelectorApi.parseResult(resultCode, data);
        if (selectedList != null && selectedList.size() >= 1) {
            imagePath = selectedList.get(0).path;
            feedbackImage.setImageURI(Uri.parse("file://" + imagePath));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_layout:
                pickImage();
                break;
            case R.id.problem_layout:
                showProblemList();
                break;
            case R.id.submit_tv:
                submitFeedback();
                break;
        }
    }

    public final void pickImage() {
        // Selection is limited to a single image under request code 168.
        ResourceSelectorApi.builder(this)
                .setMaxNumber(1)
                .setImageLoader(ImageSelectorLoader.class)
                .setRequestCode(168)
                .start();
    }

    public final void showProblemList() {
        // from 1 offers the common problem list; every other mode gets the material list.
        int fromArrId = from == 1 ? R.array.fb_common_problem_list : R.array.fb_material_problem_list;
        ListPopup listPopup = new ListPopup(this, Arrays.asList(getResources().getStringArray(fromArrId)));
        listPopup.show(problemListener);
    }

    /**
     * Both text fields are read at click time and sent with the current problemType, materialId
     * and imagePath, which is null if no image was picked. The loading view stays up until the
     * result observer hides it.
     */
    public final void submitFeedback() {
        showLoading(getResources().getString(R.string.fb_doing_submit));
        viewModel.submitFeedback(from, contentEdit.getText().toString(), problemType, contactEdit.getText().toString(), materialId, imagePath);
    }
}
