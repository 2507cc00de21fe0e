package com.yy.mobile.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * What the SIM card tells: its country and operator.
 */
public final class TelephonyUtils {

    private TelephonyUtils() {
    }

    private static TelephonyManager manager(Context context) {
        return context == null ? null
                : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * The SIM's ISO country code, upper case, or "" without a SIM.
     */
    public static String getSimCountry(Context context) {
        TelephonyManager manager = manager(context);
        String country = manager == null ? null : manager.getSimCountryIso();
        return country == null ? "" : country.toUpperCase(java.util.Locale.ROOT);
    }

    /**
     * The SIM operator's MCC+MNC, or "" without a SIM.
     */
    public static String getSimOperator(Context context) {
        TelephonyManager manager = manager(context);
        String operator = manager == null ? null : manager.getSimOperator();
        return operator == null ? "" : operator;
    }
}
