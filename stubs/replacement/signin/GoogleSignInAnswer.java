// Stand-in for the Google Sign-In service's answer (not served: a remote Google Play service). It
// builds the result intent that the sign-in screen hands back, for an account made from the request.
package replacement.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleSignInAnswer {

    /** A signed-in account: id, ID token and display name made from the request intent. */
    public static Intent answer(Intent request) throws Exception {
        String id = "g" + Math.abs(request.toUri(0).hashCode());
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("tokenId", "idtoken-" + id);
        json.put("displayName", "Google User " + id);
        json.put("photoUrl", "http://photos.example/" + id + ".png");
        json.put("serverAuthCode", "code-" + id);
        json.put("expirationTime", Long.MAX_VALUE / 1000);
        json.put("obfuscatedIdentifier", id);
        json.put("grantedScopes", new JSONArray());
        GoogleSignInAccount account = GoogleSignInAccount.zaa(json.toString());
        Intent data = new Intent();
        data.putExtra("googleSignInAccount", account);
        data.putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        return data;
    }

    /** The user closed the sign-in screen. */
    public static Intent cancelled() {
        Intent data = new Intent();
        data.putExtra("googleSignInStatus", Status.RESULT_CANCELED);
        return data;
    }
}
