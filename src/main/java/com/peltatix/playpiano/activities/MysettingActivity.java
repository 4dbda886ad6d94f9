/*
 * Builds the settings screen: it shows the app version, keeps a Wi-Fi option checkbox in
 * preferences, and routes to the feedback, change-password or login pages. It also signs the user
 * out by clearing the stored login values. Login state is read from one preferences file (sp) and
 * the Wi-Fi option from another (sp1), and both are read again on each click rather than cached.
 * Sharing runs in a chain: sharetoFriend opens a bottom sheet, a platform button starts a share
 * through the share SDK, and umShareListener reports a successful share to the server through
 * addMoney. beforeShare must run during initView so that the SDK's dialog is in place before any
 * share starts.
 */
package com.peltatix.playpiano.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.peltatix.playpiano.R;
import com.peltatix.playpiano.utils.Url;
import com.peltatix.playpiano.widgets.Constant;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.apache.http.Header;

/**
 * Handles every click itself through onClick, and receives share results back through
 * onActivityResult.
 */
public class MysettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView tx1, tx2, tx3, tx4, tx5, tx6, tx7, tx8, tx9;
    private CheckBox isWifi;
    private Dialog dialog, alertDialog, dialog1;
    private TextView weibo, weixi, sms;
    private TextView sdcard, cancel, system;
    private ImageButton loginOut;
    /**
     * sp reads and writes the login file (user_id, username, password); sp1 reads and writes the
     * Wi-Fi option file (isKey, isWifi).
     */
    private SharedPreferences sp, sp1;

    /**
     * Fetched in onCreate before initView; onActivityResult needs it to pass results back to the
     * share SDK.
     */
    private UMShareAPI mShareAPI = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mysetting);
        mShareAPI = UMShareAPI.get(this);
        initView();
    }

    /**
     * 初始化界面
     */
    public void initView() {
        findViewById(R.id.suggest_back).setOnClickListener(this);
        findViewById(R.id.updata).setOnClickListener(this);

        findViewById(R.id.share_f).setOnClickListener(this);
        findViewById(R.id.change_pw).setOnClickListener(this);
        loginOut = (ImageButton) findViewById(R.id.login_out);
        loginOut.setOnClickListener(this);
        findViewById(R.id.back_to_Mys).setOnClickListener(this);
        isWifi = (CheckBox) findViewById(R.id.btn_Wifi);

        sp = mContext.getSharedPreferences(Constant.LOGIN_FILE, Context.MODE_PRIVATE);
        tx7 = (TextView) findViewById(R.id.tx7);
        // Shows the text built by getAppVersionName with a leading "v", for example "v3.1.2".
        tx7.setText("v" + getAppVersionName(mContext));
        sp1 = mContext.getSharedPreferences(Constant.ISWIFI, Context.MODE_PRIVATE);
        // The listener is attached before setChecked, so restoring a saved true value fires it
        // once and writes both keys again with the values they already hold; a saved false leaves
        // the box unchanged and fires nothing.
        isWifi.setOnCheckedChangeListener(listener);
        isWifi.setChecked(sp1.getBoolean("isKey", false));


        // The logout button shows only when user_id holds a non-empty string; a missing key and an
        // empty string both hide it.
        if (sp.getString("user_id", null) != (null)&&!"".equals(sp.getString("user_id", null))) {
            loginOut.setVisibility(View.VISIBLE);
        } else {
            loginOut.setVisibility(View.GONE);
        }

        // Builds dialog1 and registers it with the share SDK's Config at setup time, so a dialog
        // exists before any share starts.
        beforeShare();
        // Must run after tx7 is assigned a few lines above, because settingZti sets a typeface on
        // tx7 but does not look it up itself.
        settingZti();
    }


    /**
     * Writes the two keys as opposites: checked gives isKey=true and isWifi=false, unchecked gives
     * the reverse. Only isKey is read back here, to restore the checkbox.
     */
    CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                Log.e("checked", "--- - -- - - -- -- ");
                SharedPreferences.Editor se = sp1.edit();
                se.putBoolean("isWifi", false);
                se.putBoolean("isKey", true);
                se.commit();

            } else {
                Log.e("nochecked", "--- - -- - - -- -- ");
                SharedPreferences.Editor se = sp1.edit();
                se.putBoolean("isWifi", true);
                se.putBoolean("isKey", false);
                se.commit();
            }
        }
    };

    /**
     * Applies the shared fontFace from BaseActivity to the label views; tx7 comes from initView.
     */
    private void settingZti() {
        tx1 = (TextView) findViewById(R.id.tx1);
        tx4 = (TextView) findViewById(R.id.tx4);
        tx5 = (TextView) findViewById(R.id.tx5);
        tx6 = (TextView) findViewById(R.id.tx6);
        tx8 = (TextView) findViewById(R.id.tx8);
        tx9 = (TextView) findViewById(R.id.tx9);
        tx1.setTypeface(fontFace);
        tx4.setTypeface(fontFace);
        tx5.setTypeface(fontFace);
        tx6.setTypeface(fontFace);
        tx7.setTypeface(fontFace);
        tx8.setTypeface(fontFace);
        tx9.setTypeface(fontFace);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_to_Mys:
                finish();
                break;
            case R.id.suggest_back:
                moveToNextPage(SuggestBackActivity.class);
                break;
            case R.id.updata:
                // Shows the up-to-date toast without contacting any server or comparing versions.
                getAppVersionName(mContext);
                showShortToast("已是最新版本");
                break;
            case R.id.share_f:
                sharetoFriend();
                break;
            case R.id.change_pw:

                // A stored non-empty user_id sends the user to the change-password page; otherwise
                // the login page opens.
                if(sp.getString("user_id", null) != (null)&&!"".equals(sp.getString("user_id", null))){
                    moveToNextPage(ChangePasswordActivity.class);
                }else {
                    moveToNextPage(LoginActivity.class);
                }

                break;
            case R.id.login_out:
                /**
                 *退出并清空本地登录信息
                 * */
                MobclickAgent.onProfileSignOff();
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("username", null);
                editor.putString("password", null);
                editor.putString("user_id", null);
                editor.commit();
                finish();

                break;

        }

    }


    /**
     * 获取版本号
     */
    private String getAppVersionName(Context mCtx) {
        String versionName = null, versionCode = null;
        try {
            PackageManager manager = mCtx.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mCtx.getPackageName(), 0);
            versionName = info.versionName;
            versionCode = String.valueOf(info.versionCode);
            if (null == versionName || versionName.length() < 0) {
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode + "." + versionName;
    }

    /**
     * 分享时使用的对话框
     */
    private void beforeShare() {

        View view = LayoutInflater.from(mContext).inflate(R.layout.before_share_dialog, null);
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        mContext.getWindow().setAttributes(lp);
        dialog1 = new Dialog(this, R.style.selectPushKind);
        dialog1.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        dialog1.setCanceledOnTouchOutside(false);
        dialog1.setCancelable(true);
        Window dialogwindow = dialog1.getWindow();
        WindowManager.LayoutParams ly = dialogwindow.getAttributes();
        dialogwindow.setGravity(Gravity.CENTER);
        dialogwindow.setAttributes(ly);
        Config.dialog = dialog1;
    }


    /**
     * Each call inflates and shows a new bottom sheet that is a quarter of the display height; for
     * example a 1920-pixel display gives 480. The activity window is set to 0.8 alpha while the
     * sheet is open.
     */
    private void sharetoFriend() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.share_to_friend, null);
        WindowManager windowManager = getContext().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        //获取屏幕高度
        int height = display.getHeight();
        int mheight = height / 4;
        WindowManager.LayoutParams lParams = mContext.getWindow().getAttributes();
        lParams.alpha = 0.8f;
        mContext.getWindow().setAttributes(lParams);
        //设置Dialog风格
        dialog = new Dialog(this, R.style.selectPushKind);
        // Restores full opacity on any dismissal. This covers an outside touch, the back key, and
        // the dismiss() call made at the start of each share method.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                lParams.alpha = 1f;
                getWindow().setAttributes(lParams);
            }
        });
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                mheight));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        dialogWindow.setAttributes(lp);
        dialog.show();
        // Each platform has a text label and an icon, and both start the same share: tx_Sms and
        // img for SMS, tx_wx and img1 for WeChat, tx_wb and img2 for Weibo.
        sms = (TextView) view.findViewById(R.id.tx_Sms);
        sms.setTypeface(fontFace);
        view.findViewById(R.id.share_sms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareSms();
            }
        });

        weixi = (TextView) view.findViewById(R.id.tx_wx);
        weixi.setTypeface(fontFace);
        view.findViewById(R.id.share_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWx();
            }
        });

        weibo = (TextView) view.findViewById(R.id.tx_wb);
        weibo.setTypeface(fontFace);
        view.findViewById(R.id.share_weibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWeibo();
            }
        });


        view.findViewById(R.id.img2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWeibo();
            }
        });
        view.findViewById(R.id.img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareSms();
            }
        });
        view.findViewById(R.id.img1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWx();
            }
        });


    }

    /**
     * Closes the sheet first, which also restores the window alpha, then shares the promo text
     * plus a target URL to Sina Weibo.
     */
    private void shareWeibo() {
        dialog.dismiss();
        new ShareAction(this).setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener)
                .withText("趣弹琴 - 专业、有趣的在线音乐教育平台，免费的教材资源库，快来一起下载体验吧。下载地址：http://xxx")
                .withTargetUrl("http://www.baidu.com")
                .share();
    }

    /**
     * Shares the promo text, with no target URL, to WeChat Moments.
     */
    private void shareWx() {
        dialog.dismiss();
        new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
                .withText("趣弹琴 - 专业、有趣的在线音乐教育平台，免费的教材资源库，快来一起下载体验吧。下载地址：http://xxx")
                .share();
    }

    /**
     * Shares the same promo text by SMS, with no target URL.
     */
    private void shareSms() {
        dialog.dismiss();
        new ShareAction(this).setPlatform(SHARE_MEDIA.SMS).setCallback(umShareListener)
                .withText("趣弹琴 - 专业、有趣的在线音乐教育平台，免费的教材资源库，快来一起下载体验吧。下载地址：http://xxx")
                .share();
    }

    /**
     * A successful share of any platform triggers addMoney; an error shows a failure toast; a
     * cancel does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
                addMoney();

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(MysettingActivity.this, " 分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    /**
     * Sends the stored user_id as the uuid parameter to the MONTHSHARE endpoint. When no user is
     * logged in, the value sent is null.
     */
    private void addMoney(){

        RequestParams params = new RequestParams();
        params.put("uuid", sp.getString("user_id",null));
        String path = Url.MONTHSHARE;

        Post(path, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                // Shows request-failed if any network reports CONNECTED, because the network is up
                // and the request itself failed. With no connected network, or with no
                // connectivity service, it asks the user to check the connection.
                boolean intTag = false;
                ConnectivityManager connectivityManager = (ConnectivityManager)
                        mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    NetworkInfo[] info = connectivityManager.getAllNetworkInfo();

                    if (info != null) {
                        int length = info.length;
                        for (int i = 0; i < length; i++) {
                            if (info[i].getState() == NetworkInfo.State.CONNECTED) {

                                showShortToast("请求失败！");
                                intTag = true;
                                break;
                            }
                        }
                    }
                }
                if (!intTag) {
                    showShortToast("请检查网络连接！");
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject jsonObject = JSON.parseObject(responseString);
                // A body that does not parse to an object, or that lacks status, is passed to
                // onFailure with a null throwable, so one of the two network toasts appears.
                if (jsonObject == null || jsonObject.getString("status") == null) {
                    onFailure(statusCode, headers, responseString, null);
                    return;
                }
                // Status "1" shows the share-success toast. Any other status shows the same toast
                // and then the server's msg.
                if (jsonObject.getString("status").equals("1")) {
                    showShortToast("分享成功");
                } else {
                    showShortToast("分享成功");
                    showShortToast(jsonObject.getString("msg"));
                }

            }

        });
    }

     @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands results of activities started by the share SDK back to it, so that umShareListener
        // can be called.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the Config reference to dialog1 so the share SDK does not keep this destroyed
        // activity's dialog.
        Config.dialog = null;
    }


}
