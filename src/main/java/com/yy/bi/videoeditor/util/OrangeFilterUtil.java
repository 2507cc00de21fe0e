/*
 * Supplies data for the filter engine. It reads the filter version from manifest meta-data and
 * builds a JSON message from the logged-in user's name, the current time, cached weather and
 * location, and per-image sidecar and face-detection data. It also turns a lyric file into JSON
 * subtitle lines, shifted by an offset and optionally wrapped by wrapText. buildFilterMessage
 * reads shared state from WeatherState and the login service.
 */
package com.yy.bi.videoeditor.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.bi.baseapi.service.login.ILoginService;
import com.bi.baseapi.user.Account;
import com.yy.bi.videoeditor.weather.Channel;
import com.yy.mobile.ui.utils.DateUtils;

import app.common.GsonUtils;
import app.base.config.location.LocationConfig;
import app.preview.FaceDetectUtils;
import app.lyric.LyricInfo;
import app.lyric.LyricLine;
import app.lyric.LyricParser;
import app.weather.WeatherState;
import log.util.KLog;
import app.service.ServiceLocator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OrangeFilterUtil {

    /**
     * Root payload of buildFilterMessage. Fields default to empty strings and an empty list so
     * that unset values stay non-null. The id starts at 15 and is not changed in this class.
     */
    public static class OFMessage implements Serializable {
        public int id = 15;
        public String name = "";
        public String dateTime = "";
        public String meteorological = "";
        public String temperature = "";
        public String country = "";
        public String province = "";
        public String city = "";
        public String area = "";
        public String streets = "";
        public List<OFMessageImage> filters = new ArrayList<>();
    }

    /**
     * One entry of OFMessage.filters. It is either parsed from a .exif sidecar file or left blank,
     * and face is filled from face detection.
     */
    public static class OFMessageImage implements Serializable {
        public String type = "";
        public String res = "";
        public String dateTime = "";
        public String country = "";
        public String province = "";
        public String city = "";
        public String area = "";
        public String streets = "";
        public String face = "";
    }

    /**
     * 获取ORANGE_FILTER_VERSION，为空时返回0.0.0.0
     * */
    public static  String getFilterVersion(Context context) {
        // A missing key, a missing meta-data bundle or a package-lookup failure all give null
        // here, which is then replaced by the default.
        String orangeFilterVersion = getMetaDataString(context, "ORANGE_FILTER_VERSION");
        if (TextUtils.isEmpty(orangeFilterVersion)) {
            orangeFilterVersion = "0.0.0.0";
        }
        return orangeFilterVersion;
    }

    /**
     * 获取MetaData中的内容
     */
    public static String getMetaDataString(Context context, String key) {
        // Stays null when context or key is null, when the app has no meta-data bundle, or when
        // the key is absent. A numeric meta-data value also gives null, because Bundle.getString
        // returns null for entries that are not strings. NameNotFoundException is only logged.
        String result = null;
        if (context != null && key != null) {
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = null;
                if (appInfo != null) {
                    bundle = appInfo.metaData;
                }
                if (bundle != null) {
                    result = bundle.getString(key);
                }
            } catch (PackageManager.NameNotFoundException e) {
                KLog.debug("OrangeFilterUtil", e.toString());
            }
        }

        return result;
    }

    /**
     * Each non-empty name in filterList adds exactly one OFMessageImage, in list order, so the
     * filters array lines up with the non-empty names. Empty names are skipped. Names in photoList
     * only decide where face detection runs.
     */
    public static String buildFilterMessage(String photoPath,List<String> filterList,List<String> photoList){
        OFMessage ofMessage = new OFMessage();

        ILoginService loginService = ServiceLocator.INSTANCE.get(ILoginService.class);
        // Without a login service or a current account, name stays empty.
        Account account = loginService != null ? loginService.getCurrentAccount() : null;
        ofMessage.name = account != null ?account.name :"";
        ofMessage.dateTime = DateUtils.getNow();

        Channel channel = WeatherState.INSTANCE.getChannel();
        // Weather text and temperature are copied only when every link of the chain is non-null;
        // otherwise the empty defaults remain.
        if(channel != null && channel.getCurrent_observation() != null && channel.getCurrent_observation().getCondition() != null){
            if(channel.getCurrent_observation().getCondition().getText() != null){
                ofMessage.meteorological = channel.getCurrent_observation().getCondition().getText();
            }
            if(channel.getCurrent_observation().getCondition().getTemperature() != null){
                ofMessage.temperature = channel.getCurrent_observation().getCondition().getTemperature();
            }
        }

        // A cached location config takes priority over the weather channel. The channel fallback
        // supplies only country, region as province, and city, and it resets area and streets to
        // empty.
        LocationConfig.LocationInfo locationInfo = WeatherState.INSTANCE.getCachedConfig();
        if(locationInfo!=null){
            ofMessage.country = locationInfo.mCountry;
            ofMessage.province = locationInfo.mProvince;
            ofMessage.city = locationInfo.mCity;
            ofMessage.area = locationInfo.mArea;
            ofMessage.streets = locationInfo.mStreets;
        }else if (channel != null){
            if(channel.getLocation() != null){
                if(channel.getLocation().getCountry() != null){
                    ofMessage.country = channel.getLocation().getCountry();
                }
                if(channel.getLocation().getRegion() != null){
                    ofMessage.province = channel.getLocation().getRegion();
                }
                if(channel.getLocation().getCity() != null){
                    ofMessage.city = channel.getLocation().getCity();
                }
            }
            ofMessage.area = "";
            ofMessage.streets = "";
        }

        for(String filterFile:filterList){
            if(filterFile.length() <= 0){
                continue;
            }
            // The file path is photoPath, the platform separator, then the name; for example, /a/b
            // with a.jpg gives /a/b/a.jpg.
            File file = new File(photoPath+File.separator+filterFile);
            if(file.exists()){
                OFMessageImage ofMessageImage = null;
                // The sidecar sits in the same directory under the same name with .exif appended,
                // for example a.jpg.exif.
                File exif = new File(file.getParent() + File.separator + file.getName() + ".exif");
                if(exif.exists()){
                    // Lines are joined without newlines before JSON parsing. Any read or parse
                    // failure is printed and leaves ofMessageImage null.
                    try(BufferedReader buffreader = new BufferedReader(new InputStreamReader(new FileInputStream(exif.getAbsolutePath())))) {
                        StringBuilder builder = new StringBuilder();
                        String line = "";
                        while ((line = buffreader.readLine()) != null) {
                            builder.append(line);
                        }

                        ofMessageImage = GsonUtils.fromJson(builder.toString(),OFMessageImage.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A missing sidecar, a failed parse or a null parse result all fall back to a
                // blank entry.
                if(ofMessageImage == null){
                    ofMessageImage = new OFMessageImage();
                }
                // 与该文件对应的照片（.jpg/.png互换）附加人脸检测结果
                for(String photoFile:photoList){
                    // Matches photo names equal to the filter name with .jpg and .png swapped, so
                    // a.jpg matches a.png. Because replace leaves a name without that suffix
                    // unchanged, a.jpg in photoList also matches itself. Detection runs on the
                    // filter file's path, not the matched photo's. If several photos match,
                    // detection repeats and the last non-null result wins.
                    if(photoFile.equals(filterFile.replace(".jpg",".png"))||photoFile.equals(filterFile.replace(".png",".jpg"))){
                        String facesJson = FaceDetectUtils.detectFacesAsJson(String.format(Locale.US, "%s%s%s", photoPath, File.separator, filterFile));
                        if(facesJson != null){
                            ofMessageImage.face = facesJson;
                        }
                    }
                }
                ofMessage.filters.add(ofMessageImage);
            }else{
                // A nonexistent file still adds a blank entry, so positions keep lining up with
                // the non-empty names.
                ofMessage.filters.add(new OFMessageImage());
            }
        }
        return GsonUtils.toJson(ofMessage);
    }

    /**
     * Times are shifted back by timeOffset, and a row whose end is not after its start gets a
     * finish of 99999999. A row whose shifted finish is zero or less is dropped, and a negative
     * start is clamped to 0. With offset 1000: start 500, end 3000 gives start 0, finish 2000.
     * Start 200, end 900 gives finish -100, so that row is dropped.
     */
    public static String buildSubtitleJson(String filePath,int timeOffset,int testBlockLength){
        LyricInfo lyricInfo = LyricParser.INSTANCE.parseLyric(filePath);
        List<LyricLine> list = new ArrayList<>();
        for (LyricInfo.LyricRow row : lyricInfo.getLyricList()) {
            LyricLine line = new LyricLine();
            line.start = row.getStart() - timeOffset;
            if(row.getEnd() > row.getStart()){
                line.finish = row.getEnd() - timeOffset;
            }else{
                line.finish = 99999999;
            }
            line.text = row.getLyric();
            // Wrapping applies only for a positive block length; a value of 0 or less keeps the
            // lyric text unchanged.
            if(testBlockLength > 0){
                line.text = wrapText(line.text,testBlockLength);
            }
            if(line.finish > 0){
                if(line.start < 0){
                    line.start = 0;
                }
                list.add(line);
            }
        }

        return GsonUtils.toJson(list);
    }

    /**
     * Strips existing newlines, then walks the text counting characters on the current line. At a
     * space or comma, if the count is within 2 of testBlockLength or above it, a newline goes in
     * before that character, which then starts the next line. With length 5, "abc de" reaches the
     * space at count 3, since |3-5| = 2, and gives "abc\n de".
     */
    public static String wrapText(String text,int testBlockLength){
        text = text.replaceAll("\n", "");
        String temp = "";
        int lineLength = 0;
        for (int i=0;i<text.length();i++) {
            char ch = text.charAt(i);
            if (ch == '\n') {
                lineLength = 0;
            }
            if (ch == ' '||ch == ',') {
                if (Math.abs(lineLength - testBlockLength) < 3||lineLength > testBlockLength) {
                    temp += '\n';
                    lineLength = 0;
                }
            }
            ++lineLength;
            temp += ch;
        }
        return temp;
    }
}
