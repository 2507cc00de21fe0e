/*
 * Identifies the calling user and client for a request: an app id, a numeric uid, a version, a
 * guid and a country, serialized in JCE tagged format under tags 0 to 4 in field order. writeTo
 * and readFrom must use the same tag for each field. equals and hashCode cover all five fields, so
 * two ids with equal fields hash alike. UserIdProvider in MusicDataRepositoryImpl builds instances
 * of it from the user repository.
 */
package com.bi.musicstore.music.ZCOMM;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class UserId extends JceStruct implements Cloneable {

    public int iAppId = 0;

    public long lUid = 0L;

    public String sVersion = "";

    public String sGuid = "";

    public String sCountry = "";

    public UserId() {
    }

    public UserId(int iAppId, long lUid, String sVersion, String sGuid, String sCountry) {
        this.iAppId = iAppId;
        this.lUid = lUid;
        this.sVersion = sVersion;
        this.sGuid = sGuid;
        this.sCountry = sCountry;

    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {

        }
        return o;
    }

    public String className() {
        return "ZCOMM.UserId";
    }

    public String fullClassName() {
        return "com.bi.musicstore.music.ZCOMM.UserId";
    }


    @Override
    public void writeTo(JceOutputStream _os) {
        // The two numeric fields are always written, even when they are 0; the three strings are
        // written only when non-null, so a null string is simply absent on the wire.
        _os.write(this.iAppId, 0);
        _os.write(this.lUid, 1);
        if (null != this.sVersion) {
            _os.write(this.sVersion, 2);
        }
        if (null != this.sGuid) {
            _os.write(this.sGuid, 3);
        }
        if (null != this.sCountry) {
            _os.write(this.sCountry, 4);
        }


    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);

        _ds.display(this.iAppId, "iAppId");
        _ds.display(this.lUid, "lUid");
        _ds.display(this.sVersion, "sVersion");
        _ds.display(this.sGuid, "sGuid");
        _ds.display(this.sCountry, "sCountry");

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (null == o) return false;

        if (UserId.class != o.getClass()) return false;
        UserId t = (UserId) o;

        return (

                JceUtil.equals(this.iAppId, t.iAppId)


                        && JceUtil.equals(this.lUid, t.lUid)


                        && JceUtil.equals(this.sVersion, t.sVersion)


                        && JceUtil.equals(this.sGuid, t.sGuid)


                        && JceUtil.equals(this.sCountry, t.sCountry)

        );
    }

    @Override
    public int hashCode() {
        // Each field is hashed through JceUtil, and Arrays.hashCode combines the five results in
        // order, matching the fields that equals compares.
        return Arrays.hashCode(new int[]{

                JceUtil.hashCode(this.iAppId)


                , JceUtil.hashCode(this.lUid)


                , JceUtil.hashCode(this.sVersion)


                , JceUtil.hashCode(this.sGuid)


                , JceUtil.hashCode(this.sCountry)

        });
    }


    @Override
    public void readFrom(JceInputStream _is) {

        // Each numeric read passes the current value as the fallback, so a missing optional tag
        // leaves iAppId or lUid as it was, which is 0 on a fresh instance.
        this.iAppId = _is.read(this.iAppId, 0, false);

        this.lUid = _is.read(this.lUid, 1, false);

        this.sVersion = _is.readString(2, false);

        this.sGuid = _is.readString(3, false);

        this.sCountry = _is.readString(4, false);

    }


}
