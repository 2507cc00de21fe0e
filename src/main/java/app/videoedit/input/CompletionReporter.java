/*
 * Runs on the main thread once an ImageProcessTask has finished. It reports how long the
 * replacement took, closes the component's loading dialog, and then hands the component and
 * callback on through the handler's forward.
 */
package app.videoedit.input;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;

import app.login2.LoginHelper;

public class CompletionReporter implements Runnable {
    public final ImageProcessTask task;
    
    public CompletionReporter(ImageProcessTask task) {
            this.task = task;
    }

    @Override
    public void run() {
        Property property = new Property();
        // 图片替换时间统计（单位：millis毫秒）
        property.putString("key1", (task.component).reportKey);
        property.putString("key2", "1");
        // key3 holds the milliseconds elapsed since the task's startTime, sent as a string.
        property.putString("key3", "" + (System.currentTimeMillis() - task.startTime));
        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13601", "0009", property);
        
        (task.component).dismissLoading();
        task.handler.forward(task.component, task.callback);
    }
}
