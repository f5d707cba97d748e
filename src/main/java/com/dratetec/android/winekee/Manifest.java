/*
 * Holds the app's custom permission name as a string constant.
 */
package com.dratetec.android.winekee;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.dratetec.android.winekee.permission.JPUSH_MESSAGE";
    }
}
