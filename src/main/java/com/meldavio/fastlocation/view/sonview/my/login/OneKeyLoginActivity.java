/*
 * Tries carrier number-auth login first. When the stored AlicomAuth flag is true, it asks the auth
 * helper for a login token with a 5000 ms timeout; otherwise it goes straight to LoginActivity. A
 * token result with code "600000" is exchanged by login, which on server code 1 stores the session
 * through LoginActivity.loggedIn with no phone number. A failed token, a rejected exchange or a
 * network error all end in fallBack, which opens the phone login and closes this screen.
 */
package com.meldavio.fastlocation.view.sonview.my.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.meldavio.fastlocation.R;
import com.meldavio.fastlocation.api.ApiRetrofit;
import com.meldavio.fastlocation.entity.Codeentity;
import com.meldavio.fastlocation.utils.SharedUtil;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Login with this phone's own number through the number-auth service; without a token it falls
 * back to LoginActivity.
 */
public class OneKeyLoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_key_login);
        PhoneNumberAuthHelper helper = PhoneNumberAuthHelper.getInstance(this, new TokenResultListener() {
            @Override
            public void onTokenSuccess(String ret) {
                TokenRet tokenRet = JSON.parseObject(ret, TokenRet.class);
                // A success callback with any other code does nothing further, and the screen
                // stays open.
                if ("600000".equals(tokenRet.getCode())) {
                    // The helper's callbacks are moved to the main thread before starting the
                    // request, and fallBack's activity start below is moved the same way.
                    runOnUiThread(() -> login(tokenRet.getToken()));
                }
            }

            @Override
            public void onTokenFailed(String ret) {
                runOnUiThread(() -> fallBack());
            }
        });
        if (SharedUtil.getBoolean("AlicomAuth")) {
            helper.getLoginToken(this, 5000);
        } else {
            fallBack();
        }
    }

    private void fallBack() {
        startActivity(new Intent(this, LoginActivity.class));
        // Finishing here means the back button from LoginActivity doesn't return to this screen.
        finish();
    }

    private void login(String accessToken) {
        ApiRetrofit.getInstance().getApiService().oneKeyLogin(accessToken, getString(R.string.joinType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Codeentity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        fallBack();
                    }

                    @Override
                    public void onNext(Codeentity codeentity) {
                        if (codeentity.getCode() == 1) {
                            // No number is known on this path, so the stored phonenumber becomes
                            // null.
                            LoginActivity.loggedIn(codeentity.getData(), null);
                            finish();
                        } else {
                            // The toast is shown before fallBack, so the server's reason stays
                            // visible while LoginActivity opens.
                            Toast.makeText(OneKeyLoginActivity.this, codeentity.getMsg(), Toast.LENGTH_SHORT).show();
                            fallBack();
                        }
                    }
                });
    }
}
