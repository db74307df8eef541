/*
 * Carries a batch card-add request through its life: parse reads the incoming "cardList" array
 * into CardForAdd entries, onCreate hands the promise to the game's open listener, and the
 * listener ends it by calling success with per-card results or fail. When no open listener is
 * registered, the request goes to the base Promise.onCreate instead. success converts each result
 * with CardForAddResult.toJson and sends them all under one "cardList" key. CardExt can build a
 * JSON object of card extension fields.
 */
package org.egret.wx.open;

import lombok.SneakyThrows;
import org.egret.wx.Promise;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 批量添加卡券
 */
@SuppressWarnings("UnnecessaryInterfaceModifier")
public class AddCardPromise extends Promise {
	/**
	 * Filled by parse with one entry per element of the incoming array, in the same order.
	 */
	public AddCardPromise.CardForAdd[] cardList;

    public void success(CardForAddResult[] cardList) {
        try {
            JSONObject object = new JSONObject();

            JSONArray cardListArray = new JSONArray();
            for (int i = 0; i < cardList.length; i++) {
                CardForAddResult cardResult = cardList[i];
                // Null results are skipped, so the sent array can be shorter than the input; for
                // example [a, null, b] sends two objects.
                if (cardResult == null) {
                    continue;
                }
                JSONObject cardObj = cardResult.toJson();
                cardListArray.put(cardObj);

            }
            object.put("cardList", cardListArray);

            // If a put throws, the exception is only printed and sendSuccess is not reached.
            super.sendSuccess(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void fail() {
        sendFail(null);
    }

    public static class CardExt {
    	public String code;
    	public String openid;
    	public long timestamp;
    	public String nonce_str;
    	public long fixed_begintimestamp;
    	public String outer_str;
    	public String signature;

        public JSONObject toJson() {
            JSONObject object = new JSONObject();
            try {
            	object.put("code", code);
				object.put("openid", openid);
				object.put("timestamp", timestamp);
				object.put("nonce_str", nonce_str);
				object.put("fixed_begintimestamp", fixed_begintimestamp);
				object.put("outer_str", outer_str);
				object.put("signature", signature);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return object;
        }
    }

    public static class CardForAdd {
        public String cardId;
        public String cardExt;

        /**
         * The private constructor means code outside this class cannot create entries; parse
         * builds them.
         */
        private CardForAdd() {}
    }

    public static class CardForAddResult {
        public String code;
        public String cardId;
        public String cardExt;
        public boolean isSuccess;

        public JSONObject toJson() {
            JSONObject object = new JSONObject();
            try {
				object.put("code", code);
				object.put("cardId", cardId);
				object.put("cardExt", cardExt);
				object.put("isSuccess", isSuccess);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return object;
        }
    }

	@Override
	@SneakyThrows
	protected void parse(JSONObject json) {
		// getJSONArray throws when "cardList" is absent or not an array, and @SneakyThrows lets
		// that checked JSONException escape parse undeclared.
		JSONArray cardListArray = json.getJSONArray("cardList");

		if (cardListArray != null) {
			cardList = new CardForAdd[cardListArray.length()];
			for (int i = 0; i < cardListArray.length(); i++) {
                JSONObject cardObjectInJson = cardListArray.getJSONObject(i);
                CardForAdd cardForAdd = new CardForAdd();
                cardForAdd.cardId = cardObjectInJson.getString("cardId");
				// cardExt may arrive as a nested object or as a string. An object is stored as its
				// JSON text, so {"a":1} becomes the string {"a":1}. Otherwise getString is used,
				// which throws when the key is absent.
				JSONObject info = cardObjectInJson.optJSONObject("cardExt");
				if (info != null) {
					cardForAdd.cardExt = info.toString();
				} else {
					cardForAdd.cardExt = cardObjectInJson.getString("cardExt");
				}

                cardList[i] = cardForAdd;
            }
		}
	}

	@Override
	protected void onCreate() {
		OpenListener listener = getGame().getOpenListener();
		if (listener != null) {
			listener.onAddCard(this);
		} else {
			super.onCreate();
		}
	}
}
