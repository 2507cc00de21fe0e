/*
 * Builds editor input components by hand through join, each over a temporary resource folder, and
 * plays the user's side: tapping, filling the screen the component opens, and handing its result
 * back through onActivityResult. The shared Recorder logs start, result (with the last handler's
 * class name), error and cancel. Assertions compare that log and the files written into the
 * resource folder. Text, effect-dropdown and multi-video inputs are covered; the video cases use
 * MP4 files assembled in memory from ISO media boxes, so codec, size and duration are known.
 */
package app.videoedit.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.baseapi.media.VideoEditException;
import com.bi.basesdk.pojo.InputBean;
import com.yy.bi.videoeditor.component.InputStringActivity;

import app.popup.SingleChoiceDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Editor inputs built as InputUiParser builds them: component, handler chain, resource dir,
 * callback, bean, host fragment, extras.
 */
@RunWith(RobolectricTestRunner.class)
public class InputComponentsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    FragmentActivity activity;
    Fragment fragment;
    LinearLayout parent;
    String resDir;
    /**
     * A new Recorder per test instance, so each test's event log starts empty.
     */
    Recorder callback = new Recorder();

    /** What the editor's task listener hears. */
    static class Recorder implements TaskCallback {
        /**
         * Each callback appends one entry; onResult writes result, the last handler's class and
         * noInputRequired, e.g. result:InputTtsHandler:false.
         */
        List<String> events = new ArrayList<>();
        boolean canceled;
        VideoEditException error;

        /**
         * onStart clears canceled, so every task starts out not cancelled.
         */
        public void onStart() {
            events.add("start");
            canceled = false;
        }

        public void onResult(InputComponent c, InputHandler h, boolean noInputRequired) {
            events.add("result:" + h.getClass().getSimpleName() + ":" + noInputRequired);
        }

        public void onError(InputComponent c, VideoEditException e) {
            events.add("error");
            error = e;
        }

        public void onCancel() {
            events.add("cancel");
        }

        public boolean isCanceled() {
            return canceled;
        }
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new Fragment();
        // commitNow attaches the fragment at once, so it is already in the activity when join
        // hands it to a component as host.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "inputs").commitNow();
        parent = new LinearLayout(activity);
        // The folder sits under the TemporaryFolder rule and is removed after each test; the names
        // given to write and read resolve inside it.
        resDir = tmp.newFolder("res").getAbsolutePath();
    }

    <T extends InputComponent> T join(T component, InputHandler handler, InputBean bean) {
        // Gives the component the test's shared resource folder, callback and host fragment, then
        // attaches its view to parent; the same component is returned so callers keep its concrete
        // type.
        component.setResourceDir(resDir);
        component.setCallback(callback);
        component.setChainHandler(handler);
        component.setBean(bean);
        component.setHostFragment(fragment);
        component.setExtras2(new HashMap<>());
        parent.addView(component.getView());
        return component;
    }

    void write(String name, String text) throws Exception {
        File f = new File(resDir, name);
        // Parent folders are created first, so nested names such as effects/rain.ofeffect can be
        // written.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    String read(String name) throws Exception {
        // Reading a file that was never written throws NoSuchFileException from
        // Files.readAllBytes, which fails the test.
        return new String(Files.readAllBytes(new File(resDir, name).toPath()), StandardCharsets.UTF_8);
    }

    InputBean textBean() {
        InputBean bean = new InputBean();
        bean.type = "string";
        bean.title = "Name";
        bean.tips = "Type a name";
        bean.path = "text.json";
        InputBean.Key key = new InputBean.Key();
        // The key is a dotted path into the JSON document and {name} is the text replaced there.
        // With {"a":{"text":"Hello {name}"}} and the value Bob, a.text becomes "Hello Bob", as the
        // first test asserts.
        key.key = "a.text";
        key.replaceValue = "{name}";
        bean.keys = new ArrayList<>(Arrays.asList(key));
        return bean;
    }

    InputStringComponent textComponent(InputBean bean) {
        InputStringComponent c = new InputStringComponent(activity, parent, 0);
        InputHandler<InputStringComponent> h = new InputStringHandler(activity, resDir);
        // The string handler is linked ahead of the TTS handler, and the result callback names
        // InputTtsHandler, the chain's last link.
        h.linkNext(new InputTtsHandler(activity, resDir));
        return join(c, h, bean);
    }

    /** INPUT-1: tap the text input, type on the text screen, the text goes into the template. */
    @Test
    public void input1_textTypedOnTextScreenIsWrittenIntoTemplate() throws Exception {
        write("text.json", "{\"a\":{\"text\":\"Hello {name}\"}}");
        InputStringComponent c = textComponent(textBean());
        assertEquals("Name", c.titleView.getText().toString());

        c.valueView.performClick();
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(InputStringActivity.class.getName(), sent.intent.getComponent().getClassName());

        InputStringActivity screen = Robolectric.buildActivity(InputStringActivity.class, sent.intent).setup().get();
        EditText field = screen.findViewById(com.yy.bi.videoeditor.R.id.value_et);
        field.setText("Bob");
        screen.findViewById(com.yy.bi.videoeditor.R.id.ok_btn).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // The text screen's own result code and intent are handed back under the component's
        // request code, as the host activity would on return.
        assertTrue(c.onActivityResult(c.getPickRequestCode(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent()));
        // Idling the main looper runs the work the component posted, so the callback events and
        // the written file exist before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Bob", c.getValue());
        assertEquals("Bob", c.getBean().selectData);
        assertTrue(read("text.json"), read("text.json").contains("\"text\":\"Hello Bob\""));
        assertEquals(Arrays.asList("start", "result:InputTtsHandler:false"), callback.events);
    }

    /** Rules of the text input: an empty value fails validation, a cancelled screen changes nothing, a missing document is an error. */
    @Test
    public void input1_rules() throws Exception {
        InputStringComponent c = textComponent(textBean());
        // There is no value yet, so validation fails; ignoreValid lets the empty input pass.
        assertFalse(c.validate(false));
        c.getBean().ignoreValid = true;
        assertTrue(c.validate(false));

        // The text screen's cancel button returns no text.
        c.valueView.performClick();
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        InputStringActivity screen = Robolectric.buildActivity(InputStringActivity.class, sent.intent).setup().get();
        screen.findViewById(com.yy.bi.videoeditor.R.id.cancel_btn).performClick();
        assertTrue(c.onActivityResult(c.getPickRequestCode(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent()));
        // Cancelled: the value stays empty and no task starts, so the callback has heard nothing.
        assertEquals("", c.getValue());
        assertTrue(callback.events.isEmpty());
        // Another component's request is not claimed.
        assertFalse(c.onActivityResult(c.getPickRequestCode() + 100, Activity.RESULT_OK, new Intent()));

        // text.json was never written: the chain reports an error.
        c.setValue("Ann");
        // The missing document is reported through onError rather than thrown, and the error's
        // message names text.json.
        assertEquals("error", callback.events.get(callback.events.size() - 1));
        assertTrue(callback.error.getMessage(), callback.error.getMessage().contains("text.json"));

        // A rule on a top-level field: a second text replaces the first one.
        write("text.json", "{\"text\":\"Hello {name}\"}");
        c.getBean().keys.get(0).key = "text";
        c.setValue("Bob");
        c.setValue("Ann");
        // After Bob is written the file no longer contains {name}, yet Ann still yields "Hello
        // Ann", so the replacement does not depend on the placeholder still being in the file.
        assertTrue(read("text.json"), read("text.json").contains("\"text\":\"Hello Ann\""));
    }

    /** INPUT-6: pick an effect from the dropdown; its file replaces the template's. */
    @Test
    public void input6_effectChosenFromDropdownIsCopiedIntoTemplate() throws Exception {
        write("effects/rain.ofeffect", "rain");
        write("effects/snow.ofeffect", "snow");
        write("effect.ofeffect", "rain");
        InputBean bean = new InputBean();
        bean.type = "effect";
        bean.title = "Weather";
        bean.path = "effect.ofeffect";
        bean.dropdown = new ArrayList<>();
        for (String name : new String[]{"rain", "snow"}) {
            InputBean.Dropdown d = new InputBean.Dropdown();
            d.name = name;
            d.path = "effects/" + name + ".ofeffect";
            bean.dropdown.add(d);
        }
        InputDropdownComponent c = join(new InputDropdownComponent(activity, parent, 1), new InputEffectHandler(activity, resDir), bean);
        // Before any choice, the first dropdown entry's name is shown.
        assertEquals("rain", c.valueView.getText().toString());

        c.dropdownButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SingleChoiceDialog);
        RecyclerView list = ((SingleChoiceDialog) dialog).recyclerView;
        // The list must be measured and laid out before findViewHolderForAdapterPosition can
        // return a row to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 800);
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Idles the main looper so the dismissal and the effect copy started by the click have
        // run.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertEquals("snow", c.valueView.getText().toString());
        assertEquals("snow", c.getSelected().name);
        // The chosen entry's file contents replace effect.ofeffect: "rain" becomes "snow".
        assertEquals("snow", read("effect.ofeffect"));
        assertEquals(Arrays.asList("start", "result:InputEffectHandler:false"), callback.events);
    }

    /** A dropdown with no entries shows its tips and opens nothing; a saved choice is shown and applied. */
    @Test
    public void input6_rules() throws Exception {
        InputBean bean = new InputBean();
        bean.type = "effect";
        bean.tips = "No effects";
        bean.path = "effect.ofeffect";
        InputDropdownComponent empty = join(new InputDropdownComponent(activity, parent, 2), new InputEffectHandler(activity, resDir), bean);
        // With no dropdown list the value view shows the bean's tips instead of an entry name.
        assertEquals("No effects", empty.valueView.getText().toString());
        empty.valueView.performClick();
        // Null means the click opened no dialog during this test.
        assertNull(ShadowDialog.getLatestDialog());

        write("effects/sun.ofeffect", "sun");
        write("effects/fog.ofeffect", "fog");
        bean.dropdown = new ArrayList<>();
        for (String name : new String[]{"sun", "fog"}) {
            InputBean.Dropdown d = new InputBean.Dropdown();
            d.name = name;
            d.path = "effects/" + name + ".ofeffect";
            bean.dropdown.add(d);
        }
        // A saved choice: index 1, the fog entry.
        bean.selectData = bean.dropdown.get(1);
        InputDropdownComponent c = join(new InputDropdownComponent(activity, parent, 3), new InputEffectHandler(activity, resDir), bean);
        assertEquals("fog", c.valueView.getText().toString());
        // resume applies the saved choice through the handler and writes fog's file although
        // nothing was tapped.
        c.resume();
        assertEquals("fog", read("effect.ofeffect"));
        // Only the second component produced events; the empty one started no task.
        assertEquals(Arrays.asList("start", "result:InputEffectHandler:false"), callback.events);
    }

    /** A minimal MP4 (boxes only) whose video track has the given sample entry, e.g. "avc1" for H.264. */
    static byte[] mp4(String sampleEntry) throws Exception {
        java.io.ByteArrayOutputStream stsd = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream d = new java.io.DataOutputStream(stsd);
        // The stsd body is version and flags 0, an entry count of 1, then one sample-entry box of
        // the given type with 78 zero bytes.
        d.writeInt(0);
        d.writeInt(1);
        d.write(box(sampleEntry, new byte[78]));
        byte[] hdlr = new byte[24];
        // In hdlr the handler type follows 4 bytes of version and flags and 4 predefined bytes, so
        // it sits at offset 8; "vide" marks a video track.
        System.arraycopy("vide".getBytes(), 0, hdlr, 8, 4);
        java.nio.ByteBuffer tkhd = java.nio.ByteBuffer.allocate(84);
        // In a version-0 tkhd the width and height are 16.16 fixed-point values at offsets 76 and
        // 80 of the 84-byte body, so 320 << 16 reads as 320 pixels and 240 << 16 as 240.
        tkhd.putInt(76, 320 << 16).putInt(80, 240 << 16);
        java.nio.ByteBuffer mvhd = java.nio.ByteBuffer.allocate(100);
        // In a version-0 mvhd the timescale is at offset 12 and the duration at offset 16: 2500
        // units at 1000 per second is the 2.5 s the reader reports.
        mvhd.putInt(12, 1000).putInt(16, 2500);
        byte[] trak = box("trak", cat(box("tkhd", tkhd.array()), box("mdia", cat(box("hdlr", hdlr),
                box("minf", box("stbl", box("stsd", stsd.toByteArray())))))));
        // ftyp with brand isom, then moov holding mvhd and the single video trak; there is no
        // mdat, so the file carries no samples.
        return cat(box("ftyp", "isom".getBytes()), box("moov", cat(box("mvhd", mvhd.array()), trak)));
    }

    static byte[] box(String type, byte[] body) {
        // Prefixes the body with a big-endian 32-bit size that counts the 8-byte header, then the
        // type, so box("ftyp", "isom") is 12 bytes starting 0, 0, 0, 12. The type must be four
        // ASCII characters, since a longer one overflows the 8-byte buffer.
        return cat(java.nio.ByteBuffer.allocate(8).putInt(body.length + 8).put(type.getBytes()).array(), body);
    }

    /**
     * Joins the arrays in argument order; with no arguments the result is empty.
     */
    static byte[] cat(byte[]... parts) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    InputBean clipsBean(String... slots) {
        InputBean bean = new InputBean();
        bean.type = "multi_video";
        // %d is filled with the slot count, so two slots show "Pick 2 clips".
        bean.title = "Pick %d clips";
        bean.tips = "Pick the clips";
        bean.maxLength = 10;
        bean.multiPath = new ArrayList<>();
        for (String slot : slots) {
            bean.multiPath.add(new com.bi.basesdk.pojo.InputMultiBean(slot, 0, 0, false, "", 0, 3));
        }
        // Every slot must be filled before validate passes, which is why it fails before the pick.
        bean.minPathCount = slots.length;
        return bean;
    }

    void await(int events) throws Exception {
        // Polls up to 200 times, idling the main looper between 20 ms sleeps, about four seconds,
        // until the callback holds the given number of events. On timeout it returns quietly and
        // the caller's assertions fail.
        for (int i = 0; i < 200 && callback.events.size() < events; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** INPUT-8: several videos picked in the device picker fill the template's clip slots. */
    @Test
    public void input8_pickedVideosFillTheClipSlots() throws Exception {
        com.yy.bi.videoeditor.component.InputMultiVideoComponent c = join(new com.yy.bi.videoeditor.component.InputMultiVideoComponent(activity, parent, 4),
                new MultiVideoInputHandler(activity, resDir), clipsBean("clips/a.mp4", "clips/b.mp4"));
        // The component gets the media picker registered with ServiceLocator; tapping it then
        // opens the resource selector asserted below.
        c.setMediaPicker(app.service.ServiceLocator.INSTANCE.getService(com.bi.baseapi.media.IMediaPicker.class));
        assertEquals("Pick 2 clips", c.titleView.getText().toString());
        assertFalse(c.validate(false));

        c.getView().performClick();
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.yy.bimodule.resourceselector.resource.ResourceSelectorActivity", sent.intent.getComponent().getClassName());

        File first = tmp.newFile("first.mp4");
        File second = tmp.newFile("second.mp4");
        Files.write(first.toPath(), mp4("avc1"));
        // The 16 trailing bytes make the second file differ from the first, so the byte
        // comparisons below also check which slot each clip went to.
        Files.write(second.toPath(), cat(mp4("avc1"), new byte[16]));
        ArrayList<com.yy.bimodule.resourceselector.resource.loader.LocalResource> picked = new ArrayList<>();
        for (File f : new File[]{first, second}) {
            picked.add(new com.yy.bimodule.resourceselector.resource.loader.LocalResource(2, f.getPath(), f.length(), 0, 2500, "video/mp4"));
        }
        // Both picks come back in one result, as a list under the select_result extra.
        assertTrue(c.onActivityResult(c.getPickRequestCode(), Activity.RESULT_OK, new Intent().putExtra("select_result", picked)));
        await(2);

        assertEquals(Arrays.asList("start", "result:MultiVideoInputHandler:false"), callback.events);
        assertEquals(2, c.getResourceItems().size());
        assertTrue(c.validate(false));
        // Each H.264 clip ends up in its slot byte for byte, the first in clips/a.mp4 and the
        // second in clips/b.mp4.
        assertTrue(Arrays.equals(Files.readAllBytes(first.toPath()), Files.readAllBytes(new File(resDir, "clips/a.mp4").toPath())));
        assertTrue(Arrays.equals(Files.readAllBytes(second.toPath()), Files.readAllBytes(new File(resDir, "clips/b.mp4").toPath())));
    }

    /** The picked file's codec decides between a copy and a transcode; more picks than slots are ignored. */
    @Test
    public void input8_rules() throws Exception {
        File h264 = tmp.newFile("h264.mp4");
        Files.write(h264.toPath(), mp4("avc1"));
        File mpeg4 = tmp.newFile("mpeg4.mp4");
        Files.write(mpeg4.toPath(), mp4("mp4v"));
        // The reader takes everything from the boxes mp4 built: avc1 gives h264, the tkhd gives
        // 320 by 240, and the mvhd gives 2.5 s.
        app.imagevideo.convert.MediaInfo info = app.imagevideo.convert.MediaInfoReader.getMediaInfo(h264.getPath(), false);
        assertEquals("h264", info.videoCodec);
        assertEquals(320, info.width);
        assertEquals(240, info.height);
        assertEquals(2.5, info.duration, 0.001);
        MultiVideoInputHandler handler = new MultiVideoInputHandler(activity, resDir);
        // An avc1 track needs no transcode, while an mp4v track does.
        assertFalse(handler.needsTranscode(h264));
        assertTrue(handler.needsTranscode(mpeg4));

        com.yy.bi.videoeditor.component.InputMultiVideoComponent c = join(new com.yy.bi.videoeditor.component.InputMultiVideoComponent(activity, parent, 5),
                handler, clipsBean("clips/only.mp4"));
        c.setMediaPicker(app.service.ServiceLocator.INSTANCE.getService(com.bi.baseapi.media.IMediaPicker.class));
        ArrayList<com.yy.bimodule.resourceselector.resource.loader.LocalResource> picked = new ArrayList<>();
        for (File f : new File[]{h264, h264}) {
            picked.add(new com.yy.bimodule.resourceselector.resource.loader.LocalResource(2, f.getPath(), f.length(), 0, 2500, "video/mp4"));
        }
        // A cancelled pick returns false and starts no task, so the event log below holds only the
        // later pick.
        assertFalse("a cancelled pick is not taken", c.onActivityResult(c.getPickRequestCode(), Activity.RESULT_CANCELED, null));
        assertTrue(c.onActivityResult(c.getPickRequestCode(), Activity.RESULT_OK, new Intent().putExtra("select_result", picked)));
        await(2);
        assertEquals(Arrays.asList("start", "result:MultiVideoInputHandler:false"), callback.events);
        assertTrue(new File(resDir, "clips/only.mp4").exists());
        // With a single slot the clips folder ends up with exactly one file, clips/only.mp4,
        // although two files were picked.
        assertEquals(1, new File(resDir, "clips").list().length);
    }
}
