package com.yy.bi.videoeditor.bean;

import com.bi.basesdk.pojo.InputBean;
import com.bi.basesdk.pojo.VideoInputBean;
import com.bi.basesdk.pojo.VideoOutputBean;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the editor is opened with: the material, the unzipped template's folder, the font folder,
 * the output folder, the template's inputs and its video input/output settings, and the service
 * classes the editor reports through. It travels in the editor fragment's arguments.
 */
public class VideoEditOptions implements Serializable {

    public String materialId;
    public String materialName;
    public String materialUrl;
    public String coverUrl;
    public boolean isLowerEffect;

    /** The unzipped template's folder; template paths are relative to it. */
    public String inputResourcePath;
    public String inputWaterPath;
    /** Folder of the downloaded fonts, each saved as name + ".ttf". */
    public String fontResourcePath;
    /** Folder the exported videos are written to (ends with a separator). */
    public String outputVideoPath;

    public String dispatchId;
    public float score;
    public String strategy;
    public int mFromFlag;

    public List<InputBean> inputBeanList;
    public VideoInputBean videoInputBean;
    public VideoOutputBean videoOutputBean;

    public Class<? extends com.yy.bi.videoeditor.report.IVEReportEventSrv> reportEventClass;
    public Class<? extends com.yy.bi.videoeditor.report.IVEStatSrv> statSrvClass;
    public Class<? extends com.yy.bi.videoeditor.report.IVEToastSrv> toastSrvClass;

    public boolean isAutoPlay = true;
    public boolean disableControlButtons = false;

    public void setInputBeanList(List<InputBean> inputBeanList) {
        this.inputBeanList = inputBeanList == null ? new ArrayList<InputBean>() : inputBeanList;
    }

    /** A template path made absolute against the template folder; null stays null. */
    public String getResAbsolutePath(String relativePath) {
        return getResAbsolutePath(inputResourcePath, relativePath);
    }

    /** The downloaded font file of the given font name. */
    public String getFontPath(String fontName) {
        return fontResourcePath + File.separator + fontName + ".ttf";
    }

    /** Whether one of the template's inputs records with the camera inside the editor. */
    public boolean containCameraType() {
        if (inputBeanList == null) {
            return false;
        }
        for (InputBean bean : inputBeanList) {
            if (InputBean.TYPE_CAMERA.equals(bean.type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A path relative to dir made absolute: "a/b.png" under "/x" gives "/x/a/b.png"; a path that
     * already lies under dir is kept; null gives null.
     */
    public static String getResAbsolutePath(String dir, String relativePath) {
        if (relativePath == null) {
            return null;
        }
        if (dir == null || relativePath.startsWith(dir)) {
            return relativePath;
        }
        return new File(dir, relativePath).getAbsolutePath();
    }

    @Override
    public String toString() {
        return "VideoEditOptions{materialId=" + materialId + ", materialName=" + materialName
                + ", inputResourcePath=" + inputResourcePath + ", fontResourcePath=" + fontResourcePath
                + ", outputVideoPath=" + outputVideoPath + ", inputs="
                + (inputBeanList == null ? 0 : inputBeanList.size()) + "}";
    }
}
