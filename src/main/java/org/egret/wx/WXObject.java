package org.egret.wx;

import org.json.JSONObject;

/**
 * A live object of the game script (ad, update manager). WXGame creates it through its Factory,
 * keeps it by id until the engine destroys it, and hands it the engine's events.
 */
public abstract class WXObject {
    private WXGame game;
    private int id;

    /**
     * Only WXGame, in this package, binds the object; until it does, game is null and both
     * sendEvent and the destroy event throw.
     */
    final void init(WXGame game, int id) {
        this.game = game;
        this.id = id;
    }

    public final WXGame getGame() {
        return game;
    }

    protected abstract void onCreate();

    protected abstract void onDestroy();

    /**
     * The base handles "destroy" (onDestroy, then the game forgets the object); other types
     * return false.
     */
    protected boolean handleEvent(String type, JSONObject data) {
        if ("destroy".equals(type)) {
            // Runs before forget, so onDestroy still acts while the game holds this id.
            onDestroy();
            game.forget(id);
            return true;
        }
        return false;
    }

    /**
     * Sends an event with this object's id; null data is left out.
     */
    protected final void sendEvent(String type, JSONObject data) {
        game.send(id, type, data);
    }

    public abstract static class Factory {
        /**
         * Returns null when the data cannot make an object; the call then answers fail.
         */
        protected abstract WXObject createObject(JSONObject data);
    }
}
