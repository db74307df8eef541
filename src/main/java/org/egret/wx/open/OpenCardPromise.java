/*
 * Request to open a list of cards. parse turns the required "cardList" array into CardForOpen
 * entries, each with an id and a code. onCreate passes the promise to the open listener or else to
 * the base Promise, and success or fail replies without data.
 */
package org.egret.wx.open;

import lombok.SneakyThrows;
import org.egret.wx.Promise;
import org.json.JSONArray;
import org.json.JSONObject;

public class OpenCardPromise extends Promise {
	public OpenCardPromise.CardForOpen[] cardList;

    public void success() {
        sendSuccess(null);
    }

    public void fail() {
        sendFail(null);
    }

    public static class CardForOpen {
        public String cardId;
        public String code;

        /**
         * Private, so only this class creates entries; parse does so.
         */
        private CardForOpen() {}
    }

	@Override
	@SneakyThrows
	protected void parse(JSONObject json) {
		// getJSONArray throws when "cardList" is missing or not an array.
		JSONArray cardListArray = json.getJSONArray("cardList");

		if (cardListArray != null) {
			cardList = new CardForOpen[cardListArray.length()];
			for (int i = 0; i < cardListArray.length(); i++) {
                JSONObject cardObjectInJson = cardListArray.getJSONObject(i);
                CardForOpen cardForOpen = new CardForOpen();
                cardForOpen.cardId = cardObjectInJson.getString("cardId");
				// Both "cardId" and "code" are required for every element; one missing key makes
				// getString throw and ends parse.
				cardForOpen.code = cardObjectInJson.getString("code");
                cardList[i] = cardForOpen;
            }
		}
	}

	@Override
	protected void onCreate() {
		OpenListener listener = getGame().getOpenListener();
		if (listener != null) {
			listener.onOpenCard(this);
		} else {
			super.onCreate();
		}
	}
}
