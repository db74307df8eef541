package org.egret.wx;

import org.json.JSONObject;

/**
 * One wx.* call from the game script. WXGame creates it by name, sets its game and id, calls
 * parse with the call's data, then onCreate. It answers the engine once: a second answer is
 * dropped.
 */
public abstract class Promise {
    private WXGame game;
    private int id;
    private boolean answered;

    /**
     * Package-private: only WXGame sets the game and id, before parse.
     */
    final void init(WXGame game, int id) {
        this.game = game;
        this.id = id;
    }

    public final WXGame getGame() {
        return game;
    }

    /**
     * Reads the call's data; the default reads nothing. A throw answers fail.
     */
    protected void parse(JSONObject data) {
    }

    /**
     * The default answers fail, as no listener serves the call.
     */
    protected void onCreate() {
        // A subclass that does not override this fails every call.
        sendFail(null);
    }

    /**
     * Answer only after init; before it, game is null.
     */
    protected final void sendSuccess(JSONObject data) {
        answer("success", data);
    }

    protected final void sendFail(JSONObject data) {
        answer("fail", data);
    }

    private void answer(String type, JSONObject data) {
        if (answered) {
            return;
        }
        answered = true;
        // send leaves out null data.
        game.send(id, type, data);
    }
}
