package e.f.redhot;

import java.util.HashSet;
import java.util.Set;

public class BaseRedHotMsgGroup extends BaseRedHotMsg {

    public BaseRedHotMsgGroup() {
        // The group's own count stays 0; its total is derived from its children instead.
        super(0);
    }

    public Set<BaseRedHotMsg> children = new HashSet<>();

    /**
     * Sums the children recursively, and an empty group yields 0. Children must not form a cycle,
     * or the sum never ends.
     */
    @Override
    public int getUnReadCount() {
        int unReadCount = 0;
        if (children.size() > 0) {
            for (BaseRedHotMsg ele : children) {
                unReadCount += ele.getUnReadCount();
            }
        }
        return unReadCount;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("BaseRedHotMsgGroup{");

        sb.append(" name=" + getName2() + " unReadCount=" + getUnReadCount() + " ");

        // Each child prints itself, so nested groups expand recursively.
        for (BaseRedHotMsg ele : children) {
            sb.append(" " + ele + " ");
        }

        sb.append("}");

        return sb.toString();
    }
}
