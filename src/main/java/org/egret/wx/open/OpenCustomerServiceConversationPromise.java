/*
 * Customer-service request. parse copies the message-card options, and onCreate passes the promise
 * to the open listener or else to the base Promise. The listener replies with success or fail,
 * neither of which sends data.
 */
package org.egret.wx.open;

import org.egret.wx.Promise;
import org.json.JSONObject;

/**
 * 用于进入客服会话
 */
public class OpenCustomerServiceConversationPromise extends Promise {
	/** 会话来源 */
	public String sessionFrom;
	/** 会话内消息卡片标题 */
	public String sendMessageTitle;
	/** 会话内消息卡片点击跳转小程序路径（路径，带参数） */
	public String sendMessagePath;
	/** 会话内消息卡片图片 */
	public String sendMessageImg;
	/** 是否显示会话内消息卡片 */
	public boolean showMessageCard;

    public void success() {
        sendSuccess(null);
    }


    public void fail() {
        sendFail(null);
    }

	@Override
	protected final void parse(JSONObject json) {
		// Every field is optional: an absent string becomes "", and an absent showMessageCard
		// becomes false.
		sessionFrom = json.optString("sessionFrom");
		showMessageCard = json.optBoolean("showMessageCard");
		sendMessageTitle = json.optString("sendMessageTitle");
		sendMessagePath = json.optString("sendMessagePath");
		sendMessageImg = json.optString("sendMessageImg");
	}

	@Override
	protected void onCreate() {
		OpenListener listener = getGame().getOpenListener();
		if (listener != null) {
			listener.onOpenCustomerServiceConversation(this);
		} else {
			super.onCreate();
		}
	}
}
