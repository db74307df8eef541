// Stand-in for XXPermissions' result callback (not served by any registry here).
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {
    /** Some or all permissions are granted; isAll when every one asked for is. */
    void hasPermission(List<String> granted, boolean isAll);

    /** Some permissions are refused; quick when refused for good. */
    void noPermission(List<String> denied, boolean quick);
}
