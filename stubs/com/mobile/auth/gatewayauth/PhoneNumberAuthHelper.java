// Stand-in for the number-auth sign-in service (not served by any registry). It never gives a
// token: every request fails as on a phone without a carrier network, so callers fall back to
// their other login.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public class PhoneNumberAuthHelper {
    private static final String NO_NETWORK = "{\"code\":\"600008\",\"msg\":\"移动网络未开启\"}";
    private final TokenResultListener tokenListener;

    private PhoneNumberAuthHelper(TokenResultListener tokenListener) {
        this.tokenListener = tokenListener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener tokenListener) {
        return new PhoneNumberAuthHelper(tokenListener);
    }

    /**
     * Drops the listener, so no click is ever reported, unlike the real helper, which reports
     * login-page clicks.
     */
    public void setUIClickListener(AuthUIControlClickListener listener) {
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener listener) {
        listener.onTokenFailed("", NO_NETWORK);
    }

    public void getLoginToken(Context context, int timeout) {
        tokenListener.onTokenFailed(NO_NETWORK);
    }

    public void quitLoginPage() {
    }

    public void hideLoginLoading() {
    }
}
