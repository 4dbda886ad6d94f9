/*
 * Collects a feedback message, phone number and name, checks them, and posts them to the Url.VIEW
 * endpoint. It uses the inherited Post call, font, context and toast helper. A click on the finish
 * view runs submit. Submit stops early with a toast if any field is empty or the phone number is
 * rejected. If it posts, the reply decides the outcome: a status of "1" closes the screen, any
 * other status shows the server's message, and a failed request shows one of two toasts depending
 * on whether a network is connected.
 */
package com.peltatix.playpiano.activities;

import android.content.Context;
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
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * Serves as its own click listener for both the back view and the finish view, told apart by view
 * id in onClick.
 */
public class SuggestBackActivity extends BaseActivity implements View.OnClickListener{

    private TextView tx1,tx2,tx3;

    private EditText suggest,phoneNum,youName;

    /**
     * Filled from the three inputs on every submit, so they always hold the latest typed text
     * rather than what was there at start-up.
     */
    private String content,mphoneNum,mName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest_back);
        initView();
    }

    /**
     * Both views get this activity as their listener before the fields are looked up. The lookups
     * must happen before settingZti, which sets the font on these same fields.
     */
    private void initView() {
        findViewById(R.id.back_to_Myset).setOnClickListener(this);
        findViewById(R.id.finished).setOnClickListener(this);
        suggest= (EditText) findViewById(R.id.suggest_countent);
        phoneNum= (EditText) findViewById(R.id.you_Pnum);
        youName= (EditText) findViewById(R.id.you_Name);

        settingZti();
    }

    /**
     * Applies the inherited fontFace to the three inputs and three labels; it must follow the
     * EditText lookups in initView or the first setTypeface calls would hit unassigned fields.
     */
    private void settingZti() {
        tx1= (TextView) findViewById(R.id.text_b2);
        tx2= (TextView) findViewById(R.id.tx);
        tx3= (TextView) findViewById(R.id.tx1);
        suggest.setTypeface(fontFace);
        phoneNum.setTypeface(fontFace);
        youName.setTypeface(fontFace);
        tx1.setTypeface(fontFace);
        tx2.setTypeface(fontFace);
        tx3.setTypeface(fontFace);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the two wired in initView fall through to default and are ignored.
        switch (v.getId()){
            case R.id.finished:
                 submit();
                break;
            case R.id.back_to_Myset:
                finish();
                break;
            default:
                break;
        }

    }

    private void submit() {
        content=suggest.getText().toString();
        mphoneNum=phoneNum.getText().toString();
        mName=youName.getText().toString();
        // All three fields are required; isEmpty only checks length, so a field holding just
        // spaces still passes here.
        if (!content.isEmpty() && !mphoneNum.isEmpty() && !mName.isEmpty()){

            // The phone format rule lives in LoginActivity.isMobilePhone; only numbers it accepts
            // are sent.
            if (LoginActivity.isMobilePhone(mphoneNum)){
                RequestParams params=new RequestParams();
                params.put("mobile", mphoneNum);
                params.put("name",mName);
                params.put("content", content);

                Post(Url.VIEW, params, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                        // Tells a server-side failure from a missing connection: if any network
                        // reports CONNECTED, "请求失败！" is shown and the flag stops the fallback
                        // toast. For example, with Wi-Fi connected the loop breaks at that entry
                        // and only the first toast appears.
                        boolean intTag=false;
                        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                        if (manager != null){
                            NetworkInfo[] infos = manager.getAllNetworkInfo();
                            if (infos != null){
                                for (int i = 0 ; i < infos.length ; i++){
                                    if(infos[i].getState() == NetworkInfo.State.CONNECTED){
                                        showShortToast("请求失败！");
                                        intTag = true;
                                        break;
                                    }
                                }
                            }
                        }
                        // Reached with the flag still false when there is no manager, no network
                        // list, or no connected network.
                        if(!intTag){
                            showShortToast("请检查网络连接！");
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {

                        // Success means a status field equal to the string "1"; the screen then
                        // closes, while any other status leaves the form open with the server's
                        // msg text.
                        JSONObject object= JSON.parseObject(responseString);
                        if (object.getString("status").equals("1")){
                                showShortToast("提交成功");
                                finish();
                        }else {
                                 showShortToast(object.getString("msg"));
                        }

                                               }
                });
            }else {
                showShortToast("请输入正确的电话号码！");
            }

        }else {
            showShortToast("请填写完整信息！");
        }

    }

}
