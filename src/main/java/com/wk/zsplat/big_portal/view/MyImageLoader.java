package com.wk.zsplat.big_portal.view;

import android.content.Context;

/**
 * Image loader held by list adapters; it only keeps its context.
 */
public class MyImageLoader {
    private final Context context;

    public MyImageLoader(Context context) {
        this.context = context;
    }
}
