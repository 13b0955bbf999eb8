/*
 * Stand-in for org.robolectric:shadows-multidex's ShadowMultiDex (the served 3.8 jar registers a shadow provider
 * that stops Robolectric 4.18.1 from starting). ZHJHFDActivity calls install(Context); there is nothing to install
 * when the app runs on the JVM, so it does nothing.
 */
package org.robolectric.shadows.multidex;

import android.content.Context;

public class ShadowMultiDex {
    public static void install(Context context) {
    }
}
