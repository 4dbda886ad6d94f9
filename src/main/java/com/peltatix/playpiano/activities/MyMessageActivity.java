/*
 * Lists system messages from the server. initView binds a SystemMessageAdapter over dateList to
 * the list view and then calls refresh, which posts to Url.MESSAGEDETAILS. On status "1" the
 * reply's "list" JSON array is parsed into MessageKinds objects, appended to dateList, and the
 * adapter is notified. Other statuses toast "msg", and request failures get the same
 * connected-network check as the login and about screens.
 */
package com.peltatix.playpiano.activities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.peltatix.playpiano.R;
import com.peltatix.playpiano.adapters.SystemMessageAdapter;
import com.peltatix.playpiano.kinds.MessageKinds;
import com.peltatix.playpiano.utils.Url;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息列表
 */
public class MyMessageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * One list instance is handed to the adapter for the screen's whole life. It is only appended
     * to, never replaced or cleared.
     */
    private List<MessageKinds> dateList = new ArrayList<>();
    private SystemMessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        initView();
    }

    private void initView() {
        findViewById(R.id.back_to_Mys).setOnClickListener(this);
        ((TextView) findViewById(R.id.tx1)).setTypeface(fontFace);
        adapter = new SystemMessageAdapter(mContext, dateList);
        ((ListView) findViewById(R.id.msg_list)).setAdapter(adapter);
        // Must run after the adapter is created, because the success callback calls
        // adapter.notifyDataSetChanged.
        refresh();
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void refresh() {
        Post(Url.MESSAGEDETAILS, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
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
                    // addAll appends, so a second refresh would list every message twice. Each
                    // array element becomes a MessageKinds through its title, me_time and content
                    // keys.
                    dateList.addAll(JSON.parseArray(object.getString("list"), MessageKinds.class));
                    adapter.notifyDataSetChanged();
                } else {
                    showShortToast(object.getString("msg"));
                }
            }
        });
    }
}
