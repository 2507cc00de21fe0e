package app.account.login.entity;

/**
 * One login request: the provider type (AccountConfigBase) and the id of the screen asking.
 */
public class AccountLoginEntity {

    private int loginType;

    private int callerId;

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getCallerId() {
        return callerId;
    }

    public void setCallerId(int callerId) {
        this.callerId = callerId;
    }
}
