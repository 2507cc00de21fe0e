package e.f.error;

/**
 * Pairs a message text with a numeric code describing one error.
 */
public interface ErrorInfo {

    /**
     * 获取消息
     */
    String getMsg();

    /**
     * 获取消息码
     */
    int getCode();
}
