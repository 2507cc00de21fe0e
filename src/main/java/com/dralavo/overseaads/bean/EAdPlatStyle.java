/*
 * Hand-rolled enum of six ad styles, each instance carrying a wire value (1 to 6) and its constant
 * name. Each constructor call registers the instance into the shared __values table at its given
 * index, and the two convert lookups scan that table by value or by name.
 */
package com.dralavo.overseaads.bean;

public final class EAdPlatStyle
{   
    public static final int _EADSTYLE_NATIVE = 1;
    public static final int _EADSTYLE_BANNER = 2;
    public static final int _EADSTYLE_LAUNCH = 3;
    public static final int _EADSTYLE_INTERSTITIAL = 4;
    public static final int _EADSTYLE_NATIVE_BANNER = 5;
    public static final int _EADSTYLE_V_INCENTIVE = 6;

    /**
     * Must stay declared before the instances below: static fields initialize in source order, and
     * each constructor writes into this array, so if it were moved later it would still be null at
     * that point.
     */
    public static EAdPlatStyle[] __values = new EAdPlatStyle[6];
    public static final EAdPlatStyle EADSTYLE_NATIVE = new EAdPlatStyle(0,_EADSTYLE_NATIVE,"EADSTYLE_NATIVE");
    public static final EAdPlatStyle EADSTYLE_BANNER = new EAdPlatStyle(1,_EADSTYLE_BANNER,"EADSTYLE_BANNER");
    public static final EAdPlatStyle EADSTYLE_LAUNCH = new EAdPlatStyle(2,_EADSTYLE_LAUNCH,"EADSTYLE_LAUNCH");
    public static final EAdPlatStyle EADSTYLE_INTERSTITIAL = new EAdPlatStyle(3,_EADSTYLE_INTERSTITIAL,"EADSTYLE_INTERSTITIAL");
    public static final EAdPlatStyle EADSTYLE_NATIVE_BANNER = new EAdPlatStyle(4,_EADSTYLE_NATIVE_BANNER,"EADSTYLE_NATIVE_BANNER");
    public static final EAdPlatStyle EADSTYLE_V_INCENTIVE = new EAdPlatStyle(5,_EADSTYLE_V_INCENTIVE,"EADSTYLE_V_INCENTIVE");

    public String toString()
    {
        return __T;
    }

    /**
     * Scans by wire value, not array index: EADSTYLE_NATIVE sits at index 0 but matches 1, and an
     * unknown value such as 7 gives null.
     */
    public static EAdPlatStyle convert(int value)
    {
        for(int i = 0;i < __values.length; i++)
        {
            if (__values[i].value() == value)
            {
                return __values[i];
            }
        }

        return null;
    }

    public static EAdPlatStyle convert(String name)
    {
        for(int i = 0;i < __values.length; i++)
        {
            if (__values[i].toString().equals(name))
            {
                return __values[i];
            }
        }

        return null;
    }

    public int value()
    {
        return __value;
    }

    public EAdPlatStyle(int index,int value,String s)
    {
        __T = s;
        __value = value;
        __values[index] = this;
    }

    public String __T = new String();
    public int __value;

}
