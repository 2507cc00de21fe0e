/*
 * Reads capture time, GPS coordinates and orientation from image EXIF data through ExifInterface,
 * and can reverse-geocode the coordinates into an AddressHolder.Address. readExif does the work
 * and returns an ExifInfo, or null on failure; readExifAsync wraps it in an RxJava Observable.
 * writeExifRecord stores one result as a one-line JSON text record under a directory, using
 * createFile and ensureDirectory. The shared instance holds the two SimpleDateFormat objects that
 * turn EXIF colon-separated dates into dash-separated ones.
 */
package app.media2;

import android.media.ExifInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.config2.BitmapFileWriter;
import app.config2.GeocodeUtils;
import app.config2.StringUtils2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import log.util.KLog;

/**
 * 读取图片的 EXIF 拍摄时间、经纬度和方向
 */
public class ImageExifUtils {

   public SimpleDateFormat exifDateFormat;
   public SimpleDateFormat dateFormat;
   /**
    * Created eagerly and returned by getInstance; the public constructor still allows separate
    * instances, each with its own formatters.
    */
   public static ImageExifUtils instance = new ImageExifUtils();

   public static ImageExifUtils getInstance() {
      return instance;
   }

   public ImageExifUtils() {
      exifDateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
      dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
   }

   /**
    * mkdir creates only the last path segment, so the parent must already exist; failures are
    * logged, not thrown.
    */
   public static void ensureDirectory(String dirPath) {
      try {
         File exifDirectory = new File(dirPath);
         if (!exifDirectory.exists()) {
            exifDirectory.mkdir();
         }
      } catch (Exception e) {
         KLog.info("ImageExifUtils:", e.getMessage());
      }
   }

   /**
    * Parcelable EXIF result; coordinates stay 0 when their three-part form is not found, and
    * mGeocode stays null unless geocoding ran.
    */
   public static class ExifInfo implements Parcelable{
      public String mDateTime;
      public double mLatitude = 0;
      public double mLongitude = 0;
      public AddressHolder.Address mGeocode;

      public static final Creator<ExifInfo> CREATOR = new ExifInfoCreator();

      public ExifInfo(){}

      @Override
      public int describeContents() {
         return 0;
      }

      @Override
      public void writeToParcel(Parcel dest, int flags) {
         dest.writeString(mDateTime);
         dest.writeDouble(mLatitude);
         dest.writeDouble(mLongitude);
         dest.writeParcelable(mGeocode, flags);
      }

      /**
       * Reads in writeToParcel's order; mGeocode is loaded with Address's class loader, and a null
       * written there comes back as null.
       */
      public ExifInfo(Parcel in) {
         mDateTime = in.readString();
         mLatitude = in.readDouble();
         mLongitude = in.readDouble();
         mGeocode = in.readParcelable(AddressHolder.Address.class.getClassLoader());
      }


   }

   /**
    * Returns null when the file has no GPS latitude tag or when any step throws, such as an
    * unreadable file or an unparsable rational. A missing or badly formatted date only yields an
    * empty mDateTime.
    */
   public ExifInfo readExif(String filePath, boolean isNeedGeocode){
      try {
         ExifInfo exifInfo = new ExifInfo();
         ExifInterface exifReader = new ExifInterface(filePath);
         exifInfo.mDateTime = formatDateTime(exifReader.getAttribute(ExifInterface.TAG_DATETIME));
         String latData = exifReader.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
         if(latData == null) return null;
         // Latitude arrives as three comma-separated rationals. Example: 30/1,15/1,3600/100 gives
         // 30 + 15/60 + 36/3600 = 30.26, and a reference of S makes it -30.26. A part that is not
         // of the form a/b adds nothing.
         String[] latInfo = latData.split(",");
         //return coordinates format: [deg]deg+[m]m/60+[s]s/3600
         double latValue = 0;
         if (latInfo.length == 3) {
            String[] deg = latInfo[0].split("/");
            if (deg.length == 2) {
               latValue += Double.parseDouble(deg[0]) / Double.parseDouble(deg[1]);
            }
            String[] min = latInfo[1].split("/");
            if (min.length == 2) {
               latValue += Double.parseDouble(min[0]) / Double.parseDouble(min[1]) / 60;
            }
            String[] sec = latInfo[2].split("/");
            if (sec.length == 2) {
               latValue += Double.parseDouble(sec[0]) / Double.parseDouble(sec[1]) / 3600;
            }
            if(StringUtils2.isEqual(exifReader.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF), "S")){
               latValue = -latValue;
            }
            exifInfo.mLatitude = latValue;
         }

         String longData = exifReader.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
         String[] longInfo = longData.split(",");
         double longValue = 0;
         // Uses the same degree, minute and second sum as latitude; a reference of W makes the
         // value negative.
         if (longInfo.length == 3) {
            String[] deg = longInfo[0].split("/");
            if (deg.length == 2) {
               longValue += Double.parseDouble(deg[0]) / Double.parseDouble(deg[1]);
            }
            String[] min = longInfo[1].split("/");
            if (min.length == 2) {
               longValue += Double.parseDouble(min[0]) / Double.parseDouble(min[1]) / 60;
            }
            String[] sec = longInfo[2].split("/");
            if (sec.length == 2) {
               longValue += Double.parseDouble(sec[0]) / Double.parseDouble(sec[1]) / 3600;
            }
            if(StringUtils2.isEqual(exifReader.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF), "W")){
               longValue = -longValue;
            }
            exifInfo.mLongitude = longValue;
         }
         // Geocoding is skipped whenever either coordinate is exactly 0, including when a tag was
         // not in three-part form.
         if (exifInfo.mLatitude != 0 && exifInfo.mLongitude != 0 && isNeedGeocode) {
            exifInfo.mGeocode = GeocodeUtils.reverseGeocode(exifInfo.mLatitude, exifInfo.mLongitude);
         }
         KLog.info("InputImageComponent", "readExif success");
         return exifInfo;

      } catch (Exception e) {
         e.printStackTrace();
         KLog.errorWithCause("InputImageComponent", "readExif fail", e);
         return null;
      }
   }

   /**
    * Emits at most one item and completes empty when readExif returns null. It errors if nothing
    * completes within 3 seconds. subscribeOn puts readExif, including geocoding, on io, and
    * results are delivered on the main thread.
    */
   public Observable<ExifInfo> readExifAsync(String filePath, boolean isNeedGeocode) {
      return Observable.<ExifInfo>create(emitter -> {
         ExifInfo exifInfo = readExif(filePath, isNeedGeocode);
         if (exifInfo != null) {
            emitter.onNext(exifInfo);
         }
         emitter.onComplete();
      }).timeout(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
   }


   /**
    * Turns the colon-separated date part into a dash-separated one and leaves the time unchanged;
    * null, empty or unparsable input gives an empty string.
    */
   public final String formatDateTime(String dateExifFormat) {
      if (TextUtils.isEmpty(dateExifFormat)) {
         return "";
      }
      try {
         Date date = exifDateFormat.parse(dateExifFormat);
         return dateFormat.format(date);
      } catch (ParseException e) {
         return "";
      }
   }





   /**
    * First makes sure dirPath and an empty file exist. It then either replaces the file with a
    * one-line JSON record or deletes the file when the date or geocode is missing. The type is
    * video when fileName contains .mp4, otherwise image, and geocode fields that are null appear
    * as the text null.
    */
   public void writeExifRecord(ExifInfo exifInfo, String resPath, String dirPath, String fileName) {
      createFile(dirPath + File.separator, fileName);
      String path = dirPath + File.separator + fileName;
      if (exifInfo != null && exifInfo.mDateTime != null && exifInfo.mGeocode != null) {
         String content = " {\"type\":\"" + ((fileName.contains(".mp4"))?
                 "video":"image") +  "\",\"res\":\"" + resPath
                 + "\",\"dateTime\": \"" + exifInfo.mDateTime + "\",\"country\": \"" + exifInfo.mGeocode.mCountry
                 + "\",\"province\": \"" + exifInfo.mGeocode.mProvince + "\",\"city\": \"" + exifInfo.mGeocode.mCity
                 + "\",\"area\": \"" + exifInfo.mGeocode.mArea + "\",\"streets\": \"" + exifInfo.mGeocode.mStreets + "\"}";
         RandomAccessFile rAccess = null;
         try {
            File file = null;
            file = new File(path);
            if (file.exists()) {
               // Deleting and recreating leaves an empty file, so the seek to its length lands at
               // 0 and the record replaces any earlier content.
               file.delete();
            }
            file.getParentFile().mkdirs();
            file.createNewFile();
            // In mode rwd, each content update is written synchronously to the storage device.
            rAccess = new RandomAccessFile(file, "rwd");
            long fileLength = file.length();
            rAccess.seek(fileLength);
            rAccess.write(content.getBytes());
         } catch (Exception e) {
            KLog.errorWithCause("ImageExifUtils:", "Error on write File:", e);
         } finally {
            if (rAccess != null)
               try {
                  rAccess.close();
               } catch (IOException e) {
                  e.printStackTrace();
               }
         }
      } else {
         BitmapFileWriter.deleteFile(path);
      }
   }

   /**
    * folderPath is joined to fileName with no separator added, so callers pass a trailing
    * separator, as writeExifRecord does. Creation failures are logged and the File is still
    * returned.
    */
   public File createFile(String folderPath, String fileName) {
      File targetFile = null;
      ensureDirectory(folderPath);
      try {
         targetFile = new File(folderPath + fileName);
         if (!targetFile.exists()) {
            targetFile.createNewFile();
         }
      } catch (Exception e) {
         KLog.info("ImageExifUtils:", e.getMessage());
      }
      return targetFile;
   }

   /**
    * Maps the EXIF orientation tag to degrees: the rotate 90, 180 and 270 values give those
    * angles. A missing tag, any other orientation such as a flip, or an IOException gives 0.
    */
   public int getRotation(String filePath) {
      int rotation = 0;
      try {
         ExifInterface mExif = new ExifInterface(filePath);
         int orientation = mExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
         if (orientation != -1) {
            switch (orientation) {
               case ExifInterface.ORIENTATION_ROTATE_90:
                  rotation = 90;
                  break;
               case ExifInterface.ORIENTATION_ROTATE_180:
                  rotation = 180;
                  break;
               case ExifInterface.ORIENTATION_ROTATE_270:
                  rotation = 270;
                  break;
            }
         }
      } catch (IOException e) {
         e.printStackTrace();
      }
      return rotation;
   }

}
