/*
 * Shows a title and an HTML body taken from the fragment's arguments, with a back button that
 * finishes the activity.
 */
package com.tortelin.module.user;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.tortelin.R;
import com.tortelin.base.BaseFragment;

public class TextFragment extends BaseFragment {

    /**
     * HTML markup with h1 and br tags, in the form that onActivityCreated renders through
     * Html.fromHtml.
     */
    public static final String TEXT_HELPER = "<h1>查询助手</h1><br>选择条件可查询号码等条件的历史出现位置。目前提供的条件有：号码、生肖、五行、波色、家野、尾数。<br><br><h1>如何使用？</h1>点击查询助手右上方的“选择条件”按钮，进行条件选择。选择条件后点击“确定”后系统会自动帮助您筛选条件的内容。";
    @BindView(com.zhizun.center.R.id.tv_title1)
    TextView tvTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;

    @OnClick({com.zhizun.center.R.id.iv_back})
    public void onClick(View view) {
        getActivity().finish();
    }
    @Override
    protected int getLayoutRES() {
        return R.layout.frag_text;
    }

    @Override
    protected void viewCreated(Bundle savedInstanceState){

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, neither view is set. With arguments, a missing "text" falls back to a
        // default string and a missing "title" falls back to app_name.
        if (null != bundle) {
            String content = bundle.getString("text","新功能正在开发中...");
            String title = bundle.getString("title",getString(R.string.app_name));
            tvContent.setText(Html.fromHtml(content));
            tvTitle.setText(title);
        }
    }
}
