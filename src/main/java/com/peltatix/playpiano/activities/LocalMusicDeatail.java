/*
 * Shows one catalogue entry with its list of books and downloads those books to local storage.
 * initView reads the entry at the listId index from two database lists, loadDate turns it into the
 * header texts, cover and the datelist of books, and the buttons are wired. A tap on the download
 * button calls changeWay once per book; it either posts an already-present message or starts a
 * download thread. Those threads post progress and result messages to the main-thread handler,
 * which turns bytes into a percentage and counts settled books until all of datelist is accounted
 * for. A menu dialog leads to a feedback dialog whose text dateBack posts to the server.
 */
package com.peltatix.playpiano.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.peltatix.playpiano.R;
import com.peltatix.playpiano.adapters.MusicDetailListAdapter;
import com.peltatix.playpiano.kinds.DataBase.DataPath;
import com.peltatix.playpiano.kinds.DataBase.DbManager;
import com.peltatix.playpiano.kinds.DataBase.OnlineData;
import com.peltatix.playpiano.kinds.MdetailKinds;
import com.peltatix.playpiano.utils.Url;
import com.peltatix.playpiano.widgets.Constant;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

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

/**
 * 本地曲目详情界面
 */
public class LocalMusicDeatail extends BaseActivity implements View.OnClickListener {

    //首页传来的在线曲目id
    private String m_id;
    //首页传来的数组中的位置
    private int listPosition = 0;
    /**
     * These view references are looked up again on every initView call, so after a rerun from
     * onResume they point at the views of the current content view.
     */
    private ImageView music_picture;
    private TextView musicSize;
    private TextView music_content;
    private RatingBar ratingBar;
    //曲目列表datelist数组
    private List<MdetailKinds> datelist;
    /**
     * Used by the loadDate branches for 1 to 20 books to hold the first book; the later books of a
     * branch use local variables. The branch for more than 20 books declares its own local of the
     * same name instead.
     */
    private MdetailKinds mdetailKinds;
    private ListView listView;
    /**
     * Built in initView around the datelist object itself, so books that loadDate adds to datelist
     * appear once notifyDataSetChanged is called, without a new adapter.
     */
    private MusicDetailListAdapter adapter;

    /**
     * bitmap holds the decoded cover and drawable wraps it for music_picture; loadDate replaces
     * both each time it runs.
     */
    private Bitmap bitmap = null;
    private BitmapDrawable drawable = null;
    /**
     * Book count of the selected entry, parsed from DataPath in loadDate. It picks the branch
     * there: 1 to 20 use the numbered DataPath getters, more than 20 reads a SharedPreferences
     * file, and 0 or less adds no books.
     */
    private int Length = 0;//数据库中总共存储多少数据

    /**
     * sp holds the isWifi switch that onClick reads with default true, so downloads need Wi-Fi
     * until that flag is stored as false. sp1 is opened on the preference file named by
     * Constant.DOWNLOADPATH.
     */
    private SharedPreferences sp, sp1;
    private List<OnlineData> onlineList;
    private List<DataPath> dataPathList;
    private String rating;
    /**
     * Size text of the entry as shown on screen. onClick cuts its last character and parses the
     * rest as megabytes, so it has to look like "2.5M", a number followed by exactly one unit
     * character.
     */
    private String txSize;
    private TextView tx1, tx2, tx3, tx4, music_name;
    //是否下载Flag
    public static int ISDOWNLODA = 0;
    /**
     * Text field of the feedback dialog. suggestBack sets it each time it inflates the dialog, and
     * dateBack reads it.
     */
    private EditText suggest;
    /**
     * The feedback dialog. The dismiss listener in showMore tests whether it is showing before
     * lifting the window dim, and dateBack and the cancel button dismiss it.
     */
    private Dialog dialog;
    /**
     * Static, so it refers to the button found by the most recent initView. The handler writes the
     * percentage and the end state to it from the main thread.
     */
    private static TextView music_download;
    /**
     * Expected byte total for the whole set of books, derived in onClick from txSize. The handler
     * divides total by it to get the percentage.
     */
    private int size = 0;//文件大小
    /**
     * Running byte count of every download thread started from one tap, added up on the main
     * thread from their progress messages. It therefore measures combined progress across all
     * files in datelist, not per file. Each tap starts it again from 0.
     */
    private int total = 0;//已下载的总字节数

    /**
     * initView runs here and again in onResume. On first start the screen is therefore built
     * twice, and each return to the activity rebuilds the lists and the adapter from the database.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_music_deatail);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initView();
    }

    /**
     * The order of steps matters. Views are found first. The database lists are read before the
     * adapter is created, because the adapter's title argument comes from onlineList. loadDate
     * runs after the adapter exists, because it notifies it. The download button's look is chosen
     * from ISDOWNLODA before loadDate sets the texts.
     */
    private void initView() {
        //返回home
        findViewById(R.id.back_to_home).setOnClickListener(this);
        //反馈
        findViewById(R.id.more).setOnClickListener(this);

        musicSize = (TextView) findViewById(R.id.music_size);
        music_content = (TextView) findViewById(R.id.music_content);

        music_name = (TextView) findViewById(R.id.music_name);

        ratingBar = (RatingBar) findViewById(R.id.ratingbar);


        music_picture = (ImageView) findViewById(R.id.music_picture);
        //获取传来的歌曲id
        m_id = getIntent().getStringExtra("m_id");
        // listId has to be a valid index into both onlineList and dataPathList, since both are
        // read at this same index. The default -1 is not a valid index, so callers have to pass
        // the extra.
        listPosition = getIntent().getIntExtra("listId", -1);
        //对线上的点击的listView设置
        listView = (ListView) findViewById(R.id.pdfList);
        //设置数据
        datelist = new ArrayList<>();
        onlineList = new ArrayList<>();
        dataPathList = new ArrayList<>();
        //是否忽略wifi
        sp = mContext.getSharedPreferences(Constant.ISWIFI, MODE_PRIVATE);
        //保存下载很多小文件的路径的sp
        sp1 = mContext.getSharedPreferences(Constant.DOWNLOADPATH, MODE_PRIVATE);
        // If either query throws SQLException, the trace is printed and that list keeps the empty
        // value assigned just above.
        DbManager manager = DbManager.newInstance(mContext);
        try {
            onlineList = manager.getAllOnlineData();
            dataPathList = manager.getAllDataPath();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // The adapter gets datelist while it is still empty; loadDate fills the same list object
        // later. m_id and the entry title are handed to the adapter along with the false flag.
        adapter = new MusicDetailListAdapter(mContext, datelist, m_id, false, onlineList.get(listPosition).getTitle());
        listView.setAdapter(adapter);
        // The list has no rows yet, so this height is only the fixed padding minus one divider,
        // for example 30 - 2 = 28 px with a 2 px divider. loadDate measures again after it adds
        // the books.
        setListViewHeight(listView);

        //下载
        music_download = (TextView) findViewById(R.id.music_download);

        Log.e(" -- - - -- - ", String.valueOf(ISDOWNLODA));
        // ISDOWNLODA is public and static, so its value comes from outside this class. Within this
        // class it is only cleared, by the handler after a complete download. A value of 1 makes
        // music_download a clickable download button with this activity as listener. Any other
        // value shows the downloaded image and sets no click listener.
        if (ISDOWNLODA == 1) {
            Log.e("- - - - - ", "111111111111111111111111111");
            music_download.setVisibility(View.VISIBLE);
            music_download.setClickable(true);
            music_download.setBackgroundResource(R.mipmap.btn_xiazai);
            music_download.setOnClickListener(this);
        } else {
            music_download.setClickable(false);
            music_download.setBackgroundResource(R.mipmap.btn_yixiazai);
        }
        // loadDate fills the texts and the books. settingZti then applies the typeface, including
        // to music_download, which has to be found before this point.
        loadDate();
        settingZti();
    }

    //listView嵌套scrollView时重新定义listView的高度
    private void setListViewHeight(ListView listView) {
        // Gives the list a fixed height that covers every row, so it shows all rows inside an
        // outer scroll container instead of scrolling by itself. With no adapter set there is
        // nothing to measure and the height is left as it is.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int listviewHeight = 0;

        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Each row view is created fresh, with no recycled view. measure(0, 0) passes
            // UNSPECIFIED specs, so each row reports the height it wants, with no limit from the
            // parent.
            View itemV = listAdapter.getView(i, null, listView);
            itemV.measure(0, 0);
            listviewHeight = listviewHeight + itemV.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: 3 rows of 100 px with a 2 px divider give 300 + 2 * 2 + 30 = 334 px. There is
        // one divider fewer than rows, and 30 px are added on every call.
        params.height = listviewHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1) +
                30;
        listView.setLayoutParams(params);
    }

    //设置字体
    private void settingZti() {
        // fontFace comes from BaseActivity. The four tx labels are looked up only here. The other
        // views were assigned in initView, so this has to run after those assignments.
        tx1 = (TextView) findViewById(R.id.tx1);
        tx2 = (TextView) findViewById(R.id.tx2);
        tx3 = (TextView) findViewById(R.id.tx3);
        tx4 = (TextView) findViewById(R.id.tx4);
        tx1.setTypeface(fontFace);
        tx2.setTypeface(fontFace);
        tx3.setTypeface(fontFace);
        tx4.setTypeface(fontFace);

        music_name.setTypeface(fontFace);
        musicSize.setTypeface(fontFace);
        music_content.setTypeface(fontFace);
        music_download.setTypeface(fontFace);
    }

    @Override
    public void onClick(View v) {
        // Each case is keyed to one view id. The download case only arrives when ISDOWNLODA was 1
        // in initView, because only then is this listener set on music_download.
        switch (v.getId()) {
            case R.id.back_to_home:
                finish();
                break;
            case R.id.more:
                showMore();
                break;
            case R.id.music_download:
                // The single unit character at the end is cut off, so "2.5M" becomes "2.5".
                // parseDouble throws NumberFormatException if anything non-numeric is left, and
                // substring throws if txSize is empty.
                String sizenum = txSize.substring(0, txSize.length() - 1);
                // Each tap counts the books on disk and the bytes fetched afresh.
                completedFileCount = 0;
                total = 0;
                failed = false;
                // Default true: unless isWifi was stored as false, downloads start only on Wi-Fi.
                // getWifiState reads the active network at the time of the tap.
                if (sp.getBoolean("isWifi", true)) {
                    //不忽略wifi，只有在wifi下可下载
                    if (getWifiState()) {
                        // The text is reset to 0% before any thread starts, so the first progress
                        // message replaces a known value.
                        music_download.setText("0%");

                        music_download.setBackgroundResource(R.mipmap.btn_xiazaizhong2x);
                        // Example: sizenum "2.5" gives 2.5 * 1024 * 1024 + 10000 = 2621440 + 10000
                        // = 2631440 bytes. The cast truncates any fraction of a byte.
                        size = (int) ((Double.parseDouble(sizenum) * 1024 * 1024) + 10000);
                        // One changeWay call per book, all under the same entry title. Each call
                        // either starts its own thread or posts 1111 at once, and none of them
                        // waits for another, so the books settle in any order.
                        for (int i = 0; i < datelist.size(); i++) {
                            changeWay(datelist.get(i).getBook_url(), datelist.get(i).getBook_name(), onlineList.get(listPosition).getTitle());
                        }
                    } else {
                        showShortToast("请在WIFI状态下下载，如需继续下载，请到设置中更改下载状态");
                    }
                } else {
                    //忽略wifi，非wifi状态也可以下载
                    music_download.setBackgroundResource(R.mipmap.btn_xiazaizhong2x);
                    size = (int) ((Double.parseDouble(sizenum) * 1024 * 1024) + 10000);
                    for (int i = 0; i < datelist.size(); i++) {
                        changeWay(datelist.get(i).getBook_url(), datelist.get(i).getBook_name(), onlineList.get(listPosition).getTitle());
                    }
                }

                break;
        }
    }

    //更多
    private void showMore() {
        // 实例化dialog
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.showmore_dialog, null);

        // Dimming is done by lowering the alpha of mContext's whole window to 0.8. params is that
        // window's attribute object, and the dismiss listener writes it back with alpha 1.
        WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
        params.alpha = .8f;
        mContext.getWindow().setAttributes(params);
        // This local dialog shadows the field of the same name. That is why the dismiss listener
        // reaches the feedback dialog through LocalMusicDeatail.this.
        final Dialog dialog = new Dialog(this, R.style.selectPushKind2);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // The feedback dialog opened from the menu keeps the window dimmed.
                if (LocalMusicDeatail.this.dialog == null || !LocalMusicDeatail.this.dialog.isShowing()) {
                    params.alpha = 1f;
                    mContext.getWindow().setAttributes(params);
                }
            }
        });
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // TOP | RIGHT places the menu in the upper right corner. lp is read and written back
        // unchanged, and setGravity applies the placement.
        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        window.setAttributes(lp);

        dialog.show();
//设置点击事件
        view.findViewById(R.id.suggest_back1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is dismissed before suggestBack opens the feedback dialog. The menu's
                // dismiss listener is delivered as a message afterwards. By then the field dialog
                // is the new feedback dialog and is showing, so the dim stays.
                dialog.dismiss();
                suggestBack();
            }
        });
    }

    /**
     * 更改下载路径
     */
    private void changeWay(String url, final String name, String title) {

        // With external storage mounted, a book goes to
        // <external>/.QuTanQin/Download/<title>/<name>. Otherwise it goes to
        // .QuTanQIN/download/<name> under the system root directory, with no title folder. url is
        // only passed on to download.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            //把需要下载的文件设置到SDcard
            final File sdFile = Environment.getExternalStorageDirectory();
            final File downloadDir = new File(sdFile, "/.QuTanQin/Download");
            final File sdFile2 = new File(sdFile, "/.QuTanQin/Download/" + title);
            // Both checks compare canonical paths, so a title or name whose ".." or separators
            // lead out of its parent makes changeWay return without starting a download or posting
            // a message. Example: title "../x" resolves to .../.QuTanQin/x, which is outside
            // Download and fails the first check.
            if (!isInsideDir(downloadDir, sdFile2) || !isInsideDir(sdFile2, new File(sdFile2, name))) {
                return;
            }
            // A folder that is created here is empty, so the file test that follows passes and the
            // book is downloaded.
            if (!sdFile2.exists()) {
                sdFile2.mkdirs();
                final File file = new File(sdFile2, name);
                if (!file.exists()) {
                    // 5 启动一条线程，非主UI线程，执行下载
                    download(file, url, name);
                }
            } else {
                final File file = new File(sdFile2, name);
                if (!file.exists()) {
                    // 5 启动一条线程，非主UI线程，执行下载
                    download(file, url, name);
                } else {
                    // The book is already on disk. It counts as settled at once and adds no bytes
                    // to total.
                    handler.sendEmptyMessage(1111);
                }
            }

        } else {
            // Environment.getRootDirectory() is the system root folder. There is no title level
            // here, so only the file name is checked against the folder.
            File sdFile2 = Environment.getRootDirectory();
            final File sdFile = new File(sdFile2, "/.QuTanQIN/download");
            if (!isInsideDir(sdFile, new File(sdFile, name))) {
                return;
            }
            if (!sdFile.exists()) {
                sdFile.mkdirs();
                final File file = new File(sdFile, name);

                if (!file.exists()) {
                    // 5 启动一条线程，非主UI线程，执行下载
                    download(file, url, name);
                }

            } else {
                final File file = new File(sdFile, name);
                if (!file.exists()) {
                    // 5 启动一条线程，非主UI线程，执行下载
                    download(file, url, name);
                } else {
                    // As in the mounted branch, a file already present is reported as settled
                    // without any transfer.
                    handler.sendEmptyMessage(1111);
                }
            }
        }
    }


    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. A target equal to the
     * base, or one starting with the base plus the separator, is inside. For example,
     * "/a/Download" accepts "/a/Download/x.pdf" but rejects "/a/DownloadX". An IOException while
     * resolving counts as outside.
     */
    private boolean isInsideDir(File baseDir, File target) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Counts the books of datelist that are settled: message 1111 comes once for each file that
     * changeWay finds already there and once for each download thread that has finished writing
     * its file, message 1112 once for each download thread that failed. The handler counts them on
     * the main thread, after the tap that posted them, so the order in which threads finish does
     * not matter. When it reaches datelist.size(), the finished state is shown, or, if a book
     * failed, the button is offered again.
     */
    private int completedFileCount = 0;
    private boolean failed = false;
    /**
     * The Handler is created while the activity is constructed on the main thread, so it is bound
     * to the main looper. Download threads post messages to it, and it applies every view change
     * on the UI thread. Message 111 reports progress (arg1 bytes), message 1111 reports one more
     * book on disk and message 1112 one book that could not be fetched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111:
                    total = total + msg.arg1;
                    // arg1 is one chunk length, at most 1024 bytes. 100L forces long arithmetic: a
                    // total of 30000000 times 100 is 3000000000, above the int limit of
                    // 2147483647. Example: 2621440 bytes against an estimate of 2631440 gives
                    // 262144000 / 2631440 = 99 percent.
                    int rusult = (int) (total * 100L / size);
                    music_download.setText(rusult + "%");
                    music_download.setBackgroundResource(R.mipmap.btn_xiazaizhong2x);
                    // Repeated on every chunk, so the button stays disabled and shows the
                    // in-progress image for the whole transfer.
                    music_download.setClickable(false);
                    break;
                case 1112:
                    failed = true;
                    // A failed book is settled too, so it is counted as in 1111.
                case 1111:
                    completedFileCount = completedFileCount + 1;
                    // Until every book of datelist has reported, the button keeps its progress
                    // look. Example with 3 books, one already on disk: the tap posts one 1111, the
                    // two threads each post 1111 when done, and the third message brings the count
                    // to 3.
                    if (completedFileCount < datelist.size()) {
                        break;
                    }
                    // A single failure among the books turns the end into the retry state: the
                    // download image returns and the button is clickable again. Books that were
                    // saved stay on disk, and the next tap reports them through 1111 without
                    // fetching them.
                    if (failed) {
                        showShortToast("下载失败！");
                        music_download.setText("");
                        music_download.setBackgroundResource(R.mipmap.btn_xiazai);
                        music_download.setClickable(true);
                        break;
                    }
                    music_download.setText("100%");
                    music_download.setText("");
                    music_download.setBackgroundResource(R.mipmap.btn_yixiazai);
                    music_download.setClickable(false);
                    // Cleared only here, after every book settled without failure, so the next
                    // initView shows the downloaded image and sets no click listener.
                    ISDOWNLODA = 0;
                    break;
            }
        }
    };

    /**
     * Starts one background thread per file, so files of the same set download in parallel and
     * report to the handler. A status other than 200 or any exception closes what was opened,
     * deletes the partial file and posts 1112.
     */
    private void download(final File file, final String pdfUrl, String pdfname) {
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection con = null;
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    // 5.1 新建一个URL对象，封装要下载文件的fileurl
                    URL url = new URL(pdfUrl);
                    Log.e("-------------", "ceshi2");
                    // 5.2 调用url对象的openConnection()建立链接
                    con = (HttpURLConnection) url.openConnection();
                    // GET with a 5 second connect timeout and a fixed browser User-Agent header.
                    // The timeout only bounds the connect step.
                    con.setRequestMethod("GET");
                    con.setConnectTimeout(5 * 1000);
                    con.setRequestProperty("User-Agent", " Mozilla/5.0 (compatible; MSIE 10.0; Windows NT 6.2; Trident/6.0)");
                    // 5.3 timeout一定要设置，否则质保会因为链接无有效回复而卡在connect()方法，导致不能进行对应的IOException异常逻辑，进而使得用户
                    // 因为得不到给用户以超时提醒而觉得程序假死
                    // 准备开始connect，代码将阻塞，直到建立链接或者超时的timemout发生
                    Log.e("----------------", "111111111111111");
                    // connect() blocks this worker thread, not the UI thread, until the link is
                    // made. If the timeout expires it throws an IOException, which the catch below
                    // turns into message 1112.
                    con.connect();
                    // 5.4 查看服务器端的相应码，要下载的文件如果存在则为200
                    if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // 5.5 如果响应200则代表下载文件存在，那么获取文件总长度等信息
                        con.getContentLength();
                        // 5.6 获取文件输入流，以文件输入流式的读取文件
                        is = con.getInputStream();
                        Log.e("------------------", String.valueOf(is));

                        // 5.7 将文件写入到sdcard，挂载的ROM空间
                        byte[] arr = new byte[1024];
                        // The file is opened only after the 200 check, so a refused request does
                        // not create it. Its folder was created or found by changeWay.
                        fos = new FileOutputStream(file.getAbsolutePath());
                        // 一次可读取的字节数
                        int n = -1;
                        // Reads up to 1024 bytes per pass, and read returns -1 at end of stream.
                        // For example, when each read fills the buffer, a 2500 byte file arrives
                        // as 1024, 1024 and 452, posting three progress messages.
                        while ((n = is.read(arr)) != -1) {
                            // 直接写入
                            fos.write(arr, 0, n);
                            // The handler adds n to total, so the sum covers every file of the
                            // set downloaded so far.
                            handler.obtainMessage(111, n, 0).sendToTarget();
                        }
                        // The streams are closed before 1111 is posted, so the file is complete on
                        // disk when the handler counts it. The return skips the cleanup block
                        // below, which would delete the file.
                        is.close();
                        fos.close();
                        con.disconnect();
                        System.out.println("下载完成");

                        handler.sendEmptyMessage(1111);
                        return;
                    }
                } catch (MalformedURLException e) {
                    // Each catch only prints the trace. All of them fall through to the shared
                    // cleanup, which reports the book as failed.
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (ProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A status other than 200 or a failed transfer: nothing half-written stays, so a
                // later tap fetches the file again.
                try {
                    // fos and is are still null when the failure came before they were opened. A
                    // status other than 200, for example, leaves both null.
                    if (fos != null) {
                        fos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (con != null) {
                    con.disconnect();
                }
                // Runs even when no file was created; File.delete then returns false and nothing
                // else happens.
                file.delete();
                handler.sendEmptyMessage(1112);
            }
        }.start();

    }

    // 判断当前是否为Wifi网络
    private boolean getWifiState() {
        // Compares the active network's type with TYPE_WIFI. The -1 that getNetWorkType returns
        // when no network is active never matches.
        int netType = getNetWorkType();
        return netType == ConnectivityManager.TYPE_WIFI;
    }

    private int getNetWorkType() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which maps to -1.
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null ? networkInfo.getType() : -1;
    }

    private void suggestBack() {
        // 实例化dialog
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.sugest_back_dialog, null);

        // Same dimming as in showMore. The assignment just below replaces the field dialog, so the
        // menu's dismiss listener finds this feedback dialog showing.
        WindowManager.LayoutParams params = mContext.getWindow()
                .getAttributes();
        params.alpha = .8f;
        mContext.getWindow().setAttributes(params);
        // Assigned to the field rather than a local, so that dateBack and the cancel button can
        // dismiss it and the listener in showMore can test whether it is showing.
        dialog = new Dialog(this, R.style.selectPushKind1);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                params.alpha = 1f;
                mContext.getWindow().setAttributes(params);
            }
        });
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A touch outside does not close this dialog, but the back key does. Back, cancel and a
        // successful submit all end in the dismiss listener, which restores alpha 1.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        Window dialogwindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogwindow.getAttributes();
        dialogwindow.setGravity(Gravity.CENTER);
        dialogwindow.setAttributes(lp);
        dialog.show();
        // suggest is looked up in this freshly inflated view each time, so dateBack reads the text
        // of the dialog that is shown now.
        suggest = (EditText) view.findViewById(R.id.suggest);
//设置点击事件
        view.findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The finish button leaves closing to dateBack, which keeps the dialog open while
                // the text is empty.
                dateBack();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    //反馈
    private void dateBack() {
        // The request carries m_id and the typed text. It is built before the empty check, which
        // only decides whether the request is sent.
        RequestParams params = new RequestParams();
        params.put("m_id", m_id);
        params.put("content", suggest.getText().toString());
        // Empty means zero characters. Text made only of spaces passes the check and is sent.
        if (suggest.getText().toString().isEmpty()) {
            showShortToast("意见不能为空");
        } else {
            dialog.dismiss();
            // The dialog is dismissed before the request goes out, so the result is shown only as
            // a toast from the callbacks below.
            Post(Url.QUESTION, params,
                    new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {
                            // intTag records whether any network reports CONNECTED. If one does,
                            // the failure is blamed on the request; otherwise the user is told to
                            // check the connection.
                            boolean intTag = false;

                            // 判断手机是否连接上网络--wifi或者GPRS
                            ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(mContext.CONNECTIVITY_SERVICE);
                            // 依次检查每个网络的连接状态，有一个已连接即视为联网
                            if (manager != null) {
                                // getAllNetworkInfo lists every network the device knows. The loop
                                // stops at the first connected one, so at most one "request
                                // failed" toast is shown.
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
                        public void onSuccess(int statusCode, Header[] headers,
                                              String responseString) {

                            // The reply is parsed as JSON. A status of "1" means the feedback was
                            // accepted; any other status shows the server's msg text.
                            JSONObject object = JSON.parseObject(responseString);
                            if (object.getString("status").equals("1")) {
                                showShortToast("提交成功！");
                            } else {
                                showShortToast(object.getString("msg"));
                            }
                        }
                    });
        }
    }


    private void loadDate() {
        // All header data comes from onlineList at listPosition, and the books come from
        // dataPathList at the same index, so the two lists have to be in the same order.
        music_name.setText(onlineList.get(listPosition).getTitle());
        txSize = onlineList.get(listPosition).getSize();
        musicSize.setText(txSize);
        // Eight leading spaces indent the first line of the introduction.
        music_content.setText("        " + onlineList.get(listPosition).getIntroduction());
        // recommend_grade has to be an integer string. It sets how many stars the bar draws, not
        // how many are filled.
        ratingBar.setNumStars(Integer.parseInt(onlineList.get(listPosition).getRecommend_grade()));

        String imgpath = onlineList.get(listPosition).getCover_img();
        BitmapFactory.Options op = new BitmapFactory.Options();
        // 加载bitmap的时候,设置inJustDecodeBounds属性为true,然后在读取bitmap 比如getWidth的时候会返回为0
        op.inJustDecodeBounds = true;
        // First pass with inJustDecodeBounds: only outWidth and outHeight are filled, and no
        // pixels are loaded.
        bitmap = BitmapFactory.decodeFile(imgpath, op);
        // Example: a 600 x 450 cover gives wRatio ceil(4.0) = 4 and hRatio ceil(3.0) = 3, so
        // inSampleSize takes the larger, 4, and the result is about 150 x 112. A 600 x 100 cover
        // gives 4 and 1 and is not scaled, because both ratios have to exceed 1.
        int wRatio = (int) Math.ceil(op.outWidth / 150.0);
        int hRatio = (int) Math.ceil(op.outHeight / 150.0);
        //如果超过指定大小的话就将其压缩
        if (wRatio > 1 && hRatio > 1) {
            if (wRatio > hRatio) {
                op.inSampleSize = wRatio;
            } else {
                op.inSampleSize = hRatio;
            }
        }
        op.inJustDecodeBounds = false;
        // Second pass loads the pixels. When neither branch above set inSampleSize, it keeps its
        // default and the cover is decoded at full size.
        bitmap = BitmapFactory.decodeFile(imgpath, op);

        // Wraps the bitmap without a Resources object; music_picture shows this drawable.
        drawable = new BitmapDrawable(bitmap);
        music_picture.setImageDrawable(drawable);

        // The count is stored as a string in DataPath and has to parse as an int. It chooses how
        // many books are read below.
        Length = Integer.parseInt(dataPathList.get(listPosition).getLength());
        Log.e("---------------", String.valueOf(Length));

        // Sets with more than 20 books keep their entries in a SharedPreferences file named after
        // the entry title. The keys are path0, name0 up to path(Length-1), name(Length-1), and a
        // missing key yields "1".
        if (Length > 20) {
            //如果超过20首
            SharedPreferences sp5 = mContext.getSharedPreferences(onlineList.get(listPosition).getTitle(), MODE_PRIVATE);
            // Example: Length 23 reads keys 0 to 22 and adds 23 books. The adapter is notified and
            // the list measured once, on the pass with j == 22.
            for (int j = 0; j < Length; j++) {
                MdetailKinds mdetailKinds = new MdetailKinds();
                mdetailKinds.setBook_url(sp5.getString("path" + j, "1"));
                mdetailKinds.setBook_name(sp5.getString("name" + j, "1"));
                Log.e("---------------", sp5.getString("name" + j, "1"));
                datelist.add(mdetailKinds);

                if (j == Length - 1) {
                    adapter.notifyDataSetChanged();
                    setListViewHeight(listView);
                }
            }
        } else {
            // 1 to 20 books are read from DataPath's numbered getters in order. A Length of 0 or
            // less matches no branch and leaves datelist empty, so a download tap then starts
            // nothing.
            if (Length == 1) {
                //只有一首
                mdetailKinds = new MdetailKinds();
                // The single book goes into the field mdetailKinds, and the field keeps pointing
                // at it afterwards.
                mdetailKinds.setBook_name(dataPathList.get(listPosition).getNameOne());
                mdetailKinds.setBook_url(dataPathList.get(listPosition).getPathOne());
                datelist.add(mdetailKinds);
                // notifyDataSetChanged refreshes the rows from the shared list. The height is
                // measured afterwards so it covers the new rows, and every branch below ends with
                // this same pair.
                adapter.notifyDataSetChanged();
                setListViewHeight(listView);
            } else if (Length == 2) {
                //有两首
                mdetailKinds = new MdetailKinds();
                // Books go into datelist in getter order, so NameOne is row 0 and NameTwo row 1.
                // onClick walks the rows in this order to start the downloads, each saved under
                // its own book name.
                mdetailKinds.setBook_name(dataPathList.get(listPosition).getNameOne());
                mdetailKinds.setBook_url(dataPathList.get(listPosition).getPathOne());
                datelist.add(mdetailKinds);

                MdetailKinds mdetailKinds1 = new MdetailKinds();
                mdetailKinds1.setBook_name(dataPathList.get(listPosition).getNameTwo());
                mdetailKinds1.setBook_url(dataPathList.get(listPosition).getPathTwo());
                datelist.add(mdetailKinds1);

                adapter.notifyDataSetChanged();
                setListViewHeight(listView);
            } else if (Length == 3) {
                //有三首
                mdetailKinds = new MdetailKinds();
                // Three books come from the One to Three getters. datelist.size() becomes 3, the
                // count the handler waits for before it shows the end state.
                mdetailKinds.setBook_name(dataPathList.get(listPosition).getNameOne());
                mdetailKinds.setBook_url(dataPathList.get(listPosition).getPathOne());
                datelist.add(mdetailKinds);

                MdetailKinds mdetailKinds1 = new MdetailKinds();
                mdetailKinds1.setBook_name(dataPathList.get(listPosition).getNameTwo());
                mdetailKinds1.setBook_url(dataPathList.get(listPosition).getPathTwo());
                datelist.add(mdetailKinds1);

                MdetailKinds mdetailKinds2 = new MdetailKinds();
                mdetailKinds2.setBook_name(dataPathList.get(listPosition).getNameThree());
                mdetailKinds2.setBook_url(dataPathList.get(listPosition).getPathThree());
                datelist.add(mdetailKinds2);

                adapter.notifyDataSetChanged();
                setListViewHeight(listView);
            } else if (Length == 4) {
                //有四首
                mdetailKinds = new MdetailKinds();
                // The fourth name comes from getNameFoure and its url from getPathFour. Each
                // branch repeats all earlier books, so for 4 books the first three are set exactly
                // as in the smaller branches.
                mdetailKinds.setBook_name(dataPathList.get(listPosition).getNameOne());
                mdetailKinds.setBook_url(dataPathList.get(listPosition).getPathOne());
                datelist.add(mdetailKinds);

                MdetailKinds mdetailKinds1 = new MdetailKinds();
                mdetailKinds1.setBook_name(dataPathList.get(listPosition).getNameTwo());
                mdetailKinds1.setBook_url(dataPathList.get(listPosition).getPathTwo());
                datelist.add(mdetailKinds1);

                MdetailKinds mdetailKinds2 = new MdetailKinds();
                mdetailKinds2.setBook_name(dataPathList.get(listPosition).getNameThree());
                mdetailKinds2.setBook_url(dataPathList.get(listPosition).getPathThree());
                datelist.add(mdetailKinds2);

                MdetailKinds mdetailKinds3 = new MdetailKinds();
                mdetailKinds3.setBook_name(dataPathList.get(listPosition).getNameFoure());
                mdetailKinds3.setBook_url(dataPathList.get(listPosition).getPathFour());
                datelist.add(mdetailKinds3);

                adapter.notifyDataSetChanged();
                setListViewHeight(listView);
            } else if (Length == 5) {
                //有5首
                mdetailKinds = new MdetailKinds();
                // Five books fill rows 0 to 4. Each MdetailKinds is a new object, so no two rows
                // share a name or url field.
                mdetailKinds.setBook_name(dataPathList.get(listPosition).getNameOne());
                mdetailKinds.setBook_url(dataPathList.get(listPosition).getPathOne());
                datelist.add(mdetailKinds);

                MdetailKinds mdetailKinds1 = new MdetailKinds();
                mdetailKinds1.setBook_name(dataPathList.get(listPosition).getNameTwo());
                mdetailKinds1.setBook_url(dataPathList.get(listPosition).getPathTwo());
                datelist.add(mdetailKinds1);

                MdetailKinds mdetailKinds2 = new MdetailKinds();
                mdetailKinds2.setBook_name(dataPathList.get(listPosition).getNameThree());
                mdetailKinds2.setBook_url(dataPathList.get(listPosition).getPathThree());
                datelist.add(mdetailKinds2);

                MdetailKinds mdetailKinds3 = new MdetailKinds();
                mdetailKinds3.setBook_name(dataPathList.get(listPosition).getNameFoure());
                mdetailKinds3.setBook_url(dataPathList.get(listPosition).getPathFour());
                datelist.add(mdetailKinds3);

                MdetailKinds mdetailKinds4 = new MdetailKinds();
                mdetailKinds4.setBook_name(dataPathList.get(listPosition).getNameFive());
                mdetailKinds4.setBook_url(dataPathList.get(listPosition).getPathFive());
                datelist.add(mdetailKinds4);

                adapter.notifyDataSetChanged();
                setListViewHeight(listView);
            } else if (Length == 6) {
                //有六首
                mdetailKinds = new MdetailKinds();
                // Six books: the sixth is read from getNameSix and getPathSix, and no getter
                // beyond Six is called in this branch.
                mdetailKinds.setBook_name(dataPathList.get(listPosition).getNameOne());
                mdetailKinds.setBook_url(dataPathList.get(listPosition).getPathOne());
                datelist.add(mdetailKinds);

                MdetailKinds mdetailKinds1 = new MdetailKinds();
                mdetailKinds1.setBook_name(dataPathList.get(listPosition).getNameTwo());
                mdetailKinds1.setBook_url(dataPathList.get(listPosition).getPathTwo());
                datelist.add(mdetailKinds1);

                MdetailKinds mdetailKinds2 = new MdetailKinds();
                mdetailKinds2.setBook_name(dataPathList.get(listPosition).getNameThree());
                mdetailKinds2.setBook_url(dataPathList.get(listPosition).getPathThree());
                datelist.add(mdetailKinds2);

                MdetailKinds mdetailKinds3 = new MdetailKinds();
                mdetailKinds3.setBook_name(dataPathList.get(listPosition).getNameFoure());
                mdetailKinds3.setBook_url(dataPathList.get(listPosition).getPathFour());
                datelist.add(mdetailKinds3);

                MdetailKinds mdetailKinds4 = new MdetailKinds();
                mdetailKinds4.setBook_name(dataPathList.get(listPosition).getNameFive());
                mdetailKinds4.setBook_url(dataPathList.get(listPosition).getPathFive());
                datelist.add(mdetailKinds4);

                MdetailKinds mdetailKinds5 = new MdetailKinds();
                mdetailKinds5.setBook_name(dataPathList.get(listPosition).getNameSix());
                mdetailKinds5.setBook_url(dataPathList.get(listPosition).getPathSix());
                datelist.add(mdetailKinds5);

                adapter.notifyDataSetChanged();
                setListViewHeight(listView);
            } else if (Length == 7) {
                //有七首
                mdetailKinds = new MdetailKinds();
                // Seven books: NameSeven and PathSeven are the last word-named getters. From the
                // eighth book on, the getters carry numbers.
                mdetailKinds.setBook_name(dataPathList.get(listPosition).getNameOne());
                mdetailKinds.setBook_url(dataPathList.get(listPosition).getPathOne());
                datelist.add(mdetailKinds);

                MdetailKinds mdetailKinds1 = new MdetailKinds();
                mdetailKinds1.setBook_name(dataPathList.get(listPosition).getNameTwo());
                mdetailKinds1.setBook_url(dataPathList.get(listPosition).getPathTwo());
                datelist.add(mdetailKinds1);

                MdetailKinds mdetailKinds2 = new MdetailKinds();
                mdetailKinds2.setBook_name(dataPathList.get(listPosition).getNameThree());
                mdetailKinds2.setBook_url(dataPathList.get(listPosition).getPathThree());
                datelist.add(mdetailKinds2);

                MdetailKinds mdetailKinds3 = new MdetailKinds();
                mdetailKinds3.setBook_name(dataPathList.get(listPosition).getNameFoure());
                mdetailKinds3.setBook_url(dataPathList.get(listPosition).getPathFour());
                datelist.add(mdetailKinds3);

                MdetailKinds mdetailKinds4 = new MdetailKinds();
                mdetailKinds4.setBook_name(dataPathList.get(listPosition).getNameFive());
                mdetailKinds4.setBook_url(dataPathList.get(listPosition).getPathFive());
                datelist.add(mdetailKinds4);

                MdetailKinds mdetailKinds5 = new MdetailKinds();
                mdetailKinds5.setBook_name(dataPathList.get(listPosition).getNameSix());
                mdetailKinds5.setBook_url(dataPathList.get(listPosition).getPathSix());
                datelist.add(mdetailKinds5);

                MdetailKinds mdetailKinds6 = new MdetailKinds();
                mdetailKinds6.setBook_name(dataPathList.get(listPosition).getNameSeven());
                mdetailKinds6.setBook_url(dataPathList.get(listPosition).getPathSeven());
                datelist.add(mdetailKinds6);

                adapter.notifyDataSetChanged();
                setListViewHeight(listView);
            } else if (Length == 8) {
                //有八首
                mdetailKinds = new MdetailKinds();
                // Eight books: getName8 and getPath8 supply row 7, the last one. A tap then starts
                // up to eight threads, one for each book not yet on disk.
                mdetailKinds.setBook_name(dataPathList.get(listPosition).getNameOne());
                mdetailKinds.setBook_url(dataPathList.get(listPosition).getPathOne());
                datelist.add(mdetailKinds);

                MdetailKinds mdetailKinds1 = new MdetailKinds();
                mdetailKinds1.setBook_name(dataPathList.get(listPosition).getNameTwo());
                mdetailKinds1.setBook_url(dataPathList.get(listPosition).getPathTwo());
                datelist.add(mdetailKinds1);

                MdetailKinds mdetailKinds2 = new MdetailKinds();
                mdetailKinds2.setBook_name(dataPathList.get(listPosition).getNameThree());
                mdetailKinds2.setBook_url(dataPathList.get(listPosition).getPathThree());
                datelist.add(mdetailKinds2);

                MdetailKinds mdetailKinds3 = new MdetailKinds();
                mdetailKinds3.setBook_name(dataPathList.get(listPosition).getNameFoure());
                mdetailKinds3.setBook_url(dataPathList.get(listPosition).getPathFour());
                datelist.add(mdetailKinds3);

                MdetailKinds mdetailKinds4 = new MdetailKinds();
                mdetailKinds4.setBook_name(dataPathList.get(listPosition).getNameFive());
                mdetailKinds4.setBook_url(dataPathList.get(listPosition).getPathFive());
                datelist.add(mdetailKinds4);

                MdetailKinds mdetailKinds5 = new MdetailKinds();
                mdetailKinds5.setBook_name(dataPathList.get(listPosition).getNameSix());
                mdetailKinds5.setBook_url(dataPathList.get(listPosition).getPathSix());
                datelist.add(mdetailKinds5);

                MdetailKinds mdetailKinds6 = new MdetailKinds();
                mdetailKinds6.setBook_name(dataPathList.get(listPosition).getNameSeven());
                mdetailKinds6.setBook_url(dataPathList.get(listPosition).getPathSeven());
                datelist.add(mdetailKinds6);

                MdetailKinds mdetailKinds7 = new MdetailKinds();
                mdetailKinds7.setBook_name(dataPathList.get(listPosition).getName8());
                mdetailKinds7.setBook_url(dataPathList.get(listPosition).getPath8());
                datelist.add(mdetailKinds7);

                adapter.notifyDataSetChanged();
                setListViewHeight(listView);
            } else if (Length == 9) {
                //有九首
                mdetailKinds = new MdetailKinds();
                // Nine books: getName9 and getPath9 supply row 8. The handler shows the end state
                // after nine 1111 or 1112 messages.
                mdetailKinds.setBook_name(dataPathList.get(listPosition).getNameOne());
                mdetailKinds.setBook_url(dataPathList.get(listPosition).getPathOne());
                datelist.add(mdetailKinds);

                MdetailKinds mdetailKinds1 = new MdetailKinds();
                mdetailKinds1.setBook_name(dataPathList.get(listPosition).getNameTwo());
                mdetailKinds1.setBook_url(dataPathList.get(listPosition).getPathTwo());
                datelist.add(mdetailKinds1);

                MdetailKinds mdetailKinds2 = new MdetailKinds();
                mdetailKinds2.setBook_name(dataPathList.get(listPosition).getNameThree());
                mdetailKinds2.setBook_url(dataPathList.get(listPosition).getPathThree());
                datelist.add(mdetailKinds2);

                MdetailKinds mdetailKinds3 = new MdetailKinds();
                mdetailKinds3.setBook_name(dataPathList.get(listPosition).getNameFoure());
                mdetailKinds3.setBook_url(dataPathList.get(listPosition).getPathFour());
                datelist.add(mdetailKinds3);

                MdetailKinds mdetailKinds4 = new MdetailKinds();
                mdetailKinds4.setBook_name(dataPathList.get(listPosition).getNameFive());
                mdetailKinds4.setBook_url(dataPathList.get(listPosition).getPathFive());
                datelist.add(mdetailKinds4);

                MdetailKinds mdetailKinds5 = new MdetailKinds();
                mdetailKinds5.setBook_name(dataPathList.get(listPosition).getNameSix());
                mdetailKinds5.setBook_url(dataPathList.get(listPosition).getPathSix());
                datelist.add(mdetailKinds5);

                MdetailKinds mdetailKinds6 = new MdetailKinds();
                mdetailKinds6.setBook_name(dataPathList.get(listPosition).getNameSeven());
                mdetailKinds6.setBook_url(dataPathList.get(listPosition).getPathSeven());
                datelist.add(mdetailKinds6);

                MdetailKinds mdetailKinds7 = new MdetailKinds();
                mdetailKinds7.setBook_name(dataPathList.get(listPosition).getName8());
                mdetailKinds7.setBook_url(dataPathList.get(listPosition).getPath8());
                datelist.add(mdetailKinds7);

                MdetailKinds mdetailKinds8 = new MdetailKinds();
                mdetailKinds8.setBook_name(dataPathList.get(listPosition).getName9());
                mdetailKinds8.setBook_url(dataPathList.get(listPosition).getPath9());
                datelist.add(mdetailKinds8);

                adapter.notifyDataSetChanged();
                setListViewHeight(listView);
            } else if (Length == 10) {
                //有十首
                mdetailKinds = new MdetailKinds();
                // Ten books fill rows 0 to 9. With 100 px rows and a 2 px divider,
                // setListViewHeight then gives 1000 + 9 * 2 + 30 = 1048 px.
                mdetailKinds.setBook_name(dataPathList.get(listPosition).getNameOne());
                mdetailKinds.setBook_url(dataPathList.get(listPosition).getPathOne());
                datelist.add(mdetailKinds);

                MdetailKinds mdetailKinds1 = new MdetailKinds();
                mdetailKinds1.setBook_name(dataPathList.get(listPosition).getNameTwo());
                mdetailKinds1.setBook_url(dataPathList.get(listPosition).getPathTwo());
                datelist.add(mdetailKinds1);

                MdetailKinds mdetailKinds2 = new MdetailKinds();
                mdetailKinds2.setBook_name(dataPathList.get(listPosition).getNameThree());
                mdetailKinds2.setBook_url(dataPathList.get(listPosition).getPathThree());
                datelist.add(mdetailKinds2);

                MdetailKinds mdetailKinds3 = new MdetailKinds();
                mdetailKinds3.setBook_name(dataPathList.get(listPosition).getNameFoure());
                mdetailKinds3.setBook_url(dataPathList.get(listPosition).getPathFour());
                datelist.add(mdetailKinds3);

                MdetailKinds mdetailKinds4 = new MdetailKinds();
                mdetailKinds4.setBook_name(dataPathList.get(listPosition).getNameFive());
                mdetailKinds4.setBook_url(dataPathList.get(listPosition).getPathFive());
                datelist.add(mdetailKinds4);

                MdetailKinds mdetailKinds5 = new MdetailKinds();
                mdetailKinds5.setBook_name(dataPathList.get(listPosition).getNameSix());
                mdetailKinds5.setBook_url(dataPathList.get(listPosition).getPathSix());
                datelist.add(mdetailKinds5);

                MdetailKinds mdetailKinds6 = new MdetailKinds();
                mdetailKinds6.setBook_name(dataPathList.get(listPosition).getNameSeven());
                mdetailKinds6.setBook_url(dataPathList.get(listPosition).getPathSeven());
                datelist.add(mdetailKinds6);

                MdetailKinds mdetailKinds7 = new MdetailKinds();
                mdetailKinds7.setBook_name(dataPathList.get(listPosition).getName8());
                mdetailKinds7.setBook_url(dataPathList.get(listPosition).getPath8());
                datelist.add(mdetailKinds7);

                MdetailKinds mdetailKinds8 = new MdetailKinds();
                mdetailKinds8.setBook_name(dataPathList.get(listPosition).getName9());
                mdetailKinds8.setBook_url(dataPathList.get(listPosition).getPath9());
                datelist.add(mdetailKinds8);

                MdetailKinds mdetailKinds9 = new MdetailKinds();
                mdetailKinds9.setBook_name(dataPathList.get(listPosition).getName10());
                mdetailKinds9.setBook_url(dataPathList.get(listPosition).getPath10());
                datelist.add(mdetailKinds9);

                adapter.notifyDataSetChanged();
                setListViewHeight(listView);
            } else if (Length == 11) {
                //有十一首
                mdetailKinds = new MdetailKinds();
                // Eleven books: getName11 and getPath11 supply row 10, and the first ten rows
                // match the ten-book branch.
                mdetailKinds.setBook_name(dataPathList.get(listPosition).getNameOne());
                mdetailKinds.setBook_url(dataPathList.get(listPosition).getPathOne());
                datelist.add(mdetailKinds);

                MdetailKinds mdetailKinds1 = new MdetailKinds();
                mdetailKinds1.setBook_name(dataPathList.get(listPosition).getNameTwo());
                mdetailKinds1.setBook_url(dataPathList.get(listPosition).getPathTwo());
                datelist.add(mdetailKinds1);

                MdetailKinds mdetailKinds2 = new MdetailKinds();
                mdetailKinds2.setBook_name(dataPathList.get(listPosition).getNameThree());
                mdetailKinds2.setBook_url(dataPathList.get(listPosition).getPathThree());
                datelist.add(mdetailKinds2);

                MdetailKinds mdetailKinds3 = new MdetailKinds();
                mdetailKinds3.setBook_name(dataPathList.get(listPosition).getNameFoure());
                mdetailKinds3.setBook_url(dataPathList.get(listPosition).getPathFour());
                datelist.add(mdetailKinds3);

                MdetailKinds mdetailKinds4 = new MdetailKinds();
                mdetailKinds4.setBook_name(dataPathList.get(listPosition).getNameFive());
                mdetailKinds4.setBook_url(dataPathList.get(listPosition).getPathFive());
                datelist.add(mdetailKinds4);

                MdetailKinds mdetailKinds5 = new MdetailKinds();
                mdetailKinds5.setBook_name(dataPathList.get(listPosition).getNameSix());
                mdetailKinds5.setBook_url(dataPathList.get(listPosition).getPathSix());
                datelist.add(mdetailKinds5);

                MdetailKinds mdetailKinds6 = new MdetailKinds();
                mdetailKinds6.setBook_name(dataPathList.get(listPosition).getNameSeven());
                mdetailKinds6.setBook_url(dataPathList.get(listPosition).getPathSeven());
                datelist.add(mdetailKinds6);

                MdetailKinds mdetailKinds7 = new MdetailKinds();
                mdetailKinds7.setBook_name(dataPathList.get(listPosition).getName8());
                mdetailKinds7.setBook_url(dataPathList.get(listPosition).getPath8());
                datelist.add(mdetailKinds7);

                MdetailKinds mdetailKinds8 = new MdetailKinds();
                mdetailKinds8.setBook_name(dataPathList.get(listPosition).getName9());
                mdetailKinds8.setBook_url(dataPathList.get(listPosition).getPath9());
                datelist.add(mdetailKinds8);

                MdetailKinds mdetailKinds9 = new MdetailKinds();
                mdetailKinds9.setBook_name(dataPathList.get(listPosition).getName10());
                mdetailKinds9.setBook_url(dataPathList.get(listPosition).getPath10());
                datelist.add(mdetailKinds9);

                MdetailKinds mdetailKinds10 = new MdetailKinds();
                mdetailKinds10.setBook_name(dataPathList.get(listPosition).getName11());
                mdetailKinds10.setBook_url(dataPathList.get(listPosition).getPath11());
                datelist.add(mdetailKinds10);

                adapter.notifyDataSetChanged();
                setListViewHeight(listView);
            } else if (Length == 12) {
                //有十二首
                mdetailKinds = new MdetailKinds();
                // Twelve books: a tap starts one thread per book not yet on disk, so up to twelve
                // transfers run at once, all adding to the same total.
                mdetailKinds.setBook_name(dataPathList.get(listPosition).getNameOne());
                mdetailKinds.setBook_url(dataPathList.get(listPosition).getPathOne());
                datelist.add(mdetailKinds);

                MdetailKinds mdetailKinds1 = new MdetailKinds();
                mdetailKinds1.setBook_name(dataPathList.get(listPosition).getNameTwo());
                mdetailKinds1.setBook_url(dataPathList.get(listPosition).getPathTwo());
                datelist.add(mdetailKinds1);

                MdetailKinds mdetailKinds2 = new MdetailKinds();
                mdetailKinds2.setBook_name(dataPathList.get(listPosition).getNameThree());
                mdetailKinds2.setBook_url(dataPathList.get(listPosition).getPathThree());
                datelist.add(mdetailKinds2);

                MdetailKinds mdetailKinds3 = new MdetailKinds();
                mdetailKinds3.setBook_name(dataPathList.get(listPosition).getNameFoure());
                mdetailKinds3.setBook_url(dataPathList.get(listPosition).getPathFour());
                datelist.add(mdetailKinds3);

                MdetailKinds mdetailKinds4 = new MdetailKinds();
                mdetailKinds4.setBook_name(dataPathList.get(listPosition).getNameFive());
                mdetailKinds4.setBook_url(dataPathList.get(listPosition).getPathFive());
                datelist.add(mdetailKinds4);

                MdetailKinds mdetailKinds5 = new MdetailKinds();
                mdetailKinds5.setBook_name(dataPathList.get(listPosition).getNameSix());
                mdetailKinds5.setBook_url(dataPathList.get(listPosition).getPathSix());
                datelist.add(mdetailKinds5);

                MdetailKinds mdetailKinds6 = new MdetailKinds();
                mdetailKinds6.setBook_name(dataPathList.get(listPosition).getNameSeven());
                mdetailKinds6.setBook_url(dataPathList.get(listPosition).getPathSeven());
                datelist.add(mdetailKinds6);

                MdetailKinds mdetailKinds7 = new MdetailKinds();
                mdetailKinds7.setBook_name(dataPathList.get(listPosition).getName8());
                mdetailKinds7.setBook_url(dataPathList.get(listPosition).getPath8());
                datelist.add(mdetailKinds7);

                MdetailKinds mdetailKinds8 = new MdetailKinds();
                mdetailKinds8.setBook_name(dataPathList.get(listPosition).getName9());
                mdetailKinds8.setBook_url(dataPathList.get(listPosition).getPath9());
                datelist.add(mdetailKinds8);

                MdetailKinds mdetailKinds9 = new MdetailKinds();
                mdetailKinds9.setBook_name(dataPathList.get(listPosition).getName10());
                mdetailKinds9.setBook_url(dataPathList.get(listPosition).getPath10());
                datelist.add(mdetailKinds9);

                MdetailKinds mdetailKinds10 = new MdetailKinds();
                mdetailKinds10.setBook_name(dataPathList.get(listPosition).getName11());
                mdetailKinds10.setBook_url(dataPathList.get(listPosition).getPath11());
                datelist.add(mdetailKinds10);

                MdetailKinds mdetailKinds11 = new MdetailKinds();
                mdetailKinds11.setBook_name(dataPathList.get(listPosition).getName12());
                mdetailKinds11.setBook_url(dataPathList.get(listPosition).getPath12());
                datelist.add(mdetailKinds11);

                adapter.notifyDataSetChanged();
                setListViewHeight(listView);
            } else if (Length == 13) {
                //有十三首
                mdetailKinds = new MdetailKinds();
                // Thirteen books: getName13 and getPath13 supply row 12, the last one.
                mdetailKinds.setBook_name(dataPathList.get(listPosition).getNameOne());
                mdetailKinds.setBook_url(dataPathList.get(listPosition).getPathOne());
                datelist.add(mdetailKinds);

                MdetailKinds mdetailKinds1 = new MdetailKinds();
                mdetailKinds1.setBook_name(dataPathList.get(listPosition).getNameTwo());
                mdetailKinds1.setBook_url(dataPathList.get(listPosition).getPathTwo());
                datelist.add(mdetailKinds1);

                MdetailKinds mdetailKinds2 = new MdetailKinds();
                mdetailKinds2.setBook_name(dataPathList.get(listPosition).getNameThree());
                mdetailKinds2.setBook_url(dataPathList.get(listPosition).getPathThree());
                datelist.add(mdetailKinds2);

                MdetailKinds mdetailKinds3 = new MdetailKinds();
                mdetailKinds3.setBook_name(dataPathList.get(listPosition).getNameFoure());
                mdetailKinds3.setBook_url(dataPathList.get(listPosition).getPathFour());
                datelist.add(mdetailKinds3);

                MdetailKinds mdetailKinds4 = new MdetailKinds();
                mdetailKinds4.setBook_name(dataPathList.get(listPosition).getNameFive());
                mdetailKinds4.setBook_url(dataPathList.get(listPosition).getPathFive());
                datelist.add(mdetailKinds4);

                MdetailKinds mdetailKinds5 = new MdetailKinds();
                mdetailKinds5.setBook_name(dataPathList.get(listPosition).getNameSix());
                mdetailKinds5.setBook_url(dataPathList.get(listPosition).getPathSix());
                datelist.add(mdetailKinds5);

                MdetailKinds mdetailKinds6 = new MdetailKinds();
                mdetailKinds6.setBook_name(dataPathList.get(listPosition).getNameSeven());
                mdetailKinds6.setBook_url(dataPathList.get(listPosition).getPathSeven());
                datelist.add(mdetailKinds6);

                MdetailKinds mdetailKinds7 = new MdetailKinds();
                mdetailKinds7.setBook_name(dataPathList.get(listPosition).getName8());
                mdetailKinds7.setBook_url(dataPathList.get(listPosition).getPath8());
                datelist.add(mdetailKinds7);

                MdetailKinds mdetailKinds8 = new MdetailKinds();
                mdetailKinds8.setBook_name(dataPathList.get(listPosition).getName9());
                mdetailKinds8.setBook_url(dataPathList.get(listPosition).getPath9());
                datelist.add(mdetailKinds8);

                MdetailKinds mdetailKinds9 = new MdetailKinds();
                mdetailKinds9.setBook_name(dataPathList.get(listPosition).getName10());
                mdetailKinds9.setBook_url(dataPathList.get(listPosition).getPath10());
                datelist.add(mdetailKinds9);

                MdetailKinds mdetailKinds10 = new MdetailKinds();
                mdetailKinds10.setBook_name(dataPathList.get(listPosition).getName11());
                mdetailKinds10.setBook_url(dataPathList.get(listPosition).getPath11());
                datelist.add(mdetailKinds10);

                MdetailKinds mdetailKinds11 = new MdetailKinds();
                mdetailKinds11.setBook_name(dataPathList.get(listPosition).getName12());
                mdetailKinds11.setBook_url(dataPathList.get(listPosition).getPath12());
                datelist.add(mdetailKinds11);

                MdetailKinds mdetailKinds12 = new MdetailKinds();
                mdetailKinds12.setBook_name(dataPathList.get(listPosition).getName13());
                mdetailKinds12.setBook_url(dataPathList.get(listPosition).getPath13());
                datelist.add(mdetailKinds12);

                adapter.notifyDataSetChanged();
                setListViewHeight(listView);
            } else if (Length == 14) {
                //有十四首
                mdetailKinds = new MdetailKinds();
                // Fourteen books: the getters run up to Name14 and Path14. The handler waits for
                // fourteen settle messages.
                mdetailKinds.setBook_name(dataPathList.get(listPosition).getNameOne());
                mdetailKinds.setBook_url(dataPathList.get(listPosition).getPathOne());
                datelist.add(mdetailKinds);

                MdetailKinds mdetailKinds1 = new MdetailKinds();
                mdetailKinds1.setBook_name(dataPathList.get(listPosition).getNameTwo());
                mdetailKinds1.setBook_url(dataPathList.get(listPosition).getPathTwo());
                datelist.add(mdetailKinds1);

                MdetailKinds mdetailKinds2 = new MdetailKinds();
                mdetailKinds2.setBook_name(dataPathList.get(listPosition).getNameThree());
                mdetailKinds2.setBook_url(dataPathList.get(listPosition).getPathThree());
                datelist.add(mdetailKinds2);

                MdetailKinds mdetailKinds3 = new MdetailKinds();
                mdetailKinds3.setBook_name(dataPathList.get(listPosition).getNameFoure());
                mdetailKinds3.setBook_url(dataPathList.get(listPosition).getPathFour());
                datelist.add(mdetailKinds3);

                MdetailKinds mdetailKinds4 = new MdetailKinds();
                mdetailKinds4.setBook_name(dataPathList.get(listPosition).getNameFive());
                mdetailKinds4.setBook_url(dataPathList.get(listPosition).getPathFive());
                datelist.add(mdetailKinds4);

                MdetailKinds mdetailKinds5 = new MdetailKinds();
                mdetailKinds5.setBook_name(dataPathList.get(listPosition).getNameSix());
                mdetailKinds5.setBook_url(dataPathList.get(listPosition).getPathSix());
                datelist.add(mdetailKinds5);

                MdetailKinds mdetailKinds6 = new MdetailKinds();
                mdetailKinds6.setBook_name(dataPathList.get(listPosition).getNameSeven());
                mdetailKinds6.setBook_url(dataPathList.get(listPosition).getPathSeven());
                datelist.add(mdetailKinds6);

                MdetailKinds mdetailKinds7 = new MdetailKinds();
                mdetailKinds7.setBook_name(dataPathList.get(listPosition).getName8());
                mdetailKinds7.setBook_url(dataPathList.get(listPosition).getPath8());
                datelist.add(mdetailKinds7);

                MdetailKinds mdetailKinds8 = new MdetailKinds();
                mdetailKinds8.setBook_name(dataPathList.get(listPosition).getName9());
                mdetailKinds8.setBook_url(dataPathList.get(listPosition).getPath9());
                datelist.add(mdetailKinds8);

                MdetailKinds mdetailKinds9 = new MdetailKinds();
                mdetailKinds9.setBook_name(dataPathList.get(listPosition).getName10());
                mdetailKinds9.setBook_url(dataPathList.get(listPosition).getPath10());
                datelist.add(mdetailKinds9);

                MdetailKinds mdetailKinds10 = new MdetailKinds();
                mdetailKinds10.setBook_name(dataPathList.get(listPosition).getName11());
                mdetailKinds10.setBook_url(dataPathList.get(listPosition).getPath11());
                datelist.add(mdetailKinds10);

                MdetailKinds mdetailKinds11 = new MdetailKinds();
                mdetailKinds11.setBook_name(dataPathList.get(listPosition).getName12());
                mdetailKinds11.setBook_url(dataPathList.get(listPosition).getPath12());
                datelist.add(mdetailKinds11);

                MdetailKinds mdetailKinds12 = new MdetailKinds();
                mdetailKinds12.setBook_name(dataPathList.get(listPosition).getName13());
                mdetailKinds12.setBook_url(dataPathList.get(listPosition).getPath13());
                datelist.add(mdetailKinds12);

                MdetailKinds mdetailKinds13 = new MdetailKinds();
                mdetailKinds13.setBook_name(dataPathList.get(listPosition).getName14());
                mdetailKinds13.setBook_url(dataPathList.get(listPosition).getPath14());
                datelist.add(mdetailKinds13);

                adapter.notifyDataSetChanged();
                setListViewHeight(listView);
            } else if (Length == 15) {
                //有十五首
                mdetailKinds = new MdetailKinds();
                // Fifteen books: row 14 comes from getName15 and getPath15.
                mdetailKinds.setBook_name(dataPathList.get(listPosition).getNameOne());
                mdetailKinds.setBook_url(dataPathList.get(listPosition).getPathOne());
                datelist.add(mdetailKinds);

                MdetailKinds mdetailKinds1 = new MdetailKinds();
                mdetailKinds1.setBook_name(dataPathList.get(listPosition).getNameTwo());
                mdetailKinds1.setBook_url(dataPathList.get(listPosition).getPathTwo());
                datelist.add(mdetailKinds1);

                MdetailKinds mdetailKinds2 = new MdetailKinds();
                mdetailKinds2.setBook_name(dataPathList.get(listPosition).getNameThree());
                mdetailKinds2.setBook_url(dataPathList.get(listPosition).getPathThree());
                datelist.add(mdetailKinds2);

                MdetailKinds mdetailKinds3 = new MdetailKinds();
                mdetailKinds3.setBook_name(dataPathList.get(listPosition).getNameFoure());
                mdetailKinds3.setBook_url(dataPathList.get(listPosition).getPathFour());
                datelist.add(mdetailKinds3);

                MdetailKinds mdetailKinds4 = new MdetailKinds();
                mdetailKinds4.setBook_name(dataPathList.get(listPosition).getNameFive());
                mdetailKinds4.setBook_url(dataPathList.get(listPosition).getPathFive());
                datelist.add(mdetailKinds4);

                MdetailKinds mdetailKinds5 = new MdetailKinds();
                mdetailKinds5.setBook_name(dataPathList.get(listPosition).getNameSix());
                mdetailKinds5.setBook_url(dataPathList.get(listPosition).getPathSix());
                datelist.add(mdetailKinds5);

                MdetailKinds mdetailKinds6 = new MdetailKinds();
                mdetailKinds6.setBook_name(dataPathList.get(listPosition).getNameSeven());
                mdetailKinds6.setBook_url(dataPathList.get(listPosition).getPathSeven());
                datelist.add(mdetailKinds6);

                MdetailKinds mdetailKinds7 = new MdetailKinds();
                mdetailKinds7.setBook_name(dataPathList.get(listPosition).getName8());
                mdetailKinds7.setBook_url(dataPathList.get(listPosition).getPath8());
                datelist.add(mdetailKinds7);

                MdetailKinds mdetailKinds8 = new MdetailKinds();
                mdetailKinds8.setBook_name(dataPathList.get(listPosition).getName9());
                mdetailKinds8.setBook_url(dataPathList.get(listPosition).getPath9());
                datelist.add(mdetailKinds8);

                MdetailKinds mdetailKinds9 = new MdetailKinds();
                mdetailKinds9.setBook_name(dataPathList.get(listPosition).getName10());
                mdetailKinds9.setBook_url(dataPathList.get(listPosition).getPath10());
                datelist.add(mdetailKinds9);

                MdetailKinds mdetailKinds10 = new MdetailKinds();
                mdetailKinds10.setBook_name(dataPathList.get(listPosition).getName11());
                mdetailKinds10.setBook_url(dataPathList.get(listPosition).getPath11());
                datelist.add(mdetailKinds10);

                MdetailKinds mdetailKinds11 = new MdetailKinds();
                mdetailKinds11.setBook_name(dataPathList.get(listPosition).getName12());
                mdetailKinds11.setBook_url(dataPathList.get(listPosition).getPath12());
                datelist.add(mdetailKinds11);

                MdetailKinds mdetailKinds12 = new MdetailKinds();
                mdetailKinds12.setBook_name(dataPathList.get(listPosition).getName13());
                mdetailKinds12.setBook_url(dataPathList.get(listPosition).getPath13());
                datelist.add(mdetailKinds12);

                MdetailKinds mdetailKinds13 = new MdetailKinds();
                mdetailKinds13.setBook_name(dataPathList.get(listPosition).getName14());
                mdetailKinds13.setBook_url(dataPathList.get(listPosition).getPath14());
                datelist.add(mdetailKinds13);

                MdetailKinds mdetailKinds14 = new MdetailKinds();
                mdetailKinds14.setBook_name(dataPathList.get(listPosition).getName15());
                mdetailKinds14.setBook_url(dataPathList.get(listPosition).getPath15());
                datelist.add(mdetailKinds14);

                adapter.notifyDataSetChanged();
                setListViewHeight(listView);
            } else if (Length == 16) {
                //有十六首
                mdetailKinds = new MdetailKinds();
                // Sixteen books: row 15 comes from getName16 and getPath16, after the same fifteen
                // rows as the branch above.
                mdetailKinds.setBook_name(dataPathList.get(listPosition).getNameOne());
                mdetailKinds.setBook_url(dataPathList.get(listPosition).getPathOne());
                datelist.add(mdetailKinds);

                MdetailKinds mdetailKinds1 = new MdetailKinds();
                mdetailKinds1.setBook_name(dataPathList.get(listPosition).getNameTwo());
                mdetailKinds1.setBook_url(dataPathList.get(listPosition).getPathTwo());
                datelist.add(mdetailKinds1);

                MdetailKinds mdetailKinds2 = new MdetailKinds();
                mdetailKinds2.setBook_name(dataPathList.get(listPosition).getNameThree());
                mdetailKinds2.setBook_url(dataPathList.get(listPosition).getPathThree());
                datelist.add(mdetailKinds2);

                MdetailKinds mdetailKinds3 = new MdetailKinds();
                mdetailKinds3.setBook_name(dataPathList.get(listPosition).getNameFoure());
                mdetailKinds3.setBook_url(dataPathList.get(listPosition).getPathFour());
                datelist.add(mdetailKinds3);

                MdetailKinds mdetailKinds4 = new MdetailKinds();
                mdetailKinds4.setBook_name(dataPathList.get(listPosition).getNameFive());
                mdetailKinds4.setBook_url(dataPathList.get(listPosition).getPathFive());
                datelist.add(mdetailKinds4);

                MdetailKinds mdetailKinds5 = new MdetailKinds();
                mdetailKinds5.setBook_name(dataPathList.get(listPosition).getNameSix());
                mdetailKinds5.setBook_url(dataPathList.get(listPosition).getPathSix());
                datelist.add(mdetailKinds5);

                MdetailKinds mdetailKinds6 = new MdetailKinds();
                mdetailKinds6.setBook_name(dataPathList.get(listPosition).getNameSeven());
                mdetailKinds6.setBook_url(dataPathList.get(listPosition).getPathSeven());
                datelist.add(mdetailKinds6);

                MdetailKinds mdetailKinds7 = new MdetailKinds();
                mdetailKinds7.setBook_name(dataPathList.get(listPosition).getName8());
                mdetailKinds7.setBook_url(dataPathList.get(listPosition).getPath8());
                datelist.add(mdetailKinds7);

                MdetailKinds mdetailKinds8 = new MdetailKinds();
                mdetailKinds8.setBook_name(dataPathList.get(listPosition).getName9());
                mdetailKinds8.setBook_url(dataPathList.get(listPosition).getPath9());
                datelist.add(mdetailKinds8);

                MdetailKinds mdetailKinds9 = new MdetailKinds();
                mdetailKinds9.setBook_name(dataPathList.get(listPosition).getName10());
                mdetailKinds9.setBook_url(dataPathList.get(listPosition).getPath10());
                datelist.add(mdetailKinds9);

                MdetailKinds mdetailKinds10 = new MdetailKinds();
                mdetailKinds10.setBook_name(dataPathList.get(listPosition).getName11());
                mdetailKinds10.setBook_url(dataPathList.get(listPosition).getPath11());
                datelist.add(mdetailKinds10);

                MdetailKinds mdetailKinds11 = new MdetailKinds();
                mdetailKinds11.setBook_name(dataPathList.get(listPosition).getName12());
                mdetailKinds11.setBook_url(dataPathList.get(listPosition).getPath12());
                datelist.add(mdetailKinds11);

                MdetailKinds mdetailKinds12 = new MdetailKinds();
                mdetailKinds12.setBook_name(dataPathList.get(listPosition).getName13());
                mdetailKinds12.setBook_url(dataPathList.get(listPosition).getPath13());
                datelist.add(mdetailKinds12);

                MdetailKinds mdetailKinds13 = new MdetailKinds();
                mdetailKinds13.setBook_name(dataPathList.get(listPosition).getName14());
                mdetailKinds13.setBook_url(dataPathList.get(listPosition).getPath14());
                datelist.add(mdetailKinds13);

                MdetailKinds mdetailKinds14 = new MdetailKinds();
                mdetailKinds14.setBook_name(dataPathList.get(listPosition).getName15());
                mdetailKinds14.setBook_url(dataPathList.get(listPosition).getPath15());
                datelist.add(mdetailKinds14);

                MdetailKinds mdetailKinds15 = new MdetailKinds();
                mdetailKinds15.setBook_name(dataPathList.get(listPosition).getName16());
                mdetailKinds15.setBook_url(dataPathList.get(listPosition).getPath16());
                datelist.add(mdetailKinds15);

                adapter.notifyDataSetChanged();
                setListViewHeight(listView);
            } else if (Length == 17) {
                //有十七首
                mdetailKinds = new MdetailKinds();
                // Seventeen books: getName17 and getPath17 supply the last row, index 16.
                mdetailKinds.setBook_name(dataPathList.get(listPosition).getNameOne());
                mdetailKinds.setBook_url(dataPathList.get(listPosition).getPathOne());
                datelist.add(mdetailKinds);

                MdetailKinds mdetailKinds1 = new MdetailKinds();
                mdetailKinds1.setBook_name(dataPathList.get(listPosition).getNameTwo());
                mdetailKinds1.setBook_url(dataPathList.get(listPosition).getPathTwo());
                datelist.add(mdetailKinds1);

                MdetailKinds mdetailKinds2 = new MdetailKinds();
                mdetailKinds2.setBook_name(dataPathList.get(listPosition).getNameThree());
                mdetailKinds2.setBook_url(dataPathList.get(listPosition).getPathThree());
                datelist.add(mdetailKinds2);

                MdetailKinds mdetailKinds3 = new MdetailKinds();
                mdetailKinds3.setBook_name(dataPathList.get(listPosition).getNameFoure());
                mdetailKinds3.setBook_url(dataPathList.get(listPosition).getPathFour());
                datelist.add(mdetailKinds3);

                MdetailKinds mdetailKinds4 = new MdetailKinds();
                mdetailKinds4.setBook_name(dataPathList.get(listPosition).getNameFive());
                mdetailKinds4.setBook_url(dataPathList.get(listPosition).getPathFive());
                datelist.add(mdetailKinds4);

                MdetailKinds mdetailKinds5 = new MdetailKinds();
                mdetailKinds5.setBook_name(dataPathList.get(listPosition).getNameSix());
                mdetailKinds5.setBook_url(dataPathList.get(listPosition).getPathSix());
                datelist.add(mdetailKinds5);

                MdetailKinds mdetailKinds6 = new MdetailKinds();
                mdetailKinds6.setBook_name(dataPathList.get(listPosition).getNameSeven());
                mdetailKinds6.setBook_url(dataPathList.get(listPosition).getPathSeven());
                datelist.add(mdetailKinds6);

                MdetailKinds mdetailKinds7 = new MdetailKinds();
                mdetailKinds7.setBook_name(dataPathList.get(listPosition).getName8());
                mdetailKinds7.setBook_url(dataPathList.get(listPosition).getPath8());
                datelist.add(mdetailKinds7);

                MdetailKinds mdetailKinds8 = new MdetailKinds();
                mdetailKinds8.setBook_name(dataPathList.get(listPosition).getName9());
                mdetailKinds8.setBook_url(dataPathList.get(listPosition).getPath9());
                datelist.add(mdetailKinds8);

                MdetailKinds mdetailKinds9 = new MdetailKinds();
                mdetailKinds9.setBook_name(dataPathList.get(listPosition).getName10());
                mdetailKinds9.setBook_url(dataPathList.get(listPosition).getPath10());
                datelist.add(mdetailKinds9);

                MdetailKinds mdetailKinds10 = new MdetailKinds();
                mdetailKinds10.setBook_name(dataPathList.get(listPosition).getName11());
                mdetailKinds10.setBook_url(dataPathList.get(listPosition).getPath11());
                datelist.add(mdetailKinds10);

                MdetailKinds mdetailKinds11 = new MdetailKinds();
                mdetailKinds11.setBook_name(dataPathList.get(listPosition).getName12());
                mdetailKinds11.setBook_url(dataPathList.get(listPosition).getPath12());
                datelist.add(mdetailKinds11);

                MdetailKinds mdetailKinds12 = new MdetailKinds();
                mdetailKinds12.setBook_name(dataPathList.get(listPosition).getName13());
                mdetailKinds12.setBook_url(dataPathList.get(listPosition).getPath13());
                datelist.add(mdetailKinds12);

                MdetailKinds mdetailKinds13 = new MdetailKinds();
                mdetailKinds13.setBook_name(dataPathList.get(listPosition).getName14());
                mdetailKinds13.setBook_url(dataPathList.get(listPosition).getPath14());
                datelist.add(mdetailKinds13);

                MdetailKinds mdetailKinds14 = new MdetailKinds();
                mdetailKinds14.setBook_name(dataPathList.get(listPosition).getName15());
                mdetailKinds14.setBook_url(dataPathList.get(listPosition).getPath15());
                datelist.add(mdetailKinds14);

                MdetailKinds mdetailKinds15 = new MdetailKinds();
                mdetailKinds15.setBook_name(dataPathList.get(listPosition).getName16());
                mdetailKinds15.setBook_url(dataPathList.get(listPosition).getPath16());
                datelist.add(mdetailKinds15);

                MdetailKinds mdetailKinds16 = new MdetailKinds();
                mdetailKinds16.setBook_name(dataPathList.get(listPosition).getName17());
                mdetailKinds16.setBook_url(dataPathList.get(listPosition).getPath17());
                datelist.add(mdetailKinds16);

                adapter.notifyDataSetChanged();
                setListViewHeight(listView);
            } else if (Length == 18) {
                //有十八首
                mdetailKinds = new MdetailKinds();
                // Eighteen books: getName18 and getPath18 supply row 17, and datelist.size()
                // becomes 18.
                mdetailKinds.setBook_name(dataPathList.get(listPosition).getNameOne());
                mdetailKinds.setBook_url(dataPathList.get(listPosition).getPathOne());
                datelist.add(mdetailKinds);

                MdetailKinds mdetailKinds1 = new MdetailKinds();
                mdetailKinds1.setBook_name(dataPathList.get(listPosition).getNameTwo());
                mdetailKinds1.setBook_url(dataPathList.get(listPosition).getPathTwo());
                datelist.add(mdetailKinds1);

                MdetailKinds mdetailKinds2 = new MdetailKinds();
                mdetailKinds2.setBook_name(dataPathList.get(listPosition).getNameThree());
                mdetailKinds2.setBook_url(dataPathList.get(listPosition).getPathThree());
                datelist.add(mdetailKinds2);

                MdetailKinds mdetailKinds3 = new MdetailKinds();
                mdetailKinds3.setBook_name(dataPathList.get(listPosition).getNameFoure());
                mdetailKinds3.setBook_url(dataPathList.get(listPosition).getPathFour());
                datelist.add(mdetailKinds3);

                MdetailKinds mdetailKinds4 = new MdetailKinds();
                mdetailKinds4.setBook_name(dataPathList.get(listPosition).getNameFive());
                mdetailKinds4.setBook_url(dataPathList.get(listPosition).getPathFive());
                datelist.add(mdetailKinds4);

                MdetailKinds mdetailKinds5 = new MdetailKinds();
                mdetailKinds5.setBook_name(dataPathList.get(listPosition).getNameSix());
                mdetailKinds5.setBook_url(dataPathList.get(listPosition).getPathSix());
                datelist.add(mdetailKinds5);

                MdetailKinds mdetailKinds6 = new MdetailKinds();
                mdetailKinds6.setBook_name(dataPathList.get(listPosition).getNameSeven());
                mdetailKinds6.setBook_url(dataPathList.get(listPosition).getPathSeven());
                datelist.add(mdetailKinds6);

                MdetailKinds mdetailKinds7 = new MdetailKinds();
                mdetailKinds7.setBook_name(dataPathList.get(listPosition).getName8());
                mdetailKinds7.setBook_url(dataPathList.get(listPosition).getPath8());
                datelist.add(mdetailKinds7);

                MdetailKinds mdetailKinds8 = new MdetailKinds();
                mdetailKinds8.setBook_name(dataPathList.get(listPosition).getName9());
                mdetailKinds8.setBook_url(dataPathList.get(listPosition).getPath9());
                datelist.add(mdetailKinds8);

                MdetailKinds mdetailKinds9 = new MdetailKinds();
                mdetailKinds9.setBook_name(dataPathList.get(listPosition).getName10());
                mdetailKinds9.setBook_url(dataPathList.get(listPosition).getPath10());
                datelist.add(mdetailKinds9);

                MdetailKinds mdetailKinds10 = new MdetailKinds();
                mdetailKinds10.setBook_name(dataPathList.get(listPosition).getName11());
                mdetailKinds10.setBook_url(dataPathList.get(listPosition).getPath11());
                datelist.add(mdetailKinds10);

                MdetailKinds mdetailKinds11 = new MdetailKinds();
                mdetailKinds11.setBook_name(dataPathList.get(listPosition).getName12());
                mdetailKinds11.setBook_url(dataPathList.get(listPosition).getPath12());
                datelist.add(mdetailKinds11);

                MdetailKinds mdetailKinds12 = new MdetailKinds();
                mdetailKinds12.setBook_name(dataPathList.get(listPosition).getName13());
                mdetailKinds12.setBook_url(dataPathList.get(listPosition).getPath13());
                datelist.add(mdetailKinds12);

                MdetailKinds mdetailKinds13 = new MdetailKinds();
                mdetailKinds13.setBook_name(dataPathList.get(listPosition).getName14());
                mdetailKinds13.setBook_url(dataPathList.get(listPosition).getPath14());
                datelist.add(mdetailKinds13);

                MdetailKinds mdetailKinds14 = new MdetailKinds();
                mdetailKinds14.setBook_name(dataPathList.get(listPosition).getName15());
                mdetailKinds14.setBook_url(dataPathList.get(listPosition).getPath15());
                datelist.add(mdetailKinds14);

                MdetailKinds mdetailKinds15 = new MdetailKinds();
                mdetailKinds15.setBook_name(dataPathList.get(listPosition).getName16());
                mdetailKinds15.setBook_url(dataPathList.get(listPosition).getPath16());
                datelist.add(mdetailKinds15);

                MdetailKinds mdetailKinds16 = new MdetailKinds();
                mdetailKinds16.setBook_name(dataPathList.get(listPosition).getName17());
                mdetailKinds16.setBook_url(dataPathList.get(listPosition).getPath17());
                datelist.add(mdetailKinds16);

                MdetailKinds mdetailKinds17 = new MdetailKinds();
                mdetailKinds17.setBook_name(dataPathList.get(listPosition).getName18());
                mdetailKinds17.setBook_url(dataPathList.get(listPosition).getPath18());
                datelist.add(mdetailKinds17);

                adapter.notifyDataSetChanged();
                setListViewHeight(listView);
            } else if (Length == 19) {
                //有十九首
                mdetailKinds = new MdetailKinds();
                // Nineteen books: getName19 and getPath19 supply row 18.
                mdetailKinds.setBook_name(dataPathList.get(listPosition).getNameOne());
                mdetailKinds.setBook_url(dataPathList.get(listPosition).getPathOne());
                datelist.add(mdetailKinds);

                MdetailKinds mdetailKinds1 = new MdetailKinds();
                mdetailKinds1.setBook_name(dataPathList.get(listPosition).getNameTwo());
                mdetailKinds1.setBook_url(dataPathList.get(listPosition).getPathTwo());
                datelist.add(mdetailKinds1);

                MdetailKinds mdetailKinds2 = new MdetailKinds();
                mdetailKinds2.setBook_name(dataPathList.get(listPosition).getNameThree());
                mdetailKinds2.setBook_url(dataPathList.get(listPosition).getPathThree());
                datelist.add(mdetailKinds2);

                MdetailKinds mdetailKinds3 = new MdetailKinds();
                mdetailKinds3.setBook_name(dataPathList.get(listPosition).getNameFoure());
                mdetailKinds3.setBook_url(dataPathList.get(listPosition).getPathFour());
                datelist.add(mdetailKinds3);

                MdetailKinds mdetailKinds4 = new MdetailKinds();
                mdetailKinds4.setBook_name(dataPathList.get(listPosition).getNameFive());
                mdetailKinds4.setBook_url(dataPathList.get(listPosition).getPathFive());
                datelist.add(mdetailKinds4);

                MdetailKinds mdetailKinds5 = new MdetailKinds();
                mdetailKinds5.setBook_name(dataPathList.get(listPosition).getNameSix());
                mdetailKinds5.setBook_url(dataPathList.get(listPosition).getPathSix());
                datelist.add(mdetailKinds5);

                MdetailKinds mdetailKinds6 = new MdetailKinds();
                mdetailKinds6.setBook_name(dataPathList.get(listPosition).getNameSeven());
                mdetailKinds6.setBook_url(dataPathList.get(listPosition).getPathSeven());
                datelist.add(mdetailKinds6);

                MdetailKinds mdetailKinds7 = new MdetailKinds();
                mdetailKinds7.setBook_name(dataPathList.get(listPosition).getName8());
                mdetailKinds7.setBook_url(dataPathList.get(listPosition).getPath8());
                datelist.add(mdetailKinds7);

                MdetailKinds mdetailKinds8 = new MdetailKinds();
                mdetailKinds8.setBook_name(dataPathList.get(listPosition).getName9());
                mdetailKinds8.setBook_url(dataPathList.get(listPosition).getPath9());
                datelist.add(mdetailKinds8);

                MdetailKinds mdetailKinds9 = new MdetailKinds();
                mdetailKinds9.setBook_name(dataPathList.get(listPosition).getName10());
                mdetailKinds9.setBook_url(dataPathList.get(listPosition).getPath10());
                datelist.add(mdetailKinds9);

                MdetailKinds mdetailKinds10 = new MdetailKinds();
                mdetailKinds10.setBook_name(dataPathList.get(listPosition).getName11());
                mdetailKinds10.setBook_url(dataPathList.get(listPosition).getPath11());
                datelist.add(mdetailKinds10);

                MdetailKinds mdetailKinds11 = new MdetailKinds();
                mdetailKinds11.setBook_name(dataPathList.get(listPosition).getName12());
                mdetailKinds11.setBook_url(dataPathList.get(listPosition).getPath12());
                datelist.add(mdetailKinds11);

                MdetailKinds mdetailKinds12 = new MdetailKinds();
                mdetailKinds12.setBook_name(dataPathList.get(listPosition).getName13());
                mdetailKinds12.setBook_url(dataPathList.get(listPosition).getPath13());
                datelist.add(mdetailKinds12);

                MdetailKinds mdetailKinds13 = new MdetailKinds();
                mdetailKinds13.setBook_name(dataPathList.get(listPosition).getName14());
                mdetailKinds13.setBook_url(dataPathList.get(listPosition).getPath14());
                datelist.add(mdetailKinds13);

                MdetailKinds mdetailKinds14 = new MdetailKinds();
                mdetailKinds14.setBook_name(dataPathList.get(listPosition).getName15());
                mdetailKinds14.setBook_url(dataPathList.get(listPosition).getPath15());
                datelist.add(mdetailKinds14);

                MdetailKinds mdetailKinds15 = new MdetailKinds();
                mdetailKinds15.setBook_name(dataPathList.get(listPosition).getName16());
                mdetailKinds15.setBook_url(dataPathList.get(listPosition).getPath16());
                datelist.add(mdetailKinds15);

                MdetailKinds mdetailKinds16 = new MdetailKinds();
                mdetailKinds16.setBook_name(dataPathList.get(listPosition).getName17());
                mdetailKinds16.setBook_url(dataPathList.get(listPosition).getPath17());
                datelist.add(mdetailKinds16);

                MdetailKinds mdetailKinds17 = new MdetailKinds();
                mdetailKinds17.setBook_name(dataPathList.get(listPosition).getName18());
                mdetailKinds17.setBook_url(dataPathList.get(listPosition).getPath18());
                datelist.add(mdetailKinds17);

                MdetailKinds mdetailKinds18 = new MdetailKinds();
                mdetailKinds18.setBook_name(dataPathList.get(listPosition).getName19());
                mdetailKinds18.setBook_url(dataPathList.get(listPosition).getPath19());
                datelist.add(mdetailKinds18);

                adapter.notifyDataSetChanged();
                setListViewHeight(listView);
            } else if (Length == 20) {
                //有二十首
                mdetailKinds = new MdetailKinds();
                // Twenty books is the most this chain reads from DataPath getters. A count of 21
                // or more takes the SharedPreferences branch above instead.
                mdetailKinds.setBook_name(dataPathList.get(listPosition).getNameOne());
                mdetailKinds.setBook_url(dataPathList.get(listPosition).getPathOne());
                datelist.add(mdetailKinds);

                MdetailKinds mdetailKinds1 = new MdetailKinds();
                mdetailKinds1.setBook_name(dataPathList.get(listPosition).getNameTwo());
                mdetailKinds1.setBook_url(dataPathList.get(listPosition).getPathTwo());
                datelist.add(mdetailKinds1);

                MdetailKinds mdetailKinds2 = new MdetailKinds();
                mdetailKinds2.setBook_name(dataPathList.get(listPosition).getNameThree());
                mdetailKinds2.setBook_url(dataPathList.get(listPosition).getPathThree());
                datelist.add(mdetailKinds2);

                MdetailKinds mdetailKinds3 = new MdetailKinds();
                mdetailKinds3.setBook_name(dataPathList.get(listPosition).getNameFoure());
                mdetailKinds3.setBook_url(dataPathList.get(listPosition).getPathFour());
                datelist.add(mdetailKinds3);

                MdetailKinds mdetailKinds4 = new MdetailKinds();
                mdetailKinds4.setBook_name(dataPathList.get(listPosition).getNameFive());
                mdetailKinds4.setBook_url(dataPathList.get(listPosition).getPathFive());
                datelist.add(mdetailKinds4);

                MdetailKinds mdetailKinds5 = new MdetailKinds();
                mdetailKinds5.setBook_name(dataPathList.get(listPosition).getNameSix());
                mdetailKinds5.setBook_url(dataPathList.get(listPosition).getPathSix());
                datelist.add(mdetailKinds5);

                MdetailKinds mdetailKinds6 = new MdetailKinds();
                mdetailKinds6.setBook_name(dataPathList.get(listPosition).getNameSeven());
                mdetailKinds6.setBook_url(dataPathList.get(listPosition).getPathSeven());
                datelist.add(mdetailKinds6);

                MdetailKinds mdetailKinds7 = new MdetailKinds();
                mdetailKinds7.setBook_name(dataPathList.get(listPosition).getName8());
                mdetailKinds7.setBook_url(dataPathList.get(listPosition).getPath8());
                datelist.add(mdetailKinds7);

                MdetailKinds mdetailKinds8 = new MdetailKinds();
                mdetailKinds8.setBook_name(dataPathList.get(listPosition).getName9());
                mdetailKinds8.setBook_url(dataPathList.get(listPosition).getPath9());
                datelist.add(mdetailKinds8);

                MdetailKinds mdetailKinds9 = new MdetailKinds();
                mdetailKinds9.setBook_name(dataPathList.get(listPosition).getName10());
                mdetailKinds9.setBook_url(dataPathList.get(listPosition).getPath10());
                datelist.add(mdetailKinds9);

                MdetailKinds mdetailKinds10 = new MdetailKinds();
                mdetailKinds10.setBook_name(dataPathList.get(listPosition).getName11());
                mdetailKinds10.setBook_url(dataPathList.get(listPosition).getPath11());
                datelist.add(mdetailKinds10);

                MdetailKinds mdetailKinds11 = new MdetailKinds();
                mdetailKinds11.setBook_name(dataPathList.get(listPosition).getName12());
                mdetailKinds11.setBook_url(dataPathList.get(listPosition).getPath12());
                datelist.add(mdetailKinds11);

                MdetailKinds mdetailKinds12 = new MdetailKinds();
                mdetailKinds12.setBook_name(dataPathList.get(listPosition).getName13());
                mdetailKinds12.setBook_url(dataPathList.get(listPosition).getPath13());
                datelist.add(mdetailKinds12);

                MdetailKinds mdetailKinds13 = new MdetailKinds();
                mdetailKinds13.setBook_name(dataPathList.get(listPosition).getName14());
                mdetailKinds13.setBook_url(dataPathList.get(listPosition).getPath14());
                datelist.add(mdetailKinds13);

                MdetailKinds mdetailKinds14 = new MdetailKinds();
                mdetailKinds14.setBook_name(dataPathList.get(listPosition).getName15());
                mdetailKinds14.setBook_url(dataPathList.get(listPosition).getPath15());
                datelist.add(mdetailKinds14);

                MdetailKinds mdetailKinds15 = new MdetailKinds();
                mdetailKinds15.setBook_name(dataPathList.get(listPosition).getName16());
                mdetailKinds15.setBook_url(dataPathList.get(listPosition).getPath16());
                datelist.add(mdetailKinds15);

                MdetailKinds mdetailKinds16 = new MdetailKinds();
                mdetailKinds16.setBook_name(dataPathList.get(listPosition).getName17());
                mdetailKinds16.setBook_url(dataPathList.get(listPosition).getPath17());
                datelist.add(mdetailKinds16);

                MdetailKinds mdetailKinds17 = new MdetailKinds();
                mdetailKinds17.setBook_name(dataPathList.get(listPosition).getName18());
                mdetailKinds17.setBook_url(dataPathList.get(listPosition).getPath18());
                datelist.add(mdetailKinds17);

                MdetailKinds mdetailKinds18 = new MdetailKinds();
                mdetailKinds18.setBook_name(dataPathList.get(listPosition).getName19());
                mdetailKinds18.setBook_url(dataPathList.get(listPosition).getPath19());
                datelist.add(mdetailKinds18);

                MdetailKinds mdetailKinds19 = new MdetailKinds();
                mdetailKinds19.setBook_name(dataPathList.get(listPosition).getName20());
                mdetailKinds19.setBook_url(dataPathList.get(listPosition).getPath20());
                datelist.add(mdetailKinds19);

                adapter.notifyDataSetChanged();
                setListViewHeight(listView);
            }
        }
    }

}
