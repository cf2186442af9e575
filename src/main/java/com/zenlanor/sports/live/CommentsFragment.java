package com.zenlanor.sports.live;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenlanor.sports.corner.R;
import com.zenlanor.sports.util.Analytics;
import com.zenlanor.sports.util.UrlBuilder;

/**
 * Shows the comments page in a WebView and reports page start and end to Analytics.
 */
public final class CommentsFragment extends Fragment {
	private View rootView;
	private WebView webView;

	/**
	 * @return CommentsFragment
	 */
	public static CommentsFragment newInstance() {
		CommentsFragment fragment = new CommentsFragment();
		return fragment;
	}

	@Override
	public final void b(Bundle savedInstanceState) {
		super.b(savedInstanceState);
	}

	@Override
	public final void m() {
		// webView is assigned in a(), so a() must run before this. The page is reloaded each time
		// this runs.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(UrlBuilder.getCommentsUrl());
		super.m();
	}

	@Override
	public final View a(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.b6, container, false);
		webView = (WebView) rootView.findViewById(R.id.d3);
		// A plain WebViewClient keeps link navigation inside this WebView instead of opening
		// another app.
		webView.setWebViewClient(new WebViewClient());

		return rootView;
	}

	@Override
	public final void o() {
		super.o();

		Analytics.onPageStart("CommentsPage");
	}

	@Override
	public final void n() {
		super.n();

		Analytics.onPageEnd("CommentsPage");
	}

	@Override
	public final void a(Context context) {
		super.a(context);
	}

	@Override
	public final void q() {
		super.q();
	}

}
