package e.f.redhot;

import app.handler.MessageTarget;

public class BaseRedHotMsg implements MessageTarget {

    /**
     * 未读消息
     */
    public int unReadCount = 0;

    /**
     * 名称
     */
    public String name;

    /**
     * 父亲
     */
    public BaseRedHotMsgGroup fatherNode;

    public BaseRedHotMsg(int unReadCount){
        // name defaults to the runtime class name, so each subclass gets its own name.
        name = getClass().getName();
        this.unReadCount = unReadCount;
    }

    public String getName2() {
        return name;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    @Override
    public String toString() {
        // Prints only whether a parent exists, which avoids recursing back into the parent's
        // children.
        return "BaseRedHotMsg{" +
                " name=" + name +
                " unReadCount=" + unReadCount +
                ",fatherNode=" + ((fatherNode != null) ? true : false ) +
                '}';
    }
}
