/*
 * Runs one mini-game. start builds the native player from launch options and registers a "wx"
 * handler that moves each engine message onto the UI thread. A call message is matched by name to
 * a one-shot Promise, or else to a WXObject factory whose object is kept by id to receive later
 * event messages until forget drops it; a name matching neither is answered with fail. All answers
 * go out through send. An exit message destroys the player and then notifies each lifecycle
 * listener, and a later start creates a fresh player.
 */
package org.egret.wx;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.core.AndroidNativePlayer;
import org.egret.wx.ad.AdListener;
import org.egret.wx.ad.BannerAd;
import org.egret.wx.ad.RewardedVideoAd;
import org.egret.wx.basic.UpdateListener;
import org.egret.wx.basic.UpdateManager;
import org.egret.wx.buildin_impl.BuildInUIListener;
import org.egret.wx.lifeCycle.LifeCycleListener;
import org.egret.wx.location.GetLocationPromise;
import org.egret.wx.location.LocationListener;
import org.egret.wx.open.*;
import org.egret.wx.pay.PayListener;
import org.egret.wx.pay.RequestPaymentPromise;
import org.egret.wx.share.*;
import org.egret.wx.ui.*;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 小游戏实例：持有引擎播放器和根布局，并在 "wx" 通道上应答游戏脚本的 wx.* 调用。
 * The engine sends {"cmd":"call","name":..,"id":n,"data":{..}}, {"cmd":"event","id":n,"type":..,
 * "data":{..}} or {"cmd":"exit"}; answers go back as {"id":n,"type":..,"data":{..}}.
 */
public class WXGame {
    private static final String TAG = "WXGame";

    /**
     * Read only in start, so set showFPS, jsConsole and subpackUrl before calling it.
     */
    public boolean showFPS;
    public boolean jsConsole;
    public String subpackUrl;

    private final Activity activity;
    private final FrameLayout root;
    private final List<LifeCycleListener> lifeCycleListeners = new ArrayList<>();
    /**
     * Objects made by factories, keyed by the id of the call that created them; a later call that
     * reuses an id replaces the entry.
     */
    private final Map<Integer, WXObject> objects = new HashMap<>();
    private AndroidNativePlayer player;

    private UIListener uiListener;
    private OpenListener openListener;
    private LocationListener locationListener;
    private PayListener payListener;
    private ShareListener shareListener;
    private AdListener adListener;
    private UpdateListener updateListener;

    public WXGame(Activity activity) {
        this.activity = activity;
        // The root must exist before BuildInUIListener adds its loading layer to it.
        root = new FrameLayout(activity);
        // Replaceable through setUIListener; the other listeners stay null until their setters are
        // called.
        uiListener = new BuildInUIListener(activity, this);
    }

    public void registerLifeCycleListener(LifeCycleListener listener) {
        lifeCycleListeners.add(listener);
    }

    /**
     * Whether the device supports OpenGL ES 2.0 or later.
     */
    public boolean checkGlEsVersion() {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // The upper 16 bits hold the major version, so 0x20000 is 2.0: a 3.0 device reports
        // 0x30000 and passes, while a 1.1 device reports 0x10001 and fails.
        return am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }

    /**
     * Creates the engine and puts its view under the UI layer. Returns false when the native
     * engine cannot load.
     */
    public boolean start(String cachePath, String gamePath, String userId, String appId,
                         WXLaunchOptions options) {
        HashMap<String, String> launchOptions = new HashMap<>();
        launchOptions.put("cachePath", cachePath);
        launchOptions.put("gamePath", gamePath);
        launchOptions.put("userId", userId);
        launchOptions.put("appId", appId);
        // HashMap accepts null, so a missing query or an unset subpackUrl is passed on as a null
        // value.
        launchOptions.put("query", options.query);
        launchOptions.put("subpackUrl", subpackUrl);
        if (showFPS) {
            launchOptions.put("egret.showFPS", "1");
        }
        if (jsConsole) {
            launchOptions.put("jsConsole", "1");
        }
        try {
            // If construction throws, player keeps its earlier value and both root and the "wx"
            // key are left untouched.
            player = new AndroidNativePlayer(activity, launchOptions);
        } catch (Throwable e) {
            // UnsatisfiedLinkError or NoClassDefFoundError when libegret is missing.
            Log.e(TAG, "native player failed", e);
            return false;
        }
        // Index 0 puts the engine beneath views added earlier, such as BuildInUIListener's loading
        // layer.
        root.addView(player.engine, 0, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Every wx message is handled on the UI thread, one after another, so onMessage and the
        // objects map see one message at a time.
        AndroidNativePlayer.registerExternalInterface("wx",
                message -> activity.runOnUiThread(() -> onMessage(message)));
        return true;
    }

    private void onMessage(String message) {
        try {
            JSONObject json = new JSONObject(message);
            // optInt gives 0 when id is missing, so such a message is answered or looked up as id
            // 0.
            int id = json.optInt("id");
            JSONObject data = json.optJSONObject("data");
            // Any other cmd, or none, falls through the switch and is ignored.
            switch (json.optString("cmd")) {
                case "call":
                    // A missing data object becomes an empty one, so parse and the factories never
                    // receive null.
                    call(json.optString("name"), id, data != null ? data : new JSONObject());
                    break;
                case "event":
                    WXObject object = objects.get(id);
                    if (object != null) {
                        // Event data may be null here, unlike call data, and an event for an id
                        // with no object is dropped.
                        object.handleEvent(json.optString("type"), data);
                    }
                    break;
                case "exit":
                    // The player is destroyed before listeners hear of the exit, so during onExit
                    // pause and resume already do nothing.
                    exit();
                    for (LifeCycleListener l : lifeCycleListeners) {
                        l.onExit();
                    }
                    break;
            }
        } catch (JSONException e) {
            Log.e(TAG, "bad message: " + message, e);
        }
    }

    private void call(String name, int id, JSONObject data) {
        // Promise names are tried first, then object factories; a name found in neither is
        // answered fail.
        Promise promise = newPromise(name);
        if (promise != null) {
            promise.init(this, id);
            try {
                // A throw while parsing answers fail and skips onCreate, and that fail counts as
                // the promise's one answer.
                promise.parse(data);
            } catch (Exception e) {
                promise.sendFail(null);
                return;
            }
            promise.onCreate();
            return;
        }
        WXObject.Factory factory = newFactory(name);
        // A factory may also refuse by returning null, which is answered fail just like an unknown
        // name.
        WXObject object = factory != null ? factory.createObject(data) : null;
        if (object == null) {
            send(id, "fail", null);
            return;
        }
        object.init(this, id);
        // Registered before onCreate, so the object can be reached by its id for events from then
        // on, until forget(id) removes it.
        objects.put(id, object);
        object.onCreate();
    }

    /**
     * Returns a new instance for each call, since each Promise answers only once.
     */
    private static Promise newPromise(String name) {
        switch (name) {
            case "showToast": return new ShowToastPromise();
            case "hideToast": return new HideToastPromise();
            case "showLoading": return new ShowLoadingPromise();
            case "hideLoading": return new HideLoadingPromise();
            case "showModal": return new ShowModalPromise();
            case "showActionSheet": return new ShowActionSheetPromise();
            case "setMenuStyle": return new SetMenuStylePromise();
            case "login": return new LoginPromise();
            case "checkSession": return new CheckSessionPromise();
            case "authorize": return new AuthorizePromise();
            case "getUserInfo": return new GetUserInfoPromise();
            case "getSetting": return new GetSettingPromise();
            case "openSetting": return new OpenSettingPromise();
            case "getWeRunData": return new GetRunDataPromise();
            case "navigateToMiniProgram": return new NavigateToMiniProgramPromise();
            case "openCustomerServiceConversation": return new OpenCustomerServiceConversationPromise();
            case "addCard": return new AddCardPromise();
            case "openCard": return new OpenCardPromise();
            case "checkIsUserAdvisedToRest": return new CheckIsUserAdvisedToRestPromise();
            case "requestMidasPayment": return new RequestPaymentPromise();
            case "getLocation": return new GetLocationPromise();
            case "showShareMenu": return new ShowShareMenuPromise();
            case "hideShareMenu": return new HideShareMenuPromise();
            case "updateShareMenu": return new UpdateShareMenuPromise();
            case "shareAppMessage": return new ShareAppMessagePromise();
            case "getShareInfo": return new GetShareInfoPromise();
            case "userInfoButtonTap": return new UserInfoButtonTapPromise();
            case "feedbackButtonTap": return new FeedbackButtonTapPromise();
            case "gameClubButtonTap": return new GameClubButtonTapPromise();
            case "openSettingButtonTap": return new OpenSettingButtonTapPromise();
            default: return null;
        }
    }

    private static WXObject.Factory newFactory(String name) {
        switch (name) {
            case "createBannerAd": return new BannerAd.Factory();
            case "createRewardedVideoAd": return new RewardedVideoAd.Factory();
            case "getUpdateManager": return new UpdateManager.Factory();
            default: return null;
        }
    }

    /**
     * Answers the engine on "wx" with {"id":n,"type":type,"data":data}; null data is left out.
     */
    void send(int id, String type, JSONObject data) {
        // When data is null, the data key is left out, giving for example {"id":3,"type":"fail"}.
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("type", type);
            if (data != null) {
                json.put("data", data);
            }
        } catch (JSONException e) {
        }
        AndroidNativePlayer.callExternal("wx", json.toString());
    }

    /**
     * Drops an object so that later events for its id are ignored; an id that is not present is a
     * no-op.
     */
    void forget(int id) {
        objects.remove(id);
    }

    public FrameLayout getRootFrameLayout() {
        return root;
    }

    public Activity getActivity() {
        return activity;
    }

    public float getDensity() {
        // Pixels per dp; for example, 3.0 on a screen where 1dp is 3 pixels.
        return activity.getResources().getDisplayMetrics().density;
    }

    public void pause() {
        // Before start or after exit there is no player, so pause and resume do nothing.
        if (player != null) {
            player.pause();
        }
    }

    public void resume() {
        if (player != null) {
            player.resume();
        }
    }

    /**
     * Destroys the engine; start() makes a new one.
     */
    public void exit() {
        if (player != null) {
            // Cleared so that a second exit, pause or resume does nothing until start builds a new
            // player.
            player.destroy();
            player = null;
        }
    }

    public UIListener getUIListener() {
        return uiListener;
    }

    public void setUIListener(UIListener listener) {
        uiListener = listener;
    }

    public OpenListener getOpenListener() {
        return openListener;
    }

    public void setOpenListener(OpenListener listener) {
        openListener = listener;
    }

    public LocationListener getLocationListener() {
        return locationListener;
    }

    public void setLocationListener(LocationListener listener) {
        locationListener = listener;
    }

    public PayListener getPayListener() {
        return payListener;
    }

    public void setPayListener(PayListener listener) {
        payListener = listener;
    }

    public ShareListener getShareListener() {
        return shareListener;
    }

    public void setShareListener(ShareListener listener) {
        shareListener = listener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public UpdateListener getUpdateListener() {
        return updateListener;
    }

    public void setUpdateListener(UpdateListener listener) {
        updateListener = listener;
    }
}
