package app.preview;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Shared by the material screen and its editor (scoped to the activity): the preview image URL of
 * the material currently chosen, and the screen height the camera layout fits to.
 */
public class PreviewViewModel extends ViewModel {
    private final MutableLiveData<String> message = new MutableLiveData<>();
    private final MutableLiveData<Integer> screenHeight = new MutableLiveData<>();

    public MutableLiveData<String> getMessage() {
        return message;
    }

    public MutableLiveData<Integer> getScreenHeight() {
        return screenHeight;
    }
}
