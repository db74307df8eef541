// Stand-in for QuickSDK's User (the real SDK is not served here): signs in a stand-in user, keeps the role.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;

public class User {
    private static final User instance = new User();

    private GameRoleInfo roleInfo;
    private boolean create;

    public static User getInstance() {
        return instance;
    }

    /** Before init: failure, as the real SDK refuses; after: a stand-in user. */
    public void login(Activity activity) {
        LoginNotifier notifier = QuickSDK.getInstance().loginNotifier;
        if (notifier == null) {
            return;
        }
        if (!Sdk.getInstance().initialised) {
            notifier.onFailed("SDK not initialised", "");
            return;
        }
        UserInfo user = new UserInfo();
        user.setUID("10001");
        user.setUserName("player");
        user.setToken("stand-in-token");
        notifier.onSuccess(user);
    }

    public void logout(Activity activity) {
        LogoutNotifier notifier = QuickSDK.getInstance().logoutNotifier;
        if (notifier != null) {
            notifier.onSuccess();
        }
    }

    /** Keeps the role and whether it was just created, for a test to read. */
    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreate) {
        this.roleInfo = roleInfo;
        this.create = isCreate;
    }

    public GameRoleInfo getRoleInfo() {
        return roleInfo;
    }

    public boolean isCreate() {
        return create;
    }
}
