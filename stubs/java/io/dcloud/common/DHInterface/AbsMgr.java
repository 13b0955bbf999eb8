// Stand-in for the DCloud runtime (not served by any registry): the manager handed to a plug-in's init.
// Here it only carries the Context of the host Activity running the web app.
package io.dcloud.common.DHInterface;

import android.content.Context;

public class AbsMgr {

    private final Context context;

    public AbsMgr(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
