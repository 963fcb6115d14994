/*
 * Builds a multipart form from text fields and image files and posts it synchronously through the
 * shared OkHttp client from VideoApplication, returning the reply body as text.
 */
package com.video.tool;

import com.video.VideoApplication;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 带文件的表单上传（阻塞，在子线程调用）。
 */
public class HttpPictures {

	/** 上传字段 params 和文件 filePaths（各在对应的 fileKeys 下）；返回响应内容，失败时返回 "" */
	public static String postWithFiles(String url, Map<String, String> params, List<String> filePaths,
			List<String> fileKeys) {
		try {
			MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
			for (Map.Entry<String, String> e : params.entrySet())
				body.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue()); // e.g. deviceCode when the device has no id
			// filePaths and fileKeys are paired by index, so fileKeys must be at least as long as
			// filePaths; each file goes up as image/jpeg under its own file name.
			for (int i = 0; i < filePaths.size(); i++) {
				File file = new File(filePaths.get(i));
				body.addFormDataPart(fileKeys.get(i), file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));
			}
			Request request = new Request.Builder().url(url).post(body.build()).build();
			Response response = VideoApplication.getClient().newCall(request).execute();
			// The body is read before the status check; a non-2xx status or any exception yields
			// the empty string, so callers see every failure the same way.
			String text = response.body().string();
			return response.isSuccessful() ? text : "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
