// Stand-in for the youth Banner library (not served by any registry): the loader contract a Banner page uses.
// A subclass puts the image named by path (a URL, a resource id, ...) into the given ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
