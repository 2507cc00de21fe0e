/*
 * Completes a Facebook login result with profile data from a Graph request and then dispatches it
 * to AccountManager's listeners.
 */
package account.login;

import com.sydero.account.entity.AccountLoginResult;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import app.account.login.entity.FacebookBusinessLoginEntity;

import org.json.JSONObject;

public class FacebookProfileCallback implements GraphRequest.GraphJSONObjectCallback {

    public final FacebookLoginCallback loginCallback;
    public final AccountLoginResult result;

    public FacebookProfileCallback(FacebookLoginCallback loginCallback, AccountLoginResult result) {
        this.loginCallback = loginCallback;
        this.result = result;
    }

    @Override
    public void onCompleted(JSONObject object, GraphResponse response) {
        JSONObject json = response.getJSONObject();
        // On a Graph error or a null body, the profile fields stay unset and the result is still
        // dispatched with the id, token and SUCCESS code from login.
        if (response.getError() == null) {
            if (json != null) {

                String gender = json.optString("gender");
                String userAcc = json.optString("name");
                String userHead = json.optJSONObject("picture").optJSONObject("data").optString("url");
                // optString gives an empty string for an absent key, so a missing business token
                // still produces an entity.
                String token = json.optString("token_for_business");

                result.setNickName(userAcc);//用户账号
                result.setSessionKey(gender);//用户性别
                result.setAvatarUrl(userHead);//用户头像URL

                FacebookBusinessLoginEntity businessLoginEntity = new FacebookBusinessLoginEntity(token);
                result.setPlatformToken(businessLoginEntity);
            }
        }
        AccountManager.dispatchLoginResult(loginCallback.accountManager, result);
    }
}
