package app.base;

import android.app.Application;

import n.L;

public class AppInitializer {

    /**
     * Both overloads have empty bodies, so calling either has no effect.
     */
    public static void init(Application application) {

    }

    public static void init(L.a_2 config) {

    }

}
