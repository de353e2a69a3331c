/*
 * Wraps a single shared OkHttpClient for asynchronous POSTs. The first getNetworkConnection call
 * creates the client with a 15 s connect timeout, a 30 s read timeout and an interceptor that
 * redirects every request to the configured server, and also makes Picasso download through that
 * client. Each instance only carries the context and the optional progress dialog used when a
 * request fails. Requests are tagged so cancel can drop them by tag. Failures show a toast on the
 * main thread and reach the caller's callback, while responses are handed over one at a time under
 * a lock shared by all instances.
 */
package com.telnovia.secondwatch.util.remote.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.config.IContext;
import com.telnovia.secondwatch.view.ZProgressHUD;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 网络连接：OkHttp 异步 POST，按 tag 取消。
 * 所有请求(包括 Picasso 的图片请求)都发往设置 secondwatch.server 指定的服务器：
 * 代码里写的地址只保留路径和参数，协议、主机和端口换成设置的值。
 */
public class NetworkConnection {

	/** 服务器地址的设置，默认指向本机 */
	public static final String SERVER_SETTING = "secondwatch.server";
	private static final String DEFAULT_SERVER = "http://127.0.0.1:8088";

	/**
	 * Never null once any instance exists, because instances come only from getNetworkConnection,
	 * which creates the client first.
	 */
	private static OkHttpClient client;
	private static boolean picassoSet = false;
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private static final Object responseLock = new Object();

	private Context context;
	private ZProgressHUD mZProgressHUD;

	private NetworkConnection(Context context, ZProgressHUD progressHUD) {
		this.context = context;
		this.mZProgressHUD = progressHUD;
	}

	public static NetworkConnection getNetworkConnection(IContext context) {
		return getNetworkConnection(context.getContext(), null);
	}

	public static synchronized NetworkConnection getNetworkConnection(Context context, ZProgressHUD progressHUD) {
		if (client == null) {
			client = new OkHttpClient();
			client.setConnectTimeout(15, TimeUnit.SECONDS);
			client.setReadTimeout(30, TimeUnit.SECONDS);
			client.interceptors().add(new Interceptor() {
				@Override
				public Response intercept(Chain chain) throws IOException {
					Request request = chain.request();
					return chain.proceed(request.newBuilder().url(toServer(request.httpUrl())).build());
				}
			});
		}
		if (!picassoSet) {
			// Set before the attempt, so Picasso is configured at most once. If a Picasso
			// singleton was already installed, the exception is swallowed and that instance keeps
			// its own downloader.
			picassoSet = true;
			try {
				Picasso.setSingletonInstance(new Picasso.Builder(context.getApplicationContext())
						.downloader(new OkHttpDownloader(client)).build());
			} catch (IllegalStateException e) {
				// Picasso 已经创建
			}
		}
		return new NetworkConnection(context, progressHUD);
	}

	/** 把地址的协议、主机和端口换成设置的服务器 */
	static HttpUrl toServer(HttpUrl url) {
		HttpUrl server = HttpUrl.parse(System.getProperty(SERVER_SETTING, DEFAULT_SERVER));
		return url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
	}

	/** 网页地址换成设置的服务器上的地址，供 WebView 加载 */
	public static String toServerUrl(String url) {
		return toServer(HttpUrl.parse(url)).toString();
	}

	/** 表单 POST */
	public void post(String tag, String url, Map<String, ?> map, Callback callback) {
		FormEncodingBuilder builder = new FormEncodingBuilder();
		if (map != null) {
			for (Map.Entry<String, ?> entry : map.entrySet()) {
				if (entry.getValue() != null) {
					builder.add(entry.getKey(), String.valueOf(entry.getValue()));
				}
			}
		}
		// With a null or empty map no body is attached, and OkHttp sends the request as GET
		// instead of POST.
		enqueue(tag, url, map == null || map.isEmpty() ? null : builder.build(), callback);
	}

	/** 参数值可以是任意对象的表单 POST，值为 null 的参数不发送 */
	public void postValues(String tag, String url, Map<String, ?> map, Callback callback) {
		post(tag, url, map, callback);
	}

	/** 上传进度：文件发完时告知已发的和总的字节数 */
	public interface ProgressListener {
		void onProgress(long written, long total);
	}

	/** 上传文件：multipart 表单，文件放在 file 字段 */
	public void post(String tag, final File file, String fileName, String url, Map<String, ?> map, final Callback callback,
			final ProgressListener progressListener) {
		MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
		builder.addFormDataPart("file", fileName, RequestBody.create(MediaType.parse("application/octet-stream"), file));
		if (map != null) {
			for (Map.Entry<String, ?> entry : map.entrySet()) {
				if (entry.getValue() != null) {
					builder.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
				}
			}
		}
		// The wrapper reports progress only once, after the response arrives, with both counts
		// equal to the file length.
		enqueue(tag, url, builder.build(), progressListener == null ? callback : new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				callback.onFailure(request, e);
			}

			@Override
			public void onResponse(Response response) throws IOException {
				progressListener.onProgress(file.length(), file.length());
				callback.onResponse(response);
			}
		});
	}

	private void enqueue(String tag, String url, RequestBody body, final Callback callback) {
		Request.Builder builder = new Request.Builder().url(url).tag(tag);
		if (body != null) {
			builder.post(body);
		}
		client.newCall(builder.build()).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mZProgressHUD != null) {
							mZProgressHUD.cancel();
						}
						Toast.makeText(context, R.string.network_failure, Toast.LENGTH_SHORT).show();
					}
				});
				// Runs on OkHttp's thread right after the toast is posted, so the caller's
				// onFailure must switch to the main thread itself before touching views.
				callback.onFailure(request, e);
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// 回调里会改界面共用的列表，一次只交给一个回调，两个应答同时到达时不会重复添加
				synchronized (responseLock) {
					callback.onResponse(response);
				}
			}
		});
	}

	/** 取消 tag 对应的请求 */
	public static void cancel(String tag) {
		// Does nothing before the first getNetworkConnection call, because no request can exist
		// yet.
		if (client != null) {
			client.cancel(tag);
		}
	}
}
