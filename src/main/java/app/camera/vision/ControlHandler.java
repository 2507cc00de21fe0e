/*
 * Runs control messages on the Looper given at construction, holding the controller's lock around
 * each one. msg.what chooses the action: 100 passes the message to
 * CaptureController.handleCapture. The other known codes call finish or cancel, resume, setState,
 * startPreview or stopPreview on the controller's engine. Unknown codes are ignored.
 */
package app.camera.vision;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 功能：在指定 Looper 上处理控制消息，加锁后转交给引擎
 */
public class ControlHandler extends Handler {

    public final CaptureController controller;
    /**
     * Fixed at construction: chooses whether message 99 ends the engine with finish or with
     * cancel.
     */
    public final boolean useFinish;

    public ControlHandler(CaptureController controller, Looper looper, boolean useFinish) {
        super(looper);
        this.controller = controller;
        this.useFinish = useFinish;
    }

    @Override
    public void handleMessage(Message msg) {
        // Taking the shared lock keeps each engine call from interleaving with other code that
        // synchronizes on the same object.
        synchronized (CaptureController.getLock(controller)) {
            switch (msg.what) {
                case 100:
                    CaptureController.handleCapture(controller, msg);
                    break;
                case 99:
                    if (useFinish) {
                        CaptureController.getEngine(controller).finish();
                    } else {
                        CaptureController.getEngine(controller).cancel();
                    }
                    break;
                case 103:
                    CaptureController.getEngine(controller).resume();
                    break;
                case 104:
                    // msg.obj must be an Integer. A null throws NullPointerException on unboxing,
                    // and any other type throws ClassCastException out of handleMessage.
                    int state = (Integer) msg.obj;
                    CaptureController.getEngine(controller).setState(state);
                    break;
                case 105:
                    CaptureController.getEngine(controller).startPreview();
                    break;
                case 106:
                    CaptureController.getEngine(controller).stopPreview();
                    break;
                default:
                    break;
            }
        }
    }
}
