// Stand-in for the DCloud runtime (not served by any registry): the base of plug-ins whose public methods
// (IWebview, JSONArray) are called by name from page JavaScript (see io.dcloud.feature.internal.sdk.SDK).
package io.dcloud.common.DHInterface;

import android.content.Context;

public class StandardFeature {

    private AbsMgr mgr;

    public void init(AbsMgr pMgr, String pFeatureName) {
        mgr = pMgr;
    }

    public Context getDPluginContext() {
        return mgr == null ? null : mgr.getContext();
    }
}
