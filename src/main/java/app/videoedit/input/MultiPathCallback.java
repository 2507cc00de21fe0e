/*
 * Click listener for the image popup of one item, at index, in a multi-resource adapter. Replace
 * opens the image picker. Crop picks that item's settings from the bean's multi-path list, or
 * builds a default when the list is too short. It then builds a temporary capture path under the
 * resource directory. Zero width, height or maxLength on the item fall back to the bean-level
 * values before startCrop is called. Both actions report the same times event, with key2 "2" for
 * replace and "1" for crop.
 */
package app.videoedit.input;

import android.net.Uri;

import com.bi.basesdk.pojo.InputMultiBean;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.component.InputSmartVideoComponent;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;

import app.login2.LoginHelper;
import app.popup.ImagePopWindow;

public class MultiPathCallback implements ImagePopWindow.OnImgPopWindowClickListener {
        public final InputSmartVideoComponent.MultiResourceAdapter parent;
        public final int index;

        public MultiPathCallback(InputSmartVideoComponent.MultiResourceAdapter parent, int index) {
            this.parent = parent;
            this.index = index;
        }

        @Override
        public void onReplace() {
            parent.component.launchImagePicker();

            Property property = new Property();
            property.putString("key1", parent.component.reportKey);
            property.putString("key2", "2");
            HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13602", "0006", property);
        }

        @Override
        public void onCrop() {
            Uri uri = parent.component.resources.get(this.index).getUri();

            InputMultiBean multiBean = null;
            // Only indexes covered by the bean's multi-path list use a stored entry; any later
            // item gets a fresh InputMultiBean built from its URI path.
            if (parent.component.getBean().getMultiPath().size() > this.index) {
                multiBean = parent.component.getBean().getMultiPath().get(this.index);
            } else {
                multiBean = new InputMultiBean(uri.getPath(), 0, 0, true, "", 0, 3);
            }

            // The URI hash and the index keep names apart per item, for example hash 123 at index
            // 2 gives "/tmp_img_abc_ttt_123_2.mp4".
            String path = ("/tmp_img_abc_ttt_" + uri.hashCode() + "_" + this.index + ".mp4");

            // The resolved path is kept on the component and is also passed to startCrop as the
            // crop target.
            parent.component.capturePath = (VideoEditOptions.getResAbsolutePath(parent.component.getResourceDir(), path));
            // A zero item value means "unset", for example item width 0 with bean width 720 crops
            // at width 720.
            int width = (multiBean.width == 0)? parent.component.getBean().width : multiBean.width;
            int height = (multiBean.height == 0)? parent.component.getBean().height : multiBean.height;
            int max = (multiBean.maxLength == 0)? parent.component.getBean().maxLength : multiBean.maxLength;
            parent.component.startCrop(width, height, max, uri, parent.component.capturePath);

            Property property = new Property();
            property.putString("key1", parent.component.reportKey);
            property.putString("key2", "1");
            HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13602", "0006", property);
        }
    }
