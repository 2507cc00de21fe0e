/*
 * Holds, through one static instance, the report-event, statistics and toast services, together
 * with the current material id and name. Each service getter creates a no-op default when its
 * field is null, so a caller gets a usable service without registering one first. The setters
 * replace a service by reflectively calling the public no-argument constructor of the given class.
 * After release clears the three services, the getters fall back to fresh defaults unless a class
 * is set again.
 */
package com.yy.bi.videoeditor.report;

import app.videoeditor.callbacks.NoOpReportEventSrv;

/**
 * 各类的实例管理
 */
public class VESrvMgr {

    public IVEReportEventSrv mIveReportEventSrv;
    public IVEStatSrv mIveStatSrv;
    public IVEToastSrv mIveToastSrv;

    /**
     * Material id and name start as empty strings rather than null, so the getters return non-null
     * until a setter is passed null.
     */
    public String materialId = "";
    public String materialName = "";

    public static final VESrvMgr ourInstance = new VESrvMgr();

    public static VESrvMgr getInstance() {
        return ourInstance;
    }

    public String getMaterialId() {
        return materialId;
    }

    public String getMaterialName() {
        return materialName;
    }

    public IVEReportEventSrv getReportEventSrv() {
        if (mIveReportEventSrv == null) {
            mIveReportEventSrv = new NoOpReportEventSrv();
        }
        return mIveReportEventSrv;
    }

    public IVEStatSrv getStatSrv() {
        if (mIveStatSrv == null) {
            mIveStatSrv = new NullStatSrv();
        }

        return mIveStatSrv;
    }

    public IVEToastSrv getToastSrv() {
        if (mIveToastSrv == null) {
            mIveToastSrv = new NullToastSrv();
        }
        return mIveToastSrv;
    }

    /**
     * Only the services are cleared; the material id and name keep their values.
     */
    public void release() {
        mIveStatSrv = null;
        mIveReportEventSrv = null;
        mIveToastSrv = null;
    }

    /**
     * A null class is ignored and the current service stays in place. A class without a public
     * no-argument constructor, or one whose constructor throws, ends in a RuntimeException.
     */
    public void setIVEToastSrv(Class<? extends IVEToastSrv> clazz) {
        if (clazz != null) {
            try {
                mIveToastSrv = clazz.getConstructor().newInstance();
            } catch (Exception e) {
                throw new RuntimeException("Create IVEReportEventSrv and is's Srv Failed:" + e);
            }
        }
    }

    public void setMaterialId(String id) {
        this.materialId = id;
    }

    public void setMaterialName(String name) {
        this.materialName = name;
    }

    /**
     * Same rules as the toast setter: a null class leaves the service unchanged, and construction
     * failures are rethrown as RuntimeException.
     */
    public void setReportEventSrvClass(Class<? extends IVEReportEventSrv> clazz) {
        if (clazz != null) {
            try {
                mIveReportEventSrv = clazz.getConstructor().newInstance();
            } catch (Exception e) {
                throw new RuntimeException("Create IVEReportEventSrv and is's Srv Failed:" + e);
            }
        }
    }

    public void setStatSrvClass(Class<? extends IVEStatSrv> clazz) {
        if (clazz != null) {
            try {
                mIveStatSrv = clazz.getConstructor().newInstance();
            } catch (Exception e) {
                throw new RuntimeException("Create IVEStatSrv and is's Srv Failed:" + e);
            }
        }
    }
}
