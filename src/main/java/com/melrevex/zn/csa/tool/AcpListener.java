/*
 * Callback for a permission request: one method for granted, and one that receives the names of
 * the denied permissions.
 */
package com.melrevex.zn.csa.tool;

import java.util.List;

public interface AcpListener {
    void onGranted();
    void onDenied(List<String> permissions);
}
