/*
 * Receives WeChat SDK callbacks and relays a payment result to this app as a broadcast. onCreate
 * and onNewIntent pass each incoming intent to the IWXAPI, which calls back into onResp. onResp
 * picks the broadcast action from a type stored on VideoApplication, adds the result code, sends
 * the broadcast, and then closes the activity.
 */
package com.example.wordvideo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.video.VideoApplication;
import com.video.uitl.User;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent in step with the intent being handled.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Intent intent = new Intent();
		// Setting the package restricts delivery to receivers inside this app.
		intent.setPackage(getPackageName());
		String action = VideoApplication.getInstance().getWechat_braodcast_type();
		if ("ORDER_CONFIRM_BROADCAST_TYPE".equals(action)) {
			intent.setAction("com.pzh.order_confirm_receiver");
		}else if("ORDER_BROADCAST_TYPE".equals(action)){
			intent.setAction("com.pzh.order_receiver");
		}else if("ORDER_DETAIL_BROADCAST_TYPE".equals(action)){
			intent.setAction("com.pzh.order_detail_receiver");
		}
		// Only codes 0, -1 and -2 add respCode, and only 0 and -1 show a toast. Any other code
		// broadcasts without extras.
		switch (resp.errCode) {
		case -1:// 错误
			Toast.makeText(getApplicationContext(), "付款失败", Toast.LENGTH_LONG)
					.show();
			intent.putExtra("respCode", -1);
			break;
		case -2:// 失败
			intent.putExtra("respCode", -2);
			break;
		case 0:// 成功
			User.isRefresh = true;
			Toast.makeText(getApplicationContext(), "付款成功", Toast.LENGTH_LONG)
					.show();
			intent.putExtra("respCode", 0);
			break;
		default:
			break;
		}
		sendBroadcast(intent);
		finish();
	}

}
