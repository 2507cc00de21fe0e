// Stand-in for SoLoader's start on the JVM host (Robolectric): SoLoader.init reads the app's
// ApplicationInfo.nativeLibraryDir, which Robolectric leaves null, and the host can't load Android
// .so files anyway. As a Robolectric shadow that the host registers
// (src/test/resources/robolectric.properties), init puts SoLoader in its own test mode, where a
// library loads through System.loadLibrary.
package replacement.soloader;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SoLoader.class)
public class SoLoaderTestMode {

    @Implementation
    protected static void init(Context context, int flags) {
        SoLoader.setInTestMode();
    }
}
