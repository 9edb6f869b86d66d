package com.fendevio.sdk.config;

/** FloatDetailed 的打开方式 */
public class FloatDetailedConfig {
    /** true：从开屏活动弹窗等处打开网页 */
    public static boolean FLOAT_DETAILED_INTO_WEB_URL_DIALOG = false;
}
