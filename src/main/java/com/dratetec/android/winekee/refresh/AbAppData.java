/*
 * Mutable static values shared app-wide: a debug flag, monitor and log-start state, and a default
 * UI size of 480 by 800.
 */
package com.dratetec.android.winekee.refresh;

import android.annotation.SuppressLint;

/**
 * 公用数据项.
 */
@SuppressLint("InlinedApi") 
public class AbAppData {

    /**调试标示*/
    public static boolean DEBUG = true;
    
    public static boolean mMonitorOpened = false;
    
    public static long startLogTimeInMillis = 0;
    
    
    /**屏幕宽度*/
    public static int uiWidth = 480;
    
    /**屏幕高度*/
    public static int uiHeight = 800;
    
}
