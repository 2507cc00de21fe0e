/*
 * Handles the replace and crop actions of the popup for one slot of a multi-video input. Replace
 * reopens the component's picker. Crop reads the slot's size and length limits from its
 * InputMultiBean, using the InputBean's values wherever the slot holds zero. It then crops a video
 * or an image into a temporary file named after the Uri and the slot.
 */
package app.videoedit.input;

import android.net.Uri;

import com.bi.basesdk.pojo.InputMultiBean;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.component.InputMultiVideoComponent;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;

import app.login2.LoginHelper;
import app.popup.ImagePopWindow;

/**
 * Popup actions for the slot at slotIndex of a multi-video input.
 */
public class VideoMultiCallback
        implements ImagePopWindow.OnImgPopWindowClickListener {
    public final int slotIndex;
    public final InputMultiVideoComponent.MultiResourceAdapter owner;
    
    
    public VideoMultiCallback(InputMultiVideoComponent.MultiResourceAdapter owner, int slotIndex) {
        this.owner = owner;
        this.slotIndex = slotIndex;
    }
    
    
    @Override
    public void onReplace() {
        InputMultiVideoComponent.invokeReplacePicker(owner.component);
        
        Property property = new Property();
        property.putString("key1", owner.component.reportKey);
        // Both actions send event 0006 with the same key1 and key2 = 1.
        property.putString("key2", "1");
        // 再次点击编辑按钮（单独编辑）
        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13602", "0006", property);
    }
    
    @Override
    public void onCrop() {
        InputMultiBean multiBean = owner.component.getBean().getMultiPath().get(slotIndex);
        Uri resource = InputMultiVideoComponent.getResources2(owner.component).get(slotIndex).getUri();
        int resWidth = multiBean.width;
        // A zero in the slot falls back to the bean value: slot width 0 with bean width 720 gives
        // 720.
        if (resWidth == 0) {
            resWidth = owner.component.getBean().width;
        }
        int resHeight = multiBean.height;
        if (resHeight == 0) {
            resHeight = owner.component.getBean().height;
        }
        
        int maxLength = multiBean.maxLength;
        if (maxLength == 0) {
            maxLength = owner.component.getBean().maxLength;
        }
        // checkMp4 on the Uri path picks the route. True gives an .mp4 output and a video crop
        // bounded by maxLength. False gives a .png output and an image crop that ignores
        // maxLength.
        if (InputMultiVideoComponent.checkMp4(owner.component, resource.getPath())) {
            // The output path is stored on the component before the crop starts and is read back
            // for it.
            InputMultiVideoComponent.setOutputPath(owner.component, VideoEditOptions.getResAbsolutePath(owner.component.getResourceDir(),
                    "/tmp_img_abc_ttt_" + resource.hashCode() + "_" + slotIndex + ".mp4"));
            InputMultiVideoComponent.invokeStartVideoCrop(owner.component, resWidth, resHeight, maxLength, resource,
                    InputMultiVideoComponent.getOutputPath(owner.component));
        } else {
            InputMultiVideoComponent.setOutputPath(owner.component, VideoEditOptions.getResAbsolutePath(owner.component.getResourceDir(),
                    "/tmp_img_abc_ttt_" + resource.hashCode() + "_" + slotIndex + ".png"));
            InputMultiVideoComponent.invokeCropImage(owner.component, resWidth, resHeight, resource,
                    InputMultiVideoComponent.getOutputPath(owner.component));
        }
        
        Property property = new Property();
        property.putString("key1", owner.component.reportKey);
        property.putString("key2", "1");
        // 再次点击编辑按钮（单独编辑）
        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13602", "0006", property);
    }
}
