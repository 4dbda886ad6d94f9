/*
 * Shows and edits the signed-in user's profile (name, sex and avatar) against a remote user
 * service. refresh() logs in again with the username and password kept in the login preferences,
 * then fills the name label, sex label and round avatar from the returned "list" object. It runs
 * from initView and again in every onResume. Tapping the avatar opens a bottom sheet: the camera
 * choice chains camera result, crop request (code 1) and upload through onActivityResult, while
 * the album choice uploads the picked image without cropping. The sex sheet posts the new code at
 * once, and the fields coverFile and file carry the pending camera and crop output paths across
 * those round trips.
 */
package com.peltatix.playpiano.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.peltatix.playpiano.R;
import com.peltatix.playpiano.utils.ImageUtil;
import com.peltatix.playpiano.utils.Url;
import com.peltatix.playpiano.widgets.Constant;
import com.peltatix.playpiano.widgets.RoundImageView;
import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;

/**
 * Description: 个人信息页面界面
 */
public class MysActivity extends BaseActivity implements OnClickListener{
	
	private RoundImageView my_head;
	/**
	 * Login preferences; user_id is sent as uuid on updates, and username and password are
	 * replayed by refresh().
	 */
	private SharedPreferences sp;
	/**
	 * Preferences that hold only the NUM counter used to name crop output files.
	 */
	private SharedPreferences sp1;
	/**
	 * Directory under the app's external files, "image/thumb", that receives crop outputs and
	 * bitmaps saved by saveMyBitmap.
	 */
	private File imageFileThumb;
	/**
	 * Counter for crop file names, loaded in initView and incremented and committed in
	 * startPhotoZoom, so the naming continues across launches.
	 */
	public static int NUM = 0;
	
	private Dialog alertDialog;
	private TextView takePhoto,xiangCe,cancle;
	private TextView tx1,tx2,tx3,tx4,tx5;
	
	private TextView man,woman,canclesex;
	private Dialog dialog;
	
	/**
	 * Request codes for camera and album; onActivityResult switches on these two plus the code 1
	 * that startPhotoZoom uses for the crop.
	 */
	public final int TAKE_PHOTO=20001;
	public final int  PICK_PHOTO=20002;
	/**
	 * Absolute path the camera writes the full-size photo to; onActivityResult reads it back for
	 * the TAKE_PHOTO case.
	 */
	private String coverFile;
	/**
	 * Sex code: "1" for man and "2" for woman, as set by the sheet and read back in refresh(); it
	 * stays "0" until refresh() fills it, and it is passed to the rename page.
	 */
	private String Tag = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mys);
		initView();
		//系统重建页面时取回拍照与裁剪的文件
		if (savedInstanceState != null) {
			coverFile = savedInstanceState.getString("coverFile");
			file = (File) savedInstanceState.getSerializable("file");
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Camera and crop run in other apps; if the system destroys this activity meanwhile,
		// onActivityResult still needs both paths, and File is Serializable.
		outState.putString("coverFile", coverFile);
		outState.putSerializable("file", file);
	}
	
	//回到页面时刷新
	@Override
	protected void onResume() {
		super.onResume();
		// On a first start this follows the refresh() already made in initView, so the login
		// request is sent twice.
		refresh();
	}
	
	public void initView(){
		my_head = (RoundImageView)findViewById(R.id.setting_myimg);
		my_head.setOnClickListener(this);
		findViewById(R.id.change_name).setOnClickListener(this);
		findViewById(R.id.change_sex).setOnClickListener(this);
		findViewById(R.id.back_to_Mys).setOnClickListener(this);
		findViewById(R.id.img).setOnClickListener(this);
		findViewById(R.id.img1).setOnClickListener(this);
		
		sp1 = mContext.getSharedPreferences(Constant.XIANGCE, Context.MODE_PRIVATE);
		sp = mContext.getSharedPreferences(Constant.LOGIN_FILE, Context.MODE_PRIVATE);
		NUM = sp1.getInt("NUM", 0);
		
		refresh();
		settingZti();
		//头像
		coverFile=new File(mContext.getExternalCacheDir(),"Cover.png").getAbsolutePath();
		try {
			mContext.getExternalFilesDir("image" + File.separator + "thumb").createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		imageFileThumb = mContext.getExternalFilesDir("image" + File.separator + "thumb");
		}
		
		
		
	/**
	 * 设置字体
	 */
	private void settingZti() {
		// Gives the five labels the shared fontFace; tx3 shows the name and tx5 the sex text.
		tx1 = (TextView)findViewById(R.id.tx1);
		tx2 = (TextView)findViewById(R.id.tx2);
		tx3 = (TextView)findViewById(R.id.tx3);
		tx4 = (TextView)findViewById(R.id.tx4);
		tx5 = (TextView)findViewById(R.id.tx5);
		
		tx1.setTypeface(fontFace);
		tx2.setTypeface(fontFace);
		tx3.setTypeface(fontFace);
		tx4.setTypeface(fontFace);
		tx5.setTypeface(fontFace);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_to_Mys://后退
			finish();
			break;
		case R.id.setting_myimg://点击头像更换其的功能
			changeMyimg();
			break;
		case R.id.change_name:
			Bundle bundle = new Bundle();
			// Hands the current sex code to the rename page under the key "sex".
			bundle.putString("sex", Tag);
			moveToNextPage(ChangeNameActivity.class,bundle);
			break;
		case R.id.change_sex:
			changeSex();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 箭头地方换性别
	 */
	private void changeSex() {
		// 布局可根据自己的需求进行修改
		View view = LayoutInflater.from(mContext).inflate(R.layout.setting_sex,
				null);
		WindowManager wm = this.getContext().getWindowManager();
		// 获取屏幕高
		int height = wm.getDefaultDisplay().getHeight();
		// 弹窗高度取屏幕高的四分之一
		int mheight = height / 4;
		// 设置透明度
		WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
		// Dims the activity to 0.8 while the sheet shows; the dismiss listener resets it to 1, so
		// every way of closing (button, outside touch or back key) restores full opacity.
		params.alpha = 0.8f;
		mContext.getWindow().setAttributes(params);
		dialog = new Dialog(MysActivity.this,
				R.style.selectPushKind);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface d) {
				params.alpha = 1f;
				getWindow().setAttributes(params);
			}
		});
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				mheight));
		// 设置点击外部是否消失
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// 设置显示位置
		dialogWindow.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM);
		dialogWindow.setAttributes(lp);
		dialog.show();

		man = (TextView) view
				.findViewById(R.id.man);
		man.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// tx5 changes right away, before the server answers, so the label shows the new
				// choice even if the request then fails, until the next refresh().
				Tag = "1";
				changeMysex();
				tx5.setText("男");
			}
		});
		man.setTypeface(fontFace);
		woman = (TextView) view
				.findViewById(R.id.woman);
		woman.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Tag = "2";
				changeMysex();
				tx5.setText("女");
			}
		});
		woman.setTypeface(fontFace);
		canclesex = (TextView) view
				.findViewById(R.id.canclesex);
		canclesex.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		canclesex.setTypeface(fontFace);
	}
	
	
	//更改性别
	private void changeMysex() {
		// Posts only uuid and the new sex code to UPDATEUSER; the server reply decides the toast.
		RequestParams params = new RequestParams();
		params.put("uuid", sp.getString("user_id", null));
		params.put("sex", Tag);
		Post(Url.UPDATEUSER , params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				JSONObject object = JSON.parseObject(responseString);
				// An unparsable body or a missing status is treated as a failure, reusing the
				// connectivity check with a null throwable.
				if (object == null || object.getString("status") == null) {
					onFailure(statusCode, headers, responseString, null);
					return;
				}
				// Any status other than "1" shows the server's msg text.
				if(object.getString("status").equals("1")){
					showShortToast("性别修改成功！");
				}else{
					showShortToast(object.getString("msg"));
				}
			}
			
			/**
			 * 请求失败，如果断网，则返回相对应的提示信息
			 */
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Tells a server failure from being offline: if any network reports CONNECTED the
				// toast says the request failed; otherwise it asks the user to check the
				// connection. refresh() and changeImg repeat the same check.
				boolean intTag = false;
				ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (manager != null) {
					NetworkInfo[] infos = manager.getAllNetworkInfo();
					if (infos != null) {
						for (int i = 0; i < infos.length; i++) {
							if (infos[i].getState() == State.CONNECTED) {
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
		});
	}
	
	/**
	 * 更换头像
	 */
	private void changeMyimg() {
		// 布局可根据自己的需求进行修改
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.setting_headimg, null);

		WindowManager wm = this.getContext().getWindowManager();
		// 获取屏幕高
		int height = wm.getDefaultDisplay().getHeight();
		// 弹窗高度取屏幕高的四分之一
		int mheight = height / 4;
		// 设置透明度
		WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
		params.alpha = 0.8f;
		mContext.getWindow().setAttributes(params);
		alertDialog = new Dialog(MysActivity.this,
				R.style.selectPushKind);
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface d) {
				params.alpha = 1f;
				getWindow().setAttributes(params);
			}
		});
		alertDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				mheight));
		// 设置点击外部是否消失
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.setCancelable(true);
		Window dialogWindow = alertDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// 设置显示位置
		dialogWindow.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM);
		dialogWindow.setAttributes(lp);
		alertDialog.show();

		takePhoto = (TextView) view
				.findViewById(R.id.takephoto);
		takePhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				//生成新的拍照输出文件
				coverFile=new File(mContext.getExternalCacheDir(),(int)(Math.random()*1000)+"Cover.png").getAbsolutePath();
				if(new File(coverFile).exists()){
					new File(coverFile).delete();
				}
				Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT makes the camera save the full image to coverFile instead of
				// returning a thumbnail in the intent.
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(coverFile)));
				openCameraIntent.addCategory(Intent.CATEGORY_DEFAULT);
				startActivityForResult(openCameraIntent, TAKE_PHOTO);
				
			}
		});
		takePhoto.setTypeface(fontFace);
		xiangCe = (TextView) view
				.findViewById(R.id.xiangce);
		xiangCe.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				//从相册中选择图片
				Intent openAlbumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(openAlbumIntent, PICK_PHOTO);
			
			}
		});
		xiangCe.setTypeface(fontFace);
		cancle = (TextView) view
				.findViewById(R.id.cancleimg);
		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		cancle.setTypeface(fontFace);
	}
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        // Cancelled or failed results fall through with nothing done.
        if (resultCode == RESULT_OK) {  
        switch (requestCode) {  
        // Crop result: file was set by startPhotoZoom or restored from the saved state, and its
        // path is uploaded.
        case 1: {  
            String path = file.getAbsolutePath();  
            changeImg(path);
            //上传图片
            break;
        }  
        case TAKE_PHOTO:
        	// The camera photo is cropped first; the upload happens when the crop returns with
        	// code 1.
        	startPhotoZoom(Uri.fromFile(new File(coverFile)));//裁剪拍得的照片

            break;  
        // 相册  
        case PICK_PHOTO: {  
        	Uri uri_camera=data.getData();
        	
        	 // Some pickers return no URI but a Bitmap under "data"; it is written to image.png
        	 // and that path is uploaded.
        	 if (uri_camera == null) {//未返回uri  
        		 Bundle extras = data.getExtras();  
     			 if (extras != null) {  
     	            	//这里是有些拍照后的图片是直接存放到Bundle中的所以我们可以从这里面获取Bitmap图片  
     					Bitmap bm = (Bitmap) extras.get("data");  
     					File img_file = saveMyBitmap(bm);
     					String img_path = img_file.getAbsolutePath();
     					changeImg(img_path);
     			 }else{  
     				Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG)  
                    .show();  
     			}
       
        	 }else{//从图库中获取头像图片
        		 // changeImg needs a file path, so the content URI is resolved through the DATA
        		 // column and the first row is read.
        		 String  [] proj ={MediaStore.Images.Media.DATA}; 
        		 Cursor actualimagecursor = this.managedQuery(uri_camera, proj, null, null, null); 
        		 int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA); 
        		 actualimagecursor.moveToFirst(); 
        		 String img_path = actualimagecursor.getString(actual_image_column_index);
        		 changeImg(img_path);
        	 }
            break;  
        }
        default:
            break;
        }
        }

    }
	
	/**
	 * 修改头像
	 */
	private void changeImg(String path){
		RequestParams params = new RequestParams();
		params.put("uuid", sp.getString("user_id", null));
		// ImageUtil prepares the stream, which is sent as the multipart part "header" named
		// image.png.
		InputStream file = ImageUtil.getUploadImageStream(path);
		params.put("header", file, "image.png", "image.png");
		Post(Url.UPDATEUSER , params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				JSONObject object = JSON.parseObject(responseString);
				if (object == null || object.getString("status") == null) {
					onFailure(statusCode, headers, responseString, null);
					return;
				}
				// Status "1" reloads the profile so the new avatar comes from the server; "0"
				// shows msg, and any other status shows nothing.
				if(object.getString("status").equals("1")){
					refresh();
					showShortToast("修改头像成功");
				}
				if(object.getString("status").equals("0")){
					showShortToast(object.getString("msg"));
				}
			}
			
			/**
			 * 请求失败，如果断网，则返回相对应的提示信息
			 */
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				boolean intTag = false;
				ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (manager != null) {
					NetworkInfo[] infos = manager.getAllNetworkInfo();
					if (infos != null) {
						for (int i = 0; i < infos.length; i++) {
							if (infos[i].getState() == State.CONNECTED) {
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
		});
	}
	 
	/**
	 * Crop output file: set in startPhotoZoom, read in the code 1 result, and kept in the saved
	 * state.
	 */
	private File file = null;
	
    public void startPhotoZoom(Uri uri) {
        // System crop intent; with return-data false the cropped image is written to the
        // EXTRA_OUTPUT file rather than returned in the intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        // The first crop writes image1.png. Once that exists, the name becomes "image1" plus NUM
        // with no extension; for example, NUM 3 gives "image13", then NUM becomes 4 and is
        // committed, so the next crop gets "image14".
        file = new File(imageFileThumb,"image1.png");
		if(file.exists()){
			 file = new File(imageFileThumb,"image1"+NUM);
			 NUM++;
			 Editor editor = sp1.edit();
			 editor.putInt("NUM", NUM);
			 editor.commit();
			 intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			 startActivityForResult(intent, 1);
		}else{
			 intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			 startActivityForResult(intent, 1);
		}
    }
    
    /**
     * 将获取到的BitMap图片存储到缓存SDcard中
     */
    public File saveMyBitmap(Bitmap mBitmap){
    	FileOutputStream fOut = null;
    	// Always the same name, so each saved bitmap overwrites the previous one.
    	File img = new File(imageFileThumb, "image.png");
        try {
            fOut = new FileOutputStream(img);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        // PNG is lossless, so the quality value 100 has no effect here.
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return img;
    }
	@Override
	public void refresh() {
		RequestParams params = new RequestParams();
		// Re-logs in with the stored credentials; the reply's "list" object carries name, head and
		// sex.
		params.put("username", sp.getString("username", null));
		params.put("password", sp.getString("password", null));
		Post(Url.LOGIN , params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// Returns early when mContext is null, since every step below needs it.
				if (mContext == null) return;
				JSONObject object = JSON.parseObject(responseString);
				if (object == null || object.getJSONObject("list") == null) {
					onFailure(statusCode, headers, responseString, null);
					return;
				}
				tx3.setText(object.getJSONObject("list").getString("name"));
				// head is a relative path appended to IMAGE_HOST; centerCrop fills the round view.
				Glide.with(mContext).load(Url.IMAGE_HOST+object.getJSONObject("list").getString("head")).centerCrop().into(my_head);
				Log.e("--------------", Url.IMAGE_HOST+object.getJSONObject("list").getString("head"));
				
				// The server's sex replaces Tag; values other than "1" or "2" leave tx5 unchanged.
				Tag = object.getJSONObject("list").getString("sex");
				if(Tag.equals("1")){
					tx5.setText("男");
				}else if(Tag.equals("2")){
					tx5.setText("女");
				}
			}
			
			/**
			 * 请求失败，如果断网，则返回相对应的提示信息
			 */
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Same null guard as onSuccess, since the connectivity check and toasts need
				// mContext.
				if (mContext == null) return;
				boolean intTag = false;
				ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (manager != null) {
					NetworkInfo[] infos = manager.getAllNetworkInfo();
					if (infos != null) {
						for (int i = 0; i < infos.length; i++) {
							if (infos[i].getState() == State.CONNECTED) {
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
		});
	}
	
}
