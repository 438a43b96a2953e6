package com.daldarex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daldarex.R;

/**
 * 简介: shows the shop's intro page, whose address is set through setUrl before the fragment is
 * attached.
 */
public class ShopIntroFragment extends Fragment {
	private String url;

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View baseView = inflater.inflate(R.layout.fragment_shop_intro, container, false);
		WebView webView = (WebView) baseView.findViewById(R.id.wv_intro);
		// Links open inside this view rather than in a browser.
		webView.setWebViewClient(new WebViewClient());
		if (url != null && !url.equals("")) {
			webView.loadUrl(url);
		}
		return baseView;
	}
}
