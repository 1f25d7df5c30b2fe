/*
 * String constants for app credentials, the license JSON location, permission-denied messages,
 * liveness action names and three mode names.
 */
package com.sysarel.appui.model.verified.orp.constant;

public class Constants {
    public static final String APPID = "YOUR_APP_ID";
    public static final String APPKEY = "YOUR_APP_KEY";
    public static final String JSON_URL = "https://cloud-license.linkface.cn/json/YOUR_LICENSE_ID.json";
    public static final String ERROR_CAMERA_REFUSE = "相机权限未获得";
    public static final String ERROR_STORAGE_REFUSE = "存储权限未获得";
    public static final String ERROR_SD_REFUSE = "SD卡权限被拒绝";

    /**
     * Action names that SequenceListAdapter matches to its four prompts.
     */
    public static final String BLINK = "BLINK";
    public static final String NOD = "NOD";
    public static final String YAW = "YAW";
    public static final String MOUTH = "MOUTH";

    public static final String NORMAL = "normal";
    public static final String SINGLEIMG = "singleImg";
    public static final String MULTIIMG = "multiImg";

}
