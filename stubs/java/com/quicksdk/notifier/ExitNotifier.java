// Stand-in for QuickSDK's exit callback (the real SDK is not served here).
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String msg, String trace);
}
