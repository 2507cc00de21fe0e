package com.bi.baseapi.service.share.wrapper;

/**
 * The places a video can be shared to; None is no platform chosen.
 */
public enum PlatformDef {
    None,
    Instagram,
    Twitter,
    Facebook,
    WhatsApp,
    Youtube,
    COPY_URL,
    SystemShare,
    Snapchat,
    Download,
    Messanger,
    TikTok
}
