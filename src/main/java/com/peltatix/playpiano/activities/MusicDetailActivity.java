/*
 * Shows one music book fetched from the server by its m_id, lets the user download all of its
 * files, and takes feedback about the book. refresh posts the id, and update fills the views, the
 * file list and the title, which later names the storage folders. A download click runs readyload,
 * which starts one thread per file in load; each thread posts progress (111) and a finish or
 * failure (1111) to handler. After the last file reports, handler saves dataPath and calls
 * download, whose loadDate stores the cover image and an OnlineData row, then posts 11111. The
 * static counters and isDown are shared across these threads and are reset on each download click.
 */
package com.peltatix.playpiano.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.peltatix.playpiano.R;
import com.peltatix.playpiano.adapters.MusicDetailListAdapter;
import com.peltatix.playpiano.fragments.HomeFragment;
import com.peltatix.playpiano.kinds.DataBase.DataPath;
import com.peltatix.playpiano.kinds.DataBase.DbManager;
import com.peltatix.playpiano.kinds.DataBase.OnlineData;
import com.peltatix.playpiano.kinds.MdetailKinds;
import com.peltatix.playpiano.utils.Url;
import com.peltatix.playpiano.widgets.Constant;
import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MusicDetailActivity extends BaseActivity implements OnClickListener {
	private ImageView music_picture;
	private TextView music_content;
	private TextView music_name;
	public TextView music_download;
	private TextView musicSize;
	private RatingBar ratingBar;
	private ListView listView;
	private MusicDetailListAdapter adapter;
	/**
	 * File entries parsed from the details response; its size becomes fileNum and its order fixes
	 * the slot each file gets in dataPath.
	 */
	private List<MdetailKinds> datelist;
	private String m_id;
	private String imageUrl;
	private String title;
	private String rating;
	private boolean show = false;
	private String txSize;
	/**
	 * Size text without its last character, set in update; for "12.5M" it is "12.5", which
	 * readyload reads as megabytes.
	 */
	private String sizenum;
	/**
	 * Holds only the most recently started file thread, since load replaces it for every file.
	 */
	private Thread pdfThread;
	private ProgressBar progressBar;
	private RelativeLayout holeInterface;
	private TextView suggestTitleView;
	private Dialog dialog;
	private SharedPreferences sp;
	private Thread imageThread;
	private OnlineData onlineData;
	private EditText suggest;
	private List<OnlineData> quereyList;
	private SharedPreferences pdfPrefs = null;
	private SharedPreferences.Editor editor = null;
	/**
	 * Collects the name and url of up to 20 files in numbered slots and is written to the database
	 * once every file has finished.
	 */
	private DataPath dataPath;
	private DataPath dataPath1;
	// Set when a book of the current download fails
	private boolean TAG = false;
	private Bitmap bitmap;
	/**
	 * Bytes received so far across all book files in one download, added to by message 111 and
	 * divided by size for the percent.
	 */
	private static int total;
	private static int total1 = 0;
	private static int Long = 0;
	/**
	 * Counts finished files and starts at 1 on each click, so the fileNum-th 1111 message is the
	 * first to push it past fileNum.
	 */
	private static int completedFileCount = 1;
	/**
	 * True when the last file checked by downloadPdf already existed; loadDate then reports cover
	 * progress through message 1 instead of 111.
	 */
	private static boolean isImg = false;
	/**
	 * Byte length of the cover image from the server, or -1 when it is unknown; message 1 uses it
	 * as the divisor for its percent.
	 */
	private static int size1 = 1;
	private TextView labelView1;
	private TextView labelView2;
	private TextView labelView3;
	private TextView labelView4;
	/**
	 * Number of entries in datelist after update; zero means readyload starts nothing.
	 */
	private int fileNum = 0;
	/**
	 * Estimated total bytes for the book, computed in readyload from sizenum plus 10000 bytes, so
	 * it is never zero once set.
	 */
	private int size = 0;
	/**
	 * Set by the back button or back key; file threads stop reading and stop reporting once it is
	 * true, and readyload starts no more files.
	 */
	private static boolean isDown = false;
	/**
	 * Holds the "updata" extra; onClick and initView call equals on it, so the extra must be
	 * present.
	 */
	private String isUpdata = "";
	/**
	 * This book's position in the calling list; clearThen uses it to shift the stored history
	 * positions.
	 */
	private int listId = 0;
	private Handler homeHandler = new HomeFragment().getHandler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The spinner stays visible and the content stays hidden until update has parsed the
		// details response.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_detail);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		holeInterface = (RelativeLayout) findViewById(R.id.allLayout);
		progressBar.setVisibility(View.VISIBLE);
		holeInterface.setVisibility(View.GONE);
		initView();
	}
	private void initView() {
		findViewById(R.id.back_to_home).setOnClickListener(this);
		findViewById(R.id.more).setOnClickListener(this);
		isDown = false;
		musicSize=(TextView) findViewById(R.id.music_size);
		music_content = (TextView) findViewById(R.id.music_content);
		music_name = (TextView) findViewById(R.id.music_name);
		ratingBar = (RatingBar) findViewById(R.id.ratingbar);
		music_picture = (ImageView) findViewById(R.id.music_picture);
		listId = getIntent().getIntExtra("listId", 0);
		m_id = getIntent().getStringExtra("m_id");
		isUpdata = getIntent().getStringExtra("updata");
		listView = (ListView) findViewById(R.id.pdfList);
		datelist = new ArrayList<MdetailKinds>();
		// At this point title is still null; update builds a new adapter with the real title once
		// the details arrive.
		adapter = new MusicDetailListAdapter(mContext, datelist, m_id, true,title);
		listView.setAdapter(adapter);
		setListViewHeight(listView);
		sp = mContext.getSharedPreferences(Constant.ISWIFI, Activity.MODE_PRIVATE);
		music_download = (TextView) findViewById(R.id.music_download);
		music_download.setOnClickListener(this);
		// If the query fails, an empty list is used, so the button keeps its layout background.
		DbManager m = DbManager.newInstance(mContext);
		try {
			quereyList = m.getAllOnlineData();
		} catch (SQLException e) {
			e.printStackTrace();
			quereyList = new ArrayList<OnlineData>();
		}
		// Picks the button look: already downloaded and not clickable, offered as an update when
		// the "updata" extra is set, or the plain download button when no stored row matches m_id.
		for (int i = 0; i < quereyList.size(); i++) {
			if (quereyList.get(i).getM_id().equals(m_id)) {
				if (isUpdata.equals("updata")) {
					music_download.setBackgroundResource(R.mipmap.updata);
				} else {
					music_download.setBackgroundResource(R.mipmap.btn_yixiazai);
					music_download.setClickable(false);
				}
				break;
			} else {
				music_download.setBackgroundResource(R.mipmap.btn_xiazai);
			}
		}
		dataPath = new DataPath();
		dataPath1 = new DataPath();
		// Starts the details request; the title, size and file list used by any later download
		// come only from its response.
		refresh();
		settingZti();
	}

	/**
	 * Deletes everything stored for this book: both database rows, the per-title file list, its
	 * history slot and the Download and img folders named by title. It then posts 314, so handler
	 * calls readyload again. Both a new update download and a cancel use it; during a cancel
	 * isDown is already true, so that readyload starts no files. m_id must be numeric text,
	 * because parseInt throws otherwise.
	 */
	private void removeHistory(){
		SharedPreferences sp = mContext.getSharedPreferences(Constant.HOSTROY_FILE, Activity.MODE_PRIVATE);
		DbManager manager = DbManager.newInstance(mContext);
		manager.delDataPath(Integer.parseInt(m_id));
		manager.delOnlineData(Integer.parseInt(m_id));
		// Books with more than 20 files keep their names and paths in preferences named by the
		// title; blanking each name and path and setting length to -1 marks the list empty.
		SharedPreferences sp3 = mContext.getSharedPreferences(title, Activity.MODE_PRIVATE);
		if (sp3.getInt("length",-1) > 0) {
			SharedPreferences.Editor editor = sp3.edit();
			for (int j = 0 ; j < sp3.getInt("length",-1);j++){
				editor.putString("name"+j,"");
				editor.putString("path"+j,"");
			}
			editor.putInt("length",-1);
			editor.commit();
		}
		// Finds which of the four history slots holds this title; temp stays 0 when none does.
		int temp=0;
		for(int i=1;i<5;i++){
			if(sp.getString("MUSICE_NAME"+i,"").equals(title)){
				temp=i;
				break;
			}
		}
		clearThen(temp,listId);
		// Uses external storage when it is mounted, otherwise the system root directory, with the
		// same folder layout as downloadPdf and download.
		String sdState = Environment.getExternalStorageState();
		int i=0;
		if (sdState.equals(Environment.MEDIA_MOUNTED)) {
			File sdFile = Environment.getExternalStorageDirectory();
			File file1 = new File(sdFile, "/.QuTanQin/Download/" + title);
			File file2 = new File(sdFile, "/.QuTanQin/img/" + title);

			// Deletes only when the title resolves to a folder inside Download, so a title
			// containing path segments cannot reach files elsewhere. Only files directly in the
			// folder are removed before the folder itself.
			if(isInside(new File(sdFile, "/.QuTanQin/Download"), file1) && file1.exists()){
				File[] files = file1.listFiles();
				for (i=0 ;i<files.length;i++){
					files[i].delete();
				}
				file1.delete();
			}
			if (isInside(new File(sdFile, "/.QuTanQin/img"), file2) && file2.exists()) {
				File[] files = file2.listFiles();
				for (i=0 ;i<files.length;i++) {
					files[i].delete();
				}
				file2.delete();
			}
		} else {
			File sdFile = Environment.getRootDirectory();
			File file1 = new File(sdFile, "/.QuTanQin/Download/"  + title);
			File file2 = new File(sdFile, "/.QuTanQin/img/" + title);
			if(isInside(new File(sdFile, "/.QuTanQin/Download"), file1) && file1.exists()){
				File[] files = file1.listFiles();
				for (i=0 ;i<files.length;i++){
					files[i].delete();
				}
				file1.delete();
			}
			if (isInside(new File(sdFile, "/.QuTanQin/img"), file2) && file2.exists()) {
				File[] files = file2.listFiles();
				for (i=0 ;i<files.length;i++) {
					files[i].delete();
				}
				file2.delete();
			}
		}
		// Message 314 makes handler run readyload on the main thread.
		handler.sendEmptyMessage(314);
	}
	// Removes entry i from the four-slot history and shifts the later entries up
	private void clearThen(int i,int position){
		SharedPreferences sp = mContext.getSharedPreferences(Constant.HOSTROY_FILE, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Does nothing when all four history names are absent.
		if(sp.getString("MUSICE_NAME1",null)!=null || sp.getString("MUSICE_NAME2",null)!=null || sp.getString("MUSICE_NAME3",null)!=null || sp.getString("MUSICE_NAME4",null)!=null ){
			int b=0;
			// Every stored position greater than this book's position is reduced by one before the
			// slots are read. For example, a position of 5 becomes 4 when position is 3.
			for(b=1;b<5;b++){
				if(sp.getInt("MUSICE_POSITION"+b,-1)>position){
					editor.putInt("MUSICE_POSITION"+b,sp.getInt("MUSICE_POSITION"+b,-1)-1);
					editor.commit();
				}
			}
			// These reads happen after the commit above, so the copied positions already carry the
			// reduction.
			String name1 = sp.getString("MUSICE_NAME1", null);
			String name2 = sp.getString("MUSICE_NAME2", null);
			String name3 = sp.getString("MUSICE_NAME3", null);
			String name4 = sp.getString("MUSICE_NAME4", null);

			String picture1 = sp.getString("MUSICE_PICTURE1", "");
			String picture2 = sp.getString("MUSICE_PICTURE2", "");
			String picture3 = sp.getString("MUSICE_PICTURE3", "");
			String picture4 = sp.getString("MUSICE_PICTURE4", "");

			int p1 = sp.getInt("MUSICE_POSITION"+1, -1);
			int p2 = sp.getInt("MUSICE_POSITION"+2, -1);
			int p3 = sp.getInt("MUSICE_POSITION"+3, -1);
			int p4 = sp.getInt("MUSICE_POSITION"+4, -1);
			// Removes slot i by moving each later slot up and blanking slot 4. For i equal to 2,
			// names A, B, C, D become A, C, D and an empty slot 4. When i is 0, no branch runs and
			// only the positions change.
			if(i==1) {
				editor.putString("MUSICE_NAME1", name2);
				editor.putString("MUSICE_NAME2", name3);
				editor.putString("MUSICE_NAME3", name4);
				editor.putString("MUSICE_NAME4", null);

				editor.putString("MUSICE_PICTURE1", picture2);
				editor.putString("MUSICE_PICTURE2", picture3);
				editor.putString("MUSICE_PICTURE3", picture4);
				editor.putString("MUSICE_PICTURE4", null);

				editor.putInt("MUSICE_POSITION"+1,p2);
				editor.putInt("MUSICE_POSITION"+2,p3);
				editor.putInt("MUSICE_POSITION"+3,p4);
				editor.putInt("MUSICE_POSITION"+4,-1);

				editor.commit();
				// "I" records the first empty slot after the shift, or null when slot 1 is empty.
				for(int a=1;a<5;a++){
					if(sp.getString("MUSICE_NAME"+a,null)==null) {
						if(a==1){
							editor.putString("I",null);
						}else {
							editor.putString("I", String.valueOf(a));
						}
						editor.commit();
						break;
					}
				}
			}else if(i==2){
				editor.putString("MUSICE_NAME1", name1);
				editor.putString("MUSICE_NAME2", name3);
				editor.putString("MUSICE_NAME3", name4);
				editor.putString("MUSICE_NAME4", null);

				editor.putString("MUSICE_PICTURE1", picture1);
				editor.putString("MUSICE_PICTURE2", picture3);
				editor.putString("MUSICE_PICTURE3", picture4);
				editor.putString("MUSICE_PICTURE4",null);

				editor.putInt("MUSICE_POSITION"+1,p1);
				editor.putInt("MUSICE_POSITION"+2,p3);
				editor.putInt("MUSICE_POSITION"+3,p4);
				editor.putInt("MUSICE_POSITION"+4,-1);
				editor.commit();
				for(int a=1;a<5;a++){
					if(sp.getString("MUSICE_NAME"+a,null)==null) {
						if(a==1){
							editor.putString("I",null);
						}else {
							editor.putString("I", String.valueOf(a));
						}
						editor.commit();
						break;
					}
				}
			}else if(i==3){
				editor.putString("MUSICE_NAME1",name1);
				editor.putString("MUSICE_NAME2",name2);
				editor.putString("MUSICE_NAME3",name4);
				editor.putString("MUSICE_NAME4",null);

				editor.putString("MUSICE_PICTURE1",picture1);
				editor.putString("MUSICE_PICTURE2",picture2);
				editor.putString("MUSICE_PICTURE3",picture4);
				editor.putString("MUSICE_PICTURE4",null);

				editor.putInt("MUSICE_POSITION"+1,p1);
				editor.putInt("MUSICE_POSITION"+2,p2);
				editor.putInt("MUSICE_POSITION"+3,p4);
				editor.putInt("MUSICE_POSITION"+4,-1);
				editor.commit();
				for(int a=1;a<5;a++){
					if(sp.getString("MUSICE_NAME"+a,null)==null) {
						if(a==1){
							editor.putString("I",null);
						}else {
							editor.putString("I", String.valueOf(a));
						}
						editor.commit();
						break;
					}
				}
			}else if(i==4){
				editor.putString("MUSICE_NAME1",name1);
				editor.putString("MUSICE_NAME2",name2);
				editor.putString("MUSICE_NAME3",name3);
				editor.putString("MUSICE_NAME4",null);

				editor.putString("MUSICE_PICTURE1",picture1);
				editor.putString("MUSICE_PICTURE2",picture2);
				editor.putString("MUSICE_PICTURE3",picture3);
				editor.putString("MUSICE_PICTURE4",null);

				editor.putInt("MUSICE_POSITION"+1,p1);
				editor.putInt("MUSICE_POSITION"+2,p2);
				editor.putInt("MUSICE_POSITION"+3,p3);
				editor.putInt("MUSICE_POSITION"+4,-1);
				editor.commit();
				for(int a=1;a<5;a++){
					if(sp.getString("MUSICE_NAME"+a,null)!=null) {
						if(a==1){
							editor.putString("I",null);
						}else {
							editor.putString("I", String.valueOf(4));
						}
						editor.putString("I", String.valueOf(4));
						editor.commit();
						break;
					}
				}
			}
		}
	}
	/**
	 * Gives the list a fixed height equal to all its rows, so it shows in full inside the page.
	 * Each row is built and measured with no size limit. For three rows of 60 px and a 2 px
	 * divider, the height is 180 + 4 + 20 = 204.
	 */
	private void setListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int listviewHeight = 0;
			for (int i = 0; i < listAdapter.getCount(); i++) {
				View itemV = listAdapter.getView(i, null, listView);
				itemV.measure(0, 0);
				listviewHeight += itemV.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = listviewHeight+(listView.getDividerHeight() * (listAdapter.getCount() - 1)+20);
			listView.setLayoutParams(params);
		}
	}
	/**
	 * Applies the shared fontFace typeface to the labels and detail texts; it must run after the
	 * views above have been found.
	 */
	private void settingZti(){
		labelView1 = (TextView) findViewById(R.id.tx1);
		labelView2 = (TextView) findViewById(R.id.tx2);
		labelView3 = (TextView) findViewById(R.id.tx3);
		labelView4 = (TextView) findViewById(R.id.tx4);
		labelView1.setTypeface(fontFace);
		labelView2.setTypeface(fontFace);
		labelView3.setTypeface(fontFace);
		labelView4.setTypeface(fontFace);
		music_name.setTypeface(fontFace);
		musicSize.setTypeface(fontFace);
		music_content.setTypeface(fontFace);
	}
	@Override
	public void onClick(View v) {
		// Back cancels a running download: isDown stops the file threads, removeHistory deletes
		// what was stored, and the interrupt goes only to the newest thread.
		switch (v.getId()) {
		case R.id.back_to_home:
			if (pdfThread != null) {
				if (pdfThread.isAlive()) {
					isDown = true;
					removeHistory();
					pdfThread.interrupt();
				}
			}
			finish();
			break;
		case R.id.more:
			showMore();
			break;
		case R.id.music_download:

			// Resets the shared progress and failure state from any earlier attempt before a new
			// download starts.
			total = 0;
			total1 = 0;
			TAG = false;
			isImg=false;
			completedFileCount = 1;
            isDown = false;
			// The isWifi setting defaults to true, so downloads need WiFi unless the user turns
			// that off.
			if(sp.getBoolean("isWifi", true)){
				if(getWifiState()){
					// An update first deletes the old copy; removeHistory then posts 314, which
					// starts readyload. A first download calls readyload directly.
					if(isUpdata.equals("updata")){
						music_download.setText("0%");
						music_download.setClickable(false);
						removeHistory();
					}else {
						music_download.setText("0%");
						music_download.setClickable(false);
						readyload();
					}
				}else {
					showShortToast("请在WIFI状态下下载，如需继续下载，请到设置中更改下载状态");
				}
			}else {
				if(isUpdata.equals("updata")){
					removeHistory();
					music_download.setText("0%");
					music_download.setClickable(false);
				}else {
					music_download.setText("0%");
					music_download.setClickable(false);
					readyload();
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Records every file of the book and starts a download thread for each one right away, so the
	 * files download at the same time. It needs update to have run, because sizenum, title and
	 * datelist come from the details response.
	 */
	private void readyload(){
		music_download.setBackgroundResource(R.mipmap.btn_xiazaizhong2x);
		MusicDetailListAdapter.isClic = 1;
		// Turns the size in megabytes into an estimated byte total for progress. "12.5" gives 12.5
		// * 1048576 + 10000 = 13117200 bytes.
		size = (int) (Double.parseDouble(sizenum) * 1024*1024+10000);
		// With no files, or after a cancel, nothing is recorded and no thread starts.
		if (!isDown && fileNum > 0) {
			// More than 20 files do not fit the numbered slots of dataPath, so names and paths go
			// to preferences named by the title. They are committed in handler only after every
			// file succeeds.
			if (fileNum > 20) {
				pdfPrefs = mContext.getSharedPreferences(title, Activity.MODE_PRIVATE);
				this.editor = pdfPrefs.edit();
			}
			Log.e(" - - - - - - - - - ", "" + fileNum);
			for (int i = 0; !isDown && i < fileNum; i++) {
				String pdfUrl = Url.IMAGE_HOST + datelist.get(i).getBook_url();
				String pdfname = datelist.get(i).getBook_name();
				// Slot i+1 of dataPath gets this file's url and name. Length is rewritten every
				// pass, so it ends as the number of files recorded.
				if (fileNum <= 20) {
					if (i + 1 == 1) {
						dataPath.setPathOne(pdfUrl);
						dataPath.setNameOne(pdfname);
						dataPath.setLength(String.valueOf(i+1));
					} else if (i + 1 == 2) {
						dataPath.setPathTwo(pdfUrl);
						dataPath.setNameTwo(pdfname);
						dataPath.setLength(String.valueOf(i+1));
					} else if (i + 1 == 3) {
						dataPath.setPathThree(pdfUrl);
						dataPath.setNameThree(pdfname);
						dataPath.setLength(String.valueOf(i+1));
					} else if (i + 1 == 4) {
						dataPath.setPathFour(pdfUrl);
						dataPath.setNameFoure(pdfname);
						dataPath.setLength(String.valueOf(i+1));
					} else if (i + 1 == 5) {
						dataPath.setPathFive(pdfUrl);
						dataPath.setNameFive(pdfname);
						dataPath.setLength(String.valueOf(i+1));
					} else if (i + 1 == 6) {
						dataPath.setPathSix(pdfUrl);
						dataPath.setNameSix(pdfname);
						dataPath.setLength(String.valueOf(i+1));
					} else if (i + 1 == 7) {
						dataPath.setPathSeven(pdfUrl);
						dataPath.setNameSeven(pdfname);
						dataPath.setLength(String.valueOf(i+1));
					} else if (i + 1 == 8) {
						dataPath.setPath8(pdfUrl);
						dataPath.setName8(pdfname);
						dataPath.setLength(String.valueOf(i+1));
					} else if (i + 1 == 9) {
						dataPath.setPath9(pdfUrl);
						dataPath.setName9(pdfname);
						dataPath.setLength(String.valueOf(i+1));
					} else if (i + 1 == 10) {
						dataPath.setPath10(pdfUrl);
						dataPath.setName10(pdfname);
						dataPath.setLength(String.valueOf(i+1));
					} else if (i + 1 == 11) {
						dataPath.setPath11(pdfUrl);
						dataPath.setName11(pdfname);
						dataPath.setLength(String.valueOf(i+1));
					} else if (i + 1 == 12) {
						dataPath.setPath12(pdfUrl);
						dataPath.setName12(pdfname);
						dataPath.setLength(String.valueOf(i+1));
					} else if (i + 1 == 13) {
						dataPath.setPath13(pdfUrl);
						dataPath.setName13(pdfname);
						dataPath.setLength(String.valueOf(i+1));
					} else if (i + 1 == 14) {
						dataPath.setPath14(pdfUrl);
						dataPath.setName14(pdfname);
						dataPath.setLength(String.valueOf(i+1));
					} else if (i + 1 == 15) {
						dataPath.setName15(pdfname);
						dataPath.setPath15(pdfUrl);
						dataPath.setLength(String.valueOf(i+1));
					} else if (i + 1 == 16) {
						dataPath.setName16(pdfname);
						dataPath.setPath16(pdfUrl);
						dataPath.setLength(String.valueOf(i+1));
					} else if (i + 1 == 17) {
						dataPath.setName17(pdfname);
						dataPath.setPath17(pdfUrl);
						dataPath.setLength(String.valueOf(i+1));
					} else if (i + 1 == 18) {
						dataPath.setName18(pdfname);
						dataPath.setPath18(pdfUrl);
						dataPath.setLength(String.valueOf(i+1));
					} else if (i + 1 == 19) {
						dataPath.setName19(pdfname);
						dataPath.setPath19(pdfUrl);
						dataPath.setLength(String.valueOf(i+1));
					} else if (i + 1 == 20) {
						dataPath.setName20(pdfname);
						dataPath.setPath20(pdfUrl);
						dataPath.setLength(String.valueOf(i+1));
					}
				} else {
					// The keys name<i> and path<i> are zero-based, while length holds the count,
					// matching what removeHistory clears.
					editor.putString("name" + i, pdfname);
					editor.putString("path" + i, pdfUrl);
					editor.putInt("length", i + 1);
					dataPath.setLength(String.valueOf(i+1));
					Log.e(" - - - for- - - - - - ",i+"");
				}
				// Each call starts its own thread, so the loop returns before any file has
				// arrived.
				downloadPdf(pdfUrl, datelist.get(i).getBook_name());
			}
		}
	}
	/**
	 * Opens a small menu dialog at the top right and dims the activity window to 0.8 alpha while
	 * it is up. Its one entry closes the menu and opens the feedback dialog.
	 */
	private void showMore(){
		View view = LayoutInflater.from(mContext).inflate(R.layout.showmore_dialog, null);
		final android.view.WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
		params.alpha = 0.8f;
		mContext.getWindow().setAttributes(params);
		final Dialog dialog = new Dialog(this, R.style.selectPushKind2);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				// The feedback dialog opened from the menu keeps the window dimmed.
				if (MusicDetailActivity.this.dialog == null || !MusicDetailActivity.this.dialog.isShowing()) {
					params.alpha = 1f;
					mContext.getWindow().setAttributes(params);
				}
			}
		});
		dialog.setContentView(view, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Gravity alone positions the dialog; lp is written back unchanged.
		window.setGravity(Gravity.TOP | Gravity.RIGHT);
		window.setAttributes(lp);
		dialog.show();
		view.findViewById(R.id.suggest_back1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				suggestBack();
			}
		});
	}

	/**
	 * True only for a WiFi connection; mobile data, other types and no active network (-1) all
	 * count as not WiFi.
	 */
	private boolean getWifiState(){

		int netType = getNetWorkType();
		switch (netType) {
			case ConnectivityManager.TYPE_MOBILE:
				return false;
			case ConnectivityManager.TYPE_WIFI:
				return true;
		}
		return false;
	}
	/**
	 * Returns the ConnectivityManager type of the active network, or -1 when there is none.
	 */
	private int getNetWorkType() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null) {
			return info.getType();// 获取当前的网络类型
		}
		return -1;
	}

	/**
	 * Compares canonical paths, which resolve ".." and links, and requires the target to start
	 * with the base plus a separator. So the base itself or a sibling such as "Download2" does not
	 * count as inside. Any IOException counts as outside.
	 */
	private static boolean isInside(File base, File target) {
		try {
			String basePath = base.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			// For example, base /sd/.QuTanQin/Download and target /sd/.QuTanQin/Download/Song
			// pass, while a title of "../x" resolves outside the base and fails.
			return targetPath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Builds the target file under Download/<title>/<pdfname> and hands it to load. It returns
	 * without downloading if either the title or the file name would leave that folder. An
	 * existing file is downloaded again and overwritten either way; only isImg records that it
	 * existed.
	 */
	private void downloadPdf(String pdfUrl,String pdfname){
		String sdState = Environment.getExternalStorageState();
		if (sdState.equals(Environment.MEDIA_MOUNTED)) {
			File sdFile = Environment.getExternalStorageDirectory();
			File file1 = new File(sdFile, "/.QuTanQin/Download/" + title);
			// Both the title folder and the file name are checked, because each comes from the
			// server response.
			if (!isInside(new File(sdFile, "/.QuTanQin/Download"), file1) || !isInside(file1, new File(file1, pdfname))) {
				return;
			}
			if(!file1.exists()){
				file1.mkdirs();
				File file = new File(file1,pdfname);
				if(file.exists()){
					isImg = true;
					load(file,pdfUrl,pdfname);
				}else {
					isImg = false;
					load(file,pdfUrl,pdfname);
				}
			}else {
				File file = new File(file1, pdfname);
				if(file.exists()){
					isImg = true;
					load(file,pdfUrl,pdfname);
				}else {
					isImg = false;
					load(file,pdfUrl,pdfname);
				}
			}
		} else {
			File sdFile = Environment.getRootDirectory();
			File file1 = new File(sdFile, "/.QuTanQin/Download/" + title);
			if (!isInside(new File(sdFile, "/.QuTanQin/Download"), file1) || !isInside(file1, new File(file1, pdfname))) {
				return;
			}
			if(!file1.exists()){
				file1.mkdirs();
				File file = new File(file1,pdfname);
				if(file.exists()){
					isImg = true;
					load(file,pdfUrl,pdfname);
				}else {
					isImg = false;
					load(file,pdfUrl,pdfname);
				}
			}else {
				File file = new File(file1, pdfname);
				if(file.exists()){
					isImg = true;
					load(file,pdfUrl,pdfname);
				}else {
					isImg = false;
					load(file,pdfUrl,pdfname);
				}
			}
		}
	}
	/**
	 * Downloads one file on a new thread. It streams the body into the file in 1 KB chunks and
	 * posts each chunk size as message 111. When it ends it posts 1111, with arg1 0 when the file
	 * was saved whole and 1 when it was not. A cancel stops the reading and sends no 1111.
	 */
	private void load(final File file,final String pdfUrl,String pdfname) {
		pdfThread = new Thread(){
			@Override
			public void run(){
				boolean saved = false;
				try {
					URL url = new URL(pdfUrl);
					Log.e("-------------","ceshi2");
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("GET");
					// The 5000 ms limit applies to connecting only; reads have no timeout set
					// here.
					connection.setConnectTimeout(5000);
					connection.setRequestProperty("User-Agent", " Mozilla/5.0 (compatible; MSIE 10.0; Windows NT 6.2; Trident/6.0)");
					connection.connect();
					// Any status other than 200 leaves saved false, so the file is deleted and
					// reported as failed.
					if (connection.getResponseCode() == 200) {
						InputStream is = connection.getInputStream();
						Log.e("------------------", is + "");
						byte[] arr = new byte[1024];
						int n = -1;
						FileOutputStream fos = new FileOutputStream(file);
						try {
							// isDown is checked before every read, so a cancel stops within one
							// chunk.
							while (!isDown && (n = is.read(arr)) != -1) {
								fos.write(arr, 0, n);
								handler.obtainMessage(111, n, 0).sendToTarget();
							}
						} finally {
							// The stream is closed and the connection released even when a read or
							// write throws.
							fos.close();
							connection.disconnect();
						}
						System.out.println("下载完成");
						Log.e("1  11 11 ",completedFileCount+"");
						dataPath.setPath_Id(m_id);
						Log.e("------- -lllllllll----",completedFileCount+"");
						// A file cut short by a cancel is not counted as saved and is deleted
						// below.
						saved = !isDown;
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (ProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// A book that did not arrive whole leaves no file; the handler counts every book, arg1 1 for a failed one
					if (!saved) file.delete();
					if (!isDown) handler.obtainMessage(1111, saved ? 0 : 1, 0).sendToTarget();
				}
			}
		};
		pdfThread.start();
	}
	/**
	 * Asks the server for the book's metadata once all files are in. On success it places the
	 * cover image under img/<title>/<title> and hands the response to loadDate. On failure it
	 * shows a toast and posts 404, which undoes the saved paths.
	 */
	private void download() {
		RequestParams params = new RequestParams();
		params.put("m_id",m_id);
		Get(Url.DOWNLOAD, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				boolean intTag = false;
				ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService
						(Context.CONNECTIVITY_SERVICE);
				if(manager!=null){
					NetworkInfo[] infos = manager.getAllNetworkInfo();
					if(infos!=null){
						for(int i=0;i<infos.length;i++){
							if(infos[i].getState() == NetworkInfo.State.CONNECTED){
								showShortToast("请求失败！");
								intTag=true;
								break;
							}
						}
					}
				}
				if(!intTag){
					showShortToast("请检查网络连接！");
				}
				// Clears the dataPath row written just before this call and brings back the
				// download button.
				handler.sendEmptyMessage(404);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				String sdState = Environment.getExternalStorageState();
				if (sdState.equals(Environment.MEDIA_MOUNTED)) {
					File sdFile = Environment.getExternalStorageDirectory();
					File file1 = new File(sdFile, "/.QuTanQin/img/" + title);
					// The same containment check as downloadPdf, applied to the title used both as
					// the folder and as the file name.
					if (!isInside(new File(sdFile, "/.QuTanQin/img"), file1) || !isInside(file1, new File(file1, title))) {
						return;
					}
					if(!file1.exists()){
						file1.mkdirs();
						File file = new File(file1,title);
						if(file.exists()){
							loadDate(responseString,file);
						}else {
							loadDate(responseString,file);
						}
					}else {
						File file = new File(file1, title);
						if(file.exists()){
							loadDate(responseString,file);
						}else {
							loadDate(responseString,file);
						}
					}
				} else {
					File sdFile = Environment.getRootDirectory();
					File file1 = new File(sdFile, "/.QuTanQin/img/" + title);
					if (!isInside(new File(sdFile, "/.QuTanQin/img"), file1) || !isInside(file1, new File(file1, title))) {
						return;
					}
					if(!file1.exists()){
						file1.mkdirs();
						File file = new File(file1,title);
						if(file.exists()){
							loadDate(responseString,file);
						}else {
							loadDate(responseString,file);
						}
					}else {
						File file = new File(file1, title);
						if(file.exists()){
							loadDate(responseString,file);
						}else {
							loadDate(responseString,file);
						}
					}
				}
			}
		});
	}
	/**
	 * On a new thread, copies the "list" fields of the response into a new OnlineData and
	 * downloads the cover image to file. It then stores the row and tells both the home handler
	 * and this activity's handler that the download is done. An IOException deletes the image and
	 * posts 404. A non-200 reply still stores the row and finishes.
	 */
	private void loadDate(final String date,final File file){
		imageThread = new Thread(){
			@Override
			public void run() {
				// A response without a "list" object makes these getJSONObject calls return null,
				// and the thread then stops with an exception.
				JSONObject object = JSON.parseObject(date);
				onlineData = new OnlineData();
				onlineData.setM_id(m_id);
				onlineData.setIntroduction(object.getJSONObject("list").getString("introduction"));
				onlineData.setRecommend_grade(object.getJSONObject("list").getString("recommend_grade"));
				onlineData.setSize(object.getJSONObject("list").getString("music_book_size"));
				onlineData.setTitle(object.getJSONObject("list").getString("title"));
				onlineData.setUpdateNum(object.getJSONObject("list").getString("edition"));
				imageUrl = Url.IMAGE_HOST + object.getJSONObject("list").getString("cover_img");
				onlineData.setImgUrl(imageUrl);
				try {
					URL url = new URL(imageUrl);
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("GET");
					connection.setConnectTimeout(5000);
					connection.setRequestProperty("User-Agent", " Mozilla/5.0 (compatible; MSIE 10.0; Windows NT 6.2; Trident/6.0)");
					connection.connect();
					if (connection.getResponseCode() == 200) {
						// getContentLength gives -1 when the server sends no length; message 1
						// then shows 0%.
						size1 = connection.getContentLength();
						InputStream is = connection.getInputStream();
						Log.e("------------------", is + "");
						byte[] arr = new byte[1024];
						int n = -1;
						FileOutputStream fos = new FileOutputStream(file);
						try {
							while ((n = is.read(arr)) != -1) {
								fos.write(arr, 0, n);
								// Cover bytes feed the separate total1 counter when isImg is set,
								// and the shared total otherwise.
								if(isImg){
									total1+=n;
									handler.sendEmptyMessage(1);
								}else {
									handler.obtainMessage(111, n, 0).sendToTarget();
								}
							}
						} finally {
							fos.close();
							connection.disconnect();
						}
					}
					// The path is stored even when the cover request did not return 200.
					onlineData.setCover_img(file.getAbsolutePath());
					DbManager manager2 = DbManager.newInstance(mContext);
					manager2.addOnlineData(onlineData);
					// Message 111 is what homeHandler receives; 11111 resets this screen's state
					// and marks the button as downloaded.
					homeHandler.sendEmptyMessage(111);
					handler.sendEmptyMessage(11111);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					file.delete();
					handler.sendEmptyMessage(404);
				}
			}
		};
		imageThread.start();
	}
	/**
	 * Encodes the bitmap as PNG at quality 100 and returns the bytes.
	 */
	private byte[] getImage(Bitmap bitmap){
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG,100,stream);
		return stream.toByteArray();
	}

	/**
	 * Opens the feedback dialog in the center and dims the window until it is dismissed. It is
	 * kept in the dialog field so the menu's dismiss listener can see it is showing and leave the
	 * window dimmed.
	 */
	private void suggestBack(){
		View view = LayoutInflater.from(mContext).inflate(R.layout.sugest_back_dialog, null);
		final WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
		params.alpha = 0.8f;
		mContext.getWindow().setAttributes(params);
		dialog = new Dialog(this, R.style.selectPushKind1);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				params.alpha = 1f;
				mContext.getWindow().setAttributes(params);
			}
		});
		dialog.setContentView(view, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		// Only cancel, finish or the back key close it; touching outside does nothing.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		Window dialogwindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogwindow.getAttributes();
		dialogwindow.setGravity(Gravity.CENTER);
		dialogwindow.setAttributes(lp);
		dialog.show();
		suggestTitleView = (TextView) view.findViewById(R.id.tx);
		suggestTitleView.setTypeface(fontFace);
		suggest = (EditText) view.findViewById(R.id.suggest);
		suggest.setTypeface(fontFace);

		// Finish sends the text; the dialog closes only if the text is not empty.
		view.findViewById(R.id.finish).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dateBack();
			}
		});
		view.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Sends the feedback text with m_id to the QUESTION endpoint. Empty text shows a toast and
	 * keeps the dialog open.
	 */
	private void dateBack(){
		RequestParams params = new RequestParams();
		params.put("m_id", m_id);
		params.put("content", suggest.getText().toString());
		if(suggest.getText().toString().isEmpty()) {
			showShortToast("意见不能为空");
		}else {
			dialog.dismiss();
			Post(Url.QUESTION, params, new TextHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					boolean intTag = false;
					ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService
							(Context.CONNECTIVITY_SERVICE);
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
					// A status of "1" means accepted; any other status shows the server's msg.
					if (object.getString("status").equals("1")) {
						showShortToast("提交成功！");
					}else {
						showShortToast(object.getString("msg"));
					}
				}
			});
		}
	}
	/**
	 * Requests the book details for m_id and passes a successful reply to update. On failure it
	 * shows one toast when some network is connected and another when none is; the spinner stays
	 * up.
	 */
	@Override
	public void refresh() {
		RequestParams params = new RequestParams();
		params.put("m_id",m_id);
		Post(Url.MUSICDETAILS,params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				boolean intTag = false;
				ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService
						(Context.CONNECTIVITY_SERVICE);
				if(manager!=null){
					NetworkInfo[] infos = manager.getAllNetworkInfo();
					if(infos!=null){
						for(int i=0;i<infos.length;i++){
							if(infos[i].getState() == NetworkInfo.State.CONNECTED){
								showShortToast("请求失败！");
								intTag=true;
								break;
							}
						}
					}
				}
				if(!intTag){
					showShortToast("请检查网络连接！");
				}
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				update(responseString);
			}
		});
	}
	/**
	 * Fills the page from the "list" object: cover, title, stars, size, introduction and file
	 * list. It then rebuilds the adapter and list height and swaps the spinner for the content.
	 */
	private void update(String date){
		JSONObject object = JSON.parseObject(date);
		Glide.with(mContext).load(Url.IMAGE_HOST + object.getJSONObject("list").getString("cover_img"))
				.centerCrop().into(music_picture);
		title = object.getJSONObject("list").getString("title");
		music_name.setText(title);

		rating = object.getJSONObject("list").getString("recommend_grade");
		// recommend_grade must be integer text; the value sets how many stars are drawn.
		ratingBar.setNumStars(Integer.parseInt(rating));

		txSize = object.getJSONObject("list").getString("music_book_size");
		// Drops the unit character: "12.5M" becomes "12.5". A one-character size leaves an empty
		// string, which readyload cannot parse.
		sizenum = txSize.substring(0, txSize.length() - 1);
		musicSize.setText(txSize);
		music_content.setText(object.getJSONObject("list").getString("introduction"));

		// Files are added to the existing list, so a second successful refresh would list them
		// twice.
		if(object.getJSONObject("list").getString("music_book")!=null) {
			datelist.addAll(JSON.parseArray(object.getJSONObject("list").getString("music_book"), MdetailKinds.class));
		}
		fileNum = datelist.size();
		// A new adapter is needed because the one from initView was built with a null title.
		listView.setAdapter(adapter = new MusicDetailListAdapter(mContext, datelist, m_id, true, title));
		setListViewHeight(listView);
		progressBar.setVisibility(View.GONE);
		holeInterface.setVisibility(View.VISIBLE);
	}
	// Progress, completion and failure messages posted from the download threads
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread, so the counters and the button change only here, even
			// though the worker threads send the messages.
			switch (msg.what){
				case 1:
					// The cast to long keeps total1 * 100 from overflowing int. 512 of 2048 bytes
					// gives 25%.
					int rusult1 = size1 > 0 ? (int) ((long) total1 * 100 / size1) : 0;
					music_download.setText(rusult1+"%");
					music_download.setBackgroundResource(R.mipmap.btn_xiazaizhong2x);
					music_download.setClickable(false);
					break;
				case 111:
					total += msg.arg1;
					// total * 100 overflows int above about 21 MB, hence the long. With size
					// 13117200, a total of 6558600 gives 50%. The result is capped at 100 because
					// size is only an estimate.
					int rusult = (int) ((long) total * 100 / size);
					if(rusult>=100){
						rusult=100;
					}
					music_download.setText(rusult+"%");
					music_download.setBackgroundResource(R.mipmap.btn_xiazaizhong2x);
					music_download.setClickable(false);
					break;
				case 1111:
					// A single failed file marks the whole download as failed.
					TAG = TAG || msg.arg1 == 1;
					// Until every file has reported, the handler only counts; the steps below run
					// once for the last one.
					if (++completedFileCount <= fileNum) {
						break;
					}
					// Resetting to 0 keeps any later 1111 of this run from repeating the steps
					// below.
					completedFileCount = 0;
					if (TAG) {
						sendEmptyMessage(404);
						break;
					}
					// The preference list from readyload is written only for a book whose files
					// all arrived.
					if (fileNum > 20) {
						editor.commit();
					}
					DbManager manager = DbManager.newInstance(mContext);
					manager.addDataPath(dataPath);
					download();
					break;
				// Does the same saving step as the end of 1111, without counting files.
				case 11:
					if (fileNum > 20) {
						editor.commit();
					}
					DbManager manager1 = DbManager.newInstance(mContext);
					manager1.addDataPath(dataPath);
					download();
					break;
				case 11111:
					// Clears the shared progress state; the text is set to "100%" and then cleared
					// right away in this same step.
					isImg = false;
					size1=1;
					total=0;
					music_download.setText("100%");
					MusicDetailListAdapter.isClic=0;
					Toast.makeText(MusicDetailActivity.this, "下载已完成", Toast.LENGTH_SHORT).show();
					music_download.setText("");
					music_download.setBackgroundResource(R.mipmap.btn_yixiazai);
					break;
				case 314:
					readyload();
					break;
				case 404:
					// Removes the stored paths for m_id so that a failed download leaves no
					// dataPath row, and turns the button back into a clickable download button.
					DbManager.newInstance(mContext).delDataPath(Integer.parseInt(m_id));
					music_download.setText("");
					music_download.setBackgroundResource(R.mipmap.btn_xiazai);
					music_download.setClickable(true);
					showShortToast("下载失败！");
					break;
			}
		}
	};
	/**
	 * The back key does the same as the back button: it cancels a running download, deletes what
	 * was stored, and closes the activity. Other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (pdfThread != null) {
				if (pdfThread.isAlive()) {
					isDown = true;
					removeHistory();
					pdfThread.interrupt();
				}
			}
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
