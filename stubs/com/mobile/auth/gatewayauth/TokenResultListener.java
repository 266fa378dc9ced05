// Stand-in for the number-auth sign-in service (not served by any registry): called members only.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
