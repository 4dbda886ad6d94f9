/*
 * Hosts the app's three tabs in a single container, R.id.fragmentH. Each tab button first resets
 * all three icons with uniformColor and then calls selected. selected hides every fragment created
 * so far, creates the chosen one on first use or shows it again later, and marks its icon. The
 * game tab's fragment receives handler so it can switch back to the home tab. The back key is
 * intercepted for a press-twice-to-exit rule timed by handler1.
 */
package com.peltatix.playpiano.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.peltatix.playpiano.R;
import com.peltatix.playpiano.fragments.GameFragment;
import com.peltatix.playpiano.fragments.HomeFragment;
import com.peltatix.playpiano.fragments.MysFragment;

public class MainActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton tvH;
	private ImageButton tvG;
	private ImageButton tvM;
	private Fragment mMusice;
	private Fragment mGame;
	private Fragment mMys;
	public RelativeLayout buttom;
	// GameFragment sends 2011 to switch back to the home tab
	Handler handler=new Handler()
	{public void handleMessage(android.os.Message msg) 
		{switch (msg.what) {
		case 2011:
			uniformColor();
			selected(0);
			break;
		default:
			break;
		};
		};
	};
	/**
	 * Any message clears isExit. exit posts one 2000 ms after the first back press, which closes
	 * the window for the second press.
	 */
	Handler handler1=new Handler()
	{public void handleMessage(Message msg) {
		super.handleMessage(msg);
		isExit=false;
	};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
	}
	private void initView()
	{
		tvH=(ImageButton) findViewById(R.id.showMusic);
		tvH.setOnClickListener(this);
		tvG=(ImageButton) findViewById(R.id.showGame);
		tvG.setOnClickListener(this);
		tvM=(ImageButton) findViewById(R.id.showMys);
		tvM.setOnClickListener(this);
		buttom=(RelativeLayout) findViewById(R.id.buttom);
		uniformColor();
		selected(0);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.showMusic:
			uniformColor();
			selected(0);
			break;
		case R.id.showGame:
			uniformColor();
			selected(1);
			break;
		case R.id.showMys:
			uniformColor();
			selected(2);
			break;

		default:
			break;
		}
	}
	private void uniformColor()
	{
		tvH.setBackgroundResource(R.mipmap.tab_yuepu2);
		tvG.setBackgroundResource(R.mipmap.tab_youxi2);
		tvM.setBackgroundResource(R.mipmap.tab_wode2);
	}
	/**
	 * Index 0, 1 and 2 map to the home, game and Mys tabs; any other value only hides everything.
	 * Fragments are kept in fields, so each is added once and then reused rather than recreated.
	 * Example: home, then game, then home again adds HomeFragment, then adds GameFragment while
	 * hiding home, then hides game and shows home.
	 */
	private void selected(int i)
	{
		FragmentManager fm=getSupportFragmentManager();
		FragmentTransaction transaction=fm.beginTransaction();
		hideFragmet(transaction);
		switch (i) {
		case 0:
			if (mMusice==null) {
				mMusice=new HomeFragment();
				transaction.add(R.id.fragmentH, mMusice);
			}else{
				transaction.show(mMusice);
			}
			tvH.setBackgroundResource(R.mipmap.tab_yuepu1);
			break;
		case 1:
			if (mGame==null) {
				mGame=new GameFragment(handler);
				transaction.add(R.id.fragmentH, mGame);
			}else{
				transaction.show(mGame);
			}
			tvG.setBackgroundResource(R.mipmap.tab_youxi1);
			break;
		case 2:
			if (mMys==null) {
				mMys=new MysFragment();
				transaction.add(R.id.fragmentH, mMys);
			}else{
				transaction.show(mMys);
			}
			tvM.setBackgroundResource(R.mipmap.tab_wode1);
			break;
		default:
			break;
		}
		transaction.commit();
	}
	private void hideFragmet(FragmentTransaction transaction)
	{
		if (mMusice!=null) {
			transaction.hide(mMusice);
		}
		if (mGame!=null) {
			transaction.hide(mGame);
		}
		if (mMys!=null) {
			transaction.hide(mMys);
		}
	}
	/**
	 * Static, so the flag belongs to the class rather than to one activity instance.
	 */
	private static boolean isExit=false;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			exit();
			// super.onKeyDown is skipped for the back key, so the default back handling does not
			// run; exit decides what happens instead.
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	  
	private void exit() {
	    if (!isExit) {
			isExit=true;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			handler1.sendEmptyMessageDelayed(0, 2000);
		}else{
			finish();
			// Ends the whole process after finishing this activity.
			System.exit(0);
		}
	}
}
