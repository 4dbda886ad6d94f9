/*
 * Shows the coin count from the launching intent's "money" extra followed by "个", and closes on
 * the back button.
 */
package com.peltatix.playpiano.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.peltatix.playpiano.R;

/**
 * 我的钱包：显示 MysFragment 传来的豆子数
 */
public class MybeansActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybeans);
        initView();
    }

    private void initView() {
        findViewById(R.id.back_to_Mys).setOnClickListener(this);
        TextView beansNum = (TextView) findViewById(R.id.beans_num);
        // An intent without a "money" extra gives null here, which string concatenation shows as
        // "null个".
        beansNum.setText(getIntent().getStringExtra("money") + "个");
        beansNum.setTypeface(fontFace);
        ((TextView) findViewById(R.id.tx1)).setTypeface(fontFace);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
