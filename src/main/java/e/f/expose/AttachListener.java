package e.f.expose;

import android.content.Context;

import androidx.annotation.NonNull;

public interface AttachListener {
    /**
     * The context is declared non-null, so implementations can use it without checking.
     */
    void onAttach(@NonNull Context context);
}
