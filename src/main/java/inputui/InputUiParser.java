/*
 * Turns a list of input descriptions into configured input components. parseInputs walks the beans
 * in order and asks createComponent for a component matching each bean's type string, skipping
 * types that are not supported. It then gives each component the resource directory, task
 * callback, bean, host fragment, extras and media picker. createComponent pairs each component
 * with the handler chain that processes its input, built from the same context and resource path.
 */
package inputui;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import androidx.annotation.NonNull;

import com.bi.baseapi.media.IMediaPicker;
import com.bi.basesdk.pojo.InputBean;
import com.yy.bi.videoeditor.component.InputMultiImageComponent;
import com.yy.bi.videoeditor.component.InputMultiVideoComponent;
import com.yy.bi.videoeditor.component.InputSmartVideoComponent;

import app.videoedit.input.ImageInputComponent;
import app.videoedit.input.ImageInputComponent2;
import app.videoedit.input.ImageInputHandler;
import app.videoedit.input.ImageTaskHandler;
import app.videoedit.input.InputCameraComponent;
import app.videoedit.input.InputCameraHandler;
import app.videoedit.input.InputComponent;
import app.videoedit.input.InputDropdownComponent;
import app.videoedit.input.InputEffectHandler;
import app.videoedit.input.InputHandler;
import app.videoedit.input.InputMultiImageHandler;
import app.videoedit.input.InputOpenCameraComponent;
import app.videoedit.input.InputSmartVideoHandler;
import app.videoedit.input.InputStringComponent;
import app.videoedit.input.InputStringHandler;
import app.videoedit.input.InputTtsHandler;
import app.videoedit.input.LyricInputTask;
import app.videoedit.input.LyricJsonHandler;
import app.videoedit.input.MediaInputProcessor;
import app.videoedit.input.MultiVideoInputHandler;
import app.videoedit.input.MusicInputComponent;
import app.videoedit.input.MusicInputHandler;
import app.videoedit.input.TaskCallback;
import app.videoedit.input.VideoInputComponent;

import log.util.KLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InputUiParser {

    /**
     * Passed to every component as its host fragment.
     */
    public Fragment fragment;
    /**
     * The context for every component and handler created here.
     */
    public Context context;

    public InputUiParser(Fragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    public List<InputComponent> parseInputs(@NonNull List<InputBean> inputBeanList,
                                            @NonNull ViewGroup parent,
                                            @NonNull IMediaPicker mediaPicker,
                                            @NonNull String inputResourcePath,
                                            @NonNull TaskCallback callback,
                                            Map<String, Object> extras) {
        List<InputComponent> inputComponentList = new ArrayList<>();
        // The index passed on is the bean's position in the list, so a skipped bean leaves a gap
        // in the indexes of later components.
        for (int i = 0; i < inputBeanList.size(); i++) {
            InputBean inputBean = inputBeanList.get(i);
            InputComponent inputComponent = createComponent(inputBean.type, parent, inputResourcePath, i);
            // An unsupported type gives null and that bean gets no component, so the returned list
            // can be shorter than the input and is empty for an empty input.
            if (inputComponent == null) {
                KLog.info("InputUIParser", "parse input == null");
                continue;
            }
            // Each component is given all six values before it enters the list.
            inputComponent.setResourceDir(inputResourcePath);
            inputComponent.setCallback(callback);
            inputComponent.setBean(inputBean);
            inputComponent.setHostFragment(this.fragment);
            inputComponent.setExtras2(extras);
            inputComponent.setMediaPicker(mediaPicker);
            inputComponentList.add(inputComponent);
        }
        return inputComponentList;
    }

    // Returns null for an unsupported input type.
    public final InputComponent createComponent(String type,
                                           @NonNull ViewGroup parent,
                                           @NonNull String inputResourcePath,
                                           int index) {
        KLog.info("InputUIParser", "createInputComponentByType type=%s, inputResourcePath=%s", type, inputResourcePath);

        InputComponent componet = null;
        // Matching ignores case, so "Image" and "IMAGE" both pick the image branch; a null type
        // matches no branch and reaches the warning.
        if ("string".equalsIgnoreCase(type)) {
            componet = new InputStringComponent(context, parent, index);
            InputHandler<InputStringComponent> inputHandler = new InputStringHandler(context, inputResourcePath);
            // String input is the only type here with a two-handler chain, with InputTtsHandler
            // linked after InputStringHandler.
            inputHandler.linkNext(new InputTtsHandler(context, inputResourcePath));
            componet.setChainHandler(inputHandler);
        } else if ("lyric".equalsIgnoreCase(type)) {
            // Lyric input pairs LyricInputTask with LyricJsonHandler as its only handler.
            componet = new LyricInputTask(context, parent, index);
            componet.setChainHandler(new LyricJsonHandler(context, inputResourcePath));
        } else if ("image".equalsIgnoreCase(type)) {
            // Plain images use ImageInputComponent2, while segmentimage below uses
            // ImageInputComponent; both use ImageTaskHandler.
            componet = new ImageInputComponent2(context, parent, index);
            componet.setChainHandler(new ImageTaskHandler(context, inputResourcePath));
        } else if ("segmentimage".equalsIgnoreCase(type)) {
            componet = new ImageInputComponent(context, parent, index);
            ImageTaskHandler inputHandler = new ImageTaskHandler(context, inputResourcePath);
            // Besides the component class, this skip-mask flag on the handler is the only
            // difference from the image branch.
            inputHandler.setSkipMask(true);
            componet.setChainHandler(inputHandler);
        } else if ("multi_image".equalsIgnoreCase(type)) {
            componet = new InputMultiImageComponent(context, parent, index);
            componet.setChainHandler(new InputMultiImageHandler(context, inputResourcePath));
        } else if ("effect".equalsIgnoreCase(type)) {
            componet = new InputDropdownComponent(context, parent, index);
            componet.setChainHandler(new InputEffectHandler(context, inputResourcePath));
        } else if ("video".equalsIgnoreCase(type)) {
            componet = new VideoInputComponent(context, parent, index);
            // Single video input is paired with ImageInputHandler, not a video-specific handler.
            componet.setChainHandler(new ImageInputHandler(context, inputResourcePath));
        } else if ("multi_video".equalsIgnoreCase(type)) {
            componet = new InputMultiVideoComponent(context, parent, index);
            componet.setChainHandler(new MultiVideoInputHandler(context, inputResourcePath));
        } else if ("music".equalsIgnoreCase(type)) {
            componet = new MusicInputComponent(context, parent, index);
            componet.setChainHandler(new MusicInputHandler(context, inputResourcePath));
        } else if ("camera".equalsIgnoreCase(type)) {
            componet = new InputCameraComponent(context, parent, index);
            componet.setChainHandler(new InputCameraHandler(context, inputResourcePath));
        } else if ("open_camera".equalsIgnoreCase(type)) {
            componet = new InputOpenCameraComponent(context, parent, index);
            // open_camera uses MediaInputProcessor, unlike camera, which uses InputCameraHandler.
            componet.setChainHandler(new MediaInputProcessor(context, inputResourcePath));
        } else if ("smart_video".equalsIgnoreCase(type)) {
            componet = new InputSmartVideoComponent(context, parent, index);
            componet.setChainHandler(new InputSmartVideoHandler(context, inputResourcePath));
        } else {
            // Leaves componet null, which parseInputs treats as an unsupported type and skips; the
            // log text states that the type is not supported.
            KLog.warn("InputUIParser", "createInputComponentByType: 不支持的类型" + type);
        }

        return componet;
    }
}
