/*
 * Handles the replace and crop actions of the image popup for one ImageInputComponent2. Each
 * action first delegates to the component and then reports a HiidoSDK count event that carries the
 * component's reportKey. The value under key2 tells the two actions apart: "2" for replace and "1"
 * for crop.
 */
package app.videoedit.input;

import android.net.Uri;

import com.bi.basesdk.pojo.InputBean;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;

import app.login2.LoginHelper;
import app.popup.ImagePopWindow;

/**
 * 图片输入 pop 窗口监听器
 */
public class InputReportListener implements ImagePopWindow.OnImgPopWindowClickListener {
    //关联的图片 component2 组件
    public final ImageInputComponent2 component;

    /**
     * 构造函数
     */
    public InputReportListener(ImageInputComponent2 component) {
        this.component = component;
    }

    @Override
    public void onReplace() {
        component.pickImage();
        //HIDO统计
        Property property = new Property();
        property.putString("key1", component.reportKey);
        property.putString("key2", "2");
        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13601", "0017", property);
    }

    @Override
    public void onCrop() {
        InputBean bean = component.getBean();
        // Crops from the kept original file when it still exists on disk, and otherwise from the
        // component's current image Uri.
        Uri origin = component.originalFile!=null&& component.originalFile.exists() ? Uri.fromFile(component.originalFile) : component.getImageUri();
        component.cropImage(bean, origin);
        //HIDO统计
        Property property = new Property();
        property.putString("key1", component.reportKey);
        property.putString("key2", "1");
        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13601", "0017", property);
    }
}
