/*
 * Chooses which of a provider's three URLs applies to the current build and environment setting.
 */
package app.metrics;

import com.bi.baseapi.uriprovider.Env;
import com.bi.basesdk.EnvUriSetting;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.CommonUtils;

/**
 * 解析 uri 适用的环境
 */
public final class UriEnvResolver {

    /**
     * 解析当前的基准地址
     */
    @SuppressWarnings("ConstantConditions")
    public static String resolveBaseUrl(UriProvider uriProvider) {
        String baseUrl;
        boolean isDebuggable = BasicConfig.getInstance().isDebuggable();
        // Release builds always get the product URL. In debuggable builds the Product setting
        // gives the pre URL when CommonUtils.isEnvProductPre() is true and the product URL
        // otherwise; any other setting gives the test URL.
        if (isDebuggable) {
            if (EnvUriSetting.getUriSetting() == Env.Product) {
                if (CommonUtils.isEnvProductPre()) {
                    baseUrl = uriProvider.getPreUrl();
                } else {
                    baseUrl = uriProvider.getProductUrl();
                }
            } else {
                baseUrl = uriProvider.getTestUrl();
            }
        } else {
            baseUrl = uriProvider.getProductUrl();
        }
        return baseUrl;
    }
}
