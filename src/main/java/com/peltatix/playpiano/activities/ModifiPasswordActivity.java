/*
 * Final step of password recovery. The user types a new password twice, and refresh posts it as
 * "password" to Url.FORGETPASSWORD. The finish button is disabled during the request and
 * re-enabled on every outcome except success, which shows a toast and closes the screen. Locally,
 * only emptiness and equality are checked.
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

public class ModifiPasswordActivity extends BaseActivity implements View.OnClickListener{
	private ImageButton button;
	private EditText newPassword;
	private EditText affirmPassword;
	private String password;
	private String passwordAgain;
	private TextView tx1;
	private TextView tx2;
	private TextView tx3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifi_password);
		initView();
	}
	private void initView()
	{
		findViewById(R.id.back_to_fpw).setOnClickListener(this);
		button=(ImageButton) findViewById(R.id.finish);
		button.setOnClickListener(this);
		newPassword=(EditText) findViewById(R.id.new_pw);
		affirmPassword=(EditText) findViewById(R.id.affirm_pw);
		settingZti();
	}
	private void settingZti()
	{
		tx1=(TextView) findViewById(R.id.tx1);
		tx2=(TextView) findViewById(R.id.tx2);
		tx3=(TextView) findViewById(R.id.tx3);
		tx1.setTypeface(fontFace);
		tx2.setTypeface(fontFace);
		tx3.setTypeface(fontFace);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.finish:
			refresh();
			break;
		case R.id.back_to_fpw:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * An empty field is reported first, then a mismatch. For example, "abc" and "abd" fail the
	 * second check, and no request is sent.
	 */
	@Override
	public void refresh() {
		password=newPassword.getText().toString();
		passwordAgain=affirmPassword.getText().toString();
		if (passwordAgain.isEmpty()||password.isEmpty()) {
			showShortToast("密码不能为空");
		}else if (!password.equals(passwordAgain)) {
			showShortToast("两次输入密码不一致！");
		}else{
			button.setClickable(false);
			RequestParams params=new RequestParams();
			// passwordAgain matches password here, because unequal entries were rejected above.
			params.put("password", passwordAgain);
			Post(Url.FORGETPASSWORD, params, new TextHttpResponseHandler() {
				
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString,
						Throwable throwable) {
					button.setClickable(true);
					// A CONNECTED network means the server request failed; no connected network
					// leads to the check-connection toast instead.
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
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					JSONObject object=JSON.parseObject(responseString);
					// An unparseable body or a missing "status" takes the onFailure path with a
					// null throwable, which also re-enables the button.
					if (object==null||object.getString("status")==null) {
						onFailure(statusCode, headers, responseString, null);
						return;
					}
					// Only the exact status "1" counts as success; other values show the server's
					// "msg".
					if (object.getString("status").equals("1")) {
						showShortToast("密码设置成功！");
						finish();
					}else{
						button.setClickable(true);
						showShortToast(object.getString("msg"));
					}
					
				}
			});
		}
	}

}
