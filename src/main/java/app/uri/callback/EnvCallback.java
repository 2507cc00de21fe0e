/*
 * Declares a single-method callback that receives an Env, so a lambda can implement it.
 */
package app.uri.callback;

import com.bi.baseapi.uriprovider.Env;

public interface EnvCallback {
    void accept(Env env);
}
