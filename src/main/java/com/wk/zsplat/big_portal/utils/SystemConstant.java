package com.wk.zsplat.big_portal.utils;

/**
 * Values shared between screens for the life of the process.
 */
public class SystemConstant {
    /** Time (ms) of the last back-key press on the production screen. */
    public static long onKeyDownTime;
}
