package com.ixvatra.guangyin.utils.baseutils;

import java.util.Random;

public class RandomUntil {
    private static final Random random = new Random();

    /**
     * Random int in [min, max): the upper bound is excluded.
     */
    public static int getNum(int min, int max) {
        return min + random.nextInt(max - min);
    }
}
