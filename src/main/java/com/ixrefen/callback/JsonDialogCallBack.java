/*
 * OkGo callback base that turns the response body into the subclass's type argument with Gson and
 * shows a progress dialog from request start to finish. A failed request shows a toast when a
 * context was given.
 */
package com.ixrefen.callback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.google.gson.Gson;
import com.ixrefen.app.utils.ToastUtils;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 网络请求回调：把返回的json按泛型解析，请求期间可显示加载对话框
 */
public abstract class JsonDialogCallBack<T> extends AbsCallback<T> {
    private ProgressDialog dialog;
    private final Context context;

    public JsonDialogCallBack(Context context) {
        this(context, "加载数据中...");
    }

    public JsonDialogCallBack(Context context, boolean showDialog) {
        this(context, showDialog ? "加载数据中..." : null);
    }

    public JsonDialogCallBack(Context context, String dialogText) {
        this.context = context;
        // The dialog exists only with a text and an Activity, so in every other case onStart and
        // onFinish do nothing.
        if (dialogText != null && context instanceof Activity) {
            dialog = new ProgressDialog(context);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage(dialogText);
        }
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        // The Activity cast holds because the dialog is only created for an Activity; a finishing
        // one gets no dialog.
        if (dialog != null && !dialog.isShowing() && !((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        // Reads T from the runtime class's direct generic superclass, so a subclass must fix T
        // itself, as in new JsonDialogCallBack<Foo>(ctx){...}.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        if (type == String.class) { // the raw answer, which the caller parses itself
            return (T) response.body().string();
        }
        // Parses straight from the body's character stream.
        return new Gson().fromJson(response.body().charStream(), type);
    }

    @Override
    public void onError(Response<T> response) {
        if (context != null) {
            ToastUtils.showToast(context, "网络连接失败，请稍后重试");
        }
    }

    @Override
    public void onFinish() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
