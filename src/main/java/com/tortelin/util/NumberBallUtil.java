package com.tortelin.util;

import androidx.annotation.DrawableRes;

import com.tortelin.R;

import java.util.Arrays;

/**
 * Ball backgrounds by wave colour, with the same number sets as BallUtils.setBall and the
 * 红波/蓝波/绿波 sets of FilterFragment.
 */
public class NumberBallUtil {

    private static final int[] RED = {1, 2, 7, 8, 12, 13, 18, 19, 23, 24, 29, 30, 34, 35, 40, 45, 46};
    private static final int[] BLUE = {3, 4, 9, 10, 14, 15, 20, 25, 26, 31, 36, 37, 41, 42, 47, 48};
    private static final int[] GREEN = {5, 6, 11, 16, 17, 21, 22, 27, 28, 32, 33, 38, 39, 43, 44, 49};

    /**
     * A number outside 1..49 gets the grey ball.
     */
    @DrawableRes
    public static int getBallImage(int number) {
        if (Arrays.binarySearch(RED, number) >= 0) return R.mipmap.ic_red;
        if (Arrays.binarySearch(BLUE, number) >= 0) return R.mipmap.ic_blue;
        if (Arrays.binarySearch(GREEN, number) >= 0) return R.mipmap.ic_green;
        return R.mipmap.grey_ball;
    }

    /**
     * Reads the digits of a ball label, e.g. "07" gives 7; a label without digits gives 0.
     */
    public static int getIntFromString(String text) {
        String digits = text.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
