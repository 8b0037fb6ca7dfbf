// Part of the pull-to-refresh stand-in (see PullToRefreshBase): the texts shown while the list is
// pulled, when it has been pulled far enough, and while it refreshes.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}
