/*
 * Defines a per-environment set of base URLs; getResolvedUrl returns the one currently in effect.
 */
package app.metrics;

/**
 * 基准路径信息
 */
public interface UriProvider {

    String getProductUrl();

    String getPreUrl();

    String getTestUrl();

    String getResolvedUrl();
}
