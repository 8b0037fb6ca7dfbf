package com.melrevex.zn.csa.tool;

/**
 * A list that PullToRefreshLayout can pull: down only at its top, up only at its end.
 */
public interface Pullable {
    boolean canPullDown();

    boolean canPullUp();
}
