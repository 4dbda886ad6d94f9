/*
 * Shows the results for the search text passed in the "search" Intent extra. A spinner shows while
 * the request runs, then either the list or a no-result view takes its place. initView loads
 * locally stored OnlineData from DbManager and builds the adapter from it and an empty result
 * list, then sends the query. update appends the parsed results to that same list and refreshes
 * the adapter. The title shows the query and the result count.
 */
package com.peltatix.playpiano.activities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.peltatix.playpiano.R;
import com.peltatix.playpiano.adapters.ListViewAdapter;
import com.peltatix.playpiano.kinds.DataBase.DbManager;
import com.peltatix.playpiano.kinds.DataBase.OnlineData;
import com.peltatix.playpiano.kinds.Searchkinds;
import com.peltatix.playpiano.utils.Url;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SearchResultActivity extends BaseActivity {
    private ListViewAdapter adapter;
    /**
     * The same list object is given to the adapter; update only appends to it and never replaces
     * it.
     */
    private List<Searchkinds> list;
    private ListView listView;
    private TextView title,searchResult;
    private String search;
    /**
     * Starts as an empty list, so if the database read throws SQLException the adapter still gets
     * a non-null list.
     */
    private List<OnlineData> dateList;
    private ProgressBar progressBar;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        initView();
    }


    private void initView() {
        list = new ArrayList<>();
        search = getIntent().getStringExtra("search");
        listView = (ListView) findViewById(R.id.resultList);
        searchResult = (TextView) findViewById(R.id.search_result);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Loading state: only the spinner is visible until the request finishes either way.
        progressBar.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        searchResult.setVisibility(View.GONE);
        dateList = new ArrayList<>();
        DbManager d = DbManager.newInstance(mContext);
        try {
            dateList = d.getAllOnlineData();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The adapter is built before the request, and update later notifies it of the new
        // entries.
        adapter = new ListViewAdapter(mContext, list, dateList, 2);

        listView.setAdapter(adapter);
        title = (TextView) findViewById(R.id.tx1);
        // The title shows the query with a count in full-width parentheses, starting at 0; for
        // example "piano（0）".
        title.setText(search + "（0）");
        title.setTypeface(fontFace);
        searchResult.setTypeface(fontFace);

        findViewById(R.id.back_to_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchResult();
    }

    /**
     * Posts the query text as the "key" parameter to the SEARCH endpoint.
     */
    private void searchResult() {

        RequestParams params = new RequestParams();
        params.put("key", search);
        String path = Url.SEARCH;

        Post(path, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Hides the spinner and shows the no-result view. It then picks a toast:
                // request-failed if any network is CONNECTED, otherwise a prompt to check the
                // connection.
                boolean intTag = false;
                progressBar.setVisibility(View.GONE);
                searchResult.setVisibility(View.VISIBLE);


                ConnectivityManager connectivityManager = (ConnectivityManager)
                        mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

                if (connectivityManager != null) {
                    NetworkInfo[] info = connectivityManager.getAllNetworkInfo();

                    if (info != null) {
                        int length = info.length;
                        for (int i = 0; i < length; i++) {
                            if (info[i].getState() == NetworkInfo.State.CONNECTED) {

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
                update(responseString);

            }
        });


    }


    /**
     * The list is made visible before the body is parsed. Status "1" appends the parsed "list"
     * array as Searchkinds and puts the new size in the title; for example 12 items give
     * "piano（12）". Any other status hides the list, shows the no-result view, resets the count to
     * 0 and shows the server's msg.
     */
    private void update(String date) {
        progressBar.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        JSONObject jsonObject = JSON.parseObject(date);
        if (jsonObject.getString("status").equals("1")) {
            list.addAll(JSON.parseArray(jsonObject.getString("list"), Searchkinds.class));
            title.setText(search + "（" + list.size() + "）");
            adapter.notifyDataSetChanged();

        } else {
            searchResult.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            title.setText(search + "（" + 0 + "）");
            showShortToast( jsonObject.getString("msg"));
        }


    }
}
