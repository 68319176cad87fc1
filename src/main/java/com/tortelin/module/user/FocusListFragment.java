/*
 * Shows a vertically scrolling list of MsgEntity items fetched from the server, with
 * pull-to-refresh. onActivityCreated builds the list and adapter in initRV, then loadData posts a
 * page index and hands the returned list to MsgAdapter. A swipe runs loadData(1) again. Load-more
 * is switched off and item taps do nothing, so page 1 is the only page requested here. A failed
 * status goes to UserLoginUtils.clearUser, and both outcomes stop the refresh spinner.
 */
package com.tortelin.module.user;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.tortelin.R;
import com.tortelin.adapter.MsgAdapter;
import com.tortelin.base.BaseFragment;
import com.tortelin.entity.model.DataList;
import com.tortelin.entity.model.MsgEntity;
import com.tortelin.netwrok.AResult;
import com.tortelin.netwrok.RxHelper;
import com.tortelin.netwrok.RxObserver;
import com.tortelin.netwrok.RxThreadTransform;
import com.tortelin.util.ParseUtils;
import com.tortelin.util.ToastShow;
import com.tortelin.util.UserLoginUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

/**
 * Acts as its own refresh and item-click listener, both wired in initRV; the load-more interface
 * is implemented, but load-more stays switched off.
 */
public class FocusListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.srl_focus)
    SwipeRefreshLayout srlFocus;
    @BindView(R.id.rv_focus)
    RecyclerView rvFocus;
    /**
     * Backing list handed to MsgAdapter in initRV; server results reach the screen through
     * msgAdapter.replaceData, not through direct edits to this field.
     */
    private List<MsgEntity> list;
    private MsgAdapter msgAdapter;
    /**
     * The id comes from com.zhizun.center.R, not com.tortelin.R. Tapping it closes the host activity.
     */
    @OnClick({com.zhizun.center.R.id.tv_share})
    public  void onClick(View view){

        getActivity().finish();
    }
    @Override
    protected int getLayoutRES() {
        return R.layout.frag_focus_list;
    }

    @Override
    protected void viewCreated(Bundle savedInstanceState) {
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initRV must run before loadData, because the response callback uses msgAdapter and the
        // configured srlFocus.
        initRV();
        loadData(1);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void initRV() {
        srlFocus.setOnRefreshListener(this);
        srlFocus.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_blue_light);
        // The spinner scales as it appears and moves from a 100 px to a 200 px offset from the
        // top.
        srlFocus.setProgressViewOffset(true, 100, 200);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rvFocus.setLayoutManager(linearLayoutManager);
        list = new ArrayList<>();
        msgAdapter = new MsgAdapter(list);
        // Inflated without a parent, so the adapter shows it whenever the list is empty, including
        // before the first response arrives.
        View emptyView = getLayoutInflater().inflate(R.layout.item_empty, null);
        msgAdapter.setEmptyView(emptyView);
        msgAdapter.setHeaderAndEmpty(true);
        // Load-more stays off, so paging never goes past the first request.
        msgAdapter.setEnableLoadMore(false);
        msgAdapter.setOnItemClickListener(this);
        rvFocus.setAdapter(msgAdapter);
    }

    /**
     * Puts page under "index" before ParseUtils.createBody builds the body; loadData(1) sends
     * index 1. The subscription is registered through addDisposabe, and both callbacks end the
     * refresh spinner so a failed pull does not leave it spinning.
     */
    private void loadData(final int page) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("index", page);
        RequestBody body = ParseUtils.createBody(params);
        addDisposabe(RxHelper.createRequest()
                .message(body).compose(RxThreadTransform.threadTransform()).subscribeWith(new RxObserver<AResult<DataList<MsgEntity>>>(getContext()) {
                    @Override
                    public void _onError(String message) {
                        srlFocus.setRefreshing(false);
                    }

                    @Override
                    public void _onNext(AResult<DataList<MsgEntity>> result) {
                        srlFocus.setRefreshing(false);

                        if (result.isSuccess()) {
                            DataList<MsgEntity> dataList = result.getData();
                            if (dataList != null) {
                                // This local list shadows the field; null data or a null list
                                // leaves the rows already shown untouched.
                                List<MsgEntity> list = dataList.getList();
                                if (list != null) {
                                    msgAdapter.replaceData(list);
                                }
                            }
                        }else{
                            // The status code is passed to clearUser, and the list keeps its
                            // current rows.
                            UserLoginUtils.Companion.clearUser(result.getStatus());
                        }
                    }
                }));

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void showMessage(String message) {
        ToastShow.showToast(message);
    }

    @Override
    public void onRefresh() {
        loadData(1);
    }

    @Override
    public void onLoadMoreRequested() {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {


    }
}
