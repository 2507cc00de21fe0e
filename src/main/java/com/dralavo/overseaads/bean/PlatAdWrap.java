/*
 * Jce-serialized wire struct describing one ad slot: id, platform, server type and style. writeTo
 * and readFrom must use the same tags 0 to 3 in matching order, and display, equals and hashCode
 * each cover the same four fields, so a new field has to be added to all of them.
 */
package com.dralavo.overseaads.bean;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PlatAdWrap extends JceStruct implements Cloneable
{

    public String fullClassName() {
        return "am.show.wallpaper.wup.VZMHK.PlatAdWrap";
    }

    public String className() {
        return "VZMHK.PlatAdWrap";
    }

    public Object clone() {
        Object o = null;
        try{
            o = super.clone();
        } catch(CloneNotSupportedException e) {}
        return o;
    }

    public String sAdsId; // 广告ID
    public int iPlat; // @广告平台
    public int iType; // 给服务器处理的广告类型
    public int iStyle; // @广告样式

    public PlatAdWrap() {

        this.sAdsId = "";
        this.iPlat = 0;
        this.iType = 0;
        this.iStyle = 0;
    }

    public PlatAdWrap(String sAdsId, int iPlat, int iType, int iStyle) {

        this.sAdsId = sAdsId;
        this.iPlat = iPlat;
        this.iType = iType;
        this.iStyle = iStyle;
    }

    /**
     * A null id is omitted from the stream rather than written, which leaves tag 0 absent.
     */
    public void writeTo(JceOutputStream _os)
    {
        if (null != sAdsId) {
            _os.write(sAdsId, 0);
        }
        _os.write(iPlat, 1);
        _os.write(iType, 2);
        _os.write(iStyle, 3);
    }

    /**
     * Every tag is read as optional. For the int fields the current value is passed as the
     * default, so an absent tag keeps whatever the object already held, which is 0 after the
     * no-arg constructor.
     */
    public void readFrom(JceInputStream _is)
    {
        this.sAdsId = _is.readString(0, false);
        this.iPlat = _is.read(iPlat, 1, false);
        this.iType = _is.read(iType, 2, false);
        this.iStyle = _is.read(iStyle, 3, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(sAdsId, "sAdsId");
        _ds.display(iPlat, "iPlat");
        _ds.display(iType, "iType");
        _ds.display(iStyle, "iStyle");
    }

    public boolean equals(Object obj) 
    {
        if (this == obj) {
            return true;
        }
        // Requires the exact class, so a subclass instance never equals a PlatAdWrap even when its
        // fields match.
        if (null == obj || PlatAdWrap.class != obj.getClass()) {
            return false;
        }

        PlatAdWrap lhs = (PlatAdWrap) obj;
        return (
                JceUtil.equals(this.sAdsId, lhs.sAdsId)
                        && JceUtil.equals(this.iPlat, lhs.iPlat)
                        && JceUtil.equals(this.iType, lhs.iType)
                        && JceUtil.equals(this.iStyle, lhs.iStyle)        
        );
    }

    public int hashCode()
    {
        // Combines the four field hashes in a fixed order, consistent with equals.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.sAdsId), JceUtil.hashCode(this.iPlat),
                JceUtil.hashCode(this.iType), JceUtil.hashCode(this.iStyle)});
    }
}
