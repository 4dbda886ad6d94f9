/*
 * Shared names for preference files and keys, such as DOWNLOADPATH, which DownLoad opens as a
 * SharedPreferences name. The fields are public static but not final, so any code can reassign
 * them.
 */
package com.peltatix.playpiano.widgets;

/**
 * android客户端常量
 */
public class Constant {
    /**
     * 登陆文件名
     */
    public static String LOGIN_FILE = "InterestingPiano";
    public static String HOSTROY_FILE = "playpiano_user";
    public static String SEARCH_HISTORY = "searchhistory";
    public static String ISWIFI = "Iswifi";
    public static String DOWNLOADPATH = "DownloadPath";
    public static String XIANGCE = "Xiangce";
    public static String ISQIDONG = "isGo";
    public static String DATAPATH = "datepath";
}
