// Stand-in for the XXPermissions library (com.hjq.permissions), which can't be had here: the answer to a
// runtime permission request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** Some (all == false) or all of the permissions are granted. */
    void onGranted(List<String> permissions, boolean all);

    /** These were refused; never: the system no longer asks for them. */
    void onDenied(List<String> permissions, boolean never);
}
