// Stand-in for the WeChat SDK: plays the WeChat app. A pay request is answered unpaid (errCode -2, cancelled) by
// starting the caller's <package>.wxapi.WXPayEntryActivity; only a test's own payNextPaid() makes the next answer paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	private static final String ERR_CODE = "wxapi_errCode";
	private static boolean nextPaid;

	/** Test hook: the next pay request is answered paid (errCode 0). */
	public static synchronized void payNextPaid() {
		nextPaid = true;
	}

	private static synchronized int payAnswer() {
		int code = nextPaid ? 0 : -2;
		nextPaid = false;
		return code;
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return true;
			}

			// Unlike the WeChat SDK, nothing reaches WeChat here. Any request other than a PayReq
			// returns false, and a pay request at once starts the caller's WXPayEntryActivity with
			// the answer code carried as an extra.
			public boolean sendReq(BaseReq req) {
				if (!(req instanceof PayReq)) return false;
				Intent answer = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(ERR_CODE, payAnswer());
				context.startActivity(answer);
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(ERR_CODE)) return false;
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra(ERR_CODE, -1);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
