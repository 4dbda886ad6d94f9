/*
 * Shows an introduction text fetched from the server. onCreate sets the layout and calls initView,
 * which wires the back button, applies fontFace to both text views and then calls refresh to post
 * to Url.ABOUTTHIS. A reply whose "status" is "1" puts its "list" string into aboutText, and any
 * other status shows the reply's "msg" as a toast. When the request itself fails, the handler
 * looks for any connected network to choose between a request-failed toast and a
 * check-your-connection toast.
 */
package com.peltatix.playpiano.activities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.peltatix.playpiano.R;
import com.peltatix.playpiano.utils.Url;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 关于：显示服务端返回的介绍文字
 */
public class AboutpianoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Written only by the success callback, so it must be assigned in initView before refresh is
     * called.
     */
    private TextView aboutText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutpiano);
        initView();
    }

    private void initView() {
        findViewById(R.id.back_to_Mys).setOnClickListener(this);
        aboutText = (TextView) findViewById(R.id.about_text);
        aboutText.setTypeface(fontFace);
        ((TextView) findViewById(R.id.tx1)).setTypeface(fontFace);
        refresh();
    }

    @Override
    public void onClick(View v) {
        // Only the back button gets this listener, so every click just closes the screen.
        finish();
    }

    @Override
    public void refresh() {
        Post(Url.ABOUTTHIS, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Stays false unless some network reports CONNECTED; in that case the failure is
                // blamed on the request instead of on connectivity.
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
                // For example {"status":"1","list":"..."} sets the text, while
                // {"status":"0","msg":"..."} leaves the text unchanged and toasts the msg.
                if (object.getString("status").equals("1")) {
                    aboutText.setText(object.getString("list"));
                } else {
                    showShortToast(object.getString("msg"));
                }
            }
        });
    }
}
