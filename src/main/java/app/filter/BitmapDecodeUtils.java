/*
 * Decodes image files into Bitmaps shrunk by a size-based sample factor and flattens Bitmaps into
 * packed byte arrays. Both decode paths first read only the bounds, pick inSampleSize through
 * computeSampleSize, and then decode the pixels. decodeBitmapFromUri first asks the content
 * resolver for a file path and an orientation and rotates the result. decodeSampledBitmap uses the
 * Uri's path directly.
 */
package app.filter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;

public class BitmapDecodeUtils {
    /**
     * Packs each pixel as three bytes in blue, green, red order, row by row, and drops alpha, so
     * the output length is width*height*3.
     */
    public static byte[] toRgbBytes(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        byte[] pixel = new byte[w * h * 3];
        int[] argb = new int[w * h];

        bitmap.getPixels(argb, 0, w, 0, 0, w, h);

        for (int i = 0; i < w * h; i++) {
            int r = Color.red(argb[i]);
            int g = Color.green(argb[i]);
            int b = Color.blue(argb[i]);
            pixel[i * 3 + 0] = (byte) b;
            pixel[i * 3 + 1] = (byte) g;
            pixel[i * 3 + 2] = (byte) r;
        }

        return pixel;
    }

    /**
     * Packs each pixel as four bytes in red, green, blue, alpha order, so opaque red 0xFFFF0000
     * becomes FF 00 00 FF.
     */
    public static byte[] toRgbaBytes(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        byte[] pixel = new byte[w * h * 4];
        int[] argb = new int[w * h];

        bitmap.getPixels(argb, 0, w, 0, 0, w, h);

        for (int i = 0; i < w * h; i++) {
            int a = Color.alpha(argb[i]);
            int r = Color.red(argb[i]);
            int g = Color.green(argb[i]);
            int b = Color.blue(argb[i]);
            pixel[i * 4 + 0] = (byte) r;
            pixel[i * 4 + 1] = (byte) g;
            pixel[i * 4 + 2] = (byte) b;
            pixel[i * 4 + 3] = (byte) a;
        }

        return pixel;
    }

    /**
     * A null Uri returns null; otherwise the result is whatever BitmapFactory decodes from
     * fileUri.getPath(), which is null for an undecodable file.
     */
    public static Bitmap decodeSampledBitmap(Uri fileUri) {
        if (fileUri == null) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels, and
        // computeSampleSize needs them before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileUri.getPath(), options);

        options.inSampleSize = computeSampleSize(options);
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(fileUri.getPath(), options);
    }

    /**
     * 功 能：通过Uri获取一个BitMap对象
     *
     * @param uri     需要解析的uri
     * @param context 需要上下文对象
     * @return bitmap图像
     */
    public static Bitmap decodeBitmapFromUri(Uri uri, Context context) {
        String scheme = "_data";
        String orientation = "orientation";
        String path = null, rotation = null;
        Cursor cursor = null;

        try {
            /* 利用ContentProvider查询文件路径和旋转角度 */
            String[] filePathColumn = {scheme, orientation};
            // A failed query, one of the caught exceptions, or an empty cursor leaves path null,
            // and the method then returns null.
            cursor = context.getContentResolver().query(
                    uri, filePathColumn, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                path = cursor.getString(columnIndex);
                columnIndex = cursor.getColumnIndex(filePathColumn[1]);
                rotation = cursor.getString(columnIndex);
            }
        } catch (SQLiteException | IllegalArgumentException | IllegalStateException e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        int degree = 0;
        if (path != null) {
            // The orientation text is parsed as whole degrees; null or empty means no rotation.
            degree = (rotation != null && !"".equals(rotation)) ? Integer.parseInt(rotation) : 0;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = computeSampleSize(options);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (degree != 0 && bitmap != null) {
                Matrix matrix = new Matrix();
                int oriWidth = bitmap.getWidth();   //获取位图的宽
                int oriHeight = bitmap.getHeight(); //获取位图的高
                // Bitmap.createBitmap maps the bounds through this matrix, so a 90-degree turn of
                // an 800x600 bitmap yields 600x800.
                matrix.setRotate(degree);
                Bitmap rotatedBmp = null;
                try {
                    rotatedBmp = Bitmap.createBitmap(bitmap, 0, 0, oriWidth, oriHeight, matrix, true);//按照给定的矩阵参数创建新的图片
                } catch (Exception e) {
                }

                // If rotation fails, the unrotated decode is returned instead.
                if (rotatedBmp == null) {
                    rotatedBmp = bitmap;
                }
                // The source is recycled only when a distinct rotated copy exists, so the returned
                // bitmap is never a recycled one.
                if (bitmap != rotatedBmp) {
                    bitmap.recycle();
                }
                return rotatedBmp;
            } else {
                return bitmap;
            }
        }
        return null;
    }

    /**
     * Picks the downscale from the larger side: above 2048 gives 4, above 1024 gives 2, otherwise
     * 1. A 3000x1500 image gives 4 and decodes to about 750x375; a 1500x900 image gives 2.
     */
    public static int computeSampleSize(BitmapFactory.Options options) {
        int width = options.outWidth;
        int height = options.outHeight;
        if (width > 2048 || height > 2048) {
            return 4;
        } else if (width > 1024 || height > 1024) {
            return 2;
        }
        return 1;
    }
}
