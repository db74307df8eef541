// Stand-in for QuickSDK's logout callback (the real SDK is not served here).
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String msg, String trace);
}
