/*
 * Edits the user's nickname: reads the logged-in user's id from the login preferences file and
 * posts it with the typed name to the UPDATEUSER endpoint through BaseActivity.Post. A status "1"
 * reply toasts success and closes the screen, and status "0" toasts the server's msg. A body that
 * cannot be parsed, or that lacks a status, is routed through onFailure. That path reports a
 * request error or a missing connection, depending on whether any network is connected. The finish
 * button stays clickable during the request.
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

public class ChangeNameActivity extends BaseActivity implements View.OnClickListener {
    private EditText new_name;
    private SharedPreferences sp;
    private String sex;
    private TextView t1;
    private String name = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initView so that its findViewById lookups find these views.
        setContentView(R.layout.activity_change_name);
        initView();
    }

    private void initView() {
        this.sex = getIntent().getStringExtra("sex");
        this.new_name = (EditText) findViewById(R.id.new_name);
        findViewById(R.id.back_to_Myst).setOnClickListener(this);
        findViewById(R.id.finish).setOnClickListener(this);
        // mContext is set in BaseActivity.onCreate, which has already run by this point.
        this.sp = this.mContext.getSharedPreferences(Constant.LOGIN_FILE, Context.MODE_PRIVATE);
        settingZti();
    }

    private void settingZti() {
        this.t1 = (TextView) findViewById(R.id.tx1);
        this.t1.setTypeface(this.fontFace);
        // The input box uses the same typeface as the label, both loaded by BaseActivity.
        this.new_name.setTypeface(this.fontFace);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_to_Myst:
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
        this.name = this.new_name.getText().toString();
        // Only an empty string is rejected; spaces are sent as the new name.
        if (this.name.isEmpty()) {
            showShortToast("请输入新昵称！");
            return;
        }
        RequestParams params = new RequestParams();
        // Falls back to null when the login file holds no user_id.
        params.put("uuid", this.sp.getString("user_id", null));
        params.put("name", this.name);
        Post(Url.UPDATEUSER, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Any connected network means the request itself failed; otherwise there is no connection
                boolean intTag = false;
                ConnectivityManager connectivityManager = (ConnectivityManager) ChangeNameActivity.this.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
                    if (info != null) {
                        for (int i = 0; i < info.length; i++) {
                            if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                                ChangeNameActivity.this.showShortToast("请求失败！");
                                intTag = true;
                                break;
                            }
                        }
                    }
                }
                if (!intTag) {
                    ChangeNameActivity.this.showShortToast("请检查网络连接！");
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject jsonObject = JSON.parseObject(responseString);
                // This check covers an empty or unparseable body as well as a reply without a
                // status, and both reuse the failure toasts.
                if (jsonObject == null || jsonObject.getString("status") == null) {
                    onFailure(statusCode, headers, responseString, null);
                    return;
                }
                // Only "1" and "0" are handled; on "1" the screen closes after the toast.
                if (jsonObject.getString("status").equals("1")) {
                    ChangeNameActivity.this.showShortToast("修改成功！");
                    ChangeNameActivity.this.finish();
                }
                if (jsonObject.getString("status").equals("0")) {
                    ChangeNameActivity.this.showShortToast(jsonObject.getString("msg"));
                }
            }
        });
    }
}
