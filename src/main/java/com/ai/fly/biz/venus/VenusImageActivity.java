/*
 * Lets the user pick a photo from the gallery and hands the decoded bitmap to a ProcessImageTask
 * that runs through ThreadUtils.submit. The button fires ACTION_PICK with PICK_REQUEST_CODE.
 * onActivityResult decodes the chosen URI according to its scheme and submits the task, or closes
 * the screen if the pick did not succeed. The task and the ActivityHandler both receive this
 * activity and read or write its bitmap, size, image bytes, thumbnail and image view through the
 * static accessors at the end. Those fields are therefore shared between the processing code and
 * the UI.
 */
package com.ai.fly.biz.venus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.ai.fly.R;

import app.filter.ActivityHandler;
import app.filter.BitmapDecodeUtils;
import app.filter.ProcessImageTask;
import app.concurrent.ThreadUtils;

/**
 * Example activity that processes an image.
 * 1.Select one photo from the album.
 * 2.Process the photo in the background.
 */
public class VenusImageActivity extends Activity implements View.OnClickListener {

    public Button selectButton;
    public ImageView imageView;

    public final int PICK_REQUEST_CODE = 1000;
    public final int cancelRequestCode = 999;

    public Bitmap bitmap;
    public byte[] imageData = null;
    public int imageWidth;
    public int imageHeight;
    public byte[] thumbData = null;
    public Context context;
    public Handler handler = new ActivityHandler(this);

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, VenusImageActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws. The two flags
        // keep the screen on and hide the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_venus_image);
        context = this;
        // initViews runs after setContentView because findViewById needs the inflated layout.
        initViews();
        initData();
    }

    public final void initViews() {
        selectButton = (Button) findViewById(R.id.bottom_btn);
        imageView = (ImageView) findViewById(R.id.img);
        selectButton.setOnClickListener(this);
    }

    public final void initData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for PICK_REQUEST_CODE are handled here; all others are passed to the
        // superclass.
        if (requestCode == PICK_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                try {

                    // If data or its URI is null, the resulting exception is caught below and no
                    // processing is started.
                    Uri uri = data.getData();
                    Bitmap pickBitmap;
                    // file URIs are decoded straight from the path. Other schemes, such as
                    // content, are decoded through the activity context.
                    if ("file".equals(uri.getScheme())) {
                        pickBitmap = BitmapDecodeUtils.decodeSampledBitmap(uri);
                    } else {
                        pickBitmap = BitmapDecodeUtils.decodeBitmapFromUri(uri, context);
                    }

                    processBitmap(pickBitmap);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // Any result other than RESULT_OK, including the user backing out of the picker,
                // closes this screen.
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public final void processBitmap(Bitmap bitmap) {
        // processBitmap returns as soon as the task is submitted. Results reach the screen through
        // the accessors the task uses, not through a return value.
        ProcessImageTask processImageTask = new ProcessImageTask(this, bitmap);
        ThreadUtils.submit(processImageTask);
    }

    @Override
    public void onClick(View view) {
        if (view == selectButton) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_REQUEST_CODE);
        }
    }

    // Accessors for the processing tasks of app.filter, which reach this screen's state through them.
    public static Bitmap getBitmap(VenusImageActivity activity) {
        return activity.bitmap;
    }

    public static void setBitmap(VenusImageActivity activity, Bitmap bitmap) {
        activity.bitmap = bitmap;
    }

    public static int getImageWidth(VenusImageActivity activity) {
        return activity.imageWidth;
    }

    public static void setImageWidth(VenusImageActivity activity, int width) {
        activity.imageWidth = width;
    }

    public static int getImageHeight(VenusImageActivity activity) {
        return activity.imageHeight;
    }

    public static void setImageHeight(VenusImageActivity activity, int height) {
        activity.imageHeight = height;
    }

    public static void setImageData(VenusImageActivity activity, byte[] data) {
        activity.imageData = data;
    }

    public static byte[] getThumbData(VenusImageActivity activity) {
        return activity.thumbData;
    }

    public static void setThumbData(VenusImageActivity activity, byte[] data) {
        activity.thumbData = data;
    }

    public static ImageView getImageView(VenusImageActivity activity) {
        return activity.imageView;
    }
}
