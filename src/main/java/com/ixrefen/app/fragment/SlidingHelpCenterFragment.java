/*
 * Three help entries, each of which opens CommonWebViewActivity with its own help URL and uses the
 * tapped entry's text as the page title.
 */
package com.ixrefen.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrefen.R;
import com.ixrefen.app.activity.webviewactivity.CommonWebViewActivity;
import com.ixrefen.app.base.BaseFragment;
import com.ixrefen.app.utils.Urls;

/**
 * 主界面内容：帮助中心，点击条目打开对应的帮助页
 */
public class SlidingHelpCenterFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help_center, container, false);
        view.findViewById(R.id.help_knowledge_tv).setOnClickListener(this);
        view.findViewById(R.id.help_function_tv).setOnClickListener(this);
        view.findViewById(R.id.help_question_tv).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // All three registered views are cast to TextView here, and the shown label becomes the
        // web page title.
        String title = ((TextView) v).getText().toString();
        // An id other than the three registered ones matches no case, and nothing opens.
        switch (v.getId()) {
            case R.id.help_knowledge_tv:
                CommonWebViewActivity.startActivity(getActivity(), Urls.HELP_KNOWLEDGE, title);
                break;
            case R.id.help_function_tv:
                CommonWebViewActivity.startActivity(getActivity(), Urls.HELP_FUNCTION, title);
                break;
            case R.id.help_question_tv:
                CommonWebViewActivity.startActivity(getActivity(), Urls.HELP_QUESTION, title);
                break;
        }
    }
}
