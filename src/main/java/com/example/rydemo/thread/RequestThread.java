/*
 * Sends an API request and hands the reply to either an android.os.Handler or a RequestResult
 * callback, with a type string choosing GET or POST. The Handler constructors store their
 * arguments and call run() directly. For type "get", run() sends partmers as query parameters; for
 * "post", it first adds a method entry and then posts them. Both send the cleaned body as msg.obj
 * under the caller's flag. The RequestResult constructor posts partmers to the bare base URL and
 * reports through onSuccess or onFail. Non-empty reply text has CR and LF removed and is trimmed
 * before delivery.
 */
package com.example.rydemo.thread;

import android.os.Handler;
import android.os.Message;

import com.example.rydemo.utils.LogUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class RequestThread extends Thread {
	private Handler handler;
	private int flag;
	private String url_path;
	/**
	 * Caller's map, read on every path and written in POST mode; parameters are built from it in
	 * the map's own iteration order.
	 */
	private Map<String, Object> partmers;
	private String method;
	private String tag = "PostThread";
	private boolean isAdd = true;
	private boolean existSkey = true;
	/**
	 * Chooses the request in run(). Only an exact "get" or "post" sends anything; any other value,
	 * including null, makes run() send nothing and leaves the Handler without a message.
	 */
	private String type;

	private List<Map.Entry<String, Object>> infoIds;

	/**
	 * Only the three-argument constructor sets this, so it is null on both Handler paths.
	 */
	private RequestResult do_con;

	public RequestThread(Handler handler, String method, int flag, Map<String, Object> partmers, String type) {
		super();
		this.handler = handler;
		this.flag = flag;
		// The base comes from the rydemo.api system property when it is set, otherwise from the
		// built-in default; the request methods append the method name to it.
		this.url_path = System.getProperty("rydemo.api", "http://interface.sample.example/index.php/Interface?source=an_2_01&version=1.0&");
		this.partmers = partmers;
		this.method = method;
		this.type = type;
		// run() is called directly, not through start(), so dispatch happens on the constructing
		// thread; the HTTP client itself works asynchronously.
		run();
	}

	public RequestThread(Handler handler, String method, int flag, Map<String, Object> partmers, boolean existA_id,
			boolean existSkey) {
		super();
		this.handler = handler;
		this.flag = flag;
		this.url_path = "http://203.0.113.10:8089/Api";
		this.partmers = partmers;
		this.method = method;
		this.isAdd = existA_id;
		this.existSkey = existSkey;
		// This constructor always takes the POST branch, so the method name goes both into the URL
		// and into the body.
		this.type = "post";
		run();
	}

	public RequestThread(String method, Map<String, Object> partmers, RequestResult do_con) {
		super();
		this.url_path = "http://203.0.113.10:8089/Api";
		this.partmers = partmers;
		this.method = method;
		this.do_con = do_con;
		// setParm only builds and logs a sorted query string; doPostAction builds its own
		// parameters from partmers.
		setParm();
		doPostAction();
	}

	@Override
	public void run() {
		LogUtils.e("\ufffd\ufffd\ufffd\ufffd//////////\ufffd\ufffd", "***************************" + url_path + method);
		// With the literal on the left, a null type falls through both branches without an
		// exception.
		if ("get".equals(type)) {
			LogUtils.e("get", "get \ufffd\ufffd\ufffd\ufffd");
			doRequestCommond();
		} else if ("post".equals(type)) {
			LogUtils.e("post", "post \ufffd\ufffd\ufffd\ufffd");
			// The entry is added before doRequestCommondPost builds the parameters, so the body
			// carries it too; the caller's map keeps it afterwards.
			partmers.put("method", method);
			doRequestCommondPost();
		}
	}

	private void doRequestCommondPost() {
		RequestParams p = getRequestParms();

		LogUtils.i("params", "url_path = " + url_path + " ***OPOP params=" + p.toString());
		AsyncHttpClient client = new AsyncHttpClient(); // 创建异步请求客户端
		// The timeout is 30000 milliseconds; doRequestCommond keeps the client default.
		client.setTimeout(30000);
		client.post(url_path + method, p, new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
								// The body is decoded with the platform default charset. An empty
								// body yields a null msg.obj; otherwise all CR and LF characters
								// are removed and the ends are trimmed.
								String json = new String(bytes);
								Message msg = Message.obtain();
								if (!"".equals(json)) {
									json = json.replaceAll("\r", "").replaceAll("\n", "").trim();
									LogUtils.i("json_root", json);
									msg.obj = json;
								} else {
									msg.obj = null;
								}
								msg.what = flag;
								// what is the caller's flag, so one Handler can route replies from
								// several requests.
								handler.sendMessage(msg);
							}

							public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
								LogUtils.e("fial", method + "\ufffd\ufffd\ufffd\ufffd==>\u02a7\ufffd\ufffd");
								Message msg = Message.obtain();
								msg.what = flag;
								// Failure is reported under the same flag as a fixed errCode 999
								// text, so obj is non-null and the Handler must check its content
								// to tell it from success.
								msg.obj = "{errCode:999,errMessage:\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd}";
								handler.sendMessage(msg);
							}

						});

	}

	private void get() {
		AsyncHttpClient client = new AsyncHttpClient(); // 创建异步请求客户端
		client.get(url_path + method, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
						String json = new String(bytes);
						Message msg = Message.obtain();
						LogUtils.e("\ufffd\ufffd\ufffd\ufffd//////////\ufffd\ufffd", "9999999999");
						if (!"".equals(json)) {
							json = json.replaceAll("\r", "").replaceAll("\n", "").trim();
							LogUtils.i("json_root", json);
							msg.obj = json;
						} else {
							msg.obj = null;
						}
						System.out.println("sssssssssssssssss:" + json);

						msg.what = flag;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

					}

				});
	}

	/**
	 * Builds a key-sorted, URL-encoded query string only for logging, then resets infoIds to an
	 * unsorted snapshot.
	 */
	private void setParm() {
		LogUtils.e("\ufffd\ufffd\ufffd\ufffd//////////\ufffd\ufffd", "33333333333");

		infoIds = new ArrayList<Map.Entry<String, Object>>(partmers.entrySet());
		sortMap(infoIds);
		String str = getArgsUrl(infoIds, method);
		LogUtils.v("\u01e9\ufffd\ufffd\u01f0\ufffd\u05b7\ufffd", str);

		LogUtils.e("\ufffd\ufffd\ufffd\ufffd//////////\ufffd\ufffd", "4444444");

		LogUtils.e("\ufffd\ufffd\ufffd\ufffd//////////\ufffd\ufffd", "5555555555");

		infoIds = new ArrayList<Map.Entry<String, Object>>(partmers.entrySet());
	}

	private String getCurrrentTime() {
		return ("" + System.currentTimeMillis()).substring(0, 10);
	}

	/*
	 * 键值对进行排序
	 */
	public void sortMap(List<Map.Entry<String, Object>> infoIds) {
		Collections.sort(infoIds, new Comparator<Map.Entry<String, Object>>() {
			@Override
			public int compare(Map.Entry<String, Object> o1, Map.Entry<String, Object> o2) {
				// This is String.compareTo order: uppercase sorts before lowercase, and a null key
				// throws NullPointerException.
				return (o1.getKey().toString().compareTo(o2.getKey()));
			}
		});
	}

	/**
	 * Joins entries as key=value with '&' in list order. Each part is URL-encoded as UTF-8 and a
	 * null value is sent as empty, e.g. entries a=1 and b="x y" give "a=1&b=x+y".
	 */
	private String getArgsUrl(List<Map.Entry<String, Object>> infoIds, String method) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < infoIds.size(); ++i) {
			if (i > 0)
				sb.append("&");

			try {
				sb.append(URLEncoder.encode(infoIds.get(i).getKey(), "utf-8")).append("=")
						.append(URLEncoder.encode(infoIds.get(i).getValue() == null ? "" : infoIds.get(i).getValue().toString(), "utf-8"));
			} catch (Exception e) {
				LogUtils.e(tag, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			}
		}
		LogUtils.i("sign", sb.toString());
		return sb.toString();

	}

	/**
	 * Copies every partmers entry into RequestParams in the map's iteration order; all three
	 * sending methods use it, so none of them sends sorted parameters.
	 */
	public RequestParams getRequestParms() {
		List<Map.Entry<String, Object>> infoIds = new ArrayList<Map.Entry<String, Object>>(partmers.entrySet());

		RequestParams p = new RequestParams();
		for (int i = 0; i < infoIds.size(); ++i) {
			p.put(infoIds.get(i).getKey(), infoIds.get(i).getValue());
		}

		return p;
	}

	private void doRequestCommond() {
		RequestParams p = getRequestParms();

		LogUtils.i("params", "url_path = " + url_path + " *** params= " + p.toString());
		AsyncHttpClient client = new AsyncHttpClient(); // 创建异步请求客户端
		// The client adds the parameters to the GET query.
		client.get(url_path + method, p, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
						String json = new String(bytes);
						Message msg = Message.obtain();
						if (!"".equals(json)) {
							json = json.replaceAll("\r", "").replaceAll("\n", "").trim();
							LogUtils.i("json_root", json);
							msg.obj = json;
						} else {
							msg.obj = null;
						}
						System.out.println("sssssssssssssssss:" + json);
						msg.what = flag;
						handler.sendMessage(msg);

					}

					// Failure sends the fixed errCode 999 text under the same flag as success.
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						LogUtils.e("fial", method + "\ufffd\ufffd\ufffd\ufffd==>\u02a7\ufffd\ufffd");
						Message msg = Message.obtain();
						msg.what = flag;
						msg.obj = "{errCode:999,errMessage:\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd}";
						handler.sendMessage(msg);
					}

				});

	}

	void doPostAction() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams p = getRequestParms();
		printParm(url_path, p);
		client.setTimeout(30000);
		// The POST goes to the bare base URL, without the method name.
		client.post(url_path, p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				String json = new String(bytes);
				if (json != null) {
					LogUtils.e("prise", json);
				} else {
					LogUtils.e("prise", "null--->\u02a7\ufffd\ufffd");
				}
				// An empty body triggers neither callback, so the caller is not notified.
				if (!"".equals(json)) {
					json = json.replaceAll("\r", "").replaceAll("\n", "").trim();
					if (do_con != null) {
						do_con.onSuccess(json);
					}
				}
			}

			public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable throwable) {
				if (do_con != null) {
					do_con.onFail();
				}
			}
		});

	}

	private void printParm(String path, RequestParams p) {
	}

	/**
	 * Callback for the three-argument constructor: onSuccess receives the cleaned body, and onFail
	 * is called on any failure.
	 */
	public interface RequestResult {
		void onSuccess(String json);

		void onFail();
	}

}
