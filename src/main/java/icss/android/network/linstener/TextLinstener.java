/*
 * Base OkHttp string callback that dismisses an optional progress dialog before handing each
 * outcome to the subclass: failures go to onerrorResponse, and bodies go to onresponse, which gets
 * the text but not the request id. A body whose JSON code is "-3" first shows a toast, clears the
 * cached User session and stores islogin as 0 in the login preferences.
 */
package icss.android.network.linstener;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.video.VideoApplication;
import com.video.tool.SharedPreferences_operate;
import com.video.uitl.User;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TextLinstener extends StringCallback {
	/**
	 * Set only through setDialog; null means there is nothing to dismiss.
	 */
	private ProgressDialog dialog = null;

	public TextLinstener() {
	}

	/**
	 * The context is ignored, so a dialog must be attached with setDialog.
	 */
	public TextLinstener(Context context) {
	}

	@Override
	public void onError(Call call, Exception e, int id) {
		Log.e("tag", e.toString());
		dialogdimss();
		// Every failure reaches onerrorResponse, except a call cancelled because its screen closed.
		if (e instanceof SocketException || e instanceof IOException) {
			if (e instanceof ConnectException) {
				onerrorResponse(call, e, id);
				Log.e("tag", "ConnectException");
			} else {
				Log.e("tag", "SocketException---IOException");
				if (!call.isCanceled())
					onerrorResponse(call, e, id);
			}
		} else {
			onerrorResponse(call, e, id);
		}

	}

	@Override
	public void onResponse(String response, int id) {
		Log.e("tag", response);
		// Dismissed before parsing, so the dialog closes even if the body is not JSON.
		dialogdimss();
		JSONObject jp;
		try {
			jp = new JSONObject(response);
			String code= jp.getString("code");
			// On "-3" the session fields are reset (id, login, nickname, hasUnRead, avatar, owned
			// courses), not only the login flag.
			if(code.equals("-3")){
				Toast.makeText(VideoApplication.getInstance(), "异地登录！", Toast.LENGTH_SHORT).show();
				SharedPreferences_operate sp = new SharedPreferences_operate("login",VideoApplication.getInstance());
				User.id = "";
				User.login = false;
				User.nickname = "";
				User.hasUnRead="0";
				User.avatar = "";
				User.list_courseId.clear();
				sp.addint("islogin", 0);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Called after any "-3" reset, and also when the body failed to parse.
		onresponse(response);
	}

	public abstract void onresponse(String response);

	public abstract void onerrorResponse(Call call, Exception e, int id);

	public void setDialog(ProgressDialog dialog) {
		this.dialog = dialog;
	}

	private void dialogdimss() {
		if (dialog != null)
			dialog.dismiss();
	}

}
