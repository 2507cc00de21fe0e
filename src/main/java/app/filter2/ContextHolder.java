/*
 * Captures a FilterSession from FilterManager.onReset on construction and reports its session id.
 */
package app.filter2;

public class ContextHolder {
    public FilterSession context = FilterManager.getInstance().onReset();

    public int getCount() {
        return context.getSessionId();
    }
}
