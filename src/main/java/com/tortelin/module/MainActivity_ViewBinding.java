/*
 * Looks up the container and navigation views in a MainActivity's view tree, assigns them to its
 * two fields, and clears both fields again on unbind.
 */
package com.tortelin.module;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tortelin.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target) {
        // Without an explicit view, the activity's decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.fltContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'fltContainer'", FrameLayout.class);
        target.bvNavigation = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'bvNavigation'", BottomNavigationView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind throws because the target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fltContainer = null;
        target.bvNavigation = null;
    }
}
