/*
 * Shared base for the app's screens. onCreate sets mContext, loads the shared typeface from
 * assets, registers the screen with the ActivityUtil manager and, on first use, creates the
 * process-wide cookie store. Subclasses must call it before touching fontFace or mContext. The
 * class offers wait, progress and alert dialogs, toasts, navigation, and Get and Post wrappers
 * over one static AsyncHttpClient. Each wrapper attaches the shared cookie store and keeps the
 * returned handle so that onDestroy can cancel the latest request.
 */
package com.peltatix.playpiano.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.peltatix.playpiano.utils.ActivityUtil;
import com.peltatix.playpiano.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Created once, from the first activity that reaches onCreate, then shared by every request in
     * the process.
     */
    public static PersistentCookieStore cookieStore;
    Typeface fontFace;
    /**
     * One client serves all screens; Get and Post attach the shared cookie store to it before each
     * call.
     */
    public static AsyncHttpClient httpClient = new AsyncHttpClient();
    public View rootView;
    ProgressDialog waitDialog;
    public Activity mContext = null;
    ProgressDialog progressDialog = null;
    long maxProgress = 100;
    /**
     * Holds only the latest request from Get or Post; starting another one replaces it, and
     * onDestroy cancels whatever is stored.
     */
    RequestHandle requestHandle = null;
    Toolbar toolbar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;
        this.fontFace = Typeface.createFromAsset(this.mContext.getAssets(), "fonts/mini.TTF");
        // Paired with finishActivity in onDestroy, so the manager tracks each screen from creation
        // to destruction.
        ActivityUtil.getAppManager().addActivity(this);
        if (cookieStore == null) {
            cookieStore = new PersistentCookieStore(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause below so the analytics library can time each visit to the screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    public void initViews() {
        this.waitDialog = new ProgressDialog(this.mContext);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
        }
    }

    public void initViews(Bundle savedInstanceState) {
        this.waitDialog = new ProgressDialog(this.mContext);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
        }
    }

    public void initToolbar() {
    }

    public void showWaitDialog(String text) {
        // Created on demand, so showWaitDialog works even if initViews was never called.
        if (this.waitDialog == null) {
            this.waitDialog = new ProgressDialog(this.mContext);
        }
        this.waitDialog.setMessage(text);
        // A dialog already on screen just gets its message replaced instead of being shown again.
        if (!this.waitDialog.isShowing()) {
            this.waitDialog.show();
        }
    }

    public void showWaitDialog() {
        showWaitDialog("正在加载...");
    }

    public void dismissWaitDialog() {
        // A wait dialog must exist here, so call initViews or showWaitDialog first.
        this.waitDialog.dismiss();
    }

    public void showProgressDialog(String title, String message, long max, long current) {
        // A new dialog is built only when none is showing; a visible one is updated in place with
        // the new title, message and progress.
        if (this.progressDialog == null || !this.progressDialog.isShowing()) {
            this.progressDialog = new ProgressDialog(this.mContext);
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }
        if (title != null && title.length() > 0) {
            this.progressDialog.setTitle(title);
        }
        if (message != null && message.length() > 0) {
            this.progressDialog.setMessage(message);
        }
        // A max of 0 means: use the current value if it exceeds the default, else the default
        if (max == 0) {
            // For example, current 40 gives max 100, while current 250 gives max 250.
            max = current <= 100 ? this.maxProgress : current;
        }
        // Both values are narrowed to int, so callers must keep them inside the int range.
        this.progressDialog.setMax((int) max);
        this.progressDialog.setProgress((int) current);
        this.progressDialog.show();
    }

    public void showProgressDialog(String title, long max, long current) {
        showProgressDialog(title, null, max, current);
    }

    public void showProgressDialog(long max, long current) {
        showProgressDialog(null, max, current);
    }

    public void showProgressDialog(long current) {
        // Passes max 0, so the maximum is picked by the rule above.
        showProgressDialog(0L, current);
    }

    public void dismissProgressDialog() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    public void showAlertDialog(String title, String message, String okText) {
        // A null listener means the button only closes the dialog.
        new AlertDialog.Builder(this.mContext).setTitle(title).setMessage(message).setPositiveButton(okText, null).show();
    }

    public void showAlertDialog(String message, String okText) {
        showAlertDialog("温馨提示", message, okText);
    }

    public void showAlertDialog(String message) {
        showAlertDialog(message, "确认");
    }

    public void showNoCancelAlertDialog(String title, String message, String okText) {
        // The dialog cannot be cancelled, so back presses and outside taps are ignored and only
        // the button closes it.
        new AlertDialog.Builder(this.mContext).setTitle(title).setCancelable(false).setMessage(message).setPositiveButton(okText, null).show();
    }

    public void showNoCancelAlertDialog(String message, String okText) {
        showNoCancelAlertDialog("温馨提示", message, okText);
    }

    public void showNoCancelAlertDialog(String message) {
        showNoCancelAlertDialog(message, "确认");
    }

    public void showAlertDialog(String title, String message, String okText, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(this.mContext).setTitle(title).setMessage(message).setPositiveButton(okText, onClickListener).show();
    }

    public void showNoCancelAlertDialog(String title, String message, String okText, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(this.mContext).setTitle(title).setCancelable(false).setMessage(message).setPositiveButton(okText, onClickListener).show();
    }

    public void showShortToast(String message) {
        ToastUtil.showToast(this.mContext, message);
    }

    public void showShortToast(@StringRes int resId) {
        showShortToast(getString(resId));
    }

    public void showLongToast(String message) {
        // Uses the same ToastUtil call as showShortToast, so the duration is whatever ToastUtil
        // chooses.
        ToastUtil.showToast(this.mContext, message);
    }

    public void showLongToast(@StringRes int resId) {
        showLongToast(getString(resId));
    }

    @Override
    public void startActivity(Intent intent) {
        // Launch errors, such as an Intent that resolves to no activity, are printed and swallowed
        // instead of crashing the screen.
        try {
            super.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (this.mContext != null) {
                // mContext is null from here on, so helpers that use it must not run after
                // destruction.
                this.mContext = null;
            }
            if (this.requestHandle != null) {
                // Cancels the last request started through Get or Post and allows its running
                // thread to be interrupted.
                this.requestHandle.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ActivityUtil.getAppManager().finishActivity(this);
    }

    /**
     * The default does nothing; subclasses override it to start their request, and their click
     * handlers call it.
     */
    void refresh() {
        if (this.mContext != null && Build.VERSION.SDK_INT == 17 && isDestroyed()) {
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void moveToNextPage(@NonNull Class<?> target, Bundle bundle, boolean is_used_getIntent) {
        Intent intent;
        // With is_used_getIntent true, this screen's own Intent is retargeted, so its existing
        // extras travel to the target along with bundle.
        if (!is_used_getIntent) {
            intent = new Intent();
        } else {
            intent = this.mContext.getIntent();
        }
        intent.setClass(this.mContext, target);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public Activity getContext() {
        return this.mContext;
    }

    public void refresh(int page) {
    }

    public void moveToNextPage(@NonNull Class<?> target, Bundle bundle) {
        moveToNextPage(target, bundle, false);
    }

    public void moveToNextPage(Class<?> target) {
        moveToNextPage(target, null);
    }

    public RequestHandle Post(String url, RequestParams requestParams, ResponseHandlerInterface httpHandler) {
        // The cookie store is reattached before each request so that every screen sends and keeps
        // the same cookies.
        httpClient.setCookieStore(cookieStore);
        this.requestHandle = httpClient.post(url, requestParams, httpHandler);
        return this.requestHandle;
    }

    public RequestHandle Post(String url, ResponseHandlerInterface httpHandler) {
        return Post(url, null, httpHandler);
    }

    public RequestHandle Get(String url, RequestParams requestParams, ResponseHandlerInterface httpHandler) {
        httpClient.setCookieStore(cookieStore);
        this.requestHandle = httpClient.get(url, requestParams, httpHandler);
        return this.requestHandle;
    }

    public RequestHandle Get(String url, ResponseHandlerInterface httpHandler) {
        return Get(url, null, httpHandler);
    }

    /**
     * The cast is unchecked: T is whatever type the caller assigns to, and a mismatched view type
     * throws ClassCastException at that assignment.
     */
    public <T extends View> T $(int id) {
        return (T) findViewById(id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar home button acts as back on every screen except the one with this local
            // class name, which gets the default handling.
            if (!getLocalClassName().equals("activity.OrderAllActivity")) {
                onBackPressed();
                return true;
            }
            return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }
}
