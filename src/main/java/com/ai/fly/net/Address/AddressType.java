package com.ai.fly.net.Address;

/**
 * <b>Purpose:</b>the type of url <br>
 */
public enum AddressType {

    /**
     * API
     */
    NORMAL("normal"),

    /**
     * API
     */
    SLOW("slow"),

    /**
     * 视频接口
     */
    VIDEO("video"),

    /**
     * 视频分享
     */
    VIDEO_SHARE("video_share"),

    /**
     * 素材获取 H5 地址
     */
    MATERIAL_H5("html5"),

    /**
     * 会员支付相关
     */
    PAY_VIDEO("pay_video");


    /**
     * Lower-case key returned by toString, so string concatenation gives the key, not the constant
     * name.
     */
    public final String type;

    AddressType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return type;
    }
}
