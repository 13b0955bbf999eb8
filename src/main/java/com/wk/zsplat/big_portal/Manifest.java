/*
 * Declares the app's custom message permission name as a string constant.
 */
package com.wk.zsplat.big_portal;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.wk.zsplat.big_portal.permission.JPUSH_MESSAGE";
    }
}
