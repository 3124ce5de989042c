/*
 * Sends an API request and delivers the reply either as an android.os.Message to a Handler or
 * through a RequestResult callback. The Handler constructors add method and format entries to the
 * caller's map, sort a snapshot of its entries by key, and POST them as form parameters. The
 * reply, with carriage returns and line feeds removed, arrives as msg.obj tagged with the caller's
 * flag. The RequestResult constructor instead sends a GET to the base path with the method name
 * appended, then passes the cleaned body to onSuccess or calls onFail. Each constructor starts its
 * own request, so constructing an instance is the whole usage.
 */
package com.example.rydemo.thread;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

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

public class PostThread extends Thread {
	private Handler handler;
	private int flag;
	private String url_path;
	/**
	 * Caller's parameter map, written by setParm, so the caller's own map gains the method and
	 * format keys.
	 */
	private Map<String, Object> partmers;
	private String method;
	private String tag = PostThread.class.getSimpleName();
	private boolean isAdd = true;
	private boolean existSkey = true;

	/**
	 * Key-sorted snapshot of partmers' entries, filled by setParm; doRequestCommond reads it, so
	 * setParm must run before it.
	 */
	private List<Map.Entry<String, Object>> infoIds;
	String str = null;

	/**
	 * Callback for the GET path; only the three-argument constructor sets it, so it is null on the
	 * Handler paths.
	 */
	RequestResult do_con;

	public PostThread(Handler handler, String method, int flag, Map<String, Object> partmers) {
		super();
		this.handler = handler;
		this.flag = flag;
		this.url_path = "http://203.0.113.10:8089/Api";

		this.partmers = partmers;
		this.method = method;
		// run() is called directly rather than through start(), so parameter setup and dispatch
		// happen on the constructing thread; the HTTP call itself is asynchronous.
		run();
	}

	public PostThread(Handler handler, String method, int flag, Map<String, Object> partmers, boolean existA_id,
			boolean existSkey) {
		super();
		this.handler = handler;
		this.flag = flag;
		this.url_path = "http://203.0.113.10:8089/Api";
		this.partmers = partmers;
		this.method = method;
		this.isAdd = existA_id;
		this.existSkey = existSkey;
		run();
	}

	public PostThread(String method, Map<String, Object> partmers, RequestResult do_con) {
		super();
		// The base comes from the rydemo.api system property when it is set, otherwise from the
		// built-in default; doPostAction appends the method name to it.
		this.url_path = System.getProperty("rydemo.api", "http://interface.sample.example/index.php/Interface?source=an_2_01&version=1.0&");
		this.partmers = partmers;
		this.method = method;
		this.do_con = do_con;
		// There is no setParm call here, so the GET sends partmers as given, without method or
		// format entries.
		doPostAction();
	}

	@Override
	public void run() {
		setParm();
		doRequestCommond();
	}

	private void setParm() {
		partmers.put("method", method);
		partmers.put("format", "JSON");

		// The snapshot is taken after the two puts, so it includes them; sorting puts format
		// before method, then the caller's keys in order, e.g. format, method, uid.
		infoIds = new ArrayList<Map.Entry<String, Object>>(partmers.entrySet());
		sortMap(infoIds);

		infoIds = new ArrayList<Map.Entry<String, Object>>(partmers.entrySet());
		sortMap(infoIds);
		Log.v("infoooooooooooooooooooooooo", infoIds.toString());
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
				// This is plain String.compareTo order, so uppercase keys sort before lowercase
				// ones ('Z' before 'a'), and a null key throws NullPointerException.
				return (o1.getKey().toString().compareTo(o2.getKey()));
			}
		});
	}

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
	 * Copies partmers into form parameters in the map's own iteration order, unsorted; this feeds
	 * the GET path.
	 */
	public RequestParams getParms() {
		List<Map.Entry<String, Object>> infoIds = new ArrayList<Map.Entry<String, Object>>(partmers.entrySet());
		// 生成请求参数

		RequestParams p = new RequestParams();
		for (int i = 0; i < infoIds.size(); ++i) {
			p.put(infoIds.get(i).getKey(), infoIds.get(i).getValue());
		}
		return p;
	}

	public String getPath() {
		return url_path;
	}

	private void doRequestCommond() {
		
		RequestParams p = new RequestParams();
		// Parameters come from the infoIds snapshot, so a key added to partmers after setParm is
		// not sent.
		for (int i = 0; i < infoIds.size(); ++i) {
			p.put(infoIds.get(i).getKey(), infoIds.get(i).getValue());
		}

		LogUtils.i("params", "url_path = " + url_path + " ***OPOP params=" + p.toString());

		AsyncHttpClient client = new AsyncHttpClient(); // 创建异步请求客户端
		// The timeout is 30000 milliseconds; the GET path keeps the client default.
		client.setTimeout(30000);
		client.post(url_path, p, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
						// The body is decoded with the platform default charset. An empty body
						// gives a null msg.obj; otherwise every CR and LF is removed and the ends
						// are trimmed, e.g. "{\n\"a\":1\r\n}" becomes "{\"a\":1}".
						String json = new String(bytes);
						Message msg = Message.obtain();
						if (!"".equals(json)) {
							json = json.replaceAll("\r", "").replaceAll("\n", "").trim();
							LogUtils.i("json_root", json);
							msg.obj = json;
						} else {
							msg.obj = null;
						}
						// what carries the caller's flag, so one Handler can tell several requests
						// apart.
						msg.what = flag;
						handler.sendMessage(msg);
					}

					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						LogUtils.e("fial", method + "\ufffd\ufffd\ufffd\ufffd==>\u02a7\ufffd\ufffd");
						Message msg = Message.obtain();
						msg.what = flag;
						// Failure is reported under the same flag as a fixed error text with
						// errCode 999, so the Handler gets a non-null obj here and must inspect
						// its content.
						msg.obj = "{errCode:999,errMessage:\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd}";
						handler.sendMessage(msg);
					}

				});

	}

	void doPostAction() {
		RequestParams p = getParms();
		String path = getPath();
		AsyncHttpClient client = new AsyncHttpClient();
		printParm(url_path, p);
		// The method name is joined straight onto the base; the default base already ends its
		// query string with '&', so the name becomes the next query item.
		client.get(path + method, p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				String json = new String(bytes);
				if (json != null) {
					LogUtils.e("prise", json);
				} else {
					LogUtils.e("prise", "null--->\u02a7\ufffd\ufffd");
				}
				// An empty body calls neither onSuccess nor onFail, so the caller is not notified.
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
	 * Callback for the GET path: onSuccess receives the cleaned body, and onFail is called on an
	 * HTTP or transport failure.
	 */
	public interface RequestResult {
		void onSuccess(String json);

		void onFail();
	}

}
