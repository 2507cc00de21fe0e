/*
 * Opens MaterialEditActivity by id for the form material m1002 and works its MaterialFormLayout
 * through Robolectric's shadows. Dialogs are answered through ShadowDialog; pickers and crop
 * screens are answered through the activity's recorded start-for-result intents. Each test starts
 * its own BackendServer in setUp, waits for the fragment to build the form, and stops the server
 * only after the activity is destroyed. The helpers find an item by the type tag the form puts on
 * its children, pick list rows, answer the picture selector and the mask crop, and fill the whole
 * form, so the submit tests can check validation order, kept values and the photo upload. Items
 * without a type tag are reached through formViews by index: 1 is the name, 2 the select's value
 * box and 6 the masked face.
 */
package com.ai.fly.biz.material.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ai.fly.R;
import com.ai.fly.biz.material.edit.EditorScreens;
import com.ai.fly.biz.material.edit.MaterialEditActivity;
import com.ai.fly.biz.material.edit.MaterialEditResultActivity;
import com.ai.fly.biz.material.edit.MaterialImageCropActivity;
import com.ai.fly.biz.material.edit.MaterialLocalVideoEditFragment;
import com.dralavo.commonutil.util.AppCacheFileUtil;
import com.yy.bi.videoeditor.VideoEditFragment;
import com.yy.bimodule.resourceselector.resource.ResourceImageCropActivity;
import com.yy.bimodule.resourceselector.resource.ResourceSelectorActivity;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import app.resourceselector.DeviceMedia;
import app.resourceselector.ResourceSelectorTest;
import app.videoedit.input.ImageInputComponent;
import app.videoedit.input.ImageInputComponent2;
import app.videoedit.input.InputCameraComponent;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.widget.datepicker.DatePickerDialogFragment;
import replacement.backend.BackendServer;

/**
 * EDIT-9 and EDIT-10 on the editor screen of the replacement server's form material m1002 (its
 * bi_form: a photo, a name, a mood to pick, a day, a time, a date with its time and a face under a mask), opened by
 * MaterialEditActivity.startById.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialFormLayoutTest {

    private BackendServer server;
    private org.robolectric.android.controller.ActivityController<MaterialEditActivity> controller;
    private MaterialEditActivity activity;
    /**
     * The edit fragment that owns the form; it holds the upload task and the uploading flag the
     * submit tests read.
     */
    private MaterialLocalVideoEditFragment fragment;
    private MaterialFormLayout form;

    @Before
    public void setUp() throws Exception {
        server = EditorScreens.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // startById only records the start on the host; that intent is then used to build the real
        // activity.
        MaterialEditActivity.startById(host, "m1002");
        Intent started = shadowOf(host).getNextStartedActivity();
        controller = Robolectric.buildActivity(MaterialEditActivity.class, started).setup();
        activity = controller.get();
        fragment = EditorScreens.editFragment(activity);
        // The form is built only after the material has loaded, so the fragment's field is polled
        // until it is set.
        assertTrue(EditorScreens.await(() -> fragment.formLayout != null));
        form = fragment.formLayout;
    }

    @After
    public void tearDown() {
        // The activity is taken through pause, stop and destroy before its server is stopped.
        controller.pause().stop().destroy();
        // The upload-failure test points vfly.backend at a stopped server; this sets the property
        // back to this test's server URL.
        System.setProperty("vfly.backend", server.url());
        EditorScreens.stopServer(server);
    }

    /** The form's row (or image) of the given type, as the form tags it for its clicks. */
    private View typed(String type) {
        for (int i = 0; i < form.getChildCount(); i++) {
            if (type.equals(form.getChildAt(i).getTag(R.id.material_form_type))) {
                return form.getChildAt(i);
            }
        }
        return null;
    }

    private void pickFromList(int row) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(com.bi.baseui.R.id.box_radio_dialog_content_lv);
        // The shadow ListView needs its items populated before a row can be clicked.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(row);
        // Lets the choice's handlers run on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File pickPhoto() throws Exception {
        return pickPhoto(typed("img"));
    }

    /** Taps the image item, picks "本地相册" and answers the picture selector with a picture. */
    private File pickPhoto(View image) throws Exception {
        image.performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // Row 1 of the source menu is the album; choosing it must close the menu.
        pickFromList(1);
        assertFalse(menu.isShowing());
        ShadowActivity.IntentForResult selector = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(selector);
        File picture = new File(activity.getCacheDir(), "me.png");
        // A stub image from the replacement data, copied over any me.png left by an earlier pick.
        Files.copy(new File("stubs/replacement/data/files/images/m1001.png").toPath(), picture.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        ArrayList<LocalResource> picked = new ArrayList<>();
        picked.add(new LocalResource(1, picture.getPath(), picture.length(), 0, 0, "image/png"));
        // The selector answers with a list of LocalResource under select_result, which is the form
        // the editor reads.
        shadowOf(activity).receiveResult(selector.intent, Activity.RESULT_OK, new Intent().putExtra("select_result", picked));
        shadowOf(Looper.getMainLooper()).idle();
        return picture;
    }

    @Test
    public void edit10_dateTimeSelectAndImageItemsArePickedOnTheForm() throws Exception {
        assertEquals("Make", form.submitButton.getText().toString());
        assertEquals(8, form.formViews.size());

        // Select: the chosen title is shown and its value kept; a choice with no value opens the box to type one.
        View select = typed("select");
        select.performClick();
        Dialog choices = ShadowDialog.getLatestDialog();
        // Row 1 has both a title and a value: the title is shown, and the value goes into the
        // hidden mood box.
        pickFromList(1);
        assertFalse(choices.isShowing());
        TextView shown = select.findViewById(R.id.value_tv);
        // formViews index 2 is the box holding the select's value; the select row also keeps it as
        // its plain tag.
        EditText mood = (EditText) form.formViews.get(2);
        View box = (View) select.getTag();
        assertEquals("Sleepy", shown.getText().toString());
        assertEquals("sleepy", mood.getText().toString());
        assertEquals(View.GONE, box.getVisibility());
        select.performClick();
        // Row 2 has no value, so the box is cleared and shown for one to be typed.
        pickFromList(2);
        assertEquals("Other", shown.getText().toString());
        assertEquals("", mood.getText().toString());
        assertEquals(View.VISIBLE, box.getVisibility());

        // Day: the date picker's turned date is kept on OK only.
        View day = typed("day");
        TextView dayValue = day.findViewById(R.id.value_tv);
        // The shown value's tag holds the current Calendar; it is cloned so the state after the
        // cancel can be compared with it.
        Calendar before = (Calendar) ((Calendar) dayValue.getTag()).clone();
        day.performClick();
        DatePickerDialogFragment picker = datePicker();
        // Date picker months are zero-based, so 11 is December: 31 December 2021.
        picker.datePicker.updateDate(2021, 11, 31);
        picker.cancelButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel removes the picker fragment without touching the kept date.
        assertFalse(picker.isAdded());
        assertEquals(before.get(Calendar.YEAR), ((Calendar) dayValue.getTag()).get(Calendar.YEAR));
        day.performClick();
        picker = datePicker();
        picker.datePicker.updateDate(2021, 11, 31);
        picker.okButton.performClick();
        Calendar picked = (Calendar) dayValue.getTag();
        assertEquals(2021, picked.get(Calendar.YEAR));
        assertEquals(11, picked.get(Calendar.MONTH));
        assertEquals(31, picked.get(Calendar.DAY_OF_MONTH));

        // Time: the time dialog's set time.
        View time = typed("time");
        time.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The time item uses the platform TimePickerDialog rather than the fragment picker.
        TimePickerDialog clock = (TimePickerDialog) ShadowDialog.getLatestDialog();
        clock.updateTime(9, 5);
        // Only the positive button stores the time; hour 9 and minute 5 land in the tag's Calendar
        // as 09:05.
        clock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Calendar at = (Calendar) ((TextView) time.findViewById(R.id.value_tv)).getTag();
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));

        // Date: the date dialog, then the time dialog; the picked moment is kept and shown.
        View date = typed("date");
        date.performClick();
        // Month 0 is January, so the moment is 2 January 2022 at 18:30.
        pickMoment(2022, 0, 2, 18, 30);
        TextView dateValue = date.findViewById(R.id.value_tv);
        assertEquals("2022-01-02 18:30", dateValue.getText().toString());
        // The date item keeps a Date in its tag, formatted with the form's own dateFormat.
        assertEquals("2022-01-02 18:30", form.dateFormat.format((java.util.Date) dateValue.getTag()));

        // Image: the source menu's album opens the picture selector; its answer is the item's value.
        File picture = pickPhoto();
        // The image item's plain tag is the picked file's path.
        assertEquals(picture.getPath(), typed("img").getTag());
        assertNotNull(((ImageView) typed("img")).getDrawable());
    }

    /**
     * EDIT-9: the photo item (ratio 1/1) picked on the device's picker is cropped square there; the crop is its value.
     * A photo whose crop the user backed out of is not returned with it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void edit9_thePhotoItemsPickComesBackCroppedToItsRatio() throws Exception {
        // Serves device images to the selector through the content provider.
        Robolectric.setupContentProvider(DeviceMedia.class, "media");
        // 200x100, not square, so a square value later can only come from the crop.
        File picture = ResourceSelectorTest.image("me.png", 200, 100);
        ResourceSelectorTest.image("meadow.png", 96, 96);
        typed("img").performClick();
        pickFromList(1);
        ShadowActivity.IntentForResult selector = shadowOf(activity).getNextStartedActivityForResult();
        ResourceSelectorActivity picker = Robolectric.buildActivity(ResourceSelectorActivity.class, selector.intent).setup().get();
        // Waits for three adapter items; the two pictures sit at positions 1 and 2, in an order
        // the test does not rely on.
        assertTrue(EditorScreens.await(() -> picker.selectorFragment.resourceAdapter.getItemCount() == 3));
        // at is the position of me.png, and 3 - at is the other picture's position (2 or 1).
        int at = picture.getPath().equals(picker.selectorFragment.resourceAdapter.getItem(1).path) ? 1 : 2;
        ResourceSelectorTest.tap(picker, 3 - at);
        // Tapping a picture opens its crop. Answering RESULT_CANCELED backs out of the crop, and
        // the picker must stay open.
        ShadowActivity.IntentForResult backedOut = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(picker).receiveResult(backedOut.intent, Activity.RESULT_CANCELED, null);
        assertFalse(picker.isFinishing());
        ResourceSelectorTest.tap(picker, at);
        ShadowActivity.IntentForResult toCrop = shadowOf(picker).getNextStartedActivityForResult();
        // Only the low 16 bits are compared, where the request code 88 sits; any higher bits added
        // on the way are masked off.
        assertEquals(88, toCrop.requestCode & 0xffff);
        ResourceImageCropActivity cropper = Robolectric.buildActivity(ResourceImageCropActivity.class, toCrop.intent).setup().get();
        cropper.findViewById(R.id.btn_done).performClick();
        assertTrue(EditorScreens.await(cropper::isFinishing));
        // The crop's result is handed back to the picker by hand, and the picker then finishes
        // with one resource.
        shadowOf(picker).receiveResult(toCrop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertTrue(picker.isFinishing());
        assertEquals(1, app.resourceselector.ui.ResourceSelectorApi.parseResult(Activity.RESULT_OK, shadowOf(picker).getResultIntent()).size());
        // The picker's result then goes to the editor as a delivered activity result.
        shadowOf(activity).receiveResult(selector.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        String value = (String) typed("img").getTag();
        // Reads the pixel size of the file the item now holds.
        int[] size = lib.core.util.image.ImageSizeUtils.getImageSize(value);
        // The value is a new file, not the picked one.
        assertFalse(value.equals(picture.getPath()));
        assertTrue(size[0] + "x" + size[1], size[0] > 0 && size[0] == size[1]);
    }

    /** Picks a picture for the masked face item and answers the crop screen it opens with a cropped file. */
    private File cropFace() throws Exception {
        // formViews index 6 is the face item under a mask; picking a photo for it opens the crop
        // screen.
        pickPhoto(form.formViews.get(6));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The crop screen was given this output path; the test writes a stub image there itself in
        // place of the crop.
        File cropped = new File(crop.getStringExtra("ext_key_output_path"));
        Files.copy(new File("stubs/replacement/data/files/images/m1002.png").toPath(), cropped.toPath());
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("ext_key_output_path", cropped.getPath()));
        shadowOf(Looper.getMainLooper()).idle();
        return cropped;
    }

    @Test
    public void edit11_aMaskedImageItemsPictureIsCroppedUnderItsMask() throws Exception {
        ImageView face = (ImageView) form.formViews.get(6);
        File picture = pickPhoto(face);
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MaterialImageCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(android.net.Uri.fromFile(picture), crop.intent.getParcelableExtra("ext_key_input_uri"));
        // The mask URL is the test server's URL plus the material's image path.
        assertEquals(server.url() + "/files/images/m1002.png", crop.intent.getParcelableExtra("ext_key_mask_uri").toString());
        // The rect the crop screen receives, taken from the form's item.
        assertEquals(new android.graphics.Rect(2, 4, 16, 28), crop.intent.getParcelableExtra("ext_key_crop_rect"));
        // The picked photo alone does not become the value; only the crop does.
        assertNull(face.getTag());

        // Cancelled, the item stays empty; cropped, the crop screen's file is its value and shows.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        assertNull(face.getTag());
        File cropped = cropFace();
        // The crop's output path lies in the cache's temp folder.
        assertEquals(com.dralavo.commonutil.util.AppCacheFileUtil.getCacheDir("temp"), cropped.getParentFile());
        assertEquals(cropped.getPath(), face.getTag());
        assertNotNull(face.getDrawable());
    }

    private static void pickMoment(int year, int month, int day, int hour, int minute) {
        // Idled first so the date dialog opened by the click is the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.DatePickerDialog dates = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        dates.updateDate(year, month, day);
        dates.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The date dialog's OK opens the time dialog; idling makes it the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog clock = (TimePickerDialog) ShadowDialog.getLatestDialog();
        clock.updateTime(hour, minute);
        clock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DatePickerDialogFragment datePicker() {
        shadowOf(Looper.getMainLooper()).idle();
        // DatePickerDialogFragment is a fragment, not a Dialog, so it is looked up among the
        // activity's fragments.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DatePickerDialogFragment) {
                return (DatePickerDialogFragment) f;
            }
        }
        throw new AssertionError("no date picker shown");
    }

    @Test
    public void edit9_filledFormIsCheckedAndItsPhotoUploaded() throws Exception {
        // Checked item by item: the missing photo first, then the empty name.
        form.submitButton.performClick();
        assertEquals("Your photo", ShadowToast.getTextOfLatestToast());
        File picture = pickPhoto();
        form.submitButton.performClick();
        assertEquals("Name内容不能为空哦", ShadowToast.getTextOfLatestToast());
        // No upload starts while any item fails its check.
        assertNull(fragment.uploadTask);

        EditText name = (EditText) form.formViews.get(1);
        name.setText("Annabelle Lee");
        // Thirteen characters are typed and ten are kept, so the name field caps its length.
        assertEquals("Annabelle ", name.getText().toString());
        typed("select").performClick();
        // Row 0 of the mood list, whose value happy is what formValues holds later.
        pickFromList(0);
        form.submitButton.performClick();
        assertEquals("Meeting时间还未选择哦", ShadowToast.getTextOfLatestToast());
        typed("date").performClick();
        pickMoment(2022, 0, 2, 18, 30);
        form.submitButton.performClick();
        assertEquals("Your face", ShadowToast.getTextOfLatestToast());
        File face = cropFace();
        form.submitButton.performClick();
        // The fragment is uploading right after the click; the await waits until the upload is
        // over.
        assertTrue(fragment.uploading);
        assertTrue(EditorScreens.await(() -> !fragment.uploading));

        // The capped name is the value submitted.
        assertEquals("Annabelle ", form.formValues.get("name"));
        assertEquals("happy", form.formValues.get("mood"));
        // Images are kept apart in imageValues, keyed by item name, as local paths.
        assertEquals(picture.getPath(), form.imageValues.get("photo"));
        assertEquals(face.getPath(), form.imageValues.get("face"));
        // The day item's value is eight characters long.
        assertEquals(8, form.formValues.get("day").length());
        // Epoch milliseconds of the picked minute (its seconds are those of the moment the form was built).
        assertEquals(form.dateFormat.parse("2022-01-02 18:30").getTime() / 60000, Long.parseLong(form.formValues.get("meet")) / 60000);
        // uploadedUrls maps each local path to the URL the server gave it.
        String url = fragment.uploadTask.uploadedUrls.get(picture.getPath());
        assertTrue(url, url.startsWith(server.url()));
        // Downloading that URL returns exactly the bytes of the picked file.
        try (Response rsp = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), rsp.body().bytes());
        }
    }

    /** Every form item filled: the photo, the name, a choice, the date and the cropped face. */
    private void fillForm() throws Exception {
        pickPhoto();
        ((EditText) form.formViews.get(1)).setText("Ann");
        typed("select").performClick();
        pickFromList(0);
        typed("date").performClick();
        pickMoment(2022, 0, 2, 18, 30);
        // The face crop comes last; submit checks it after the date.
        cropFace();
    }

    /** The form's Make, once the editor's inputs are filled, goes on to the picture the result screen shows. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void edit9_theFormsMakeEndsOnTheResultScreen() throws Exception {
        // The camera input needs these permissions to record.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        com.ai.fly.Host.prepare();
        EditorScreens.knowTemplateVideos();
        VideoEditFragment inputs = EditorScreens.enterEditor(activity);
        // the take first: with the inputs empty its end makes nothing
        EditorScreens.input(inputs, InputCameraComponent.class).getRecordButton().performClick();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        EditorScreens.typeText(inputs, "Hi");
        EditorScreens.pickAndCrop(inputs, EditorScreens.input(inputs, ImageInputComponent2.class).imageView);
        EditorScreens.pickAndCrop(inputs, EditorScreens.input(inputs, ImageInputComponent.class).imageView2);
        fillForm();

        // With the editor's inputs and the form both filled, submit runs through the upload and
        // the make to the result screen.
        form.submitButton.performClick();
        MaterialEditResultActivity result = EditorScreens.result(fragment);
        assertTrue(result.imagePath, result.imagePath.endsWith(".jpg") && new File(result.imagePath).length() > 0);
    }

    /** NET-6: the form's load item downloads the material's SDK package and unpacks it in the cache, under the package's name. */
    @Test
    public void net6_theLoadItemDownloadsAndUnpacksTheSdkPackage() throws Exception {
        // The load item starts the download of the material's SDK package.
        typed("load").performClick();
        // Done when the bar reads 100 and is no longer in its loading state.
        assertTrue(EditorScreens.await(() -> form.progressBar.getProgress() == 100 && !form.progressBar.loading));
        // The package is unpacked into a folder under the cache's sdkmaterial dir, named after the
        // package with the .zip extension included.
        File unpacked = new File(AppCacheFileUtil.getCacheDir("sdkmaterial"), "m1002_sdk.zip");
        assertTrue(new File(unpacked, "uiinfo.conf").isFile() && new File(unpacked, "image1.png").isFile());
    }

    @Test
    public void noNetworkOrAFailedUploadEndsTheSubmitWithItsToast() throws Exception {
        fillForm();

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, submit must stop before uploading.
        shadowOf(cm).setActiveNetworkInfo(null);
        form.submitButton.performClick();
        assertEquals(activity.getString(R.string.str_null_network), ShadowToast.getTextOfLatestToast());
        assertFalse(fragment.uploading);
        // No upload task was even created.
        assertNull(fragment.uploadTask);

        shadowOf(cm).setActiveNetworkInfo(network);
        // A server started and then stopped leaves a URL on which nothing answers.
        BackendServer down = BackendServer.start();
        // tearDown resets this property for the next test.
        System.setProperty("vfly.backend", down.url());
        down.stop();
        form.submitButton.performClick();
        assertTrue(EditorScreens.await(() -> !fragment.uploading));
        // The toast must start with the upload-failure text; anything after that text is not
        // checked.
        assertTrue(ShadowToast.getTextOfLatestToast(),
                ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.Failed_to_upload_image)));
    }
}
