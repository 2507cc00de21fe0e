package e.f.expose.event;

import app.handler.MessageTarget;

/**
 * Message holding two ids, a stage, an action event and progress; every numeric field defaults to
 * zero.
 */
public class ExposeEvent implements MessageTarget{

    public long id;

    public long resId;

    /**
     * 功能阶段
     */
    public int stage;

    /**
     * 动作事件
     */
    public int event;

    /**
     * 进度
     */
    public int progress;

    @Override
    public String toString() {
        return "ExposeEvent{" +
                "id=" + id +
                ", resId=" + resId +
                ", stage=" + stage +
                ", event=" + event +
                ", progress=" + progress +
                '}';
    }
}
