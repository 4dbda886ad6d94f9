/*
 * Drives the home screen, which switches among three panels: a grid of saved pieces read from a
 * local database with a four-slot recently-opened strip, a list and up to four recommendation
 * cards loaded over HTTP, and a search box with three remembered queries. The static PAGE value,
 * set just before each jump to another screen, decides in initView which panel is rebuilt when the
 * fragment is shown again. Tab clicks disable the three tab buttons, reset every panel through
 * unifyColor, then start slide-in animator sets whose end listeners, guided by the TAG, TUIJIAN
 * and isAnimStart flags, re-enable the tabs and reveal the chosen panel. Recent pieces and search
 * queries live in SharedPreferences under numbered keys with a rotating next-slot counter, and
 * deleting a piece rewrites those slots through clearThen so that stored positions keep pointing
 * into musics.
 */
package com.peltatix.playpiano.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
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
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.peltatix.playpiano.R;
import com.peltatix.playpiano.activities.LocalMusicDeatail;
import com.peltatix.playpiano.activities.MusicDetailActivity;
import com.peltatix.playpiano.activities.SearchResultActivity;
import com.peltatix.playpiano.adapters.ListViewAdapter;
import com.peltatix.playpiano.adapters.MyRecyclerAdapter;
import com.peltatix.playpiano.kinds.DataBase.DataPath;
import com.peltatix.playpiano.kinds.DataBase.DbManager;
import com.peltatix.playpiano.kinds.DataBase.OnlineData;
import com.peltatix.playpiano.kinds.RecommendKinds;
import com.peltatix.playpiano.kinds.Searchkinds;
import com.peltatix.playpiano.utils.Url;
import com.peltatix.playpiano.widgets.Constant;
import com.peltatix.playpiano.widgets.SearchView;
import com.bumptech.glide.Glide;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 主界面
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener,
        SearchView.SearchViewListener, MyRecyclerAdapter.MyItemClickListener {

    /**
     * 提示框
     */
    private Dialog dialog;

    /**
     * List of online music entries from dateList; loadDate refills dateList and notifies
     * listAdapter.
     */
    private ListView list;

    /**
     * Built in initView over dateList and musics with mode 1; it must be notified after either
     * list changes.
     */
    private ListViewAdapter listAdapter;
    // 显示数据
    private List<Searchkinds> dateList;
    // 显示数据
    private List<OnlineData> musics;

    /**
     * Search-history store: History_text1 to History_text3 hold queries and Num holds the number
     * of the next slot to write.
     */
    private SharedPreferences sp1;

    private SharedPreferences sp;
    /**
     * Opened from the download-path preference file on every initView call.
     */
    private SharedPreferences sp3;

    /**
     * Grid adapter over the musics list object, rebuilt on each initView; it is given the handler,
     * whose 0x0e1 case refreshes this grid and the history strip.
     */
    private MyRecyclerAdapter adapter1;

    /**
     * Four-slot recent strip; recentlyHistory shows it only when at least one MUSICE_NAME slot
     * holds a name.
     */
    private RelativeLayout ly_history;
    /**
     * Root panel whose background switches between the main image and the search image.
     */
    private RelativeLayout ly_home;
    // 推荐布局
    private RelativeLayout recomend;
    /**
     * Container for the online list; shown at once when PAGE is 2, or at the end of the tab
     * animation when TUIJIAN is set.
     */
    private RelativeLayout online;
    /**
     * Search panel, made visible only when the PAGE 1 state is restored in initView.
     */
    private RelativeLayout search;

    // 历史记录下面
    private TextView music_name1, music_name2, music_name3, music_name4;
    /**
     * Label that is only given the shared typeface here.
     */
    private TextView searchName;
    /**
     * Show the three stored queries; clicking one that is not empty runs that search again.
     */
    private TextView musicT1, musicT2, musicT3;
    /**
     * Covers of the recent slots in reverse order: use_four shows slot 1 and use_one shows slot 4.
     */
    private ImageView use_one, use_two, use_three, use_four;
    /**
     * Clickable containers of the recent slots, enabled by recentlyHistory only when their label
     * text is not empty.
     */
    private LinearLayout localOne, localTwo, localThree, localFour;
    /**
     * Navigation strip whose background image marks the selected tab.
     */
    private LinearLayout img_view;
    private ImageButton tv_Local;
    private ImageButton tv_Online;
    private ImageButton tv_Search;
    /**
     * Hidden while the search tab is active and shown again by unifyColor.
     */
    private ImageButton showYU;

    private Animation animation;
    /**
     * Replaced by animation() before each start, so listeners added to this first instance never
     * run.
     */
    private AnimatorSet animatorSet = new AnimatorSet();
    /**
     * Search-only slide-in of the root's first child, rebuilt by animationpo() before each start.
     */
    private AnimatorSet animatorSet1 = new AnimatorSet();
    /**
     * Location area, hidden on the search page and shown again by unifyColor.
     */
    private RelativeLayout loction;

    /*
     * ----------------------------------------------------
     * 推荐界面的具体操作
     */
    // 推荐显示的内容
    private TextView recm_music_name1, recm_music_name2, recm_music_name3, recm_music_name4;
    // 推荐图片显示
    private ImageView recm_img1, recm_img2, recm_img3, recm_img4;

    /**
     * Static so that it outlives this fragment instance: 0 restores the local grid, 1 the search
     * panel and 2 the online panel. Each navigation sets it before leaving.
     */
    public static int PAGE = 0;// 用于返回时切换页面

    /**
     * Search box; its listener is this fragment, so submitting a query reaches onSearch.
     */
    private SearchView text_search;
    /**
     * Three-column grid of saved pieces backed by adapter1.
     */
    private RecyclerView gridView;

    /**
     * Database access, fetched again by each initView call.
     */
    private DbManager manager;

    /**
     * Non-zero only while OnItemClick handles a title that is already in the history. Because it
     * is a field, it must be reset to 0 after use, or later clicks would also skip storing.
     */
    private int isHave = 0;
    // 历史记录
    private int historyNum = 0;

    /**
     * When true, the end of the tab animation makes the grid visible; set only by the local tab.
     */
    private boolean TAG = false;
    /**
     * When true, the end of the tab animation makes the online container visible; set only by the
     * online tab.
     */
    private boolean TUIJIAN = false;
    /**
     * True only for the search tab. It decides which animator set re-enables the tabs: animatorSet
     * when false, animatorSet1 when true.
     */
    private boolean isAnimStart = false;

    // 推荐音乐的datalist
    private List<RecommendKinds> recomdList;
    //DatePath List
    private List<DataPath> dataPathList;
    /**
     * Labels in the removal dialog, looked up again each time the dialog opens.
     */
    private TextView tx1, tx2;

    /**
     * Gives other code the handler whose 0x0e1 message refreshes the grid and the recent strip.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that
     * constructs the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message code 0x0e1 is acted on; any other code is ignored.
            switch (msg.what) {
                case 0x0e1:
                    // Redraw the grid first, then recentlyHistory reloads the strip from
                    // preferences.
                    adapter1.notifyDataSetChanged();
                    recentlyHistory();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The inflated view is bound right away, so every field is set before any lifecycle callback
     * runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initView(view);
        return view;
    }

    /**
     * Rebinds every view again on return from another screen, so database rows, history slots and
     * the PAGE panel reflect changes made elsewhere.
     */
    @Override
    public void onResume() {
        super.onResume();
        initView(getView());
    }

    /**
     * Clears the animation flags so that the end of an old animation cannot reveal a panel or
     * re-enable tabs for a tab that was not clicked.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TAG = false;
        TUIJIAN = false;
        isAnimStart = false;
        initView(getView());
    }

    /**
     * Builds a set that slides the root's children at indexes 2 and 1 down from above, animating
     * topMargin from -(height + topMargin) to topMargin in 200 ms. Example: height 300 and
     * topMargin 40 run from -340 to 40. Callers must run it before animations() hides those
     * children, and must start animatorSet themselves.
     */
    private void animation() {
        animatorSet = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();
        for (int i = 2; i >= 1; i--) {
            // Assumes the fragment root is a ViewGroup whose children carry
            // RelativeLayout.LayoutParams; any other layout fails with a ClassCastException.
            View v = ((ViewGroup) getView()).getChildAt(i);
            // Final copy of the index so that the update listener can fetch the same child again.
            final int poi = i;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
            ValueAnimator viewAnimator;
            // The inherited static ofInt animates plain ints with no target, so the update
            // listener must apply each value by hand.
            viewAnimator = ObjectAnimator.ofInt(
                    -(params.height + params.topMargin),
                    params.topMargin);
            // Each frame forces the child visible and writes the animated value into its
            // topMargin; setLayoutParams requests the new layout.
            viewAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    View v = ((ViewGroup) getView()).getChildAt(poi);
                    ((ViewGroup) getView()).getChildAt(poi)
                            .setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v
                            .getLayoutParams();
                    params.topMargin = (Integer) animation.getAnimatedValue();
                    ((ViewGroup) getView()).getChildAt(poi).setLayoutParams(params);
                }
            });
            // Reveals the child at the start, because animations() hides it just before the set is
            // started.
            viewAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    v.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            viewAnimator.setDuration(200);
            // Staggers the start by one millisecond per index: child 2 waits 198 ms and child 1
            // waits 199 ms.
            viewAnimator.setStartDelay(200 - i);
            animators.add(viewAnimator);
        }
        // Both slides run as one set, so the end listener below fires once after the later of the
        // two finishes.
        animatorSet.playTogether(animators.toArray(new Animator[animators.size()]));
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // For the local and online tabs the tabs come back here; for the search tab the
                // listener of animatorSet1 re-enables them instead.
                if (!isAnimStart) {
                    trueClickble();
                }
                // The grid and the online container are revealed only after the slide, so they do
                // not appear over the moving children.
                if (TAG) {
                    gridView.setVisibility(View.VISIBLE);
                }
                if (TUIJIAN) {
                    online.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Binds every view, reloads musics and dataPathList from the database, builds new adapters,
     * then resets the panels through unifyColor and restores the panel chosen by PAGE. It runs
     * from onCreateView, onActivityCreated and onResume, so each call replaces earlier list
     * objects and adapters.
     */
    private void initView(View view) {
        // 顶部导航按钮
        tv_Local = (ImageButton) view.findViewById(R.id.showLocation);
        tv_Local.setOnClickListener(this);
        tv_Online = (ImageButton) view.findViewById(R.id.showOnline);
        tv_Online.setOnClickListener(this);
        tv_Search = (ImageButton) view.findViewById(R.id.toSearch);
        tv_Search.setOnClickListener(this);
        gridView = (RecyclerView) view.findViewById(R.id.gridview_music);
        gridView.setHasFixedSize(true);
        // Lays out the grid in three columns.
        gridView.setLayoutManager(new GridLayoutManager(context, 3));
        manager = DbManager.newInstance(context);
        musics = new ArrayList<>();
        // On an SQLException, musics stays the empty list created just above and dataPathList
        // keeps its earlier value, which is null on the first call.
        try {
            musics = manager.getAllOnlineData();
            dataPathList = manager.getAllDataPath();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The adapter holds this exact musics object, so later removals from musics show up after
        // notifyDataSetChanged.
        adapter1 = new MyRecyclerAdapter(context, musics, handler);
        gridView.setAdapter(adapter1);
        adapter1.setOnItemClickListener(this);
        // Long clicks go to OnItemLongClick, which opens the removal dialog.
        adapter1.setOnItemLongClickListener(this);
        ly_history = (RelativeLayout) view.findViewById(R.id.history);
        use_one = (ImageView) view.findViewById(R.id.use_img1);
        use_two = (ImageView) view.findViewById(R.id.use_img2);
        use_three = (ImageView) view.findViewById(R.id.use_img3);
        use_four = (ImageView) view.findViewById(R.id.use_img4);
        music_name1 = (TextView) view.findViewById(R.id.use_music_name1);
        music_name2 = (TextView) view.findViewById(R.id.use_music_name2);
        music_name3 = (TextView) view.findViewById(R.id.use_music_name3);
        music_name4 = (TextView) view.findViewById(R.id.use_music_name4);
        localOne = (LinearLayout) view.findViewById(R.id.use_one);
        localTwo = (LinearLayout) view.findViewById(R.id.use_two);
        localThree = (LinearLayout) view.findViewById(R.id.use_three);
        localFour = (LinearLayout) view.findViewById(R.id.use_four);
        // The three preference files are opened privately on each call; the history keys are read
        // through sp and sp1.
        sp = context.getSharedPreferences(Constant.HOSTROY_FILE, Context.MODE_PRIVATE);
        sp1 = context.getSharedPreferences(Constant.SEARCH_HISTORY, Context.MODE_PRIVATE);
        sp3 = context.getSharedPreferences(Constant.DOWNLOADPATH, Context.MODE_PRIVATE);
        recm_img1 = (ImageView) view.findViewById(R.id.recm_img1);
        recm_img2 = (ImageView) view.findViewById(R.id.recm_img2);
        recm_img3 = (ImageView) view.findViewById(R.id.recm_img3);
        recm_img4 = (ImageView) view.findViewById(R.id.recm_img4);
        recm_music_name1 = (TextView) view.findViewById(R.id.recm_music_name1);
        recm_music_name2 = (TextView) view.findViewById(R.id.recm_music_name2);
        recm_music_name3 = (TextView) view.findViewById(R.id.recm_music_name3);
        recm_music_name4 = (TextView) view.findViewById(R.id.recm_music_name4);
        // All four recommendation cards are handled by onClick, each reading a fixed index of
        // recomdList.
        view.findViewById(R.id.recm_one).setOnClickListener(this);
        view.findViewById(R.id.recm_two).setOnClickListener(this);
        view.findViewById(R.id.recm_three).setOnClickListener(this);
        view.findViewById(R.id.recm_four).setOnClickListener(this);
        // Starts empty, so card clicks do nothing until a successful loadOnline fills it.
        recomdList = new ArrayList<>();
        dateList = new ArrayList<>();
        dateList.clear();
        recomend = (RelativeLayout) view.findViewById(R.id.recmend);
        list = (ListView) view.findViewById(R.id.listView);
        // Mode 1 is passed as given; the adapter sees both the search-result list and the saved
        // pieces.
        listAdapter = new ListViewAdapter(context, dateList, musics, 1);
        list.setAdapter(listAdapter);
        ly_home = (RelativeLayout) view.findViewById(R.id.home_ly);
        online = (RelativeLayout) view.findViewById(R.id.online);
        search = (RelativeLayout) view.findViewById(R.id.search);
        musicT1 = (TextView) view.findViewById(R.id.musicT1);
        musicT1.setOnClickListener(this);
        musicT2 = (TextView) view.findViewById(R.id.musicT2);
        musicT2.setOnClickListener(this);
        musicT3 = (TextView) view.findViewById(R.id.musicT3);
        musicT3.setOnClickListener(this);
        text_search = (SearchView) view.findViewById(R.id.text_search);
        text_search.setSearchViewListener(this);
        view.findViewById(R.id.clearHistory).setOnClickListener(this);
        showYU = (ImageButton) view.findViewById(R.id.showYu);
        loction = (RelativeLayout) view.findViewById(R.id.location);
        img_view = (LinearLayout) view.findViewById(R.id.img_view);
        // Loaded from the home_alpha resource.
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.home_alpha);

        // Resets tab images and hides every panel before the PAGE branch shows the panel it wants.
        unifyColor();

        // PAGE 0 restores the local grid and the recent strip, and marks the local tab as
        // selected.
        if (PAGE == 0) {
            unifyColor();
            recentlyHistory();
            img_view.setBackgroundResource(R.drawable.nav_21);
            tv_Local.setBackgroundResource(R.mipmap.btn_bendi);
            gridView.setVisibility(View.VISIBLE);
            recomend.setVisibility(View.GONE);
            adapter1.notifyDataSetChanged();
        } else if (PAGE == 1) {
            // 搜索
            unifyColor();
            // Search page: location and history are hidden and the search box is emptied.
            loction.setVisibility(View.GONE);
            ly_history.setVisibility(View.GONE);
            search.setVisibility(View.VISIBLE);
            text_search.setVisibility(View.VISIBLE);
            text_search.setText("");
            img_view.setBackgroundResource(R.drawable.nav_25);
            tv_Search.setBackgroundResource(R.mipmap.nav_sousuo2);
            ly_home.setBackgroundResource(R.mipmap.home_bj4);
            showYU.setVisibility(View.GONE);
        } else if (PAGE == 2) {
            // PAGE 2: clears the old list and shows the recommendation and online panels while a
            // fresh request fills them.
            unifyColor();
            dateList.clear();
            ly_history.setVisibility(View.GONE);
            recomend.setVisibility(View.VISIBLE);
            img_view.setBackgroundResource(R.drawable.nav_24);
            online.setVisibility(View.VISIBLE);
            tv_Online.setBackgroundResource(R.mipmap.nav_zaixian2);
            loadOnline();
        }
        // Looked up after the PAGE branch; settingZti needs it right after.
        searchName = (TextView) view.findViewById(R.id.searchName);
        // Applies fontFace from the base class to the labels, so every label must already be
        // bound.
        settingZti();

    }

    /**
     * Applies the shared typeface to the search label, the three query labels, and the recent and
     * recommended title labels.
     */
    private void settingZti() {
        searchName.setTypeface(fontFace);
        musicT1.setTypeface(fontFace);
        musicT2.setTypeface(fontFace);
        musicT3.setTypeface(fontFace);
        music_name1.setTypeface(fontFace);
        music_name2.setTypeface(fontFace);
        music_name3.setTypeface(fontFace);
        music_name4.setTypeface(fontFace);
        recm_music_name1.setTypeface(fontFace);
        recm_music_name2.setTypeface(fontFace);
        recm_music_name3.setTypeface(fontFace);
        recm_music_name4.setTypeface(fontFace);
    }

    /**
     * 移除列表项的提示
     */
    private void removeTishi(final int position) {
        // Asks whether to delete the saved piece at position. The host window is dimmed to alpha
        // 0.8 while the dialog is up, and the dismiss listener sets it back to 1.
        View view = LayoutInflater.from(context).inflate(R.layout.remove_item, null);
        // 设置窗口透明度
        final WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha = 0.8f;
        context.getWindow().setAttributes(params);
        dialog = new Dialog(getActivity(), R.style.selectPushKind1);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                params.alpha = 1f;
                context.getWindow().setAttributes(params);
            }
        });
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Back cancels the dialog but a touch outside does not; cancelling also dismisses it, so
        // the opacity is restored either way.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        Window dialogwindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogwindow.getAttributes();
        dialogwindow.setGravity(Gravity.CENTER);
        dialogwindow.setAttributes(lp); // 显示对话框
        dialog.show();
        // Kept in fields only to set the shared typeface on the dialog labels.
        tx1 = ((TextView) view.findViewById(R.id.tx111));
        tx2 = ((TextView) view.findViewById(R.id.tx112));
        tx1.setTypeface(fontFace);
        tx2.setTypeface(fontFace);
        // On confirm, deletes the piece from both database tables, its per-title preference file
        // and its folders, then removes it from musics and repairs the history slots.
        view.findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The dialog is closed first, so the dismiss listener restores the window opacity
                // before the deletion work starts.
                dialog.dismiss();

                DbManager manager = DbManager.newInstance(context);

                // The id string must parse as an int, or a NumberFormatException ends the deletion
                // before anything is removed.
                int id = Integer.parseInt(musics.get(position).getM_id());
                String title = musics.get(position).getTitle();
                // Same id, passed to the second table.
                int id1 = Integer.parseInt(musics.get(position).getM_id());
                manager.delOnlineData(id);
                manager.delDataPath(id1);

                // A preference file named after the title holds a length and name0, name1 and so
                // on. When length is positive, each name is blanked and length is set to -1.
                SharedPreferences sp5 = context.getSharedPreferences(musics.get(position).getTitle(), Context.MODE_PRIVATE);
                if (sp5.getInt("length", -1) > 0) {
                    SharedPreferences.Editor editor = sp5.edit();
                    // The bound is read again each pass, but the editor has not been committed
                    // yet, so it stays the stored length.
                    for (int j = 0; j < sp5.getInt("length", -1); j++) {
                        editor.putString("name" + j, "");
                        editor.putString("name" + j, "");
                    }
                    editor.putInt("length", -1);
                    editor.commit();
                }
                // Uses the external storage root when mounted, else the system root directory, and
                // looks there for the Download and img folders named after the title.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File sdFile = Environment.getExternalStorageDirectory();
                    File file1 = new File(sdFile, "/.QuTanQin/Download/" + title);
                    File file2 = new File(sdFile, "/.QuTanQin/img/" + title);
                    // Deletes only the files directly inside the folder, then the folder;
                    // File.delete reports failure by returning false, not by throwing.
                    if (file1.exists()) {
                        File files[] = file1.listFiles();
                        for (int i = 0; i < files.length; i++) {
                            files[i].delete();
                        }
                        file1.delete();
                    }
                    if (file2.exists()) {
                        File files[] = file2.listFiles();
                        for (int i = 0; i < files.length; i++) {
                            files[i].delete();
                        }
                        file2.delete();
                    }
                } else {
                    File sdFile = Environment.getRootDirectory();
                    File file1 = new File(sdFile, "/.QuTanQin/Download/" + title);
                    File file2 = new File(sdFile, "/.QuTanQin/img/" + title);
                    if (file1.exists()) {
                        File files[] = file1.listFiles();
                        for (int i = 0; i < files.length; i++) {
                            files[i].delete();// 删除文件夹下所有文件
                        }
                        file1.delete();
                    }
                    if (file2.exists()) {
                        File files[] = file2.listFiles();
                        for (int i = 0; i < files.length; i++) {
                            files[i].delete();// 删除文件夹下所有文件
                        }
                        file2.delete();
                    }
                }
                // Finds the history slot, 1 to 4, that holds this title; temp stays 0 when the
                // title is not in history.
                int temp = 0;
                for (int i = 1; i < 5; i++) {
                    if (sp.getString("MUSICE_NAME" + i, "")
                            .equals(title)) {
                        temp = i;
                        break;
                    }
                }
                // Removed only after the title and id were read at this position; clearThen then
                // needs the removed index to shift stored positions.
                musics.remove(position);
                listAdapter.notifyDataSetChanged();
                adapter1.notifyDataSetChanged();
                // Passes the slot to drop, 0 for none, and the removed index.
                clearThen(temp, position);
            }
        });

        // Cancel only closes the dialog; the dismiss listener restores the opacity.
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Blocks the three tabs while a tab animation runs; the end listeners re-enable them through
     * trueClickble.
     */
    public void falseClickble() {
        tv_Local.setClickable(false);
        tv_Online.setClickable(false);
        tv_Search.setClickable(false);
    }

    /**
     * Re-enables the three tabs; called from the end listener of animatorSet or of animatorSet1,
     * whichever matches isAnimStart.
     */
    public void trueClickble() {
        tv_Local.setClickable(true);
        tv_Online.setClickable(true);
        tv_Search.setClickable(true);
    }


    /**
     * Handles every click in the fragment: stored queries, clearing history, recent slots,
     * recommendation cards and the three tabs. Each navigation sets PAGE first so the right panel
     * is restored on return.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // A stored query reruns the search only when its label is not empty, and PAGE 1 brings
            // back the search panel on return.
            case R.id.musicT1:
                if (!musicT1.getText().toString().equals("")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("search", musicT1.getText().toString());
                    PAGE = 1;
                    moveToNextPage(SearchResultActivity.class, bundle);
                }
                break;
            case R.id.musicT2:
                if (!musicT2.getText().toString().equals("")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("search", musicT2.getText().toString());
                    PAGE = 1;
                    moveToNextPage(SearchResultActivity.class, bundle);
                }
                break;
            case R.id.musicT3:
                if (!musicT3.getText().toString().equals("")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("search", musicT3.getText().toString());
                    PAGE = 1;
                    moveToNextPage(SearchResultActivity.class, bundle);
                }
                break;
            // Wipes both histories. Putting null removes a key, so later reads return their
            // defaults, and the labels are reloaded as empty text.
            case R.id.clearHistory:
                SharedPreferences.Editor editor = sp1.edit();
                editor.putString("History_text1", null);
                editor.putString("History_text2", null);
                editor.putString("History_text3", null);
                editor.putString("Num", null);
                editor.commit();
                SharedPreferences.Editor e = sp.edit();
                e.putString("MUSICE_NAME1", null);
                e.putString("MUSICE_PICTURE1", null);
                e.putInt("MUSICE_POSITION1", -1);
                e.putString("MUSICE_NAME2", null);
                e.putString("MUSICE_PICTURE2", null);
                e.putInt("MUSICE_POSITION2", -1);
                e.putString("MUSICE_NAME3", null);
                e.putString("MUSICE_PICTURE3", null);
                e.putInt("MUSICE_POSITION3", -1);
                e.putString("MUSICE_NAME4", null);
                e.putString("MUSICE_PICTURE4", null);
                e.putInt("MUSICE_POSITION4", -1);
                e.putString("I", null);
                e.commit();
                musicT1.setText(sp1.getString("History_text1", null));
                musicT2.setText(sp1.getString("History_text2", null));
                musicT3.setText(sp1.getString("History_text3", null));
                // Hides the strip now that every slot is empty.
                recentlyHistory();
                break;
            // use_four shows slot 1, so it opens MUSICE_POSITION1. The slot is clickable only with
            // a non-empty label, so its stored position is expected to index musics.
            case R.id.use_four:
                Bundle bundle6 = new Bundle();
                bundle6.putInt("listId", sp.getInt("MUSICE_POSITION1", -1));
                bundle6.putString("m_id", musics.get(sp.getInt("MUSICE_POSITION1", -1)).getM_id());
                PAGE = 0;
                moveToNextPage(LocalMusicDeatail.class, bundle6);
                break;
            // use_three opens slot 2, matching the reverse order used by recentlyHistory.
            case R.id.use_three:
                Bundle bundle5 = new Bundle();
                bundle5.putInt("listId", sp.getInt("MUSICE_POSITION2", -1));
                bundle5.putString("m_id", musics.get(sp.getInt("MUSICE_POSITION2", -1)).getM_id());
                PAGE = 0;
                moveToNextPage(LocalMusicDeatail.class, bundle5);
                break;
            // use_two opens slot 3.
            case R.id.use_two:
                Bundle bundle4 = new Bundle();
                bundle4.putInt("listId", sp.getInt("MUSICE_POSITION3", -1));
                bundle4.putString("m_id", musics.get(sp.getInt("MUSICE_POSITION3", -1)).getM_id());
                PAGE = 0;
                moveToNextPage(LocalMusicDeatail.class, bundle4);
                break;
            // use_one opens slot 4.
            case R.id.use_one:
                Bundle bundle3 = new Bundle();
                bundle3.putInt("listId", sp.getInt("MUSICE_POSITION4", -1));
                bundle3.putString("m_id", musics.get(sp.getInt("MUSICE_POSITION4", -1)).getM_id());
                PAGE = 0;
                moveToNextPage(LocalMusicDeatail.class, bundle3);
                break;
            // Card one shows the fourth recommendation (see loadDate), so it needs at least four
            // items and reads index 3.
            case R.id.recm_one:
                if (recomdList.size() < 4) break;

                boolean intTag = false;
                // Looks for any network in the CONNECTED state; with none, or with no connectivity
                // service, only the toast below is shown.
                ConnectivityManager manager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (manager != null) {
                    NetworkInfo[] infos = manager.getAllNetworkInfo();
                    if (infos != null) {
                        for (int i = 0; i < infos.length; i++) {
                            if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
                                intTag = true;
                                Bundle bundle7 = new Bundle();
                                boolean isDown = false;
                                int id = 0;
                                // Searches the saved pieces for the same m_id; the last match
                                // wins. A saved piece opens locally with its list index, otherwise
                                // the online detail screen opens with "updata" set to "11".
                                for (int i1 = 0; i1 < musics.size(); i1++) {
                                    if (musics.get(i1).getM_id().equals(recomdList.get(3).getM_id())) {
                                        isDown = true;
                                        id = i1;
                                    }
                                }
                                if (isDown) {
                                    bundle7.putInt("listId", id);
                                    bundle7.putString("m_id", recomdList.get(3).getM_id());
                                    PAGE = 2;
                                    moveToNextPage(LocalMusicDeatail.class, bundle7);
                                } else {
                                    bundle7.putString("updata", "11");
                                    bundle7.putString("m_id", recomdList.get(3).getM_id());
                                    PAGE = 2;
                                    moveToNextPage(MusicDetailActivity.class, bundle7);
                                }
                                // Stops at the first connected network so only one screen is
                                // opened.
                                break;
                            }

                        }
                    }
                }

                // intTag stays false only when no connected network was found.
                if (intTag) {
                } else {
                    showShortToast("请检查网络连接！");
                }
                break;

            // Card two shows the third recommendation, so it needs at least three items and reads
            // index 2.
            case R.id.recm_two:
                if (recomdList.size() < 3) break;
                boolean intTag1 = false;
                ConnectivityManager manager1 = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (manager1 != null) {
                    NetworkInfo[] infos = manager1.getAllNetworkInfo();
                    if (infos != null) {
                        for (int i = 0; i < infos.length; i++) {
                            if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
                                intTag1 = true;
                                Bundle bund1 = new Bundle();
                                boolean isDown1 = false;
                                int id1 = 0;
                                for (int i1 = 0; i1 < musics.size(); i1++) {
                                    if (musics.get(i1).getM_id().equals(recomdList.get(2).getM_id())) {
                                        isDown1 = true;
                                        id1 = i1;
                                    }
                                }
                                if (isDown1) {
                                    bund1.putInt("listId", id1);
                                    bund1.putString("m_id", recomdList.get(2).getM_id());
                                    PAGE = 2;
                                    moveToNextPage(LocalMusicDeatail.class, bund1);
                                } else {
                                    bund1.putString("updata", "11");
                                    bund1.putString("m_id", recomdList.get(2).getM_id());
                                    PAGE = 2;
                                    moveToNextPage(MusicDetailActivity.class, bund1);
                                }
                                break;
                            }
                        }
                    }
                }
                if (intTag1) {
                } else {
                    showShortToast("请检查网络连接！");
                }
                break;

            // Card three shows the second recommendation, so it needs at least two items and reads
            // index 1.
            case R.id.recm_three:
                if (recomdList.size() < 2) break;
                boolean intTag2 = false;
                ConnectivityManager manager2 = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (manager2 != null) {
                    NetworkInfo[] infos = manager2.getAllNetworkInfo();
                    if (infos != null) {
                        for (int i = 0; i < infos.length; i++) {
                            if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
                                intTag2 = true;
                                Bundle bund2 = new Bundle();
                                boolean isDown2 = false;
                                int id2 = 0;
                                for (int i1 = 0; i1 < musics.size(); i1++) {
                                    if (musics.get(i1).getM_id().equals(recomdList.get(1).getM_id())) {
                                        isDown2 = true;
                                        id2 = i1;
                                    }
                                }
                                if (isDown2) {
                                    bund2.putInt("listId", id2);
                                    bund2.putString("m_id", recomdList.get(1).getM_id());
                                    PAGE = 2;
                                    moveToNextPage(LocalMusicDeatail.class, bund2);
                                } else {
                                    bund2.putString("updata", "11");
                                    bund2.putString("m_id", recomdList.get(1).getM_id());
                                    PAGE = 2;
                                    moveToNextPage(MusicDetailActivity.class, bund2);
                                }
                                break;
                            }
                        }
                    }
                }
                if (intTag2) {
                } else {
                    showShortToast("请检查网络连接！");
                }
                break;

            // Card four shows the first recommendation, so any non-empty list is enough and it
            // reads index 0.
            case R.id.recm_four:
                if (recomdList.size() < 1) break;
                boolean intTag3 = false;
                ConnectivityManager manager3 = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (manager3 != null) {
                    NetworkInfo[] infos = manager3.getAllNetworkInfo();
                    if (infos != null) {
                        for (int i = 0; i < infos.length; i++) {
                            if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
                                intTag3 = true;
                                Bundle bund3 = new Bundle();
                                boolean isDown3 = false;
                                int id3 = 0;
                                for (int i1 = 0; i1 < musics.size(); i1++) {
                                    if (musics.get(i1).getM_id().equals(recomdList.get(0).getM_id())) {
                                        isDown3 = true;
                                        id3 = i1;
                                    }
                                }
                                if (isDown3) {
                                    bund3.putInt("listId", id3);
                                    bund3.putString("m_id", recomdList.get(0).getM_id());
                                    PAGE = 2;
                                    moveToNextPage(LocalMusicDeatail.class, bund3);
                                } else {
                                    bund3.putString("updata", "11");
                                    bund3.putString("m_id", recomdList.get(0).getM_id());
                                    PAGE = 2;
                                    moveToNextPage(MusicDetailActivity.class, bund3);
                                }
                                break;
                            }
                        }
                    }
                }

                if (intTag3) {
                } else {
                    showShortToast("请检查网络连接！");
                }
                break;

            // Online tab: disables the tabs, clears the search text and hides the keyboard. The
            // flags make the end of the animation show the online container and re-enable the
            // tabs, and a fresh request fills the list and cards.
            case R.id.showOnline:
                falseClickble();
                text_search.setText("");
                InputMethodManager imm1 = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm1.hideSoftInputFromWindow(getActivity().getWindow()
                        .peekDecorView().getWindowToken(), 0);
                TAG = false;
                TUIJIAN = true;
                isAnimStart = false;
                unifyColor();
                // animation() reads the children's layout params before animations() hides them;
                // the start listeners then reveal them as they slide in.
                animation();
                animations();
                animatorSet.start();
                img_view.setBackgroundResource(R.drawable.nav_24);
                ly_history.setVisibility(View.GONE);
                recomend.setVisibility(View.VISIBLE);
                tv_Online.setBackgroundResource(R.mipmap.nav_zaixian2);
                // Empties the list right away, so old results are not shown while the new request
                // runs.
                dateList.clear();
                loadOnline();
                break;

            // Local tab: same steps as the online tab, but TAG makes the end of the animation show
            // the grid. The two log lines compare the row count in the database with the size of
            // musics.
            case R.id.showLocation:
                falseClickble();
                text_search.setText("");
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getWindow()
                        .peekDecorView().getWindowToken(), 0);
                text_search.clearFocus();
                DbManager ma = DbManager.newInstance(context);
                try {
                    Log.e("musicssize", String.valueOf(ma.getAllOnlineData().size()));
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
                Log.e("musicssize", String.valueOf(musics.size()));
                // Only the grid is revealed at the end; the tabs come back through animatorSet's
                // listener.
                TAG = true;
                TUIJIAN = false;
                isAnimStart = false;
                unifyColor();
                animations();
                animation();
                animatorSet.start();
                img_view.setBackgroundResource(R.drawable.nav_21);
                // Shows the recent strip right away if any slot holds a name.
                recentlyHistory();
                tv_Local.setBackgroundResource(R.mipmap.btn_bendi);
                break;

            // Search tab: isAnimStart is true, so animatorSet leaves the tabs disabled and
            // animatorSet1, which starts after 750 ms, re-enables them once the first child has
            // slid in.
            case R.id.toSearch:
                falseClickble();
                text_search.setText("");
                InputMethodManager imm2 = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm2.hideSoftInputFromWindow(getActivity().getWindow()
                        .peekDecorView().getWindowToken(), 0);
                TAG = false;
                TUIJIAN = false;
                isAnimStart = true;
                unifyColor();
                animation();
                animations();
                animatorSet.start();
                // search
                animationpo();
                animationspo();
                animatorSet1.start();
                text_search.setVisibility(View.VISIBLE);
                showYU.setVisibility(View.GONE);
                loction.setVisibility(View.GONE);
                img_view.setBackgroundResource(R.drawable.nav_25);
                tv_Search.setBackgroundResource(R.mipmap.nav_sousuo2);

                ly_history.setVisibility(View.GONE);
                ly_home.setBackgroundResource(R.mipmap.home_bj4);
                break;

            default:
                break;
        }

    }

    /**
     * Requests the online list with Get from the base class. On success loadDate fills the list
     * and cards. On failure a toast tells a failed request apart from no connection.
     */
    private void loadOnline() {
        Get(Url.ONLINE, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                boolean intTag = false;
                ConnectivityManager manager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (manager != null) {
                    NetworkInfo[] infos = manager.getAllNetworkInfo();
                    if (infos != null) {
                        // Any connected network means the server request failed; otherwise the
                        // connection message is shown.
                        for (int i = 0; i < infos.length; i++) {
                            if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
                                showShortToast("请求失败！");
                                intTag = true;
                                break;
                            }

                        }
                    }

                }
                if (intTag) {
                } else {
                    showShortToast("请检查网络连接！");
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                loadDate(responseString);
            }
        });
    }

    /**
     * Expects a JSON object whose "list" holds a "music" array for the list and a
     * "recommend_music" array for the cards. Both the music list and recomdList are replaced.
     */
    private void loadDate(String date) {

        // Logs the raw response before parsing; a malformed body makes the parse calls below throw
        // from this callback.
        Log.e("-----------------", date);
        JSONObject object = JSON.parseObject(date);
        // The list is cleared and refilled in place, because listAdapter holds this same object.
        dateList.clear();
        dateList.addAll(JSON.parseArray(object.getJSONObject("list").getString(
                "music"), Searchkinds.class));
        listAdapter.notifyDataSetChanged();
        // 处理推荐的内容
        recomdList.clear();
        recomdList.addAll(JSON.parseArray(object.getJSONObject("list").getString(
                "recommend_music"), RecommendKinds.class));
        // Items map to cards in reverse order: item 0 goes to card 4, item 1 to card 3, item 2 to
        // card 2 and item 3 to card 1. An empty list hides the panel; more than four items match
        // no branch, so the cards keep their earlier content.
        if (recomdList.size() == 0) {
            recomend.setVisibility(View.GONE);
        } else if (recomdList.size() == 1) {
            recomend.setVisibility(View.VISIBLE);
            if (recomdList.get(0) != null) {
                // The image path is appended to IMAGE_HOST and center-cropped into the card.
                Glide.with(context).load(Url.IMAGE_HOST + recomdList.get(0).getCover_img()).centerCrop().into(recm_img4);
                recm_music_name4.setText(recomdList.get(0)
                        .getTitle());
            }
        } else if (recomdList.size() == 2) {
            recomend.setVisibility(View.VISIBLE);
            if (recomdList.get(0) != null) {
                Glide.with(context).load(Url.IMAGE_HOST + recomdList.get(0).getCover_img()).centerCrop().into(recm_img4);
                recm_music_name4.setText(recomdList.get(0)
                        .getTitle());
            }
            if (recomdList.get(1) != null) {
                Glide.with(context).load(Url.IMAGE_HOST + recomdList.get(1).getCover_img()).centerCrop().into(recm_img3);
                recm_music_name3.setText(recomdList.get(1)
                        .getTitle());
            }
        } else if (recomdList.size() == 3) {
            recomend.setVisibility(View.VISIBLE);
            if (recomdList.get(0) != null) {
                Glide.with(context).load(Url.IMAGE_HOST + recomdList.get(0).getCover_img()).centerCrop().into(recm_img4);
                recm_music_name4.setText(recomdList.get(0)
                        .getTitle());
            }
            if (recomdList.get(1) != null) {
                Glide.with(context).load(Url.IMAGE_HOST + recomdList.get(1).getCover_img()).centerCrop().into(recm_img3);
                recm_music_name3.setText(recomdList.get(1)
                        .getTitle());
            }
            if (recomdList.get(2) != null) {
                Glide.with(context).load(Url.IMAGE_HOST + recomdList.get(2).getCover_img()).centerCrop().into(recm_img2);
                recm_music_name2.setText(recomdList.get(2)
                        .getTitle());
            }
        } else if (recomdList.size() == 4) {
            recomend.setVisibility(View.VISIBLE);
            if (recomdList.get(0) != null) {
                Glide.with(context).load(Url.IMAGE_HOST + recomdList.get(0).getCover_img()).centerCrop().into(recm_img4);
                recm_music_name4.setText(recomdList.get(0)
                        .getTitle());
            }
            if (recomdList.get(1) != null) {
                Glide.with(context).load(Url.IMAGE_HOST + recomdList.get(1).getCover_img()).centerCrop().into(recm_img3);
                recm_music_name3.setText(recomdList.get(1)
                        .getTitle());
            }
            if (recomdList.get(2) != null) {
                Glide.with(context).load(Url.IMAGE_HOST + recomdList.get(2).getCover_img()).centerCrop().into(recm_img2);
                recm_music_name2.setText(recomdList.get(2)
                        .getTitle());
            }
            if (recomdList.get(3) != null) {
                Glide.with(context).load(Url.IMAGE_HOST + recomdList.get(3).getCover_img()).centerCrop().into(recm_img1);
                recm_music_name1.setText(recomdList.get(3)
                        .getTitle());
            }
        }
    }

    /**
     * Puts the screen back to a neutral state: all three tab images unselected, location and
     * showYU visible, main background, and every panel hidden. It then reloads the recent strip
     * and the three stored queries, so callers only need to show the panel they want.
     */
    private void unifyColor() {
        tv_Online.setBackgroundResource(R.mipmap.nav_zaixian1);
        tv_Local.setBackgroundResource(R.mipmap.nav_bendi1);
        tv_Search.setBackgroundResource(R.mipmap.nav_sousuo1);
        showYU.setVisibility(View.VISIBLE);
        loction.setVisibility(View.VISIBLE);
        ly_home.setBackgroundResource(R.mipmap.home_beijingshang);

        // 下面就隐藏了
        ly_history.setVisibility(View.GONE);
        recomend.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);
        online.setVisibility(View.GONE);
        search.setVisibility(View.GONE);
        text_search.setVisibility(View.GONE);
        // 历史记录值初始化
        recentlyHistory();
        musicT1.setText(sp1.getString("History_text1", null));
        musicT2.setText(sp1.getString("History_text2", null));
        musicT3.setText(sp1.getString("History_text3", null));
    }

    /**
     * Repairs the recent slots after musics lost the item at position; i is the slot that held it,
     * or 0 for none. Stored positions above position drop by one. For i from 1 to 4, later slots
     * shift down and slot 4 is cleared. The strip is then redrawn.
     */
    public void clearThen(int i, int position) {
        SharedPreferences.Editor e = sp.edit();
        if (sp.getString("MUSICE_NAME1", null) == null
                && sp.getString("MUSICE_NAME2", null) == null
                && sp.getString("MUSICE_NAME3", null) == null
                && sp.getString("MUSICE_NAME4", null) == null) {
            ly_history.setVisibility(View.GONE);
        } else {
            ly_history.setVisibility(View.VISIBLE);

            for (int b = 1; b < 5; b++) {
                // Missing positions read as -1, so they never pass this test for a valid position.
                // Example: positions 5, 2 and 7 after removing index 3 become 4, 2 and 6.
                if (sp.getInt("MUSICE_POSITION" + b, -1) > position) {
                    e.putInt(
                            "MUSICE_POSITION" + b,
                            sp.getInt("MUSICE_POSITION" + b, -1) - 1);
                    // Each commit writes through at once, so the positions read below already
                    // include the shift.
                    e.commit();

                }
            }

            String name1 = sp.getString("MUSICE_NAME1", null);
            String name2 = sp.getString("MUSICE_NAME2", null);
            String name3 = sp.getString("MUSICE_NAME3", null);
            String name4 = sp.getString("MUSICE_NAME4", null);
            String picture1 = sp.getString("MUSICE_PICTURE1", "");
            String picture2 = sp.getString("MUSICE_PICTURE2", "");
            String picture3 = sp.getString("MUSICE_PICTURE3", "");
            String picture4 = sp.getString("MUSICE_PICTURE4", "");
            int p1 = sp.getInt("MUSICE_POSITION1", -1);
            int p2 = sp.getInt("MUSICE_POSITION2", -1);
            int p3 = sp.getInt("MUSICE_POSITION3", -1);
            int p4 = sp.getInt("MUSICE_POSITION4", -1);
            Log.e("= = = = = = = ", "" + p1 + "" + p2 + "" + p3 + "" + p4);
            // Drops slot 1. Example: slots A, B, C and D become B, C, D and empty.
            if (i == 1) {
                e.putString("MUSICE_NAME1", name2);
                e.putString("MUSICE_NAME2", name3);
                e.putString("MUSICE_NAME3", name4);
                e.putString("MUSICE_NAME4", null);
                e.putString("MUSICE_PICTURE1", picture2);
                e.putString("MUSICE_PICTURE2", picture3);
                e.putString("MUSICE_PICTURE3", picture4);
                e.putString("MUSICE_PICTURE4", null);
                e.putInt("MUSICE_POSITION1", p2);
                e.putInt("MUSICE_POSITION2", p3);
                e.putInt("MUSICE_POSITION3", p4);
                e.putInt("MUSICE_POSITION4", -1);
                e.commit();
                for (int a = 1; a < 5; a++) {
                    if (sp.getString("MUSICE_NAME" + a, null) == null) {
                        if (a == 1) {
                            e.putString("I", null);
                        } else {
                            e.putString("I", String.valueOf(a));
                        }
                        e.commit();
                        break;
                    }
                }
            } else if (i == 2) {
                e.putString("MUSICE_NAME1", name1);
                e.putString("MUSICE_NAME2", name3);
                e.putString("MUSICE_NAME3", name4);
                e.putString("MUSICE_NAME4", null);
                e.putString("MUSICE_PICTURE1", picture1);
                e.putString("MUSICE_PICTURE2", picture3);
                e.putString("MUSICE_PICTURE3", picture4);
                e.putString("MUSICE_PICTURE4", null);
                e.putInt("MUSICE_POSITION1", p1);
                e.putInt("MUSICE_POSITION2", p3);
                e.putInt("MUSICE_POSITION3", p4);
                e.putInt("MUSICE_POSITION4", -1);
                e.commit();
                for (int a = 1; a < 5; a++) {
                    if (sp.getString("MUSICE_NAME" + a, null) == null) {
                        if (a == 1) {
                            e.putString("I", null);
                        } else {
                            e.putString("I", String.valueOf(a));
                        }
                        e.commit();
                        break;
                    }
                }
            } else if (i == 3) {
                e.putString("MUSICE_NAME1", name1);
                e.putString("MUSICE_NAME2", name2);
                e.putString("MUSICE_NAME3", name4);
                e.putString("MUSICE_NAME4", null);
                e.putString("MUSICE_PICTURE1", picture1);
                e.putString("MUSICE_PICTURE2", picture2);
                e.putString("MUSICE_PICTURE3", picture4);
                e.putString("MUSICE_PICTURE4", null);
                e.putInt("MUSICE_POSITION1", p1);
                e.putInt("MUSICE_POSITION2", p2);
                e.putInt("MUSICE_POSITION3", p4);
                e.putInt("MUSICE_POSITION4", -1);
                e.commit();
                for (int a = 1; a < 5; a++) {
                    if (sp.getString("MUSICE_NAME" + a, null) == null) {
                        if (a == 1) {
                            e.putString("I", null);
                        } else {
                            e.putString("I", String.valueOf(a));
                        }
                        e.commit();
                        break;
                    }
                }
            } else if (i == 4) {
                e.putString("MUSICE_NAME1", name1);
                e.putString("MUSICE_NAME2", name2);
                e.putString("MUSICE_NAME3", name3);
                e.putString("MUSICE_NAME4", null);
                e.putString("MUSICE_PICTURE1", picture1);
                e.putString("MUSICE_PICTURE2", picture2);
                e.putString("MUSICE_PICTURE3", picture3);
                e.putString("MUSICE_PICTURE4", null);
                e.putInt("MUSICE_POSITION1", p1);
                e.putInt("MUSICE_POSITION2", p2);
                e.putInt("MUSICE_POSITION3", p3);
                e.putInt("MUSICE_POSITION4", -1);
                e.commit();
                for (int a = 1; a < 5; a++) {
                    if (sp.getString("MUSICE_NAME" + a, null) != null) {
                        if (a == 1) {
                            e.putString("I", null);
                        } else {
                            e.putString("I", String.valueOf(4));
                        }
                        e.putString("I", String.valueOf(4));
                        e.commit();
                        break;
                    }
                }
            }
            // Redraws the strip from the updated slots.
            recentlyHistory();
        }
    }

    /**
     * Copies the four slots into the strip in reverse order (slot 1 to the fourth label and image)
     * and makes each container clickable only when its label is not empty. When every slot is
     * empty the strip is hidden and the labels keep their earlier text.
     */
    private void recentlyHistory() {
        if (sp.getString("MUSICE_NAME1", null) == null
                && sp.getString("MUSICE_NAME2", null) == null
                && sp.getString("MUSICE_NAME3", null) == null
                && sp.getString("MUSICE_NAME4", null) == null) {
            ly_history.setVisibility(View.GONE);
        } else {
            ly_history.setVisibility(View.VISIBLE);
            // A removed slot reads as null, which shows as empty text and leaves that container
            // not clickable.
            music_name4.setText(sp.getString("MUSICE_NAME1", null));
            music_name3.setText(sp.getString("MUSICE_NAME2", null));
            music_name2.setText(sp.getString("MUSICE_NAME3", null));
            music_name1.setText(sp.getString("MUSICE_NAME4", null));

            // An empty path gives a drawable with no bitmap, because decoding fails.
            use_four.setImageDrawable(getDrawble(sp
                    .getString("MUSICE_PICTURE1", "")));
            use_three.setImageDrawable(getDrawble(sp
                    .getString("MUSICE_PICTURE2", "")));
            use_two.setImageDrawable(getDrawble(sp
                    .getString("MUSICE_PICTURE3", "")));
            use_one.setImageDrawable(getDrawble(sp
                    .getString("MUSICE_PICTURE4", "")));
        }
        // localOne shows slot 4, so it becomes clickable only once four pieces are stored.
        if (music_name1.getText().toString().equals("")) {
            localOne.setClickable(false);
        } else {
            localOne.setClickable(true);
            localOne.setOnClickListener(this);
        }

        if (music_name2.getText().toString().equals("")) {
            localTwo.setClickable(false);
        } else {
            localTwo.setClickable(true);
            localTwo.setOnClickListener(this);
        }

        if (music_name3.getText().toString().equals("")) {
            localThree.setClickable(false);
        } else {
            localThree.setClickable(true);
            localThree.setOnClickListener(this);
        }

        if (music_name4.getText().toString().equals("")) {
            localFour.setClickable(false);
        } else {
            localFour.setClickable(true);
            localFour.setOnClickListener(this);
        }
    }

    /**
     * Decodes a local image scaled down for a slot of about 150 pixels. The first pass reads only
     * the size, then an integer ratio per side is taken. Both ratios must exceed 1, and the larger
     * becomes inSampleSize. Example: 600x450 gives 4 and 3, so inSampleSize is 4; 300x1000 gives 2
     * and 6, so it is 6, which the decoder rounds down to 4.
     */
    private BitmapDrawable getDrawble(String imgpath) {
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgpath, op);
        // The division is integer division and runs before Math.ceil, so a 299-pixel side gives 1,
        // not 2.
        int wRatio = (int) Math.ceil(op.outWidth / 150);
        int hRatio = (int) Math.ceil(op.outHeight / 150);
        // When either side is 150 pixels or smaller the image is decoded at full size. A missing
        // file reports -1 sizes, so both ratios are 0.
        if (wRatio > 1 && hRatio > 1) {
            if (wRatio > hRatio) {
                op.inSampleSize = wRatio;
            } else {
                op.inSampleSize = hRatio;
            }
        }
        op.inJustDecodeBounds = false;
        // Second pass with the chosen sample size; it returns null when the file cannot be
        // decoded.
        Bitmap bmp = BitmapFactory.decodeFile(imgpath, op);
        BitmapDrawable drawable = new BitmapDrawable(bmp);
        return drawable;
    }

    /**
     * 隐藏第二、三个子布局
     */
    private void animations() {
        // Hides the children before the slide starts; the start listeners built in animation()
        // show them again, so the slide is not drawn over the old layout.
        for (int i = 1; i < 3; i++) {
            ((ViewGroup) getView()).getChildAt(i).setVisibility(
                    View.GONE);
        }
    }

    /**
     * Hides the root's first child so that animatorSet1 can reveal it as it slides in.
     */
    private void animationspo() {
        ((ViewGroup) getView()).getChildAt(0).setVisibility(
                View.GONE);
    }

    /**
     * Builds animatorSet1, which slides the root's first child from -(height - topMargin / 2) to
     * topMargin over 300 ms after a 750 ms delay. Example: height 200 and topMargin 40 run from
     * -180 to 40. The caller starts it.
     */
    private void animationpo() {
        animatorSet1 = new AnimatorSet();
        List<Animator> animators = new ArrayList<Animator>();
        final int po = 0;
        View v1 = ((ViewGroup) getView()).getChildAt(po);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) v1
                .getLayoutParams();
        ValueAnimator viewAnimator1;
        // topMargin / 2 is integer division, so an odd margin such as 41 counts as 20.
        viewAnimator1 = ObjectAnimator.ofInt(-(params1.height - params1.topMargin / 2),
                params1.topMargin);
        viewAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                View v = ((ViewGroup) getView()).getChildAt(po);
                ((ViewGroup) getView()).getChildAt(po).setVisibility(
                        View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v
                        .getLayoutParams();
                params.topMargin = (Integer) animation.getAnimatedValue();
                ((ViewGroup) getView()).getChildAt(po).setLayoutParams(params);
            }
        });

        viewAnimator1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                v1.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        viewAnimator1.setDuration(300);
        // The 750 ms delay lets the 200 ms slides of animatorSet finish first.
        viewAnimator1.setStartDelay(750);
        animators.add(viewAnimator1);
        animatorSet1.playTogether(animators.toArray(new Animator[animators.size()]));
        animatorSet1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the search tab sets isAnimStart, so only then do the tabs come back here
                // rather than in animatorSet's listener.
                if (isAnimStart) {
                    trueClickble();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**********
     * 添加搜索监听
     ************/

    /*
     * 搜索框
     */
    @Override
    public void onSearch(String query) {
        // Stores the query in a three-slot ring, then always opens the search result screen. A
        // query already in slots 1 to 3 is not stored again. Trace: "a" goes to slot 1 with Num 1,
        // "b" is promoted to slot 2 with Num 3, "c" goes to slot 3 with Num 4, and "d" wraps to
        // slot 1 with Num 2.
        SharedPreferences.Editor e1 = sp1.edit();
        int i = 1;
        // A missing Num, for example after clearing the history, means nothing is stored yet, so
        // the query takes slot 1.
        if (sp1.getString("Num", null) == null
                || sp1.getString("Num", null) == "") {
            e1.putString("History_text" + i, query);
            e1.putString("Num", String.valueOf(i));
            e1.commit();
        } else {
            String num = sp1.getString("Num", null);
            // Num must hold a number, or parseInt throws before the search starts.
            int n = Integer.parseInt(num);
            for (int j = 1; j < 4; j++) {
                if (query.equals(sp1.getString("History_text" + j, null))) {
                    Log.e("-------", "ddddddd");
                    // historyNum is a field, so the else branch below must reset it or every later
                    // query would skip storing.
                    historyNum++;
                    break;
                }
            }
            if (historyNum == 0) {
                Log.e("-------", "eeeeeeeeeee");
                // Past slot 3 the write wraps to slot 1 and the next slot becomes 2.
                if (n > 3) {
                    n = 1;
                    e1.putString("History_text" + n, query);
                    e1.putString("Num", String.valueOf((n + 1)));
                } else {
                    // A next slot of 1 is moved up to 2, so slot 1 is written only on the first
                    // query or after a wrap.
                    if (n < 2) {
                        n = 2;
                    }
                    e1.putString("History_text" + n, query);
                    n = n + 1;
                    e1.putString("Num", String.valueOf(n));
                }
                e1.commit();
            } else {
                historyNum = 0;
            }
        }
        // The search opens whether or not the query was stored, and PAGE 1 brings back the search
        // panel on return.
        Bundle bundle = new Bundle();
        bundle.putString("search", query);
        PAGE = 1;
        moveToNextPage(SearchResultActivity.class, bundle);

    }

    /**
     * Opens the clicked piece and records it in the four-slot recent history first. It acts only
     * when the adapter reports more than three items and the position indexes musics; other clicks
     * are ignored. A title already in a slot is not stored again. Otherwise it fills slot I,
     * moving 1 up to 2, and wraps to slot 1 after slot 4.
     */
    @Override
    public void OnItemClick(View view, int position) {
        if (adapter1.getItemCount() > 3) {
            if (position < musics.size()) {
                Bundle bundle = new Bundle();
                bundle.putString("m_id", musics.get(position).getM_id());
                bundle.putInt("listId", position);
                SharedPreferences.Editor e = sp.edit();
                int i = 1;
                if (sp.getString("I", null) == null || sp.getString("I", null) == "") {
                    e.putString("MUSICE_NAME" + i, musics.get(position)
                            .getTitle());
                    e.putString("MUSICE_PICTURE" + i,
                            musics.get(position).getCover_img());
                    e.putInt("MUSICE_POSITION" + i, position);
                    e.putString("I", String.valueOf(i));
                    e.commit();
                    PAGE = 0;
                    moveToNextPage(LocalMusicDeatail.class, bundle);
                } else {
                    String num = sp.getString("I", null);
                    int n = Integer.parseInt(num);
                    // Titles are compared with equals, so two pieces with the same title share one
                    // slot.
                    for (int j = 1; j < 5; j++) {
                        if (musics.get(position).getTitle()
                                .equals(sp.getString("MUSICE_NAME" + j, null))) {
                            isHave++;
                            break;
                        }
                    }
                    if (isHave == 0) {
                        if (n > 4) {
                            n = 1;
                            e.putString("MUSICE_NAME" + n, musics.get(position)
                                    .getTitle());
                            e.putString("MUSICE_PICTURE" + n,
                                    musics.get(position).getCover_img());
                            e.putInt("MUSICE_POSITION" + n, position);
                            e.putString("I", String.valueOf((n + 1)));

                        } else {
                            if (n < 2) {
                                n = 2;
                            }
                            e.putString("MUSICE_NAME" + n, musics.get(position)
                                    .getTitle());
                            e.putString("MUSICE_PICTURE" + n,
                                    musics.get(position).getCover_img());
                            e.putInt("MUSICE_POSITION" + n, position);
                            n = n + 1;
                            e.putString("I", String.valueOf(n));
                        }
                        e.commit();
                        PAGE = 0;
                        moveToNextPage(LocalMusicDeatail.class, bundle);
                    } else {
                        // isHave must go back to 0 here, or the next new title would be treated as
                        // a duplicate.
                        isHave = 0;
                        PAGE = 0;
                        moveToNextPage(LocalMusicDeatail.class, bundle);
                    }
                }
            }
        }
    }

    /**
     * A long click on a valid piece opens the removal dialog, under the same item-count and
     * position checks as a normal click.
     */
    @Override
    public void OnItemLongClick(View view, int position) {
        if (adapter1.getItemCount() > 3) {
            if (position < musics.size()) {
                removeTishi(position);
            }
        }
    }
}
