/*
 * Fetches a list of JSON URLs one at a time and hands each result to a subclass. Subclasses
 * register URLs with addlink, update() copies them into a queue, and updateMain() either starts
 * the first request or, when the queue is empty, calls updateMain("", null) once and then
 * dismissNew. Each MyAsync task takes its result from the static cache shared by all instances or
 * downloads it with OkHttp. receiveResponce then passes the result to the subclass and sends the
 * next queued URL, so each request starts only after the previous one returns. Only when the queue
 * is drained do processBeforeNetworkEnd and dismissNew run.
 */
package com.solrerix.airboat;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public abstract class ActivityNetworkBase extends ActivityBase {
	/**
	 * Static, so every instance of every subclass reads and writes the same entries, keyed by the
	 * exact URL string.
	 */
	private static HashMap<String, NetworkCache> _cacheMap = new HashMap<>();
	/**
	 * URLs still to send in the current round; update() fills it from _links and each response
	 * takes one more off.
	 */
	private Queue<String> _linksTmp = new LinkedList<>();
	/**
	 * Registered URLs with no duplicates or empty strings; it stays intact between rounds, so each
	 * update() queues all of them again.
	 */
	private LinkedList<String> _links = new LinkedList<>();

	protected String _linkOption = "type";
	protected String _hpLink = "";
	protected String _hpLink2 = "";
	protected String _hpLink3 = "";
	protected String _hpLink4 = "";
	protected String _hpLink5 = "";
	protected String _hpLink6 = "";
	protected String _hpLink7 = "";
	protected String _hpLink8 = "";
	protected String _hpLink9 = "";
	protected String _webViewTitle = "";
	protected String _forcastLink = "";
	protected String _beforeInfoLink = "";
	protected String _raceListLink = "";
	protected boolean _openLastPage = false;
	boolean _stopLoad = false;

	protected void setCache(String url, JSONObject jsonObj) {
		setCache(url, jsonObj, null);
	}

	protected void clearCache(String url) {
		_cacheMap.remove(url);
	}

	/**
	 * A null expire means the entry never expires; an existing entry for the same URL is replaced.
	 */
	protected void setCache(String url, JSONObject jsonObj, Date expire) {
		NetworkCache nc = new NetworkCache();
		nc._url = url;
		nc._jsonObj = jsonObj;
		nc._expire = expire;
		_cacheMap.put(url, nc);
	}

	/**
	 * After each page load, calls a JavaScript-side activity.viewSource with the body HTML and the
	 * page URL; evaluateJavascript exists only from KitKat, so older versions run the script
	 * through loadUrl.
	 */
	private static class ActiviyyJsIf extends WebViewClient {
		public ActiviyyJsIf() {
		}

		@Override
		public void onPageFinished(WebView webView, String url) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				webView.evaluateJavascript(
						"javascript:activity.viewSource(document.body.outerHTML,location.href);",
						null);
			}

			else {
				webView.loadUrl("javascript:window.activity.viewSource(document.body.outerHTML,location.href);");
			}
		}
	}

	class NetworkCache {
		public String _url;
		public JSONObject _jsonObj;
		public Date _expire;
	}

	public class MyAsync extends AsyncTask<Object, Object, Object> {
		ActivityNetworkBase _base = null;
		String _link = "";

		public MyAsync(ActivityNetworkBase base) {
			_base = base;
		}

		@Override
		protected Object doInBackground(Object... params) {
			_link = (String) params[0];

			JSONObject json_tmp = null;
			NetworkCache cache = (_cacheMap.containsKey(_link)) ? _cacheMap.get(_link) : null;
			// An expired entry counts as a miss and is fetched again, but it stays in the map
			// until it is overwritten or cleared.
			if (cache != null && cache._expire != null && cache._expire.before(new Date())) cache = null;
			if (cache != null) {
				json_tmp = cache._jsonObj;
			} else {
				StringBuilder jsonString = new StringBuilder();

				// okhttpで通信
				OkHttpClient client = new OkHttpClient();
				Request request = new Request.Builder().url(_link).build();

				try (Response response = client.newCall(request).execute()) {
					if (response.isSuccessful()) {
						jsonString.append(new String(response.body().bytes(),StandardCharsets.UTF_8));
					} else {
						System.out.println("Error: " + response.code());
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

				// On an IOException or a non-success code the builder stays empty, JSONObject
				// rejects the empty text, and null is returned, so receiveResponce can receive a
				// null object.
				try {
					json_tmp = new JSONObject(jsonString.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return json_tmp;
		}

		@Override
		public void onPostExecute(Object json) {
			// The first argument is the requested URL, which the subclass receives under the
			// parameter name htmlSource.
			_base.receiveResponce(this._link, (JSONObject) json);
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebViewActivity.resetLink();
	}

	/**
	 * Returns false without adding for an empty or already registered URL, so callers can add the
	 * same links on every refresh.
	 */
	protected boolean addlink(String Str) {
		if (_links.contains(Str) || Str.isEmpty()) return false;
		_links.add(Str);
		return true;
	}

	protected void removelink(String str) {
		_links.remove(str);
	}

	protected void clearlink() {
		_links.clear();
	}

	protected int getlinkcnt() {
		return _links.size();
	}

	private boolean _updateOnClickSet = false;

	protected void update() {
		// Cleared before copying so that a second update() does not queue the URLs twice.
		_linksTmp.clear();

		for (int i = 0; i < _links.size(); i++) {
			_linksTmp.add(_links.get(i));
		}

		super.update();
	}

	public void receiveResponce(String htmlSource, JSONObject jsonObject) {
		updateMain(htmlSource, jsonObject);

		Log.d("finish " + new Timestamp(System.currentTimeMillis()).toString(), htmlSource);

		// While URLs remain, only the next one is sent; the end-of-network steps run once, after
		// the last response.
		if (isFinish()) {
			processBeforeNetworkEnd();
			dismissNew();
		} else
			sendRequest();
	}

	abstract protected void updateMain(String htmlSource, JSONObject jsonObject);

	protected void processBeforeNetworkEnd() {
	}

	// 順番に通信処理させる
	private void sendRequest() {
		if (_linksTmp.size() > 0) {
			String str = _linksTmp.poll();
			Log.d("network send " + new Timestamp(System.currentTimeMillis()).toString(), str);
			(new MyAsync(this)).execute(str);
		}
	}

	/**
	 * With no URLs registered, the subclass still gets a single updateMain call with an empty
	 * string and null JSON.
	 */
	protected void updateMain() {
		if (_linksTmp.size() > 0)
			sendRequest();
		else {
			updateMain("", null);
			dismissNew();
		}
	}

	/**
	 * Left empty so the inherited dismiss step cannot run in the middle of a round; dismissNew
	 * reaches the inherited version once the queue is done.
	 */
	@Override
	protected void dismiss() {
		// 今は通信は待つこと
	}


	protected void toHp() {
		Intent intent = new Intent(_this, WebViewActivity.class);
		intent.putExtra("hplink", _hpLink);
		intent.putExtra("hplink2", _hpLink2);
		intent.putExtra("hplink3", _hpLink3);
		intent.putExtra("hplink4", _hpLink4);
		intent.putExtra("hplink5", _hpLink5);
		intent.putExtra("hplink6", _hpLink6);
		intent.putExtra("hplink7", _hpLink7);
		intent.putExtra("hplink8", _hpLink8);
		intent.putExtra("hplink9", _hpLink9);
		intent.putExtra("title", _webViewTitle);
		intent.putExtra("openLastPage", _openLastPage);  // 最後のページを開く
		startActivity(intent);

		// 一回こっきり
		_webViewTitle = "";
		_openLastPage = false;
	}


	protected boolean isFinish() {
		return _linksTmp.size() == 0;
	}

	protected void dismissNew() {
		super.dismiss();
	}

	@Override
	public void onBackPressed() {
		WebViewActivity.resetLink();
		// With the queue emptied, a response still in flight finds isFinish true and ends the
		// round instead of sending more requests.
		_stopLoad = true;
		_linksTmp.clear();
		super.onBackPressed();
	}

}
