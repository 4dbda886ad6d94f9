/*
 * Holds the server endpoint URLs as string constants. HOST comes from the system property
 * "playpiano.host", with a built-in fallback, and is read once when the class initializes. Each
 * endpoint is APP_HOST plus a "User/<Action>" suffix, while IMAGE_HOST is the same base without
 * "index.php/Index/" for image paths. All URLs use plain http.
 */
package com.peltatix.playpiano.utils;

public class Url {
    /**
     * 网址IP
     */
    // 应用访问域名
    private static final String HOST = System.getProperty("playpiano.host", "203.0.113.10");
    public static final String APP_HOST = "http://" + HOST + "/InterestingPiano/index.php/Index/";
    // 图片真实域名
    public static final String IMAGE_HOST = "http://" + HOST + "/InterestingPiano/";

    /**
     * 登陆入口
     */
    public static final String LOGIN = APP_HOST + "User/Login";
    /**
     * 注册
     **/
    public static final String REGISTER = APP_HOST + "User/Register";

    public static final String ONLINE = APP_HOST + "User/Online";

    /**
     * 跟进音乐名称查找音乐
     **/
    public static final String SEARCH = APP_HOST + "User/Search";

    /**
     * 通过joinkey查找买过音乐的大V
     */
    public static final String VIEW = APP_HOST + "User/View";

    /**
     * 每日登陆领红币
     **/
    public static final String DAYLOGIN = APP_HOST + "User/DayLogin";


    /**
     * 每月分享领红币
     **/
    public static final String MONTHSHARE = APP_HOST + "User/MonthShare";

    /**
     * 下载有魔币增加领魔币
     **/
    public static final String DOWNLOAD = APP_HOST + "User/Download";
    /**
     * 我的魔币
     **/
    public static final String MYMONEY = APP_HOST + "User/MyMoney";
    /**
     * 问题意见
     **/
    public static final String QUESTION = APP_HOST + "User/Question";


    /**
     * 验证码
     **/
    public static final String WRITEVERIFY = APP_HOST + "User/WriteVerify";
    /**
     * 忘记密码提交验证码
     **/
    public static final String FORGETPASSWORDVERIFY = APP_HOST + "User/ForgetPasswordVerify";


    /**
     * 忘记密码获取到验证码
     **/
    public static final String FORGETPASSWORD = APP_HOST + "User/ForgetPassword";


    /**
     * 注册获取验证码
     **/
    public static final String REGISTERVERIFYCODE = APP_HOST + "User/RegisterVerifyCode";

    /**
     * 修改密码
     **/
    public static final String UPDATEPASSWORD = APP_HOST + "User/UpdatePassword";

    /**
     * 修改用户名字
     **/
    public static final String UPDATEUSER = APP_HOST + "User/UpdateUser";

    /**
     * 分享歌曲m_id获取歌曲信息
     **/
    public static final String MUSICDETAILS = APP_HOST + "User/MusicDetails";

    /**
     * 关于我们
     **/
    public static final String ABOUTTHIS = APP_HOST + "User/AboutThis";

    /***
     * 用户产看自己的购买信息  不需要参数
     */
    public static final String USERDETAIL = APP_HOST + "User/UserDetail";
    /****
     * 用户查看某条信息的详细信息  需要m_id
     */
    public static final String MESSAGEDETAILS = APP_HOST + "User/MessageDetails";
}
