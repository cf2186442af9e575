/*
 * Shows a comments web page inside this fragment's WebView. onCreateView inflates the layout and
 * attaches a plain WebViewClient, and onStart then enables JavaScript and loads the address from
 * UrlBuilder. onResume and onPause report the start and end of "CommentsPage" to Analytics.
 */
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
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final void onStart() {
		// webView is assigned in onCreateView(), so onCreateView() must run before this. The page is reloaded each time
		// this runs.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(UrlBuilder.getCommentsUrl());
		super.onStart();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.b6, container, false);
		webView = (WebView) rootView.findViewById(R.id.d3);
		// A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());

		return rootView;
	}

	@Override
	public final void onResume() {
		super.onResume();

		// Paired with onPageEnd in onPause under the same page name, so every visible period is
		// reported as one start and one end.
		Analytics.onPageStart("CommentsPage");
	}

	@Override
	public final void onPause() {
		super.onPause();

		Analytics.onPageEnd("CommentsPage");
	}

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public final void onDetach() {
		super.onDetach();
	}

}
