package com.tortelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tortelin.module.MainActivity;
import com.tortelin.util.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    @Test
    public void startOpensMainActivityWithItsTabs() throws Exception {
        MainActivity activity = Host.launch();
        assertNotNull("the application set itself up", Global.getContext());
        BottomNavigationView nav = activity.findViewById(R.id.navigation);
        assertEquals(3, nav.getMenu().size());
        for (int id : new int[]{R.id.navigation_find, R.id.navigation_user, R.id.navigation_menu}) {
            nav.setSelectedItemId(id);
            Host.until(() -> true);
            assertEquals(View.VISIBLE, nav.getVisibility());
        }
    }
}
