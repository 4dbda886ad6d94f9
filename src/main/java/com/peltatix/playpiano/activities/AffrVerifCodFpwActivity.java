/*
 * Verification step of password recovery: the user types a code, and only that code is posted to
 * the WRITEVERIFY endpoint, along with whatever cookies the shared store in BaseActivity holds.
 * The next button is made unclickable while the request runs. A status "1" reply opens
 * ModifiPasswordActivity and closes this screen. Any other status re-enables the button and toasts
 * the server's msg. A failed request is reported as a request error if any network is connected,
 * and otherwise as a connection problem.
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

public class AffrVerifCodFpwActivity extends BaseActivity implements View.OnClickListener {
    private String code;
    private EditText mVerification;
    private ImageButton nextWay;
    private TextView tx1;
    private TextView tx2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_affr_verif_cod_fpw);
        initView();
    }

    private void initView() {
        findViewById(R.id.back_to_pw).setOnClickListener(this);
        this.nextWay = (ImageButton) findViewById(R.id.next_way);
        this.nextWay.setOnClickListener(this);
        this.mVerification = (EditText) findViewById(R.id.y_verification);
        settingZti();
    }

    private void settingZti() {
        this.tx1 = (TextView) findViewById(R.id.tx1);
        this.tx2 = (TextView) findViewById(R.id.tx2);
        // fontFace comes from BaseActivity.onCreate, which runs before initView.
        this.tx1.setTypeface(this.fontFace);
        this.tx2.setTypeface(this.fontFace);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_to_pw:
                finish();
                return;
            case R.id.next_way:
                refresh();
                return;
            default:
                return;
        }
    }

    @Override
    public void refresh() {
        this.code = this.mVerification.getText().toString();
        // Only an empty string stops the request; whitespace is sent as typed.
        if (this.code.isEmpty()) {
            showShortToast("请输入验证码！");
            return;
        }
        // Stays unclickable until onFailure or a non-success reply turns it back on, so one tap
        // sends one request.
        this.nextWay.setClickable(false);
        RequestParams params = new RequestParams();
        // No phone number or user id is sent here; the request carries just the code.
        params.put("code", this.code);
        Post(Url.WRITEVERIFY, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Re-enabled first so the user can retry, whichever toast follows.
                AffrVerifCodFpwActivity.this.nextWay.setClickable(true);
                // Any connected network means the request itself failed; otherwise there is no connection
                boolean intTag = false;
                ConnectivityManager connectivityManager = (ConnectivityManager) AffrVerifCodFpwActivity.this.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
                    if (info != null) {
                        for (int i = 0; i < info.length; i++) {
                            if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                                AffrVerifCodFpwActivity.this.showShortToast("请求失败！");
                                intTag = true;
                                break;
                            }
                        }
                    }
                }
                if (!intTag) {
                    AffrVerifCodFpwActivity.this.showShortToast("请检查网络连接！");
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject jsonObject = JSON.parseObject(responseString);
                // Every status other than "1", including "0", falls through to the error branch
                // below.
                if (jsonObject.getString("status").equals("1")) {
                    // A fresh Intent with no extras opens the password screen, and finishing
                    // afterwards removes this step from the back stack.
                    AffrVerifCodFpwActivity.this.moveToNextPage(ModifiPasswordActivity.class);
                    AffrVerifCodFpwActivity.this.finish();
                    return;
                }
                AffrVerifCodFpwActivity.this.nextWay.setClickable(true);
                AffrVerifCodFpwActivity.this.showShortToast(jsonObject.getString("msg"));
            }
        });
    }
}
