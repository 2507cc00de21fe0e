/*
 * Carries the outcome of an account login as public fields with partial getters and setters. A new
 * instance starts as SUCCESS with an empty message and detail. The platform fields hold a Google
 * and a Facebook login entity.
 */
package com.sydero.account.entity;

import app.account.login.entity.FacebookBusinessLoginEntity;
import app.account.login.entity.GoogleLoginEntity;

public class AccountLoginResult {
    /**
     * The three outcomes a login result can report.
     */
    public enum ResultCode {
        SUCCESS, CANCEL, FAIL;
    }

    public int loginType;

    public String token;

    public String avatarUrl;

    public String accountId;

    public String sessionKey;

    public String nickName;

    /**
     * Starts as an empty string rather than null, so reading it without a prior setMessage does
     * not yield null.
     */
    public String message = "";

    /**
     * Defaults to SUCCESS, so code that reports a cancel or failure has to call setResult
     * explicitly.
     */
    public ResultCode result = ResultCode.SUCCESS;

    /**
     * Starts empty and can only be set. Like token and sessionKey, it has no getter and is read
     * through the public field.
     */
    public String detail = "";

    /**
     * Typed as GoogleLoginEntity. It is set through setPlatformUser and has no getter.
     */
    public GoogleLoginEntity platformUser;

    /**
     * Typed as FacebookBusinessLoginEntity, with both a getter and a setter.
     */
    public FacebookBusinessLoginEntity platformToken;

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getLoginType() {
        return loginType;
    }

    /**
     * @return the avatarUrl
     */
    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * @param avatarUrl the avatarUrl to set
     */
    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @return the nickName
     */
    public String getNickName() {
        return nickName;
    }

    /**
     * @param result the result to set
     */
    public void setResult(ResultCode result) {
        this.result = result;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * @return the result
     */
    public ResultCode getResult() {
        return result;
    }

    /**
     * @param message the message to set
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * @param nickName the nickName to set
     */
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * @param detail the detail to set
     */
    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setPlatformUser(GoogleLoginEntity platformUser) {
        this.platformUser = platformUser;
    }

    public FacebookBusinessLoginEntity getPlatformToken() {
        return platformToken;
    }

    public void setPlatformToken(FacebookBusinessLoginEntity platformToken) {
        this.platformToken = platformToken;
    }
}
