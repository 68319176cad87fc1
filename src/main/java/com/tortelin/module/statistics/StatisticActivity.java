/*
 * Host activity for the statistics screens. On first creation it places the DataAllFragment grid
 * in fl_content. As the grid's FragmentSwitchListener it then stacks each chosen fragment on top,
 * with a back-stack entry so that back returns to the grid.
 */
package com.tortelin.module.statistics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.tortelin.R;
import com.tortelin.base.BaseActivity;

import org.jetbrains.annotations.Nullable;

public class StatisticActivity extends BaseActivity implements FragmentSwitchListener {
    public static final int TYPE_ALL = 0;

    /**
     * Only TYPE_ALL creates a fragment in createFragment; any other type opens the activity with
     * an empty container.
     */
    public static void actionStart(Activity activity, int type) {
        Intent intent = new Intent(activity, StatisticActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutRES() {
        return R.layout.activity_statistic;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // If the intent has no "type" extra, this falls back to TYPE_ALL. A recreated activity
        // gets its fragments back from the saved state.
        if (savedInstanceState == null) createFragment(getIntent().getIntExtra("type", TYPE_ALL));
    }

    private void createFragment(int type) {
        if (type == TYPE_ALL) {
            getSupportFragmentManager().beginTransaction().add(R.id
                    .fl_content, new DataAllFragment(), "all").commitAllowingStateLoss();
        }
    }

    @Override
    public void switchFragment(Fragment appFragment, String tag) {
        // add rather than replace keeps the grid beneath the new fragment, and the back-stack
        // entry lets back pop only this one. commitAllowingStateLoss does not throw after state is
        // saved, but the change can then be lost on recreation.
        getSupportFragmentManager().beginTransaction().add(R.id
                .fl_content, appFragment, tag).addToBackStack(tag).commitAllowingStateLoss();
    }
}
