// Stand-in for the handmark PullToRefresh library (not served by any registry): the refresh header's text.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    void setLastUpdatedLabel(CharSequence label);
}
