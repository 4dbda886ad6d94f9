/*
 * Profile tab that shows the user's name, avatar, bean count and message count and routes taps to
 * related pages. A user counts as logged in when the login SharedPreferences hold a non-empty
 * user_id; then updata posts that id to the user-detail URL and fills every field, otherwise
 * getMsg fetches only the message count and placeholders are shown. onActivityCreated and onResume
 * run the same branch, so the data is refreshed each time the fragment resumes, and the first
 * display sends a request from each. The beans field carries the last fetched balance to the
 * wallet page.
 */
package com.peltatix.playpiano.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.peltatix.playpiano.R;
import com.peltatix.playpiano.activities.AboutpianoActivity;
import com.peltatix.playpiano.activities.LoginActivity;
import com.peltatix.playpiano.activities.MyMessageActivity;
import com.peltatix.playpiano.activities.MybeansActivity;
import com.peltatix.playpiano.activities.MysActivity;
import com.peltatix.playpiano.activities.MysettingActivity;
import com.peltatix.playpiano.utils.Url;
import com.peltatix.playpiano.widgets.Constant;
import com.peltatix.playpiano.widgets.RoundImageView;
import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * @info 我的碎片
 * 	
 * 	显示个人详情界面头像，
　*　顶部显示 名字和头像 下方：钱包，个人信息，设置，等等
 */
public class MysFragment extends BaseFragment implements View.OnClickListener{
	private TextView myName;//用户名
	private RoundImageView headimg;
	/**
	 * tx1 shows the bean count and tx3 the message count; tx2 and tx4 to tx7 only receive the
	 * font.
	 */
	private TextView tx1,tx2,tx3,tx4,tx5,tx6,tx7; ;//文字 
	/**
	 * Opened in initview; onResume and onClick rely on it being set there first.
	 */
	private SharedPreferences sp;
	 /**
	  * Kept as the server's string and passed to the wallet page; it stays at the last fetched
	  * value until the next successful updata.
	  */
	 private String beans = "0";//钱
     private String informations = "0";//消息
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		 View view = inflater.inflate(R.layout.fragment_mys, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initview(getView());
	}

	private void initview(View v) {
		headimg = (RoundImageView) v.findViewById(R.id.my_headimg);
		myName =  (TextView) v.findViewById(R.id.my_name);
		headimg.setOnClickListener(this);
		
		//消息
		v.findViewById(R.id.my_Message).setOnClickListener(this);
		//钱包
		v.findViewById(R.id.my_beans).setOnClickListener(this);
		//个人信息
		v.findViewById(R.id.mine_msg).setOnClickListener(this);
		//设置
		v.findViewById(R.id.my_setting).setOnClickListener(this);
		//关于
		v.findViewById(R.id.about_piano).setOnClickListener(this);
		//个人信息
		v.findViewById(R.id.goGrxx).setOnClickListener(this);
		//设置
		v.findViewById(R.id.goRsjz).setOnClickListener(this);
		//关于
		v.findViewById(R.id.goAbout).setOnClickListener(this);
		
		//奖励豆子数
		tx1 = (TextView) v.findViewById(R.id.tx1);
		// tx1 and tx3 are looked up here because the network callbacks fill them; the rest are
		// found in settingZti.
		tx3 = (TextView) v.findViewById(R.id.tx3);
		sp = context.getSharedPreferences(Constant.LOGIN_FILE, Context.MODE_PRIVATE);
		if (isUpdata()) {
			updata();
		} else {
			// Logged out: the message count is still fetched, and the bean count, avatar and name
			// fall back to defaults.
			getMsg();
			tx1.setText("0个");
			headimg.setImageResource(R.mipmap.home_touxian);
			myName.setText("昵称");
		}
		
		// Runs last because it sets the font on myName, tx1 and tx3, which must already be found.
		settingZti(v);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Repeating the branch here refreshes the view whenever the fragment resumes, such as
		// after returning from LoginActivity.
		if (isUpdata()) {
			updata();//更新
		} else {
			getMsg();//更新信息量
			tx1.setText("0个");
			headimg.setImageResource(R.mipmap.home_touxian);
			myName.setText("昵称");
		}
	}

	private boolean isUpdata() {
		// Both a missing and an empty-string user_id count as logged out.
		if (sp.getString("user_id", null) != null&& !"".equals(sp.getString("user_id", null))) {
			return true;
		} else {
			return false;
		}
	}
	private void settingZti(View v) {
		tx2 = (TextView) v.findViewById(R.id.tx2);
		tx4 = (TextView) v.findViewById(R.id.tx4);
		tx5 = (TextView) v.findViewById(R.id.tx5);
		tx6 = (TextView) v.findViewById(R.id.tx6);
		tx7 = (TextView) v.findViewById(R.id.tx7);
		myName.setTypeface(fontFace);
		tx1.setTypeface(fontFace);
		tx2.setTypeface(fontFace);
		tx3.setTypeface(fontFace);
		tx4.setTypeface(fontFace);
		tx5.setTypeface(fontFace);
		tx6.setTypeface(fontFace);
		tx7.setTypeface(fontFace);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The wallet page needs a login; without one the user is sent to LoginActivity, else the
		// cached beans string goes along as the money extra.
		case R.id.my_beans:// 钱包
			if (sp.getString("user_id", null) != null
					&& !"".equals(sp.getString("user_id", null))) {
				Bundle beansBundle = new Bundle();
				beansBundle.putString("money", beans);
				moveToNextPage(MybeansActivity.class, beansBundle);

			} else {
				moveToNextPage(LoginActivity.class);
			}
			break;
		case R.id.my_Message:// 消息
			// Opens without any login check.
			moveToNextPage(MyMessageActivity.class);
			break;
		case R.id.mine_msg:// 个人信息
		// Two view ids share each of the following actions, so either tap opens the same page.
		case R.id.goGrxx:// 个人信息
			if (sp.getString("user_id", null) != null
					&& !"".equals(sp.getString("user_id", null))) {
				moveToNextPage(MysActivity.class);

			} else {
				moveToNextPage(LoginActivity.class);
			}
			break;
		case R.id.my_setting:// 设置
		case R.id.goRsjz:

			moveToNextPage(MysettingActivity.class);
			break;

		case R.id.about_piano:// 关于
		case R.id.goAbout:
			moveToNextPage(AboutpianoActivity.class);
			break;

		default:
			break;
		}
	}
	public void updata() {
        RequestParams params = new RequestParams();
        params.put("uuid", sp.getString("user_id", null));
        Post(Url.USERDETAIL, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            	// intTag records whether any network reports CONNECTED: if one does, the request
            	// failed despite connectivity and a general failure toast shows; if none does, the
            	// toast asks to check the network.
            	boolean intTag = false;
				ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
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
					return;
				}
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
            	// Expects a list object holding money, name and head, plus a top-level
            	// message_count.
            	JSONObject infoObj = JSON.parseObject(responseString);
                beans = infoObj.getJSONObject("list").getString(
                        "money");
                myName.setText(infoObj.getJSONObject("list").getString("name"));
                // head is a path relative to Url.IMAGE_HOST; Glide loads it center-cropped into
                // the avatar view.
                Glide.with(context)
                        .load(Url.IMAGE_HOST
                                + infoObj.getJSONObject("list").getString(
                                "head")).centerCrop().into(headimg);
                informations = infoObj.getString("message_count");
                // Counts get a unit suffix, e.g. message_count 3 shows as 3条 and money 12 as 12个.
                tx3.setText(informations+"条");
                tx1.setText(beans+ "个");
            }
        });
    }

    private void getMsg() {
        // Uses GET on the same URL without parameters and reads only message_count from the reply.
        Get(Url.USERDETAIL, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                boolean intTag = false;
				ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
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
					return;
				}
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
            	JSONObject infoObj = JSON.parseObject(responseString);
                informations = infoObj.getString("message_count");
                tx3.setText(informations+"条");
            }
        });
    }
}
