/*
 * Base class for the app's fragments that forwards dialogs, toasts, HTTP requests and navigation
 * to the host activity, which must be a BaseActivity. onCreate caches that activity in context and
 * loads the shared font, and onActivityCreated records the root view used by $; most forwarding
 * methods instead cast getActivity() at call time, so they need the fragment to be attached.
 * Shorter overloads fill in default text and chain to the fullest one, while the refresh,
 * initViews, initToolbar and onBackPressed methods are empty hooks for subclasses.
 */
package com.peltatix.playpiano.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.peltatix.playpiano.activities.BaseActivity;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

public class BaseFragment extends Fragment {
    /**
     * Null until onCreate; Post, Get, getContext and moveToNextPage read it.
     */
    protected BaseActivity context;
    protected View rootView;
    ProgressDialog waitDialog;
    /**
     * Not assigned here, so a subclass must set it before calling initToolbar(int).
     */
    Toolbar toolbar;
	Typeface fontFace;//全局字体
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the host activity is not a BaseActivity.
        context = (BaseActivity) getActivity();
        fontFace = Typeface.createFromAsset(context.getAssets(), "fonts/mini.TTF");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A root view already set by a subclass is kept; otherwise getView() is used, which is
        // null if onCreateView returned none.
        rootView = rootView == null ? getView() : rootView;
    }

    /**
     * The three refresh overloads are independent no-ops; overriding one does not affect calls to
     * the others.
     */
    public void refresh() {
    };

    public void refresh(int page) {
    };

    public void refresh(String url, int page) {
    };

    public void initViews() {

    };

    public void initToolbar() {

    };
    
    public Toolbar initToolbar(@LayoutRes int Content) {
    	// Replaces every child with the inflated layout and zeroes the content insets so the
    	// layout spans the whole toolbar; the same toolbar is returned.
    	toolbar.removeAllViews();
    	toolbar.addView(View.inflate(context, Content, null));
    	toolbar.setContentInsetsAbsolute(0, 0);
		return toolbar;
    };

    public void showWaitDialog(String message) {
        ((BaseActivity) getActivity()).showWaitDialog(message);
    }

    public void showWaitDialog() {
        this.showWaitDialog("正在加载...");
    }

    public void dismissWaitDialog() {
        ((BaseActivity) getActivity()).dismissWaitDialog();
    }

    public void showProgressDialog(String title, String message, long max, long progress) {
        ((BaseActivity) getActivity()).showProgressDialog(title, message, max, progress);
    }

    public void showProgressDialog(String title, long max, long progress) {
        ((BaseActivity) getActivity()).showProgressDialog(title, max, progress);
    }

    public void showProgressDialog(long max, long progress) {
        ((BaseActivity) getActivity()).showProgressDialog(max, progress);
    }

    public void showProgressDialog(long progress) {
        ((BaseActivity) getActivity()).showProgressDialog(progress);
    }

    public void dismissProgressDialog() {
        ((BaseActivity) getActivity()).dismissProgressDialog();
    }

    public void showAlertDialog(String title, String message, String btnName) {
        ((BaseActivity) getActivity()).showAlertDialog(title, message, btnName);
    }

    public void showAlertDialog(String message, String btnName) {
        // Chain: showAlertDialog(message) adds the default button, this overload adds the default
        // title, then the three-argument form reaches the activity; the no-cancel methods below
        // mirror it.
        this.showAlertDialog("温馨提示", message, btnName);
    }

    public void showAlertDialog(String message) {
        this.showAlertDialog(message, "确认");
    }

    public void showNoCancelAlertDialog(String title, String message, String btnName) {
        ((BaseActivity) getActivity()).showNoCancelAlertDialog(title, message, btnName);
    }

    public void showNoCancelAlertDialog(String message, String btnName) {
        this.showNoCancelAlertDialog("温馨提示", message, btnName);
    }

    public void showNoCancelAlertDialog(String message) {
        this.showNoCancelAlertDialog(message, "确认");
    }

    public void showAlertDialog(String title, String message, String btnName, DialogInterface.OnClickListener listener) {
        ((BaseActivity) getActivity()).showAlertDialog(title, message, btnName, listener);
    }

    public void showNoCancelAlertDialog(String title, String message, String btnName, DialogInterface.OnClickListener listener) {
        ((BaseActivity) getActivity()).showNoCancelAlertDialog(title, message, btnName, listener);
    }

    public void showShortToast(String msg) {
        ((BaseActivity) getActivity()).showShortToast(msg);
    }

    public void showShortToast(@StringRes int msg) {
        // getString needs the fragment attached and throws IllegalStateException otherwise.
        showShortToast(getString(msg));
    }

    public void showLongToast(String msg) {
        ((BaseActivity) getActivity()).showLongToast(msg);
    }

    public void showLongToast(@StringRes int msg) {
        showLongToast(getString(msg));
    }

    /** 供子类覆盖本方法，实现对返回键的处理 */
    public void onBackPressed() {

    }

    /** 获取本类的上下文 */
    @Override
    public Activity getContext() {
        // Narrows Fragment.getContext to the Activity that BaseActivity.getContext returns; it
        // needs onCreate to have set context.
        return context.getContext();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    public void moveToNextPage(@NonNull Class<?> nextClass, Bundle data) {
        this.moveToNextPage(nextClass, data, false);
    }

    public void moveToNextPage(@NonNull Class<?> nextClass, Bundle data, boolean destroyMe) {
        // With destroyMe true the host's own Intent is retargeted and reused, so its existing
        // extras travel along, data overrides entries with equal keys, and the host's getIntent()
        // afterwards reflects the change.
        Intent intent = destroyMe ? context.getIntent() : new Intent();
        intent.setClass(context, nextClass);
        if (data != null) {
            intent.putExtras(data);
        }
        this.startActivity(intent);
    }

    public void moveToNextPage(Class<?> nextClass) {
        this.moveToNextPage(nextClass, null);
    }

    public RequestHandle Post(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        return context.Post(url, params, responseHandler);
    }

    public RequestHandle Post(String url, ResponseHandlerInterface responseHandler) {
        // The short overloads pass null params; requests run through the host activity's Post and
        // Get.
        return this.Post(url, null, responseHandler);
    }

    public RequestHandle Get(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        return context.Get(url, params, responseHandler);
    }

    public RequestHandle Get(String url, ResponseHandlerInterface responseHandler) {
        return this.Get(url, null, responseHandler);
    }
    

    /**调用root对象的findViewById方法*/
    public <T extends View> T $(int id) {
        // Unchecked cast to whatever type the caller assigns to, so a wrong type fails with
        // ClassCastException at the call site; rootView must be set first.
        return (T) rootView.findViewById(id);
    }

}
