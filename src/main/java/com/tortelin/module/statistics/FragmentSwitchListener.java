/*
 * Lets a fragment ask its host to show another fragment under a tag.
 */
package com.tortelin.module.statistics;

import androidx.fragment.app.Fragment;

public interface FragmentSwitchListener {
    void switchFragment(Fragment appFragment, String tag);
}
