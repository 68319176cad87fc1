/*
 * Shows an HTML introduction text and an expandable list of link groups loaded from the server;
 * tapping a child entry opens its URL in ContainerActivity as a web page. The text comes from the
 * "text" argument. loadData fills the list only when the response is successful and non-empty; a
 * successful response with an empty list shows the server message instead.
 */
package com.tortelin.module.user;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.tortelin.R;
import com.tortelin.adapter.LinkListAdapter;
import com.tortelin.base.BaseFragment;
import com.tortelin.model.RelatedEntity;
import com.tortelin.netwrok.AResult;
import com.tortelin.netwrok.RxHelper;
import com.tortelin.netwrok.RxObserver;
import com.tortelin.netwrok.RxThreadTransform;

import java.util.List;

public class LinkFragment extends BaseFragment {

    @BindView(R.id.listview)
    ExpandableListView rv_link;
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
        return R.layout.frag_link;
    }

    @Override
    protected void viewCreated(Bundle savedInstanceState){

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            // The default text applies only when arguments exist but lack "text"; with no
            // arguments at all, the layout's own text stays. The value is parsed as HTML.
            String content = bundle.getString("text","　　尊敬的用户，您可以选择以下任何线路访问旗下网站，如果某个线路无法访问，您可以选择其他线路！");
            tvContent.setText(Html.fromHtml(content));
        }
        loadData();

        rv_link.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // The URL is read from the child view's tag, so each child view the adapter builds
                // must carry a String tag, or this cast throws.
                String url = (String) v.getTag();

                log(url + "                  ............外链地址");

                Bundle bundle = new Bundle();
                bundle.putInt("type", ContainerActivity.TYPE_WEB);
                bundle.putString("url", url);

                ContainerActivity.actionStart(getActivity(), bundle);
                // Returning false reports the click as not handled.
                return false;
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        addDisposabe(RxHelper.createRequest().related().compose(RxThreadTransform.threadTransform()).subscribeWith(new RxObserver<AResult<RelatedEntity>>() {
            @Override
            public void _onNext(AResult<RelatedEntity> result) {
                if (null != result) {
                    if (null != result && result.isSuccess()) {
                        RelatedEntity entity = result.getData();
                        List<RelatedEntity.ParentRelate> list = entity.getList();
                        // A null or empty list shows the result's message as a toast; a
                        // non-success result shows nothing.
                        if (null != list && list.size() > 0) {
                            LinkListAdapter adapter = new LinkListAdapter(list);
                            rv_link.setAdapter(adapter);

                        }else{
                            showToast(result.getMsg());
                        }
                    }
                }
            }

            @Override
            public void _onError(String message) {

            }
        }));
    }
}
