/*
 * Makes a WeChat PayReq serializable by writing its seven payment strings as one array in a fixed
 * order and reading them back by index.
 */
package com.video.model.bean;

import com.tencent.mm.sdk.modelpay.PayReq;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 可放入 Bundle 的微信支付请求（PayReq 本身不可序列化，其字段在这里写出和读回）。
 */
public class PayReqInfo extends PayReq implements Serializable {

	private void writeObject(ObjectOutputStream out) throws IOException {
		// readObject depends on this exact order, so adding or moving a field means changing both
		// methods together.
		out.writeObject(new String[] { appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign });
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		String[] fields = (String[]) in.readObject();
		appId = fields[0];
		partnerId = fields[1];
		prepayId = fields[2];
		packageValue = fields[3];
		nonceStr = fields[4];
		timeStamp = fields[5];
		sign = fields[6];
	}
}
