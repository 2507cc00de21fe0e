/*
 * Holds each backend's base URLs as a UrlGroup provider and names the main API group as the
 * default that DefaultHttpApi uses. Each UrlGroup resolves its URL through UriEnvResolver on every
 * call, so environment changes take effect without rebuilding the groups.
 */
package app.metrics;

/**
 * http api 地址配置
 */
@SuppressWarnings("WeakerAccess")
public class UrlConfig {

    public static boolean debugEnabled;

    /**
     * The product and test URLs read the same vfly.backend system property. When it is set, both
     * take its value and the environment choice no longer changes this group's URL.
     */
    public static String biugoApiUrl = System.getProperty("vfly.backend", "http://main.backend.example");
    public static String biugoApiTestUrl = System.getProperty("vfly.backend", "http://main-qa.backend.example");
    /**
     * Static fields initialize in textual order, so this group must stay below the two strings it
     * reads. It keeps the values it received, so reassigning those fields later does not change
     * it.
     */
    public static final UriProvider biugoApiConfig = new UrlGroup(biugoApiUrl, biugoApiTestUrl);

    /** 推荐 api 地址 */
    public static final UriProvider biugoRecommendConfig = new UrlGroup(
            "http://suggest.backend.example", biugoApiTestUrl );

    public static String materialUrl = "http://assets.backend.example";
    public static String materialTestUrl = "http://assets-qa.backend.example";
    public static String materialPreUrl = "http://assets-staging.backend.example";
    /** 素材库地址 */
    public static UriProvider materialConfig = new UrlGroup(materialUrl, materialTestUrl, materialPreUrl);

    public static String isodaConfigUrl = "http://settings.service.example/";
    public static String isodaConfigTestUrl = "http://settings-qa.service.example/";
    public static UriProvider isodaConfig = new UrlGroup(isodaConfigUrl, isodaConfigTestUrl);

    public static String commonUrl = "http://shared.backend.example";
    public static String commonTestUrl = "http://shared-qa.backend.example";
    public static UriProvider commonConfig = new UrlGroup(commonUrl, commonTestUrl);

    public static UriProvider getDefaultConfig() {
        return biugoApiConfig;
    }

    public static class UrlGroup implements UriProvider {

        public String productUrl;
        public String testUrl;
        public String preUrl;

        public UrlGroup(String productUrl, String testUrl) {
            // With only two URLs, the pre environment reuses the product URL.
            this(productUrl, testUrl, productUrl);
        }

        public UrlGroup(String productUrl, String testUrl, String preUrl) {
            this.productUrl = productUrl;
            this.testUrl = testUrl;
            this.preUrl = preUrl;
        }

        @Override
        public String getProductUrl() {
            return productUrl;
        }

        @Override
        public String getPreUrl() {
            return preUrl;
        }

        @Override
        public String getTestUrl() {
            return testUrl;
        }

        @Override
        public String getResolvedUrl() {
            return UriEnvResolver.resolveBaseUrl(this);
        }
    }
}
