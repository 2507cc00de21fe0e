// Stand-in for Facebook Login's answer (not served: the login screen and Facebook's accounts are outside).
// It builds the result intent that FacebookActivity hands back: an access token, issued by the Graph
// stand-in, for the chosen account, with the app id and permissions of the request.
package replacement.signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;

import java.util.List;

import replacement.facebook.GraphStandIn;

public class FacebookLoginAnswer {

    /** The account userId signed in and granted what the request (LoginManager's, in the intent) asks. */
    public static Intent answer(Intent request, String userId) throws Exception {
        Parcelable loginRequest = request.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // The request's fields in its parcel order: login behavior, permissions, audience, app id.
        Parcel in = Parcel.obtain();
        loginRequest.writeToParcel(in, 0);
        in.setDataPosition(0);
        in.readString();
        List<String> permissions = in.createStringArrayList();
        in.readString();
        String appId = in.readString();
        in.recycle();
        AccessToken token = new AccessToken(GraphStandIn.issueToken(userId), appId, userId, permissions, null, null,
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        // LoginClient.Result (package-private to the SDK) made from its parcel: code, token, error
        // message and code, request, and no logging or extra data.
        Parcel out = Parcel.obtain();
        out.writeString("SUCCESS");
        out.writeParcelable(token, 0);
        out.writeString(null);
        out.writeString(null);
        out.writeParcelable(loginRequest, 0);
        out.writeInt(-1);
        out.writeInt(-1);
        out.setDataPosition(0);
        Parcelable.Creator<?> creator = (Parcelable.Creator<?>)
                Class.forName("com.facebook.login.LoginClient$Result").getField("CREATOR").get(null);
        Parcelable result = (Parcelable) creator.createFromParcel(out);
        out.recycle();
        return new Intent().putExtra("com.facebook.LoginFragment:Result", result);
    }
}
