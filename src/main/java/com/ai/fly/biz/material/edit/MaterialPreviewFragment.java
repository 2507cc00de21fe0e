/*
 * newInstance puts the video url, optional cover url and Option into the fragment's arguments, and
 * onViewCreated reads them back once the layout is inflated. The cover loads first, and then the
 * code either hides the player or starts preparing the video. The prepared callback loops the
 * video, hides the cover and starts playback, while onResume, onPause and onDestroyView start,
 * pause and stop that same player. setPreviewLayout only has an effect after the view exists.
 */
package com.ai.fly.biz.material.edit;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ai.fly.R;
import com.bumptech.glide.Glide;

import java.io.Serializable;

/**
 * The preview of a material before it is edited, and of an exported video: the video plays in a
 * loop over its cover image; with no video, or when the option asks for an image preview only, the
 * cover image shows alone.
 */
public class MaterialPreviewFragment extends Fragment {
    private static final String KEY_VIDEO_URL = "key_video_url";
    private static final String KEY_IMAGE_URL = "key_image_url";
    private static final String KEY_OPTION = "key_option";

    private VideoView videoView;
    private ImageView coverView;

    public static MaterialPreviewFragment newInstance(String videoUrl, Option option) {
        // With a null cover url nothing is loaded into the cover view, so only the video is
        // loaded.
        return newInstance(videoUrl, null, option);
    }

    public static MaterialPreviewFragment newInstance(String videoUrl, String imageUrl, Option option) {
        MaterialPreviewFragment fragment = new MaterialPreviewFragment();
        Bundle args = new Bundle();
        args.putString(KEY_VIDEO_URL, videoUrl);
        args.putString(KEY_IMAGE_URL, imageUrl);
        args.putSerializable(KEY_OPTION, option);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.material_preview_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoView = view.findViewById(R.id.material_preview_video);
        coverView = view.findViewById(R.id.material_preview_cover);
        Bundle args = requireArguments();
        String videoUrl = args.getString(KEY_VIDEO_URL);
        String imageUrl = args.getString(KEY_IMAGE_URL);
        Option option = (Option) args.getSerializable(KEY_OPTION);

        // The cover is loaded before the early return below, so an image-only preview still shows
        // it.
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(this).load(imageUrl).into(coverView);
        }
        // A null or empty video url, or an Option asking for image preview only, hides the player
        // and skips preparing it; a null Option counts as not image-only.
        if (TextUtils.isEmpty(videoUrl) || (option != null && option.isJustForImagePreview())) {
            videoView.setVisibility(View.GONE);
            return;
        }
        // The listener is set before setVideoURI so the prepared callback is in place; the cover
        // stays visible until the first prepare finishes.
        videoView.setOnPreparedListener(mp -> {
            mp.setLooping(true);
            coverView.setVisibility(View.GONE);
            videoView.start();
        });
        videoView.setVideoURI(Uri.parse(videoUrl));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The visibility check skips the players hidden in onViewCreated; the field is null until
        // onViewCreated has run.
        if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
            videoView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is paused only while it is playing, and onResume starts it again.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Playback stops with the view, so the player does not keep playing once its view is
        // destroyed.
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    /** Sizes the player to width x height (px), with gapY dp above and below it. */
    public void setPreviewLayout(int width, int height, int gapY) {
        View view = getView();
        // Before onCreateView and after the view is destroyed getView() is null, and the call does
        // nothing.
        if (view == null) {
            return;
        }
        // The dp gap is converted to px and the fraction is truncated; for example, gapY 12 at
        // density 2.75 gives 33 px above and below.
        int gap = (int) (gapY * view.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.topMargin = gap;
        params.bottomMargin = gap;
        videoView.setLayoutParams(params);
    }

    /** How the preview shows. */
    public static class Option implements Serializable {
        private boolean justForImagePreview;

        public boolean isJustForImagePreview() {
            return justForImagePreview;
        }

        public void setJustForImagePreview(boolean justForImagePreview) {
            this.justForImagePreview = justForImagePreview;
        }
    }
}
