/*
 * Callback that CheckPermissionHelper runs when its permission check ends.
 */
package com.cocos.tool;

public interface CheckPermissionListener {

    void onCheckEnd();
}
