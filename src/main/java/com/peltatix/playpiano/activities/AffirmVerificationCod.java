/*
 * Final step of registration: takes the username, phone number and password passed in the
 * launching Intent, asks for the verification code, and posts all four fields to the registration
 * endpoint through BaseActivity.Post. The finish button is made unclickable while the request
 * runs. The failure path or a status "0" reply turns it back on. A status "1" reply shows a
 * success toast and closes the screen. A failed request is reported as a request error if any
 * network is connected, or as a missing connection if none is.
 */
package com.peltatix.playpiano.activities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.peltatix.playpiano.R;
import com.peltatix.playpiano.utils.Url;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class AffirmVerificationCod extends BaseActivity implements View.OnClickListener {
    private String code;
    private ImageButton finish;
    private String password;
    private String phoneNum;
    private TextView tx1;
    private TextView tx2;
    private String userName;
    private EditText yVerifaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since every findViewById there resolves against
        // it.
        setContentView(R.layout.activity_affirm_verification_cod);
        initView();
    }

    private void initView() {
        findViewById(R.id.back_to_reg).setOnClickListener(this);
        this.finish = (ImageButton) findViewById(R.id.finish);
        this.finish.setOnClickListener(this);
        this.yVerifaction = (EditText) findViewById(R.id.y_verfication);
        // The three extras are read once here, and refresh sends them unchanged; this screen never
        // edits them.
        this.password = getIntent().getStringExtra("password");
        this.phoneNum = getIntent().getStringExtra("phoneNum");
        this.userName = getIntent().getStringExtra("username");
        settingZti();
    }

    private void settingZti() {
        this.tx1 = (TextView) findViewById(R.id.tx1);
        this.tx2 = (TextView) findViewById(R.id.tx2);
        // fontFace is loaded in BaseActivity.onCreate, so this works only after super.onCreate has
        // run.
        this.tx1.setTypeface(this.fontFace);
        this.tx2.setTypeface(this.fontFace);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_to_reg:
                finish();
                return;
            case R.id.finish:
                refresh();
                return;
            default:
                return;
        }
    }

    @Override
    public void refresh() {
        this.code = this.yVerifaction.getText().toString();
        // Only an empty string is rejected; a code made of spaces is still sent to the server.
        if (this.code.isEmpty()) {
            showShortToast("请填写验证码");
            return;
        }
        // Stops repeat taps from sending a second registration while this one is pending.
        this.finish.setClickable(false);
        RequestParams params = new RequestParams();
        params.put("username", this.userName);
        params.put("mobile", this.phoneNum);
        params.put("password", this.password);
        params.put("code", this.code);
        Post(Url.REGISTER, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                AffirmVerificationCod.this.finish.setClickable(true);
                // Any connected network means the request itself failed; otherwise there is no connection
                boolean intTag = false;
                ConnectivityManager connectivityManager = (ConnectivityManager) AffirmVerificationCod.this.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
                    if (info != null) {
                        for (int i = 0; i < info.length; i++) {
                            if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                                AffirmVerificationCod.this.showShortToast("请求失败！");
                                intTag = true;
                                break;
                            }
                        }
                    }
                }
                if (!intTag) {
                    AffirmVerificationCod.this.showShortToast("请检查网络连接！");
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject jsonObject = JSON.parseObject(responseString);
                // A body that cannot be parsed, or one without a status, is handled by calling
                // onFailure with no throwable, which also re-enables the button and shows the
                // failure toast.
                if (jsonObject == null || jsonObject.getString("status") == null) {
                    onFailure(statusCode, headers, responseString, null);
                    return;
                }
                // On success the button stays disabled because the activity is closing.
                if (jsonObject.getString("status").equals("1")) {
                    AffirmVerificationCod.this.showShortToast("注册成功！");
                    AffirmVerificationCod.this.finish();
                }
                if (jsonObject.getString("status").equals("0")) {
                    AffirmVerificationCod.this.finish.setClickable(true);
                    AffirmVerificationCod.this.showShortToast(jsonObject.getString("msg"));
                }
            }
        });
    }
}
