package com.ixrefen.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixrefen.R;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.app.utils.Urls;

/**
 * 主界面内容：帮助中心，点击条目在下方显示对应的帮助页
 */
public class SlidingHelpCenterFragment extends BaseFragment implements View.OnClickListener {
    private WebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help_center, container, false);
        view.findViewById(R.id.help_knowledge_tv).setOnClickListener(this);
        view.findViewById(R.id.help_function_tv).setOnClickListener(this);
        view.findViewById(R.id.help_question_tv).setOnClickListener(this);
        mWebView = view.findViewById(R.id.help_web);
        mWebView.setWebViewClient(new WebViewClient());
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.help_knowledge_tv:
                mWebView.loadUrl(Urls.HELP_KNOWLEDGE);
                break;
            case R.id.help_function_tv:
                mWebView.loadUrl(Urls.HELP_FUNCTION);
                break;
            case R.id.help_question_tv:
                mWebView.loadUrl(Urls.HELP_QUESTION);
                break;
        }
    }
}
