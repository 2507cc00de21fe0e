/*
 * Handles the two actions of the popup shown for an image that is already chosen. Replace reopens
 * the picker, and crop runs the cropper again on the best available source. Both go through static
 * helpers on ImageInputComponent and then report a count event tagged with the component's
 * reportTag.
 */
package app.videoedit.input;

import android.net.Uri;

import com.bi.basesdk.pojo.InputBean;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;

import app.login2.LoginHelper;
import app.popup.ImagePopWindow;

public class ImageComponentListener implements ImagePopWindow.OnImgPopWindowClickListener {
    public final ImageInputComponent component;

    public ImageComponentListener(ImageInputComponent component) {
        this.component = component;
    }


    @Override
    public void onReplace() {


        ImageInputComponent.openPicker(component);

        //上报本地video编辑页面图片更换点击次数
        Property property = new Property();
        property.putString("key1", component.reportTag);
        // key2 is "2" here and "1" in onCrop, so both actions report under the same event ids with
        // different values.
        property.putString("key2", "2");
        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13601", "0017", property);

    }

    @Override
    public void onCrop() {

        InputBean bean = component.getBean();
        // Prefers the saved original copy when it exists, so a second crop starts from the
        // untouched picked image. Otherwise it falls back to selectedUri, which after an earlier
        // crop points at the cropped output file.
        Uri uri = ImageInputComponent.getOriginalFile(component) != null && ImageInputComponent.getOriginalFile(component).exists() ? Uri.fromFile(ImageInputComponent.getOriginalFile(component)) : ImageInputComponent.getSelectedUri(component);

        ImageInputComponent.applyCrop(component, bean, uri);

        //上报本地video编辑页面图片更换点击次数
        Property property = new Property();
        property.putString("key1", component.reportTag);
        property.putString("key2", "1");
        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13601", "0017", property);
    }
}
