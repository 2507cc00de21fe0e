package common.infra.core.env;

import com.bi.baseapi.uriprovider.Env;
import com.bi.basesdk.EnvUriSetting;
import com.yy.mobile.util.pref.CommonPref;

/**
 * The server environment (test or product) the debug screen switches. The choice is stored where
 * EnvUriSetting reads it, so it applies from the next start.
 */
public class EnvSwitcher {

    public static boolean isTestEnv() {
        return EnvUriSetting.isTest();
    }

    public static void switchEnv() {
        Env next = isTestEnv() ? Env.Product : Env.Dev;
        CommonPref.instance().putInt("PREF_URI_SETTING", next.ordinal());
    }
}
