package push.client;

/**
 * 推送通道客户端
 */
public interface PushClient {
}
