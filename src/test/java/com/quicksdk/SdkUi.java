// Test-side: plays QuickSDK's own UI (an account switch, a refused sign-in) through the stand-in's package-private state.
package com.quicksdk;

import com.quicksdk.entity.UserInfo;

public class SdkUi {
    public static void switchAccount(UserInfo user) {
        // Fires the registered switch-account callback directly, as the SDK's UI would.
        QuickSDK.getInstance().switchAccountNotifier.onSuccess(user);
    }

    public static void setInitialised(boolean initialised) {
        Sdk.getInstance().initialised = initialised;
    }
}
