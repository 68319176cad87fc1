/*
 * Shows a four-column grid of activity entries fetched from the server, and opens an entry's
 * target page in the in-app web container when it is tapped. Half a second after
 * onActivityCreated, the fragment shows the refresh spinner and calls loadActivities. Each
 * pull-to-refresh calls it again. The adapter built in initRecyclerView is shared by the load
 * callback, which refills it, and by the item click listener. The share button starts the
 * app-sharing flow.
 */
package com.tortelin.module.find;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.tortelin.R;
import com.tortelin.adapter.FindAdapter;
import com.tortelin.base.BaseFragment;
import com.tortelin.base.BaseRecycleAdapter;
import com.tortelin.entity.model.ActivityEntity;
import com.tortelin.entity.model.DataList;
import com.tortelin.module.user.ContainerActivity;
import com.tortelin.netwrok.AResult;
import com.tortelin.netwrok.RxHelper;
import com.tortelin.netwrok.RxObserver;
import com.tortelin.netwrok.RxThreadTransform;
import com.tortelin.util.ShareUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页面
 */
public class FindFragment extends BaseFragment {

    public static FindFragment newInstance() {
        return new FindFragment();
    }

    @BindView(R.id.rv_find)
    RecyclerView rvFind;

    @BindView(R.id.srl)
    SwipeRefreshLayout srl;

    private FindAdapter findAdapter;

    @Override
    protected int getLayoutRES() {
        return R.layout.fragment_find;
    }

    @Override
    protected void initRefreshLayout() {
        super.initRefreshLayout();
        // A pull-to-refresh reruns the same request. Both the success and the error callbacks in
        // loadActivities clear the spinner.
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadActivities();
            }
        });
    }

    @Override
    protected void viewCreated(Bundle savedInstanceState) {
        // Both run synchronously, so the adapter exists before any refresh can call loadActivities.
        initRefreshLayout();
        initRecyclerView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load is posted 500 ms later rather than run at once, and the spinner is
        // switched on by hand here, because only a pull gesture turns it on by itself.
        srl.postDelayed(() -> {
            srl.setRefreshing(true);
            loadActivities();
        }, 500);
    }

    /**
     * Requests with the fixed argument 0 and registers the subscription through addDisposabe from
     * BaseFragment. Only a successful result carrying a non-null list changes the grid. That list
     * replaces the old items, and an empty one empties the grid. A failed result or a missing list
     * leaves the previous items on screen.
     */
    private void loadActivities() {
        addDisposabe(RxHelper.createRequest()
                .getActivities(0)
                .compose(RxThreadTransform.threadTransform())
                .subscribeWith(new RxObserver<AResult<DataList<ActivityEntity>>>() {
                    @Override
                    public void _onNext(AResult<DataList<ActivityEntity>> result) {
                        srl.setRefreshing(false);
                        if (result.isSuccess()) {
                            DataList<ActivityEntity> dataList = result.getData();
                            if (dataList != null) {
                                List<ActivityEntity> list = dataList.getList();
                                if (list != null) {
                                    findAdapter.clear();
                                    findAdapter.addData(list);
                                }
                            }
                        }
                    }

                    @Override
                    public void _onError(String e) {
                        srl.setRefreshing(false);
                    }
                }));
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        // Tiles whose target_url is null or empty do nothing when tapped, because the listener
        // below checks the url with TextUtils.isEmpty before calling goWeb.
        findAdapter = new FindAdapter(R.layout.item_find_rv_view, context);
        findAdapter.setOnRecycleViewItemClickListener(new BaseRecycleAdapter.OnRecycleViewItemClickListener<ActivityEntity>() {
            @Override
            public void onItemClick(View view, int position, ActivityEntity item) {
                String url = item.getTarget_url();
                if (!TextUtils.isEmpty(url)) {
                    goWeb(url);
                }
            }
        });

        // The grid starts empty, and items appear once loadActivities returns.
        List<ActivityEntity> list = new ArrayList<>();

        rvFind.setLayoutManager(new GridLayoutManager(context, 4, RecyclerView.VERTICAL, false));
        rvFind.setAdapter(findAdapter);

        findAdapter.setDataList(list);
    }

    /**
     * Puts TYPE_WEB under the type key and the url under the url key for ContainerActivity.
     * MenuFragment.OnBannerClick builds the same two keys.
     */
    private void goWeb(String url) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", ContainerActivity.TYPE_WEB);
        bundle.putString("url", url);
        ContainerActivity.actionStart(getActivity(), bundle);
    }

    /**
     * The share button's id comes from com.zhizun.center.R rather than the app's own R class, as
     * in the binding and in MenuFragment. Any other id falls through to the empty default.
     */
    @OnClick({com.zhizun.center.R.id.tv_share})
    public void onClick(View v) {
        switch (v.getId()) {
            case com.zhizun.center.R.id.tv_share:
                ShareUtil.shareApp(getActivity());
                break;
            default:
                break;
        }
    }
}
