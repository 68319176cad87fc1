/*
 * Fragment that inflates fragment_more and, once its view exists, builds a WebView from the
 * fragment's context. newInstance stores the target URL as the "url" argument before the fragment
 * is attached.
 */
package com.tortelin.module.more;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.tortelin.R;
import com.tortelin.base.BaseFragment;

public class MoreFragment extends BaseFragment {
    @BindView(R.id.flt_content)
    FrameLayout fltContent;
    WebView webView;

    @Override
    protected int getLayoutRES() {
        return R.layout.fragment_more;
    }

    @Override
    protected void viewCreated(Bundle savedInstanceState) {
        webView = new WebView(getContext());
    }

    /**
     * A null URL is stored as an empty string, so the "url" key is always written and never holds
     * null.
     */
    public static MoreFragment newInstance(String targetUrl) {
        MoreFragment fragment = new MoreFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", (targetUrl == null ? "" : targetUrl));
        fragment.setArguments(bundle);
        return fragment;
    }
}
