package com.yy.bi.videoeditor.bean;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Settings of an effect, read from the uiinfo.conf in the effect's directory.
 */
public class EffectConfigBean {
    public int voiceChangeMode;

    /**
     * A missing or unreadable uiinfo.conf gives the defaults (no voice change).
     */
    public static EffectConfigBean beanWithDirectory(String directory) {
        EffectConfigBean bean = new EffectConfigBean();
        File conf = new File(directory, "uiinfo.conf");
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(conf.toPath()), StandardCharsets.UTF_8));
            bean.voiceChangeMode = json.optInt("voiceChangeMode", 0);
        } catch (Exception e) {
            bean.voiceChangeMode = 0;
        }
        return bean;
    }
}
