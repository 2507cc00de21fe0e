/*
 * A Gson TypeToken subclass that captures List<ExtensionResInfo>, so getType() gives the full
 * generic list type; it also holds a PlayInfoView.
 */
package filter;

import com.google.gson.reflect.TypeToken;
import com.yy.bi.videoeditor.orangefilter.ExtensionResInfo;
import com.yy.bi.videoeditor.orangefilter.PlayInfoView;

import java.util.List;

public class ExtensionResCallback extends TypeToken<List<ExtensionResInfo>> {
    public final PlayInfoView playView;

    public ExtensionResCallback(PlayInfoView playView) {
        this.playView = playView;
    }
}
