// Stand-in for QuickSDK's init callback (the real SDK is not served here).
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String msg, String trace);
}
