/*
 * A static facade over the ILoginService that is looked up in ServiceLocator on every call, so a
 * service registered later is picked up. When no service is registered, each method falls back: no
 * dialog is shown, the uid is 0, the web token is "", and the user counts as logged out.
 */
package app.login2;

import androidx.fragment.app.FragmentActivity;

import com.bi.baseapi.service.login.ILoginService;

import app.service.ServiceLocator;

public class LoginHelper {

    public static void showLoginDialog(FragmentActivity activity, int source) {
        final ILoginService service = ServiceLocator.ServiceRegistry.getService(ILoginService.class);
        if (service != null) {
            service.showLoginDialog(activity, source);
        }
    }

    public static long getUid() {
        final ILoginService service = ServiceLocator.ServiceRegistry.getService(ILoginService.class);
        if (service != null) {
            return service.getUid();
        } else {
            return 0;
        }
    }

    public static String getWebToken() {
        final ILoginService service = ServiceLocator.ServiceRegistry.getService(ILoginService.class);
        if (service != null) {
            return service.getWebToken();
        } else {
            return "";
        }
    }

    public static boolean isLoggedIn() {
        final ILoginService service = ServiceLocator.ServiceRegistry.getService(ILoginService.class);
        if (service != null) {
            return service.isLogin();
        } else {
            return false;
        }
    }
}
