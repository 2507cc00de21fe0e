/*
 * Dispatches messages like a normal Handler, but prints the stack trace of any Exception or Error
 * raised while handling instead of letting it propagate.
 */
package ui.banner;

import android.os.Handler;
import android.os.Message;

public class SafeHandler extends Handler {
    @Override
    public void dispatchMessage(Message msg) {
        try {
            super.dispatchMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e){
            e.printStackTrace();
        }
    }
}
