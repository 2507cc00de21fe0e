/*
 * Handles the replace and crop actions of the image popup for one slot of a multi-image input,
 * chosen by index. Replace opens the component's picker without crop. Crop builds a temporary
 * output path for that slot, then crops either through the slot's mask or straight to the slot's
 * width and height. Each action then sends statistics events tagged with the component's
 * reportKey.
 */
package app.videoedit.input;

import android.net.Uri;

import com.bi.basesdk.pojo.InputBean;
import com.bi.basesdk.pojo.InputMultiBean;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.component.InputMultiImageComponent;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;

import app.login2.LoginHelper;
import app.popup.ImagePopWindow;

public class ImageMultiCallback
        implements ImagePopWindow.OnImgPopWindowClickListener {
    public final int index;
    public final InputMultiImageComponent.MultiImageAdapter owner;
    
    
    public ImageMultiCallback(InputMultiImageComponent.MultiImageAdapter owner, int i) {
        this.owner = owner;
        this.index = i;
    }
    
    @Override
    public void onReplace() {
        owner.component.startPickerWithoutCrop();
        
        Property property = new Property();
        property.putString("key1", owner.component.reportKey);
        // key2 = 2 marks the replace action, while onCrop sends the same 0017 event with key2 = 1.
        property.putString("key2", "2");
        // 再次点击编辑按钮（单独编辑）
        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13601", "0017", property);
    }
    
    @Override
    public void onCrop() {
        InputBean inputBean = owner.component.getBean();
        InputMultiBean multiBean = inputBean.getMultiPath().get(index);
        Uri resource = owner.component.uriResources.get(index).getUri();
        
        // The temp name joins the Uri's hashCode with the slot index, so the same picture in two
        // slots gets two files. The path is stored on the component so the crop call reads it
        // back.
        owner.component.outputPath = (VideoEditOptions.getResAbsolutePath(owner.component.getResourceDir(),
                "/tmp_img_abc_ttt_" + resource.hashCode() + "_" + index + ".png"));
        
        // With a ready mask file, the crop is shaped by multiBean.mask; otherwise only the slot's
        // width and height are applied.
        boolean maskReady = owner.component.isMaskFileReady(multiBean);
        if (maskReady) {
            owner.component.cropMaskImage(multiBean.mask,
                    multiBean.width, multiBean.height, resource,
                    owner.component.outputPath);
        } else {
            owner.component.cropResourceImage(multiBean.width, multiBean.height, resource,
                    owner.component.outputPath);
        }
        
        Property property = new Property();
        property.putString("key1", owner.component.reportKey);
        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13601", "0010", property);
    
        Property property2 = new Property();
        property2.putString("key1", owner.component.reportKey);
        property2.putString("key2", "1");
        // 再次点击编辑按钮（单独编辑）
        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13601", "0017", property2);
    }
}
