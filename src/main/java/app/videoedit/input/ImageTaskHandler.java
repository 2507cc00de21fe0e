/*
 * Copies a picked image into the template's resource slot, reshaped to fit that slot. process
 * resolves the target path from rootDir and the bean's path, decodes the image from the
 * component's Uri, scales it to the bean's width and height, and can cut it with a mask image
 * through applyMask. It then writes the result as PNG or JPEG, depending on the bean's path
 * extension. After the write it either starts an asynchronous EXIF read on the component's result
 * path or forwards straight to the next handler, and any exception goes to the callback's onError.
 */
package app.videoedit.input;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.bi.baseapi.media.VideoEditException;
import com.bi.basesdk.pojo.InputBean;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;

import app.media2.ImageExifUtils;
import app.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 输入图片任务处理器
 */
public class ImageTaskHandler extends InputHandler<ImageInputComponent2> {

	/**
	 * Held as the application context and used only to load error strings and open the content
	 * Uri.
	 */
	public Context appContext;

	public String rootDir;

	/**
	 * When true, process ignores the bean's mask even if one is configured; it is false by
	 * default.
	 */
	public boolean skipMask = false;

	public ImageTaskHandler(Context appContext, String rootDir) {
		// Keeping the application context means the handler does not hold on to an Activity for
		// its lifetime.
		this.appContext = appContext.getApplicationContext();
		this.rootDir = rootDir;
	}

	/**
	 * 跳过模板
	 * @param skipMask true则跳过模板，false不跳过，默认
	 */
	public void setSkipMask(boolean skipMask) {
		this.skipMask = skipMask;
	}

	@Override
	public void process(@NonNull ImageInputComponent2 component, TaskCallback callback) {
		InputBean                 bean     = component.getBean();
		Uri uri = component.getImageUri();
		// With no picked image or no resolvable target path there is nothing to copy, so the
		// component passes to the next handler unchanged.
		if (uri == null) {
			forward(component, callback);
			return;
		}
		String path = VideoEditOptions.getResAbsolutePath(rootDir, bean.path);
		if (path == null) {
			forward(component, callback);
			return;
		}
		File targetFile = new File(path);
		// Removes whatever is at the target path, including a directory, before the output stream
		// creates the file.
		FileUtils.deleteRecursively(targetFile);
		FileOutputStream os = null;
		InputStream is = null;
		try {
			os = new FileOutputStream(targetFile);
			is = appContext.getContentResolver().openInputStream(uri);
			if (is == null) {
				String error = appContext.getString(R.string.video_ex_copy_image_failed);
				String detail = "Copy Image failed from " + uri + ", InputStream is null";
				callback.onError(component, new VideoEditException(error, detail));
				return;
			}

			Bitmap bitmap = BitmapFactory.decodeStream(is);
			// Scaled without filtering and without keeping the aspect ratio, so a 1080x1920 decode
			// becomes exactly 720x1280 for a bean of that size.
			if (bitmap.getWidth() != bean.width || bitmap.getHeight() != bean.height) {
	            bitmap = Bitmap.createScaledBitmap(bitmap, bean.width, bean.height, false);
	        }

			if (!skipMask && bean.mask != null && bean.mask.length() > 0) { //有mask模板，叠加到图片上
				// Joined by plain concatenation, so rootDir must end with a separator or the mask
				// path must start with one.
				String maskPath = rootDir + bean.mask;
				File maskFile = new File(maskPath);
				if (maskFile.exists() && maskFile.canRead()) {
					try (FileInputStream maskIs = new FileInputStream(maskFile)) {
						Bitmap maskBitmap = BitmapFactory.decodeStream(maskIs);
						bitmap = applyMask(bitmap, maskBitmap);
					}
				} else {
					// A mask that is set but missing or unreadable ends the task with an error
					// instead of writing the image.
					String error = appContext.getString(R.string.video_ex_mask_image_invalid);
					String detail = "Mask Image is invalid!" + maskFile.getAbsolutePath();
					callback.onError(component, new VideoEditException(error, detail));
					return;
				}
			}

			// Only an exact lowercase ".png" extension selects PNG, so ".PNG" is written as JPEG.
			// Quality 100 matters only for JPEG, since PNG is lossless.
			if (bean.pathExtension().equals(".png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			} else {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
			}

			File f = new File(component.getResultPath());
			String tempAudioPath = f.getPath();
			// The observer carries this handler, the component, the written file and the callback,
			// so the task continues there once the read completes.
			if (f.exists()) {
				ImageExifUtils.getInstance()
						.readExifAsync(tempAudioPath, true)
						.subscribe(new ExifReadObserver(this, component, targetFile, callback));
			} else {
				forward(component, callback);
			}
		} catch (Exception e) {
			String error = appContext.getString(R.string.video_ex_copy_image_fail);
			callback.onError(component, new VideoEditException(error, e));
		} finally {
			// Runs on every exit, including the early error returns above.
			FileUtils.closeQuietly(is);
			FileUtils.closeQuietly(os);
		}

	}

	/**
	 * Returns a new ARGB_8888 copy of source with the mask cut out of it, or null if either bitmap
	 * is null. DST_OUT multiplies each source pixel's alpha by one minus the mask's alpha at that
	 * spot. An opaque mask pixel leaves a fully transparent hole, a mask alpha of 128 about halves
	 * it, and a transparent mask pixel leaves it as is. The mask is drawn unscaled from the
	 * top-left corner.
	 */
	public final Bitmap applyMask(Bitmap source, Bitmap mask){
		if (source == null || mask == null) {
			return null;
		}
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Bitmap bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(source, 0, 0, paint);
		// The xfermode is set only after the source is drawn, so the source is copied normally and
		// only the mask draw uses DST_OUT.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		canvas.drawBitmap(mask, 0, 0, paint);
		return bitmap;
	}
}
