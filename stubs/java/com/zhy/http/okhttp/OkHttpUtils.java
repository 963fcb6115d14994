// Stand-in for okhttputils (com.zhy.http.okhttp): a small working form-POST client over okhttp3, answers on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
	private static OkHttpUtils instance;
	private final OkHttpClient client;

	private OkHttpUtils(OkHttpClient client) {
		this.client = client;
	}

	public static OkHttpUtils initClient(OkHttpClient client) {
		// Each call replaces the shared instance here, while okhttputils keeps the first client it
		// is given.
		instance = new OkHttpUtils(client);
		return instance;
	}

	public static OkHttpUtils getInstance() {
		if (instance == null) initClient(new OkHttpClient());
		return instance;
	}

	public static PostFormBuilder post() {
		return new PostFormBuilder();
	}

	public void cancelTag(Object tag) {
		for (Call call : client.dispatcher().queuedCalls())
			if (tag.equals(call.request().tag())) call.cancel();
		for (Call call : client.dispatcher().runningCalls())
			if (tag.equals(call.request().tag())) call.cancel();
	}

	public static class PostFormBuilder {
		private String url;
		private Object tag;
		private final Map<String, String> params = new LinkedHashMap<>();

		public PostFormBuilder url(String url) { this.url = url; return this; }

		public PostFormBuilder tag(Object tag) { this.tag = tag; return this; }

		public PostFormBuilder params(Map<String, String> params) { if (params != null) this.params.putAll(params); return this; }

		public RequestCall build() {
			FormBody.Builder form = new FormBody.Builder();
			for (Map.Entry<String, String> e : params.entrySet())
				form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
			return new RequestCall(new Request.Builder().url(url).tag(tag).post(form.build()).build());
		}
	}

	public static class RequestCall {
		private final Request request;

		RequestCall(Request request) { this.request = request; }

		/**
		 * Unlike okhttputils, the callback never gets onBefore, onAfter or inProgress, and its id
		 * is always 0 because this builder has no id setter.
		 */
		public void execute(final StringCallback callback) {
			getInstance().client.newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(final Call call, final IOException e) {
					deliver(new Runnable() { public void run() { callback.onError(call, e, 0); } });
				}

				@Override
				public void onResponse(final Call call, Response response) {
					try {
						if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " " + request.url());
						final String body = response.body().string();
						deliver(new Runnable() { public void run() { callback.onResponse(body, 0); } });
					} catch (IOException e) {
						onFailure(call, e);
					} finally {
						response.close();
					}
				}
			});
		}

		private static void deliver(Runnable r) {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}
}
