// Stand-in for the WeChat SDK: the WeChat app's answer (errCode 0 ok, -1 error, -2 cancelled).
package com.tencent.mm.sdk.modelbase;

/**
 * BaseResp here holds only errCode, while the WeChat SDK's BaseResp also carries errStr,
 * transaction and openId.
 */
public class BaseResp {
	public int errCode;
}
