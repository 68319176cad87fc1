/*
 * Shows a web page inside a BaseFragment page. viewCreated reads the arguments and wires the title
 * bar. It then creates a WebView in code, places it in flt_content, configures it and loads the
 * url if one was given. The WebView's onResume and onPause follow the fragment's. onDestroyView
 * detaches and destroys the WebView before the base class unbinds the views.
 */
package com.tortelin.module.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortelin.R;
import com.tortelin.base.BaseFragment;

/**
 * In-app web page for the "url" argument. "back" (default true) shows the title bar with its
 * back button; "no_cache" loads the page without the cache.
 */
public class WebviewFragment extends BaseFragment {
    private WebView webView;

    @Override
    protected int getLayoutRES() {
        return R.layout.frag_webview;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void viewCreated(Bundle savedInstanceState) {
        // Without arguments an empty Bundle is used, so "back" falls back to true, "no_cache" to
        // false and url to null.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        View root = requireView();
        final TextView tvTitle = root.findViewById(R.id.tv_title1);
        final ProgressBar pbWeb = root.findViewById(R.id.pb_web);
        root.findViewById(R.id.ll_title).setVisibility(args.getBoolean("back", true) ? View.VISIBLE : View.GONE);
        // The handler reads the webView field at click time, and that field is set below before
        // any click can arrive.
        root.findViewById(R.id.iv_back).setOnClickListener(v -> {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                // With no page history left, the button closes the whole host activity, not just
                // this fragment.
                requireActivity().finish();
            }
        });
        // The WebView is made here and added to flt_content, so onDestroyView can take it out
        // and free it.
        webView = new WebView(context);
        ((FrameLayout) root.findViewById(R.id.flt_content)).addView(webView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(args.getBoolean("no_cache", false) ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);
        // Links open in this page, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pbWeb.setProgress(newProgress);
                // The bar stays visible while loading and hides once progress reaches 100.
                pbWeb.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                tvTitle.setText(title);
            }
        });
        // The back key walks the page history first.
        webView.setOnKeyListener((v, keyCode, event) -> {
            // Both key-down and key-up are consumed while history exists, but only key-up goes
            // back, so one press steps back exactly one page.
            if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    webView.goBack();
                }
                return true;
            }
            // With no history, the key is left to the activity.
            return false;
        });
        String url = args.getString("url");
        // With no url nothing is loaded, and the page stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            // Clearing the field makes onResume and onPause skip the destroyed WebView.
            webView = null;
        }
        // The base class runs last, after the WebView has been removed.
        super.onDestroyView();
    }
}
