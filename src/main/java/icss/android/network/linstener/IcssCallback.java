/*
 * Base OkHttp string callback that logs each outcome, then passes failures to Errors and bodies to
 * Responses, both with the request id. Before Responses runs, a body whose JSON code is "-3" shows
 * a toast, sets User.login to false and stores islogin as 0 in the login preferences.
 */
package icss.android.network.linstener;

import android.util.Log;
import android.widget.Toast;

import com.video.VideoApplication;
import com.video.tool.SharedPreferences_operate;
import com.video.uitl.User;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class IcssCallback extends StringCallback {
	@Override
	public void onError(Call call, Exception e, int id) {
		Log.e("tag", e.toString());
		Errors(call,e,id);
	}

	@Override
	public void onResponse(String response, int id) {
		Log.e("tag", response);
		JSONObject jp;
		try {
			jp = new JSONObject(response);
			String code= jp.getString("code");
			if(code.equals("-3")){
				Toast.makeText(VideoApplication.getInstance(), "异地登录！", Toast.LENGTH_SHORT).show();
				SharedPreferences_operate sp = new SharedPreferences_operate("login",VideoApplication.getInstance());
				User.login = false;
				sp.addint("islogin", 0);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Reached even when the body is not JSON or has no code field, so subclasses still get the
		// raw text unchanged.
		Responses(response,id);
	}
	//数据获取失败

	public abstract void Errors(Call call, Exception e, int id);
	
	public abstract void Responses(String response, int id);
}
