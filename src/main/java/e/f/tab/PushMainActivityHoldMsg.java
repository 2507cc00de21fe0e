package e.f.tab;

import app.handler.MessageTarget;

/**
 * Message naming a tab to switch to plus an extra parameter; either field may be null.
 */
public class PushMainActivityHoldMsg implements MessageTarget{
    /**
     * 跳转的tab
     */
    public String tab;
    /**
     * 跳转的tab扩展参数
     */
    public String tabExtParam;

    @Override
    public String toString() {
        return "PushMainActivityHoldMsg{" +
                "tab='" + tab + '\'' +
                ", tabExtPram='" + tabExtParam + '\'' +
                '}';
    }
}
