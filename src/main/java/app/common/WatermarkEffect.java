package app.common;

import android.content.Context;
import android.text.TextUtils;

import com.ai.fly.R;

import app.filter2.PlayerFilter;
import app.video.filter.common.FilterConstants;
import log.util.KLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The watermark of an exported video: a logo effect laid over the whole video in the player's
 * filter session, so that the export's filter config carries it.
 */
public class WatermarkEffect {
    private static final WatermarkEffect INSTANCE = new WatermarkEffect();

    public static WatermarkEffect getInstance() {
        return INSTANCE;
    }

    /**
     * Adds the logo at logoPath (the app's logo when empty) as an effect from 0 to duration ms.
     * Answers the ids of the effects added; none when the logo can't be had.
     */
    public List<Integer> addWatermarks(PlayerFilter filter, Context context, String logoPath, long duration) {
        List<Integer> ids = new ArrayList<>();
        String path = TextUtils.isEmpty(logoPath) ? appLogo(context) : logoPath;
        if (path == null || !new File(path).exists()) {
            KLog.info("WatermarkEffect", "no watermark logo: " + path);
            return ids;
        }
        int id = filter.addFilter(14, "-1");
        if (id == FilterConstants.INVALID_FILTER_ID) {
            return ids;
        }
        Map<Integer, Object> conf = new HashMap<>();
        conf.put(1, path);
        conf.put(64, new long[]{0, duration});
        filter.updateFilterConf(id, conf);
        ids.add(id);
        return ids;
    }

    /** The app's logo written once to the files dir. */
    private String appLogo(Context context) {
        File file = new File(context.getFilesDir(), "watermark" + File.separator + "watermark.png");
        if (file.exists()) {
            return file.getPath();
        }
        file.getParentFile().mkdirs();
        try (InputStream in = context.getResources().openRawResource(R.drawable.ic_launcher);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return file.getPath();
        } catch (Exception e) {
            KLog.errorWithCause("WatermarkEffect", "write logo", e);
            file.delete();
            return null;
        }
    }
}
