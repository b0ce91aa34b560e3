/*
 * Supplies a new fragment for each wizard page, ordering pages by the Step enum and tying the page
 * count to its last constant.
 */
package com.valvoro.ui.firmware;

import android.app.Fragment;
import android.app.FragmentManager;

import kotlin.jvm.internal.Intrinsics;

public final class FirmwarePagerAdapter extends androidx.legacy.app.FragmentPagerAdapter {
    private final boolean devModeEnabled;

    public FirmwarePagerAdapter(boolean devModeEnabled, FragmentManager fm) {
        super(fm);
        Intrinsics.checkParameterIsNotNull(fm, "fm");
        this.devModeEnabled = devModeEnabled;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;

        // With dev mode off, position 0 (DEVMODE) shows the introduction, so positions 0 and 1
        // both show an introduction page.
        if (position == Step.DEVMODE.ordinal() && !devModeEnabled) {
            fragment = new FirmwareIntroductionFragment();
        } else if (position == Step.DEVMODE.ordinal()) {
            fragment = new FirmwareDevModeFragment();
        } else if (position == Step.INTRODUCTION.ordinal()) {
            fragment = new FirmwareIntroductionFragment();
        } else if (position == Step.PREREQUISITES.ordinal()) {
            fragment = new FirmwarePrerequisitesFragment();
        } else if (position == Step.UPDATE.ordinal()) {
            fragment = new FirmwareUpdateFragment();
        } else {
            // Only positions not matched above reach this fallback, including COMPLETE at position
            // 4.
            fragment = devModeEnabled ? new FirmwareDevModeFragment() : new FirmwareIntroductionFragment();
        }

        return (Fragment) fragment;
    }

    @Override
    public int getCount() {
        // COMPLETE's ordinal 4 plus one gives five pages. A constant added after COMPLETE would
        // not be counted.
        return Step.COMPLETE.ordinal() + 1;
    }

    public enum Step {
        DEVMODE, INTRODUCTION, PREREQUISITES, UPDATE, COMPLETE
    }
}
