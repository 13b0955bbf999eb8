// Stand-in for DCloud's image loader (not served by any registry). The app only gets the single instance and
// initialises it; nothing is displayed through it, so it just keeps the configuration.
package com.nostra13.dcloudimageloader.core;

public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    private ImageLoaderConfiguration configuration;

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public synchronized void init(ImageLoaderConfiguration configuration) {
        if (this.configuration == null) {
            this.configuration = configuration;
        }
    }
}
