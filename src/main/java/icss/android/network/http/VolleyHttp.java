/*
 * Sends form-encoded POST requests through OkHttpUtils and tags each one with a Context, so clear
 * can cancel everything posted for that screen at once. Overloads without a Context use the field
 * set by the constructor or setContext. The title/message overload first shows a ProgressDialog,
 * hands it to the listener, and then posts with that listener as the callback.
 */
package icss.android.network.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import icss.android.network.linstener.TextLinstener;

import java.util.Map;

/**
 * 表单 POST 请求（okhttputils），请求以所属界面为标记，界面关闭时取消。
 */
public class VolleyHttp {
	private Context context;

	public VolleyHttp() {
	}

	public VolleyHttp(Context context) {
		this.context = context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/** 取消该界面发出的请求 */
	public void clear(Context context) {
		// Cancels by tag, so it only reaches requests that were posted with this same Context
		// object as their tag.
		OkHttpUtils.getInstance().cancelTag(context);
	}

	public void HttppostString(String url, StringCallback callback, Map<String, String> params) {
		// Passes the stored field. It is null when the no-argument constructor was used and
		// setContext was never called.
		HttppostString(url, callback, params, context);
	}

	public void HttppostString(String url, StringCallback callback, Map<String, String> params, Context context) {
		OkHttpUtils.post().url(url).tag(context).params(params).build().execute(callback);
	}

	/** 请求期间显示进度框（标题、内容） */
	public void HttppostString(String url, TextLinstener linstener, Map<String, String> params, String title,
			String message) {
		// 选项卡内的界面没有自己的窗口，进度框显示在其父界面上
		Activity parent = context instanceof Activity ? ((Activity) context).getParent() : null;
		// The dialog is shown before the request is sent. TextLinstener must be a StringCallback
		// for the call below to compile, so one object both holds the dialog and receives the
		// response.
		linstener.setDialog(ProgressDialog.show(parent != null ? parent : context, title, message));
		HttppostString(url, linstener, params);
	}
}
