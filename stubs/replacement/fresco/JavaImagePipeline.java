// Stand-in for the host's lack of Fresco's native code (Robolectric shadow registered in
// src/test/resources/robolectric.properties): Fresco's image pipeline keeps its memory chunks and
// transcodes with its .so files, which the JVM host can't load, so every pipeline built here
// (the one Fresco.initialize builds at the app's start included) runs as with native code disabled:
// Java memory chunks, the platform decoders and the Java transcoder.
package replacement.fresco;

import com.facebook.imagepipeline.core.ImagePipelineExperiments;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ImagePipelineExperiments.class)
public class JavaImagePipeline {

    @Implementation
    protected boolean isNativeCodeDisabled() {
        return true;
    }
}
