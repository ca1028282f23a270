/*
 * Shows one page in a WebView with JavaScript on. _link and _lastLink are static: setLink before
 * the activity starts chooses its page, and the last page shown outlives the activity. onCreate
 * picks _url from _link, then the last page when openLastPage is set, then the hplink extra, and
 * clears _link so a set link is used only once. updateMain loads _url when it is not empty, and
 * menu items 2 to 9 switch _url to the matching hplinkN extra.
 */
package com.solrerix.airboat;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solrerix.airboat.Utility.MyWebChromeClient;

/**
 * Shows one web page. The address is the pending link set by setLink, else the last page shown
 * when openLastPage is set, else the hplink extra. The extras hplink2 to hplink9 become menu items.
 */
public class WebViewActivity extends ActivityBase {

	private static String _link = "";
	private static String _lastLink = "";
	/**
	 * LINK_TITLES[i - 2] titles the item for extra hplinki, so the eight titles match hplink2 to
	 * hplink9 in that order.
	 */
	private static final String[] LINK_TITLES = {"場HP", "Twitter予想", "レースリプレイ", "展示リプレイ",
			"レースライブ", "公式Youtube", "公式Twitter", "公式Instagram"};

	private WebView _webView;
	private String _url = "";

	public static void setLink(String link) {
		_link = link;
	}

	public static void resetLink() {
		_link = "";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_webView = new WebView(this);
		_webView.getSettings().setJavaScriptEnabled(true);
		_webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Records every finished page, including pages reached by following links, so
				// openLastPage can return to it.
				_lastLink = url;
			}
		});
		_webView.setWebChromeClient(new MyWebChromeClient());
		setContentView(_webView);

		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		if (title != null && !title.isEmpty())
			setTitle(title);

		if (!_link.isEmpty())
			_url = _link;
		else if (intent.getBooleanExtra("openLastPage", false) && !_lastLink.isEmpty())
			_url = _lastLink;
		else
			_url = getExtra("hplink");
		resetLink();
	}

	/**
	 * A missing extra becomes the empty string, which updateMain and the menu treat as no link.
	 */
	private String getExtra(String name) {
		String value = getIntent().getStringExtra(name);
		return value == null ? "" : value;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		for (int i = 2; i <= 9; i++) {
			if (!getExtra("hplink" + i).isEmpty())
				menu.add(Menu.NONE, i, Menu.NONE, LINK_TITLES[i - 2]);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (2 <= id && id <= 9) {
			_url = getExtra("hplink" + id);
			updateMain();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void updateMain() {
		if (_url.isEmpty())
			return;
		_lastLink = _url;
		_webView.loadUrl(_url);
	}
}
