// Stand-in for the WeChat SDK: a pay request made from the server's prepay order.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * PayReq here has no extData field and no checkArgs, both of which the WeChat SDK's PayReq has.
 */
public class PayReq extends BaseReq {
	public String appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign;
}
