// Stand-in for DCloud's image loader (not served by any registry): a loader configuration; it holds the Context.
package com.nostra13.dcloudimageloader.core;

import android.content.Context;

public final class ImageLoaderConfiguration {

    final Context context;

    private ImageLoaderConfiguration(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ImageLoaderConfiguration createDefault(Context context) {
        return new ImageLoaderConfiguration(context);
    }
}
