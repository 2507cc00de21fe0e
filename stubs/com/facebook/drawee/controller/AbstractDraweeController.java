/* Stand-in for Fresco's com.facebook.drawee.controller.AbstractDraweeController (not usable here, see ImageInfo): loads one image Uri (file or content) off the main thread into the view it is set on, then tells its listener on the main thread (no image info when it could not be read). Still images only. */
package com.facebook.drawee.controller;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.facebook.imagepipeline.image.ImageInfo;

import java.io.IOException;
import java.io.InputStream;

public class AbstractDraweeController {
    private static int nextId;

    public final String id = "controller_" + (nextId++);
    public final Uri uri;
    public final ControllerListener<? super ImageInfo> listener;

    public AbstractDraweeController(Uri uri, ControllerListener<? super ImageInfo> listener) {
        this.uri = uri;
        this.listener = listener;
    }

    /** Starts loading into view; the bitmap is set and the listener told on the main thread. */
    public void attach(final ImageView view) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Bitmap bitmap = null;
            try (InputStream in = view.getContext().getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
            final Bitmap image = bitmap;
            main.post(() -> {
                if (image == null) {
                    if (listener != null) {
                        listener.onFinalImageSet(id, null, null);
                    }
                    return;
                }
                view.setImageBitmap(image);
                if (listener != null) {
                    listener.onFinalImageSet(id, new ImageInfo() {
                        @Override
                        public int getWidth() {
                            return image.getWidth();
                        }

                        @Override
                        public int getHeight() {
                            return image.getHeight();
                        }
                    }, null);
                }
            });
        }, "drawee-load").start();
    }
}
