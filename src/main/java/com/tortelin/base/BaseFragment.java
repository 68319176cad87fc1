package com.tortelin.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.tortelin.util.LogUtil;
import com.tortelin.util.ToastShow;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * fragment基类. The init and load hooks are empty: each page calls them itself when it is ready.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Set in onAttach, so it is there from viewCreated on.
     */
    protected Context context;
    private Unbinder unbinder;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutRES(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated(savedInstanceState);
    }

    /**
     * Requests still running would touch views that are gone, so they end with the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        compositeDisposable.clear();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * 获取布局
     */
    protected abstract int getLayoutRES();

    /**
     * 初始化View
     */
    protected abstract void viewCreated(Bundle savedInstanceState);

    protected void initRecyclerView() {
    }

    protected void initRefreshLayout() {
    }

    /**
     * 加载数据
     */
    protected void loadData() {
    }

    /**
     * 懒加载: the data a page loads when it is first shown.
     */
    protected void lazyLoadData() {
    }

    public void addDisposabe(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    protected void showToast(String msg) {
        ToastShow.showToast(msg);
    }

    protected void log(String msg) {
        LogUtil.d(getClass().getSimpleName() + "  ----  " + msg);
    }
}
