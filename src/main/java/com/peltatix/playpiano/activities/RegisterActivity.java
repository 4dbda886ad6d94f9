/*
 * Collects the phone number, username and password twice, and checks them locally. When all checks
 * pass, it asks the server to send a verification code to the phone. The request carries only the
 * username and mobile number. On server success the typed values move in a Bundle to
 * AffirmVerificationCod, and this screen closes. The next button is disabled while the request is
 * pending.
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

/***
 * 作用： 将注册信息提交至服务端
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {


    private TextView tx1, tx2, tx3, tx4, tx5;
    private ImageButton nexWay;
    private EditText yId, yPassword, yPnum, putPeagain;

    /**
     * Filled in refresh and read later in updata, so the Bundle carries exactly what the user
     * typed when the request was sent.
     */
    private String phoneNum, userName, passWord, passwordAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        initView();
    }

    /****
     * 初始化界面
     */
    private void initView() {
        findViewById(R.id.back_to_login).setOnClickListener(this);
        nexWay = (ImageButton) findViewById(R.id.next_way);
        nexWay.setOnClickListener(this);
        putPeagain = (EditText) findViewById(R.id.y_pw_again);
        yPassword = (EditText) findViewById(R.id.y_password);
        yId = (EditText) findViewById(R.id.y_id);
        yPnum = (EditText) findViewById(R.id.y_phone);

        settingZti();

    }

    private void settingZti() {
        tx1 = (TextView) findViewById(R.id.tx1);
        tx2 = (TextView) findViewById(R.id.tx2);
        tx3 = (TextView) findViewById(R.id.tx3);
        tx4 = (TextView) findViewById(R.id.tx4);
        tx5 = (TextView) findViewById(R.id.tx5);

        tx1.setTypeface(fontFace);
        tx2.setTypeface(fontFace);
        tx3.setTypeface(fontFace);
        tx4.setTypeface(fontFace);
        tx5.setTypeface(fontFace);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_way:
                refresh();
                break;
            case R.id.back_to_login:
                finish();
                break;


        }
    }

    /**
     * Checks run in this order, and the first failure shows its toast: any empty field, then the
     * phone format via LoginActivity.isMobilePhone, then the two passwords matching, then a length
     * of at least 6. For example, a matching "12345" passes the first three checks and fails on
     * length.
     */
    @Override
    public void refresh() {
        phoneNum = yPnum.getText().toString();
        userName = yId.getText().toString();
        passWord = yPassword.getText().toString();
        passwordAgain = putPeagain.getText().toString();
        if (phoneNum.isEmpty() || userName.isEmpty() || passWord.isEmpty() || passwordAgain.isEmpty()) {
            showShortToast("请填写完整的注册信息！");
        } else {

            if (LoginActivity.isMobilePhone(phoneNum)) {

                if (passWord.equals(passwordAgain)) {
                    if (passWord.length() >= 6) {
                        // Blocks repeat taps while the request is pending; both callbacks turn the
                        // button back on.
                        nexWay.setClickable(false);
                        RequestParams requestParams = new RequestParams();
                        requestParams.put("username", userName);
                        requestParams.put("mobile", phoneNum);
                        // The password is not sent here; it waits in the fields until updata
                        // passes it on.
                        String path = Url.REGISTERVERIFYCODE;
                        Post(path, requestParams, new TextHttpResponseHandler() {
                            @Override
                            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                                nexWay.setClickable(true);

                                // Shows request-failed when any network is CONNECTED, and
                                // otherwise asks the user to check the connection.
                                boolean intTag = false;
                                ConnectivityManager connectivityManager = (ConnectivityManager)
                                        mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                                if (connectivityManager != null) {
                                    NetworkInfo[] info = connectivityManager.getAllNetworkInfo();

                                    if (info != null) {
                                        int length = info.length;
                                        for (int j = 0; j < length; j++) {
                                            if (info[j].getState() == NetworkInfo.State.CONNECTED) {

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
                            public void onSuccess(int i, Header[] headers, String s) {
                                nexWay.setClickable(true);
                                updata(s);

                            }
                        });

                    } else {
                        showShortToast("密码长度不能小于6个字符！");

                    }


                } else {
                    showShortToast("两次输入密码不一致！");
                }


            } else {
                showShortToast("请输入正确的手机号码！");
            }


        }


    }

    /**
     * Status "1" passes phone, password and username to AffirmVerificationCod and finishes this
     * activity, so Back does not return here. Passing passwordAgain is the same as passing
     * passWord, because refresh already checked that they match. Any other status re-enables the
     * button and shows the server's msg.
     */
    private void updata(String s) {
        JSONObject jsonObject = JSON.parseObject(s);
        if (jsonObject.getString("status").equals("1")) {
            Bundle bundle = new Bundle();
            bundle.putString("phoneNum", phoneNum);
            bundle.putString("password", passwordAgain);
            bundle.putString("username", userName);
            showShortToast("获取验证码成功");
            moveToNextPage(AffirmVerificationCod.class, bundle);
            finish();

        } else {

            nexWay.setClickable(true);
            showShortToast(jsonObject.getString("msg"));

        }

    }
}
