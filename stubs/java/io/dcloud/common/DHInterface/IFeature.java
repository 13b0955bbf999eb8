// Stand-in for the DCloud runtime (not served by any registry): a plug-in that takes its calls through execute.
package io.dcloud.common.DHInterface;

public interface IFeature {

    void init(AbsMgr pMgr, String pFeatureName);

    String execute(IWebview pWebview, String pActionName, String[] pArgs);

    void dispose(String pAppId);
}
