/*
 * Statistics menu screen: viewCreated turns two parallel label arrays into a SimpleAdapter-backed
 * grid. A tap on a cell builds the matching statistics fragment and hands it, with a tag, to the
 * host through FragmentSwitchListener. The host is captured in onAttach only when the attaching
 * context implements that interface, so under any other host the grid shows but taps do nothing.
 * The back arrow defers to the activity's own back handling.
 */
package com.tortelin.module.statistics;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.tortelin.R;
import com.tortelin.base.BaseFragment;
import com.tortelin.statistics.BallColorSpecialNumberFragment;
import com.tortelin.statistics.JYFragment;
import com.tortelin.statistics.LianMaFragment;
import com.tortelin.statistics.LianXiaoFragment;
import com.tortelin.statistics.LiuHeStatisticsFragment;
import com.tortelin.statistics.ProperyFragment;
import com.tortelin.statistics.QueryHelperFragment;
import com.tortelin.statistics.RangeNumberFragment;
import com.tortelin.statistics.ShengxiaoSpecialNumberFragment;
import com.tortelin.statistics.SpecialNumberFragment;
import com.tortelin.statistics.SpecialNumberHistoryFragment;
import com.tortelin.statistics.TeMaLiangMianFragment;
import com.tortelin.statistics.WeiShuFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataAllFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    @BindView(R.id.gv_data_all)
    GridView gvAll;
    @BindView(com.zhizun.center.R.id.iv_back)
    ImageView iv_back;

    /**
     * Index i of titles, icons and the switch in onItemClick must describe the same entry; both
     * arrays hold 13 items, matching cases 0 to 12.
     */
    private String[] titles = {"六合统计", "属性参考", "特码历史", "尾数大小", "生肖特码",
            "波色特码", "特码两面", "特码尾数", "号码波段", "家禽野兽",
            "连码走势", "连肖走势", "查询助手"};
    private String[] icons = {"统", "属", "特", "大", "生", "色", "两", "尾",
            "段", "禽", "码", "连", "查"};
    /**
     * Null until onAttach finds a context that implements the interface; it stays null otherwise.
     */
    private FragmentSwitchListener listener;

    @Override
    protected int getLayoutRES() {
        return R.layout.frag_history_all;
    }

    @Override
    protected void viewCreated(Bundle savedInstanceState) {
        // SimpleAdapter copies the value under each key in from into the view whose id sits at the
        // same index in to, so "icon" goes to tv_icon and "title" to tv_title in every item_data
        // cell.
        String[] from = new String[]{"icon", "title"};
        int[] to = new int[]{R.id.tv_icon, com.zhizun.center.R.id.tv_title};
        List<HashMap<String, String>> data = new ArrayList<>(icons.length);
        // The loop is bounded by icons.length but also reads titles[i], so titles must be at least
        // as long as icons; a 14th icon without a 14th title would throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < icons.length; i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put("icon", icons[i]);
            map.put("title", titles[i]);
            data.add(map);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(getContext(), data, R.layout.item_data, from, to);

        gvAll.setAdapter(simpleAdapter);
        gvAll.setOnItemClickListener(this);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof FragmentSwitchListener) {
            listener = (FragmentSwitchListener) context;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both stay null for a position outside 0 to 12, which the null check below turns into a
        // no-op.
        BaseFragment fragment = null;
        String tag = null;
        switch (position) {
            case 0:
                fragment = new LiuHeStatisticsFragment();
                tag = LiuHeStatisticsFragment.TAG;
                break;
            case 1:
                fragment = new ProperyFragment();
                tag = ProperyFragment.TAG;
                break;
            case 2:
                fragment = new SpecialNumberHistoryFragment();
                tag = SpecialNumberHistoryFragment.TAG;
                break;
            case 3:
                fragment = new WeiShuFragment();
                tag = WeiShuFragment.TAG;
                break;
            case 4:
                fragment = new ShengxiaoSpecialNumberFragment();
                tag = "temaweishu";
                break;
            case 5:
                fragment = new BallColorSpecialNumberFragment();
                tag = "temaweishu";
                break;
            case 6:
                fragment = new TeMaLiangMianFragment();
                tag = TeMaLiangMianFragment.TAG;
                break;
            case 7:
                fragment = new SpecialNumberFragment();
                tag = SpecialNumberFragment.TAG;
                break;
            case 8:
                fragment = new RangeNumberFragment();
                tag = RangeNumberFragment.TAG;
                break;
            case 9:
                fragment = new JYFragment();
                tag = JYFragment.TAG;
                break;
            case 10:
                fragment = new LianMaFragment();
                tag = LianMaFragment.TAG;
                break;
            case 11:
                fragment = new LianXiaoFragment();
                tag = LianXiaoFragment.TAG;
                break;
            case 12:
                fragment = new QueryHelperFragment();
                tag = QueryHelperFragment.TAG;
                break;
        }
        if (fragment == null) {
            return;
        }
        // The fragment is built before this check, so without a listener it is created and then
        // dropped.
        if (listener != null) {
            listener.switchFragment(fragment, tag);
        }
    }

    @OnClick(com.zhizun.center.R.id.iv_back)
    public void onViewClicked() {
        getActivity().onBackPressed();
    }
}
