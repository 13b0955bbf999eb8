// Stand-in for the DCloud runtime (not served by any registry): a web page the runtime runs, as plug-ins see it.
package io.dcloud.common.DHInterface;

import android.app.Activity;

public interface IWebview {

    /** The URL of the page now shown (the start URL until another page starts loading). */
    String getOriginalUrl();

    /** Runs a piece of JavaScript in the page; a leading "javascript:" is allowed. */
    void evalJS(String js);

    /** The Activity that hosts the web app. */
    Activity getActivity();
}
