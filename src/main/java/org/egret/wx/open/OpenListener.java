/*
 * Callback interface with one method for each open-platform request the game script makes, such as
 * sign-in, session check, authorization, user info, settings, cards, mini-program navigation and
 * native button taps; each method gets the promise it has to settle.
 */
package org.egret.wx.open;

/**
 * Serves the open-platform promises; with none set they answer fail.
 */
public interface OpenListener {
    void onLogin(LoginPromise p);

    void onCheckSession(CheckSessionPromise p);

    void onAuthorize(AuthorizePromise p);

    void onGetUserInfo(GetUserInfoPromise p);

    void onUserInfoButtonTap(UserInfoButtonTapPromise p);

    void onGetSetting(GetSettingPromise p);

    void onOpenSetting(OpenSettingPromise p);

    void onGetRunData(GetRunDataPromise p);

    void onNavigateToMiniProgram(NavigateToMiniProgramPromise p);

    void onOpenCustomerServiceConversation(OpenCustomerServiceConversationPromise p);

    void onAddCard(AddCardPromise p);

    void onOpenCard(OpenCardPromise p);

    void onCheckIsUserAdvisedToRest(CheckIsUserAdvisedToRestPromise p);

    void onFeedbackButtonTap(FeedbackButtonTapPromise p);

    void onGameClubButtonTap(GameClubButtonTapPromise p);

    void onOpenSettingButtonTap(OpenSettingButtonTapPromise p);
}
