/*
 * Logs a user in with a username or phone number and a password. The login button calls refresh,
 * which reads both fields, stops with a toast when either is empty, and otherwise posts them as
 * "username" and "password" to Url.LOGIN. On a reply with status "1" it stores the returned uuid
 * as user_id, together with the typed username and password, in the Constant.LOGIN_FILE
 * preferences and then closes. Other replies toast their "msg". The remaining buttons open
 * registration or password recovery or go back.
 */
package com.peltatix.playpiano.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.peltatix.playpiano.R;
import com.peltatix.playpiano.utils.Url;
import com.peltatix.playpiano.widgets.Constant;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 登录：用户名（或手机号）和密码，成功后保存 user_id、username、password
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText yUsername, yPassword;
    /**
     * These are fields instead of locals so that the success callback saves exactly the values
     * that were sent, even if the inputs are edited while the request runs.
     */
    private String userName, passWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView() {
        findViewById(R.id.back_to_Mys).setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.to_register).setOnClickListener(this);
        findViewById(R.id.forget_pw).setOnClickListener(this);
        yUsername = (EditText) findViewById(R.id.y_username);
        yPassword = (EditText) findViewById(R.id.y_password);
        ((TextView) findViewById(R.id.tx1)).setTypeface(fontFace);
        yUsername.setTypeface(fontFace);
        yPassword.setTypeface(fontFace);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                refresh();
                break;
            case R.id.to_register:
                moveToNextPage(RegisterActivity.class);
                break;
            case R.id.forget_pw:
                moveToNextPage(ForgetPassword.class);
                break;
            case R.id.back_to_Mys:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void refresh() {
        userName = yUsername.getText().toString();
        passWord = yPassword.getText().toString();
        // Nothing is trimmed, so a field holding only spaces passes this check and is sent.
        if (userName.isEmpty() || passWord.isEmpty()) {
            showShortToast("请输入用户名和密码！");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("username", userName);
        params.put("password", passWord);
        Post(Url.LOGIN, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Chooses between the two failure toasts: "请求失败！" when some network reports
                // CONNECTED, otherwise "请检查网络连接！".
                boolean intTag = false;
                ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (manager != null) {
                    NetworkInfo[] infos = manager.getAllNetworkInfo();
                    if (infos != null) {
                        for (int i = 0; i < infos.length; i++) {
                            if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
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
                JSONObject object = JSON.parseObject(responseString);
                if (object.getString("status").equals("1")) {
                    SharedPreferences.Editor editor = getSharedPreferences(Constant.LOGIN_FILE, MODE_PRIVATE).edit();
                    // The id comes from the nested "list" object's "uuid" field, as in
                    // {"status":"1","list":{"uuid":"..."}}.
                    editor.putString("user_id", object.getJSONObject("list").getString("uuid"));
                    editor.putString("username", userName);
                    editor.putString("password", passWord);
                    // commit writes synchronously, so the saved login is stored before the toast
                    // and finish that follow.
                    editor.commit();
                    showShortToast("登录成功！");
                    finish();
                } else {
                    showShortToast(object.getString("msg"));
                }
            }
        });
    }

    /**
     * True only for 11 digits that start with 1 followed by 3–9. "13714140001" matches, while
     * "12814140003" (second digit 2) and "1381414000" (ten digits) do not. A null argument throws.
     */
    public static boolean isMobilePhone(String phoneNum) {
        return phoneNum.matches("^1[3-9]\\d{9}$");
    }
}
