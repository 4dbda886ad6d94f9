/*
 * First step of password recovery. refresh checks the entered phone number with
 * LoginActivity.isMobilePhone, then posts it as "mobile" to Url.FORGETPASSWORDVERIFY to request a
 * verification code. On a status of "1" it opens AffrVerifCodFpwActivity and closes itself. On any
 * other status, or when the request fails, it re-enables the next button and shows a toast.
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

public class ForgetPassword extends BaseActivity implements View.OnClickListener {
	private ImageButton button;
	private EditText mphoneNum;
	private String phoneNum;
	private TextView tx1;
	private TextView tx2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		initView();
	}
	private void initView()
	{
		findViewById(R.id.back_to_login).setOnClickListener(this);
		button=(ImageButton) findViewById(R.id.next_way);
		button.setOnClickListener(this);
		mphoneNum=(EditText) findViewById(R.id.y_phoneNum);
		settingZti();
	}
	private void settingZti()
	{
		tx1=(TextView) findViewById(R.id.tx1);
		tx2=(TextView) findViewById(R.id.tx2);
		tx1.setTypeface(fontFace);
		tx2.setTypeface(fontFace);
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
		default:
			break;
		}
	}
	/**
	 * Empty input is reported before the format check, so a blank field never reaches
	 * isMobilePhone.
	 */
	@Override
	public void refresh() {
		phoneNum=mphoneNum.getText().toString();
		if (phoneNum.isEmpty()) {
			showShortToast("请输入手机号码！");
		}else if (!LoginActivity.isMobilePhone(phoneNum)) {
			showShortToast("请输入正确的手机号码！");
		}else{
			// Disabled so the code is not requested twice while waiting for the response.
			button.setClickable(false);
			RequestParams params=new RequestParams();
			params.put("mobile", phoneNum);
			Post(Url.FORGETPASSWORDVERIFY, params, new TextHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					JSONObject object=JSON.parseObject(responseString);
					// Only the exact string "1" counts as success; any other value shows the
					// server's "msg" and lets the user retry.
					if (object.getString("status").equals("1")) {
						showShortToast("获取验证码成功");
						moveToNextPage(AffrVerifCodFpwActivity.class);
						finish();
					}else{
						button.setClickable(true);
						showShortToast(object.getString("msg"));
					}
					
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString,
						Throwable throwable) {
					button.setClickable(true);
					// The message depends on connectivity: a CONNECTED network means the request
					// itself failed, and no connected network means the device is offline.
					boolean intTag=false;
					ConnectivityManager manager=(ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
					if (manager!=null) {
						NetworkInfo[] infos=manager.getAllNetworkInfo();
						if (infos!=null) {
							for (int i = 0; i < infos.length; i++) {
								if (infos[i].getState()==NetworkInfo.State.CONNECTED) {
									showShortToast("请求失败！");
									intTag=true;
									break;
								}
							}
						}
					}
					if (!intTag) {
						showShortToast("请检查网络连接！");
					}
					
				}
			});
		}
	}

}
