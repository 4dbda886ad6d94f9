/*
 * Lets a logged-in user change their password. refresh checks the three fields locally, then posts
 * the old password, the new password and the stored user id to Url.UPDATEPASSWORD. The finish
 * button is disabled while the request runs and is re-enabled on every failure path, so only one
 * request can be in flight. On a status of "1" the new password replaces the one kept in the login
 * SharedPreferences file and the screen closes.
 */
package com.peltatix.playpiano.activities;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.peltatix.playpiano.widgets.Constant;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton finish;
	private EditText put_oldpw;
	private EditText put_newpw;
	private EditText put_newpw_again;
	private TextView old_pw;
	private TextView new_pw;
	private TextView aff_newpw;
	private TextView tx;
	private String oldPassword;
	private String newPassword;
	private String passwordAgain;
	/**
	 * Login preferences: "user_id" is read from here when posting, and "password" is written here
	 * after a successful change.
	 */
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		initView();
	}
	private void initView()
	{
		sp=mContext.getSharedPreferences(Constant.LOGIN_FILE, Context.MODE_PRIVATE);
		findViewById(R.id.back_to_Mset).setOnClickListener(this);
		finish=(ImageButton) findViewById(R.id.change_finish);
		finish.setOnClickListener(this);
		put_newpw=(EditText) findViewById(R.id.put_newpw);
		put_oldpw=(EditText) findViewById(R.id.put_oldpw);
		put_newpw_again=(EditText) findViewById(R.id.put_newpw_again);
		settingZti();
	}
	private void settingZti()
	{
		old_pw=(TextView) findViewById(R.id.old_pw);
		new_pw=(TextView) findViewById(R.id.new_pw);
		aff_newpw=(TextView) findViewById(R.id.affirm_pw);
		tx=(TextView) findViewById(R.id.tx1);
		tx.setTypeface(fontFace);
		old_pw.setTypeface(fontFace);
		new_pw.setTypeface(fontFace);
		aff_newpw.setTypeface(fontFace);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_finish:
			refresh();
			break;
		case R.id.back_to_Mset:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Called from the finish button. Checks run in order and stop at the first one that fails: any
	 * empty field, then the two new entries differing, then a new password shorter than 6
	 * characters. For example, "abc12" typed twice passes the first two checks but fails the
	 * length check.
	 */
	@Override
	public void refresh() {
		oldPassword=put_oldpw.getText().toString();
		newPassword=put_newpw.getText().toString();
		passwordAgain=put_newpw_again.getText().toString();
		if (oldPassword.isEmpty()||newPassword.isEmpty()||passwordAgain.isEmpty()) {
			showShortToast("请填写完整信息！");
		}else if (!newPassword.equals(passwordAgain)) {
			showShortToast("两次密码输入不一致！");
		}else if (newPassword.length()<6) {
			showShortToast("密码长度不能小于6个字符！");
		}else{
			// Blocks repeat taps until a response arrives; every branch that keeps the screen open
			// turns it back on.
			finish.setClickable(false);
			RequestParams params=new RequestParams();
			params.put("old_password", oldPassword);
			// passwordAgain equals newPassword at this point, since a mismatch was already
			// rejected above.
			params.put("new_password", passwordAgain);
			// Sends null when no "user_id" is stored.
			params.put("uuid", sp.getString("user_id", null));
			Post(Url.UPDATEPASSWORD, params, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString,
						Throwable throwable) {
					// Separates a failed request from lost connectivity. If any network reports
					// CONNECTED, the server call is blamed; otherwise the user is asked to check
					// the connection.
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
					finish.setClickable(true);
			
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					JSONObject object=JSON.parseObject(responseString);
					// A body that is not a JSON object, or that lacks "status", is handled like a
					// transport failure with a null throwable, which also re-enables the button.
					if (object==null||object.getString("status")==null) {
						onFailure(statusCode, headers, responseString, null);
						return;
					}
					if (object.getString("status").equals("1")) {
						// commit writes synchronously, so the stored password is updated before
						// the activity finishes.
						sp.edit().putString("password", passwordAgain).commit();
						showShortToast("密码修改成功");
						finish();
					}else{
						finish.setClickable(true);
						// Any status other than "1" shows the server's "msg" text and lets the
						// user retry.
						showShortToast(object.getString("msg"));
					}
					
				}
			});
		}
	}
}
