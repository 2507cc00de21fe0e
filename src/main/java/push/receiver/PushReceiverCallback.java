package push.receiver;

/**
 * 推送消息处理接口
 */
public interface PushReceiverCallback {
}
