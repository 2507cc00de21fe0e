/*
 * Carries a login outcome: status, code, token, a flag and the raw response. Only loggedIn can
 * change after construction; the rest are final.
 */
package app.model;

import com.ai.fly.base.wup.VF.LoginRsp;

public class LoginState {
    public boolean loggedIn;
    public final int code;
    public final String token;
    public final boolean flag;
    public final LoginRsp response;

    public LoginState(boolean loggedIn, int code, String token, boolean flag, LoginRsp response) {
        this.loggedIn = loggedIn;
        this.code = code;
        this.token = token;
        this.flag = flag;
        this.response = response;
    }
}
