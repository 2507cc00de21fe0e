/*
 * Collects video-crop settings in a mutable builder and launches the crop screen with them.
 * Chained setters fill the builder's public fields. start() then copies them into a Serializable
 * CropConfig and hands it to VideoCropActivity together with a request code. The config is a
 * snapshot: changing the builder after start() does not change a config that was already built.
 */
package com.duowan.bi.videocropper;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

public class CropConfig implements Serializable {

    public String inputVideoPath; // 输入视频
    public String outputVideoPath; // 输出视频
    public long outputVideoDurationMs; // 时长 单位是毫秒

    public int outputVideoWidth; // 输出视频宽
    public int outputVideoHeight; // 输出视频高

    public int cropType; // crop 类型

    public int outputBitrate; // 比特率

    public boolean fixProgress;// 时长不实时， 需要手动调整进度

    public long outputStartTimeMs; // 开始时间 单位毫秒

    /**
     * Copies every builder field once, through the builder's static accessors; the builder itself
     * is not kept.
     */
    public CropConfig(CropConfigBuilder builder) {
        inputVideoPath = builder.getInputPath(builder);
        outputVideoPath = builder.getOutputPath(builder);
        outputVideoDurationMs = builder.getDurationMs(builder);
        outputVideoWidth = builder.getWidth(builder);
        outputVideoHeight = builder.getHeight(builder);
        cropType = builder.getCropType2(builder);
        outputBitrate = builder.getBitrate(builder);
        fixProgress = builder.isFixProgress2(builder);
        outputStartTimeMs = builder.getStartTimeMs(builder);
    }

    public int getCropType() {
        return cropType;
    }


    public String getInputVideoPath() {
        return inputVideoPath;
    }


    public int getOutputBitrate() {
        return outputBitrate;
    }


    public long getOutputStartTimeMs() {
        return outputStartTimeMs;
    }


    public long getOutputVideoDurationMs() {
        return outputVideoDurationMs;
    }

    public int getOutputVideoHeight() {
        return outputVideoHeight;
    }

    public String getOutputVideoPath() {
        return outputVideoPath;
    }

    public int getOutputVideoWidth() {
        return outputVideoWidth;
    }

    public boolean isFixProgress() {
        return fixProgress;
    }


    /**
     * The fields are public, so callers can also set them directly. The only constructor takes a
     * fragment, and no setter assigns activity.
     */
    public static class CropConfigBuilder {
        public String inputPath;
        public String outputPath;
        public long durationMs;
        public int width;
        public int height;
        public int cropType;
        public int bitrate;

        public long startTimeMs;

        /**
         * Defaults to true unless setFixProgress(false) is called.
         */
        public boolean fixProgress = true;

        public Activity activity;
        public Fragment fragment;

        /**
         * Used as the launch request code unless setRequestCode replaces it.
         */
        public int requestCode = 7563;

        public CropConfigBuilder(Fragment fragment) {
            this.fragment = fragment;
        }

        /**
         * These accessors are static and take the builder as an argument, so the CropConfig
         * constructor passes the same builder twice (receiver and argument).
         */
        public static String getInputPath(CropConfigBuilder builder) {
            return builder.inputPath;
        }

        public static String getOutputPath(CropConfigBuilder builder) {
            return builder.outputPath;
        }

        public static long getDurationMs(CropConfigBuilder builder) {
            return builder.durationMs;
        }

        public static int getWidth(CropConfigBuilder builder) {
            return builder.width;
        }

        public static int getHeight(CropConfigBuilder builder) {
            return builder.height;
        }

        public static int getCropType2(CropConfigBuilder builder) {
            return builder.cropType;
        }

        public static int getBitrate(CropConfigBuilder builder) {
            return builder.bitrate;
        }

        public static boolean isFixProgress2(CropConfigBuilder builder) {
            return builder.fixProgress;
        }

        public static long getStartTimeMs(CropConfigBuilder builder) {
            return builder.startTimeMs;
        }

        /**
         * activity is checked before fragment, so a non-null activity wins. If both are null, the
         * config is built and then dropped without any launch or error.
         */
        public void start() {
            CropConfig cropConfig = new CropConfig(this);
            if (activity != null) {
                VideoCropActivity.start(activity, cropConfig, requestCode);
            } else if (fragment != null) {
                VideoCropActivity.start(fragment, cropConfig, requestCode);
            }
        }

        public CropConfigBuilder setOutputPath(String outputPath) {
            this.outputPath = outputPath;
            return this;
        }

        public CropConfigBuilder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }


        public CropConfigBuilder setDurationMs(long durationMs) {
            this.durationMs = durationMs;
            return this;
        }

        public CropConfigBuilder setBitrate(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        public CropConfigBuilder setInputPath(String inputPath) {
            this.inputPath = inputPath;
            return this;
        }


        /**
         * Width and height are set together; there is no setter for only one of them.
         */
        public CropConfigBuilder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }


        public CropConfigBuilder setCropType(int cropType) {
            this.cropType = cropType;
            return this;
        }


        /**
         * Setting false turns off the default manual progress adjustment that the field's comment
         * describes.
         */
        public CropConfigBuilder setFixProgress(boolean fixProgress) {
            this.fixProgress = fixProgress;
            return this;
        }


        public CropConfigBuilder setStartTimeMs(long startTimeMs) {
            this.startTimeMs = startTimeMs;
            return this;
        }

    }
}
