/*
 * Runs face detection on an image file and hands back either a detached copy of the result or a
 * JSON string of a reduced form. detectFaces copies the file to a temp file and decodes it to a
 * bitmap. It feeds the raw pixels through the shared CaptureController singleton in image mode,
 * copies the detection result, and then passes the original back through recycle.
 * detectFacesAsJson chains detectFaces, toFaceInfo, which keeps only the first face, and GsonUtils
 * serialization. When decoding fails or nothing is detected, detectFaces returns null.
 */
package app.preview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.orangefilter.OrangeFilter;
import com.yy.mobile.config.BasicConfig;

import app.camera.vision.CaptureController;
import app.camera.vision.model.DetectionPointInfo;
import app.config2.FileUtils;
import app.common.GsonUtils;
import app.media2.FileUtil2;
import log.util.KLog;

import java.io.File;
import java.nio.ByteBuffer;

public class FaceDetectUtils {

    public static DetectionPointInfo detectFaces(String path) {
        File org = new File(path);
        // The source path's extension is the suffix passed to createTempFile, and the current time
        // in milliseconds is the prefix.
        String oldName = FileUtils.getExtension(path);
        File tmp = null;
        try {
            tmp = File.createTempFile("" + System.currentTimeMillis(), oldName);
            // Decoding works on this copy, and the copy is deleted in the finally block whether or
            // not detection succeeds.
            FileUtil2.copyFile(org, tmp);
            // decodeFile yields null for unreadable or non-image data, and the method then falls
            // through to return null.
            Bitmap bitmap = BitmapFactory.decodeFile(tmp.getAbsolutePath());
            if (bitmap != null) {
                // The buffer is sized by getByteCount, which is row bytes times height; for
                // example, a 100×50 ARGB_8888 bitmap gives 20000 bytes. allocate makes a heap
                // buffer, so array() returns the pixels that copyPixelsToBuffer wrote.
                ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getByteCount());
                bitmap.copyPixelsToBuffer(byteBuffer);
                byte[] bytes = byteBuffer.array();
                // Switches the shared controller into image mode before processing; this method
                // never switches it back, so later users of the singleton see that mode.
                CaptureController.getInstance(BasicConfig.getInstance().getAppContext())
                        .setImageMode(true);
                // Width and height come from the decoded bitmap, so they match the layout of the
                // bytes copied above.
                CaptureController.getInstance(BasicConfig.getInstance().getAppContext()).processFrame(
                        bytes,
                        bitmap.getWidth(),
                        bitmap.getHeight(),
                        true, 0, false);
                // The result is read from the same shared instance right after processFrame, so
                // setImageMode, processFrame and getDetectionResult must stay in this order.
                DetectionPointInfo newFaceInfo = CaptureController.getInstance(BasicConfig.getInstance().getAppContext()).getDetectionResult();
                if (newFaceInfo != null) {
                    // The copy must be made before recycle hands newFaceInfo back to the
                    // controller, because only the copy is returned to the caller.
                    DetectionPointInfo faceInfo = copyFrameData(newFaceInfo);
                    KLog.info("FaceDetectUtils", " load faceDetectFile:" + path);
                    CaptureController.getInstance(BasicConfig.getInstance().getAppContext()).recycle(newFaceInfo);
                    return faceInfo;
                }

            }
        } catch (Exception e) {
            // Any exception from temp file creation, copying, decoding, detection or copying the
            // result is logged, and null is returned.
            KLog.errorWithCause("FaceDetectUtils", "detectFaceInfoWithFilePath fail", e, new Object[0]);
        } finally {
            // tmp is still null only when createTempFile threw, so there is nothing to delete.
            if (tmp != null) {
                tmp.delete();
            }
        }

        // Reached when the bitmap fails to decode, the detector returns no result, or an exception
        // was caught.
        return null;

    }

    /**
     * Returns null when detectFaces finds nothing. Otherwise it serializes the single-face
     * FaceDetectResult built by toFaceInfo.
     */
    public static String detectFacesAsJson(String path) {
        DetectionPointInfo info = detectFaces(path);
        if (null != info) {
            return GsonUtils.toJson(toFaceInfo(info));
        } else {
            return null;
        }
    }

    /**
     * Always returns a result whose faces array has exactly one element. If frameData is null or
     * holds no faces, that element keeps its defaults: null facePoints, false flags and 0
     * intensity. In that case width and height stay 0 and format stays 3. With two detected faces,
     * only index 0 is copied.
     */
    public static FaceDetectResult toFaceInfo(DetectionPointInfo faceInfo) {
        DetectionPointInfo mDetectionPointInfo = new DetectionPointInfo();
        FaceDetectResult mFaceDetectResult = new FaceDetectResult();

        mDetectionPointInfo.faceCount = 0;
        mFaceDetectResult.faces = new FaceDetectResult.FaceInfo[1];
        mFaceDetectResult.faces[0] = new FaceDetectResult.FaceInfo();

        // Frame-level size, stride, format and rotation are copied only when frameData exists;
        // otherwise the FaceDetectResult defaults remain.
        if (faceInfo.frameData != null) {
            mFaceDetectResult.width = faceInfo.frameData.width;
            mFaceDetectResult.height = faceInfo.frameData.height;
            mFaceDetectResult.widthStep = faceInfo.frameData.widthStep;
            mFaceDetectResult.format = faceInfo.frameData.format;
            mFaceDetectResult.rotateType = faceInfo.frameData.rotateType;
            // Only the first entry of faceFrameDataArr is read; any further faces are dropped.
            if (faceInfo.frameData.faceFrameDataArr != null && faceInfo.frameData.faceFrameDataArr.length > 0) {
                mFaceDetectResult.faces[0].facePoints = faceInfo.frameData.faceFrameDataArr[0].facePoints;
                mFaceDetectResult.faces[0].isBrowJump = faceInfo.frameData.faceFrameDataArr[0].isBrowJump;
                mFaceDetectResult.faces[0].isEyeBlink = faceInfo.frameData.faceFrameDataArr[0].isEyeBlink;
                mFaceDetectResult.faces[0].isHeadPitch = faceInfo.frameData.faceFrameDataArr[0].isHeadPitch;
                mFaceDetectResult.faces[0].isHeadYaw = faceInfo.frameData.faceFrameDataArr[0].isHeadYaw;
                mFaceDetectResult.faces[0].isMouthOpen = faceInfo.frameData.faceFrameDataArr[0].isMouthOpen;
                mFaceDetectResult.faces[0].openMouthIntensity = faceInfo.frameData.faceFrameDataArr[0].openMouthIntensity;
                mDetectionPointInfo.faceCount = 1;
            }
        }


        return mFaceDetectResult;
    }


    /**
     * Builds a new DetectionPointInfo, a new OF_FrameData and a new object for each nested
     * element, so replacing parts of the copy does not change the source. Leaf fields are copied
     * by plain assignment, so any object or array leaf, such as facePoints or imageData, is shared
     * with the source rather than duplicated. Sub-structures that are null in the source stay
     * unset in the copy.
     */
    public static DetectionPointInfo copyFrameData(DetectionPointInfo faceInfo) {
        DetectionPointInfo mDetectionPointInfo = new DetectionPointInfo();

        mDetectionPointInfo.faceCount = faceInfo.faceCount;
        mDetectionPointInfo.timestamp = faceInfo.timestamp;
        mDetectionPointInfo.sourceType = faceInfo.sourceType;
        mDetectionPointInfo.detectMode = faceInfo.detectMode;
        mDetectionPointInfo.detectFlags = faceInfo.detectFlags;
        // With no frameData, the copy keeps whatever frameData a fresh DetectionPointInfo starts
        // with.
        if (faceInfo.frameData != null) {
            mDetectionPointInfo.frameData = new OrangeFilter.OF_FrameData();
            mDetectionPointInfo.frameData.imageData = faceInfo.frameData.imageData;
            mDetectionPointInfo.frameData.width = faceInfo.frameData.width;
            mDetectionPointInfo.frameData.height = faceInfo.frameData.height;
            mDetectionPointInfo.frameData.widthStep = faceInfo.frameData.widthStep;
            mDetectionPointInfo.frameData.format = faceInfo.frameData.format;
            mDetectionPointInfo.frameData.rotateType = faceInfo.frameData.rotateType;

            if (faceInfo.frameData.faceFrameDataArr != null) {
                // The array has the same length as the source and holds a new element object per
                // index. For example, a source with three faces yields three new OF_FaceFrameData
                // objects.
                mDetectionPointInfo.frameData.faceFrameDataArr = new OrangeFilter.OF_FaceFrameData[faceInfo.frameData.faceFrameDataArr.length];
                for (int i = 0; i < faceInfo.frameData.faceFrameDataArr.length; i++) {
                    mDetectionPointInfo.frameData.faceFrameDataArr[i] = new OrangeFilter.OF_FaceFrameData();
                    mDetectionPointInfo.frameData.faceFrameDataArr[i].facePoints = faceInfo.frameData.faceFrameDataArr[i].facePoints;
                    mDetectionPointInfo.frameData.faceFrameDataArr[i].isBrowJump = faceInfo.frameData.faceFrameDataArr[i].isBrowJump;
                    mDetectionPointInfo.frameData.faceFrameDataArr[i].isEyeBlink = faceInfo.frameData.faceFrameDataArr[i].isEyeBlink;
                    mDetectionPointInfo.frameData.faceFrameDataArr[i].isHeadPitch = faceInfo.frameData.faceFrameDataArr[i].isHeadPitch;
                    mDetectionPointInfo.frameData.faceFrameDataArr[i].isHeadYaw = faceInfo.frameData.faceFrameDataArr[i].isHeadYaw;
                    mDetectionPointInfo.frameData.faceFrameDataArr[i].isMouthOpen = faceInfo.frameData.faceFrameDataArr[i].isMouthOpen;
                    mDetectionPointInfo.frameData.faceFrameDataArr[i].openMouthIntensity = faceInfo.frameData.faceFrameDataArr[i].openMouthIntensity;

                }
            }

            if (faceInfo.frameData.gestureFrameDataArr != null) {
                // Gesture boxes are copied element by element in the same way as faces, keeping
                // their size, type and position.
                mDetectionPointInfo.frameData.gestureFrameDataArr = new OrangeFilter.OF_GestureFrameData[faceInfo.frameData.gestureFrameDataArr.length];
                for (int i = 0; i < faceInfo.frameData.gestureFrameDataArr.length; i++) {
                    mDetectionPointInfo.frameData.gestureFrameDataArr[i] = new OrangeFilter.OF_GestureFrameData();
                    mDetectionPointInfo.frameData.gestureFrameDataArr[i].height = faceInfo.frameData.gestureFrameDataArr[i].height;
                    mDetectionPointInfo.frameData.gestureFrameDataArr[i].width = faceInfo.frameData.gestureFrameDataArr[i].width;
                    mDetectionPointInfo.frameData.gestureFrameDataArr[i].type = faceInfo.frameData.gestureFrameDataArr[i].type;
                    mDetectionPointInfo.frameData.gestureFrameDataArr[i].x = faceInfo.frameData.gestureFrameDataArr[i].x;
                    mDetectionPointInfo.frameData.gestureFrameDataArr[i].y = faceInfo.frameData.gestureFrameDataArr[i].y;

                }
            }


            if (faceInfo.frameData.bodyFrameDataArr != null) {
                // Body entries get new objects, but bodyPoints and bodyPointsScore are assigned
                // directly.
                mDetectionPointInfo.frameData.bodyFrameDataArr = new OrangeFilter.OF_BodyFrameData[faceInfo.frameData.bodyFrameDataArr.length];
                for (int i = 0; i < faceInfo.frameData.bodyFrameDataArr.length; i++) {
                    mDetectionPointInfo.frameData.bodyFrameDataArr[i] = new OrangeFilter.OF_BodyFrameData();
                    mDetectionPointInfo.frameData.bodyFrameDataArr[i].bodyPoints = faceInfo.frameData.bodyFrameDataArr[i].bodyPoints;
                    mDetectionPointInfo.frameData.bodyFrameDataArr[i].bodyPointsScore = faceInfo.frameData.bodyFrameDataArr[i].bodyPointsScore;
                }
            }

            if (faceInfo.frameData.segmentFrameData != null) {
                mDetectionPointInfo.frameData.segmentFrameData = new OrangeFilter.OF_SegmentFrameData();
                mDetectionPointInfo.frameData.segmentFrameData.segmentTextureHeight = faceInfo.frameData.segmentFrameData.segmentTextureHeight;
                mDetectionPointInfo.frameData.segmentFrameData.segmentTextureID = faceInfo.frameData.segmentFrameData.segmentTextureID;
                mDetectionPointInfo.frameData.segmentFrameData.segmentTextureTarget = faceInfo.frameData.segmentFrameData.segmentTextureTarget;
                mDetectionPointInfo.frameData.segmentFrameData.segmentTextureWidth = faceInfo.frameData.segmentFrameData.segmentTextureWidth;
            }

            if (faceInfo.frameData.audioFrameData != null) {
                mDetectionPointInfo.frameData.audioFrameData = new OrangeFilter.OF_AudioFrameData();
                mDetectionPointInfo.frameData.audioFrameData.beat = faceInfo.frameData.audioFrameData.beat;
                mDetectionPointInfo.frameData.audioFrameData.frequencyData = faceInfo.frameData.audioFrameData.frequencyData;
                mDetectionPointInfo.frameData.audioFrameData.loudness = faceInfo.frameData.audioFrameData.loudness;
                mDetectionPointInfo.frameData.audioFrameData.loudnessSmooth = faceInfo.frameData.audioFrameData.loudnessSmooth;
            }

            if (faceInfo.frameData.arCameraData != null) {
                mDetectionPointInfo.frameData.arCameraData = new OrangeFilter.OF_ArCameraData();
                mDetectionPointInfo.frameData.arCameraData.state = faceInfo.frameData.arCameraData.state;
                mDetectionPointInfo.frameData.arCameraData.transform = faceInfo.frameData.arCameraData.transform;
                mDetectionPointInfo.frameData.arCameraData.eulerAngles = faceInfo.frameData.arCameraData.eulerAngles;
            }

            // These remaining frame fields are assigned directly, so object values among them are
            // shared with the source.
            mDetectionPointInfo.frameData.cameraMat = faceInfo.frameData.cameraMat;
            mDetectionPointInfo.frameData.trackOn = faceInfo.frameData.trackOn;
            mDetectionPointInfo.frameData.curNode = faceInfo.frameData.curNode;


            mDetectionPointInfo.frameData.pickPoint = faceInfo.frameData.pickPoint;
            mDetectionPointInfo.frameData.pickOn = faceInfo.frameData.pickOn;
            mDetectionPointInfo.frameData.pickResult = faceInfo.frameData.pickResult;

            mDetectionPointInfo.frameData.isUseOFFace = faceInfo.frameData.isUseOFFace;
        }


        return mDetectionPointInfo;
    }

    /**
     * Flat, JSON-oriented result built by toFaceInfo. flags is never assigned there and stays 0.
     * format defaults to 3 and is overwritten only when the input has frameData.
     */
    public static class FaceDetectResult {
        public FaceInfo[] faces;
        public int width;
        public int height;
        public int flags = 0;
        public int widthStep = 0;
        public int format = 3;
        public int rotateType = 0;


        /**
         * One face's landmarks and expression flags, filled from the first OF_FaceFrameData by
         * toFaceInfo.
         */
        public static class FaceInfo {
            public float[] facePoints;       /**< 人脸关键点信息 */
            public boolean isBrowJump;          /**< 是否挑眉 */
            public boolean isEyeBlink;          /**< 是否眨眼 */
            public boolean isHeadPitch;         /**< 是否点头 */
            public boolean isHeadYaw;           /**< 是否摇头 */
            public boolean isMouthOpen;         /**< 是否张嘴 */
            public float openMouthIntensity; /**< 是否张嘴的程度 */
        }
    }

}
