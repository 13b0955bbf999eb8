/*
 * Plugin feature that answers the "test" action with a fixed string wrapped by JSUtil.wrapJsVar,
 * and does nothing on init or dispose.
 */
package integrate.webview;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

public class WebViewMode_FeatureImpl implements IFeature{

	@Override
	public void dispose(String pAppId) {
	}

	@Override
	public String execute(IWebview pWebview, String action, String[] aPargs) {
		if ("test".equals(action)) {
			return JSUtil.wrapJsVar("xxxxxxxxxx");
		} 
		// Any other action, including a null one, returns null.
		return null;
	}

	@Override
	public void init(AbsMgr pMgr, String pActionName) {
	}
}
