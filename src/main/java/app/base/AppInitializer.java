/*
 * Offers two static init hooks, one for the Application and one for an OkHttp client builder.
 */
package app.base;

import android.app.Application;

import okhttp3.OkHttpClient;

public class AppInitializer {

    public static void init(Application application) {

    }

    public static void init(OkHttpClient.Builder config) {

    }

}
