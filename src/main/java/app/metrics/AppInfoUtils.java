/*
 * Collects app and device values used in request parameters and headers. Each getter caches its
 * value in a public static field once it succeeds. getUserAgent drives several of the others: it
 * calls getAppVersion and getVersionCode and reads the channel from the package meta-data, so
 * after it runs appVersion, versionCode and channel are also filled. getSysCountry and
 * getSysLanguage read the same primary locale and fill both fields, so whichever runs first also
 * caches the other.
 */
package app.metrics;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.dralavo.commonutil.system.RuntimeContext;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.VersionUtil;

import java.util.Locale;

import okhttp3.internal.Util;

import app.config2.RegionHelper;

import log.util.KLog;

/**
 * App 参数信息
 */
public class AppInfoUtils {

    /** 客户端版本名称 */
    public static String appVersion = null;
    /** 客户端版本号 */
    public static int versionCode = -1;

    /** 国家码 */
    public static String sysCountry = null;
    /** 系统语言 */
    public static String sysLanguage = null;
    /** UA */
    public static String userAgent = null;
    /** 渠道号 */
    public static String channel = null;

    /**
     * 通用参数
     */
    public static String commonParams;


    /**
     * Turns a null device id from the Hiido SDK into an empty string so callers can append it
     * directly. Nothing is cached, so the SDK is asked on every call.
     */
    public static String getHdid2() {
        String id = HiidoSDK.instance().getHdid(RuntimeContext.getApplicationContext());
        return id == null ? "" : id;
    }

    /**
     * Builds "&<country>&<language>", for example "&US&en". The country comes from RegionHelper's
     * server country, not the system locale. Even with both parts empty the result is "&&", which
     * is non-empty, so it is cached after the first call and later locale changes are not picked
     * up.
     */
    public static String getCommonParams() {
        if (TextUtils.isEmpty(commonParams)) {
            commonParams = new StringBuilder("&").append(getCountryCode()).append("&").append(getSysLanguage()).toString();
        }
        return commonParams;
    }

    public static String getSysCountry() {
        if (sysCountry != null) {
            return sysCountry;
        }
        try {
            Locale locale;
            // Android N (API 24) added a locale list, and its first entry is the primary locale.
            // Older versions only have the single Configuration.locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = BasicConfig.getInstance().getAppContext().getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = BasicConfig.getInstance().getAppContext().getResources().getConfiguration().locale;
            }
            // Both fields are set here, so a later getSysLanguage call returns straight from its
            // cache.
            sysCountry = locale.getCountry();
            sysLanguage = locale.getLanguage();
            KLog.debug("CommonUtils", "sSysCountry=" + sysCountry, new Object[0]);
            return sysCountry;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On failure the empty string is returned but not stored, so the next call reads the
        // configuration again.
        return "";
    }


    public static String getSysLanguage() {
        if (sysLanguage != null) {
            return sysLanguage;
        }
        try {
            Locale locale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = BasicConfig.getInstance().getAppContext().getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = BasicConfig.getInstance().getAppContext().getResources().getConfiguration().locale;
            }
            sysCountry = locale.getCountry();
            sysLanguage = locale.getLanguage();
            return sysLanguage;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds and caches a string of the form Vfly&<version>-<code>&adr[&channel]. For example,
     * version 1.2.0, code 120 and channel "store" give "Vfly&1.2.0-120&adr&store". If anything
     * throws, "" is cached and later calls return it without retrying.
     */
    public static String getUserAgent() {
        if (userAgent != null) {
            return userAgent;
        }
        String result;
        try {
            PackageManager pm = RuntimeContext.getApplicationContext().getPackageManager();
            StringBuilder sb = new StringBuilder();
            appVersion = getAppVersion();
            versionCode = getVersionCode();
            sb.append("Vfly")
                    .append('&')
                    .append(appVersion)
                    .append('-')
                    .append(versionCode)
                    .append('&')
                    .append("adr");
            //渠道信息
            ApplicationInfo appInfo = pm.getApplicationInfo(
                    RuntimeContext.getPackageName(), PackageManager.GET_META_DATA
            );
            // The channel suffix is added only when the manifest has meta-data and the channel
            // entry is non-empty. Otherwise the string ends at "adr".
            if (appInfo.metaData != null) {
                channel = appInfo.metaData.getString("UMENG_CHANNEL");
                if (!TextUtils.isEmpty(channel)) {
                    sb.append('&').append(channel);
                }
            }
            result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        userAgent = result;
        return userAgent;
    }

    public static int getVersionCode() {
        // Any value of 0 or less counts as not loaded yet, which is why the field starts at -1.
        if (versionCode > 0) {
            return versionCode;
        }
        int code;
        try {
            PackageManager pm = RuntimeContext.getApplicationContext().getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(RuntimeContext.getPackageName(), 0);
            code = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback of 1 is cached just like a real code.
            code = 1;
        }
        versionCode = code;
        return versionCode;
    }

    /**
     * @return 返回当前的版本
     */
    public static String getAppVersion() {
        if (appVersion != null) {
            return appVersion;
        }
        String version;
        try {
            version = VersionUtil.getLocalVer(BasicConfig.getInstance().getAppContext()).getVersionNameWithoutSnapshot();
        } catch (Exception e) {
            e.printStackTrace();
            version = "";
        }
        // 保证 version 符合要求
        appVersion = version;
        // The name is checked with the same rule used for header values; a name containing a
        // control or non-ASCII character becomes "0.0.0". An empty name left by a failed lookup
        // passes the check and stays "".
        if (!isValidHeaderValue(appVersion)) {
            appVersion = "0.0.0";
        }
        return appVersion;
    }

    /**
     * @return 国家代码
     */
    public static String getCountryCode() {
        return RegionHelper.getServerCountry();
    }

    /**
     * 校验 header 值是否只含合法字符，不合法时打印日志并返回 false
     */
    public static boolean isValidHeaderValue(String value) {
        int length = value.length();
        for (int i = 0; i < length; i++) {
            char c = value.charAt(i);
            // Only tab and the characters 0x20 to 0x7e pass. For "1.0\n", the newline (0x0a) at
            // index 3 logs a warning with its hex code and index and returns false.
            if ((c <= '\u001f' && c != '\t') || c >= '\u007f') {
                KLog.warn("Header", Util.format("Unexpected char %#04x at %d value: %s",
                        (int) c, i, value));
                return false;
            }
        }
        return true;
    }

    public @interface ReservedAnnotation {
    }
}
