// Stand-in for mediasdk.api.config.SdkConfig (not served): part of the effects/renderer SDK; plain Java, no GPU work.
package mediasdk.api.config;

public class SdkConfig {
}
