/*
 * Enum-like set of four ad types, each instance holding its numeric value and its name and
 * registering itself into __values so that convert can look it up.
 */
package com.dralavo.overseaads.bean;

public final class EAdPlatType
{   
    public static final int _EADTYPE_FEED_DETAIL = 1;
    public static final int _EADTYPE_FEEDS = 2;
    public static final int _EADTYPE_LAUNCH = 3;
    public static final int _EADTYPE_SET_WALLPAPER = 4;

    /**
     * Sized to exactly the four instances below and initialized before them, since each
     * constructor stores itself at its index here.
     */
    public static EAdPlatType[] __values = new EAdPlatType[4];
    public static final EAdPlatType EADTYPE_FEED_DETAIL = new EAdPlatType(0,_EADTYPE_FEED_DETAIL,"EADTYPE_FEED_DETAIL");
    public static final EAdPlatType EADTYPE_FEEDS = new EAdPlatType(1,_EADTYPE_FEEDS,"EADTYPE_FEEDS");
    public static final EAdPlatType EADTYPE_LAUNCH = new EAdPlatType(2,_EADTYPE_LAUNCH,"EADTYPE_LAUNCH");
    public static final EAdPlatType EADTYPE_SET_WALLPAPER = new EAdPlatType(3,_EADTYPE_SET_WALLPAPER,"EADTYPE_SET_WALLPAPER");

    public String toString()
    {
        return __T;
    }

    public static EAdPlatType convert(int value)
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

    /**
     * Matches the exact constant name through toString, case-sensitive; a null or unmatched name
     * returns null.
     */
    public static EAdPlatType convert(String name)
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

    public EAdPlatType(int index,int value,String s)
    {
        __T = s;
        __value = value;
        __values[index] = this;
    }

    public String __T = new String();
    public int __value;

}
