/*
 * Holds one browsing record: tab, ids, event type, lab id, user id, two timestamps, a duration and
 * a Property, built through the nested Builder. The private constructor copies every Builder field
 * through the setters, so a bean only comes from Builder.build(); fields left unset on the builder
 * stay null for strings and objects and 0 for numbers. The fields are public and have setters, so
 * a built bean can still be changed afterwards.
 */
package com.bi.basesdk.pojo;

import com.yy.hiidostatis.defs.obj.Property;

public class BrowserBean {

    public String tabId;
    public String id;
    public String eid;
    public String eventType;
    public long serverTimestampS;
    public long clientTimestampS;
    public long duration;
    public long uid;
    /**
     * Same Property reference the builder held; the bean does not copy it, so changes to that
     * object show through the bean.
     */
    public Property property;
    public String labId;

    /**
     * The duration is copied through setBrowserTime, the one setter whose name differs from its
     * field and getter.
     */
    private BrowserBean(Builder builder) {
        setTabId(builder.tabId);
        setEventType(builder.eventType);
        setLabId(builder.labId);
        setUid(builder.uid);
        setId(builder.id);
        setEid(builder.eid);
        setServerTimestampS(builder.serverTimestampS);
        setClientTimestampS(builder.clientTimestampS);
        setBrowserTime(builder.duration);
        setProperty(builder.property);
    }

    public String getTabId() {
        return tabId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public long getServerTimestampS() {
        return serverTimestampS;
    }

    public void setServerTimestampS(long serverTimestampS) {
        this.serverTimestampS = serverTimestampS;
    }

    public long getClientTimestampS() {
        return clientTimestampS;
    }

    public void setClientTimestampS(long clientTimestampS) {
        this.clientTimestampS = clientTimestampS;
    }

    public long getDuration() {
        return duration;
    }

    public void setBrowserTime(long duration) {
        this.duration = duration;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public Property getProperty() {
        return property;
    }

    public void setProperty(Property property) {
        this.property = property;
    }

    public String getLabId() {
        return labId;
    }

    public void setLabId(String labId) {
        this.labId = labId;
    }

    /**
     * Each setter stores one value and returns this, so calls chain and a later call for the same
     * field overwrites an earlier one; build does not clear the builder, so it can make several
     * beans with the same values.
     */
    public static final class Builder {
        public String tabId;
        public String id;
        public String eid;
        public String eventType;
        public String labId;
        public long uid;
        public long serverTimestampS;
        public long clientTimestampS;
        public long duration;
        public Property property;

        public Builder tabId(String tabId) {
            this.tabId = tabId;
            return this;
        }

        public Builder labId(String labId) {
            this.labId = labId;
            return this;
        }

        public Builder eventType(String eventType) {
            this.eventType = eventType;
            return this;
        }

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder eid(String eid) {
            this.eid = eid;
            return this;
        }

        public Builder uid(long uid) {
            this.uid = uid;
            return this;
        }

        public Builder serverTimestampS(long serverTimestampS) {
            this.serverTimestampS = serverTimestampS;
            return this;
        }

        public Builder clientTimestampS(long clientTimestampS) {
            this.clientTimestampS = clientTimestampS;
            return this;
        }

        public Builder duration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder property(Property property) {
            this.property = property;
            return this;
        }

        /**
         * Each call makes a new bean from the builder's current values; the Property object is
         * shared, not copied.
         */
        public BrowserBean build() {
            return new BrowserBean(this);
        }
    }
}
