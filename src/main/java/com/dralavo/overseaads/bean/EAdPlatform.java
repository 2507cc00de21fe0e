/*
 * Enum-like pair of ad platforms, Facebook with value 1 and Google with value 2, built on the same
 * self-registering __values table as the other ad enums.
 */
package com.dralavo.overseaads.bean;

public final class EAdPlatform
{   
    public static final int _EADPLAT_FACEBOOK = 1;
    public static final int _EADPLAT_GOOGLE = 2;

    public static EAdPlatform[] __values = new EAdPlatform[2];
    public static final EAdPlatform EADPLAT_FACEBOOK = new EAdPlatform(0,_EADPLAT_FACEBOOK,"EADPLAT_FACEBOOK");
    public static final EAdPlatform EADPLAT_GOOGLE = new EAdPlatform(1,_EADPLAT_GOOGLE,"EADPLAT_GOOGLE");

    public String toString()
    {
        return __T;
    }

    /**
     * Maps a stored plat number back to its instance; 0, the default plat of a fresh
     * LocalPlatAdWrap, has no match and yields null.
     */
    public static EAdPlatform convert(int value)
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

    public static EAdPlatform convert(String name)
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

    /**
     * index is the slot in __values, value is the wire number.
     */
    public EAdPlatform(int index,int value,String s)
    {
        __T = s;
        __value = value;
        __values[index] = this;
    }

    public String __T = new String();
    public int __value;

}
