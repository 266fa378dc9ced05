/*
 * Logs in with a phone number and an SMS code. getcode asks the server to send a code, and login
 * sends the number, the typed code and the joinType string. On code 1, login stores the session
 * through loggedIn and closes the screen. Both buttons first pass checkPhone, so nothing is sent
 * for a malformed number. loggedIn is also used by OneKeyLoginActivity, and the static helpers
 * addOpenAPP and getPackageInfo are called without a screen.
 */
package com.meldavio.fastlocation.view.sonview.my.login;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.meldavio.fastlocation.R;
import com.meldavio.fastlocation.api.ApiRetrofit;
import com.meldavio.fastlocation.entity.Codeentity;
import com.meldavio.fastlocation.entity.FirstEvent;
import com.meldavio.fastlocation.entity.FirstsEvent;
import com.meldavio.fastlocation.utils.SharedUtil;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Login by phone number and the code the server sends to it.
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * Fields so that checkPhone and both click listeners read the same inputs.
     */
    private EditText phone, code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        phone = findViewById(R.id.phone);
        code = findViewById(R.id.code);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.getcode).setOnClickListener(v -> {
            if (checkPhone()) {
                // Only the server's message is toasted. The button isn't locked or counted down,
                // so each tap sends another request.
                ApiRetrofit.getInstance().getApiService().getCode(phone.getText().toString())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Codeentity>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                Toast.makeText(LoginActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onNext(Codeentity codeentity) {
                                Toast.makeText(LoginActivity.this, codeentity.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
        findViewById(R.id.login).setOnClickListener(v -> {
            if (checkPhone()) {
                // Captured at click time, so the stored phonenumber is the number actually sent
                // even if the field changes before the answer.
                String number = phone.getText().toString();
                ApiRetrofit.getInstance().getApiService().login(number, code.getText().toString(), getString(R.string.joinType))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Codeentity>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                Toast.makeText(LoginActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onNext(Codeentity codeentity) {
                                // Success closes the screen without a toast; every other code
                                // shows the server's message and keeps the typed values.
                                if (codeentity.getCode() == 1) {
                                    loggedIn(codeentity.getData(), number);
                                    finish();
                                } else {
                                    Toast.makeText(LoginActivity.this, codeentity.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        });
    }

    private boolean checkPhone() {
        // matches() must cover the whole text: a "1" followed by exactly ten digits, eleven in
        // all. "13800000000" passes. "1380000", an empty field or a number with surrounding spaces
        // fails, since the text isn't trimmed.
        if (!phone.getText().toString().matches("1\\d{10}")) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Keeps the session and tells the main screen and the home tab to reload.
     */
    static void loggedIn(String token, String phone) {
        // The token is stored under "userID", the key every request in these screens reads as the
        // session. A null phone, as one-key login passes, also sets phonenumber to null.
        SharedUtil.putString("userID", token);
        SharedUtil.putString("phonenumber", phone);
        // Sticky posts stay in EventBus, so a subscriber that registers after this screen has
        // closed still receives them.
        EventBus.getDefault().postSticky(new FirstsEvent("permissions"));
        EventBus.getDefault().postSticky(new FirstEvent("Refresh"));
    }

    /**
     * Records an app event on the server; failures are ignored.
     */
    public static void addOpenAPP(String event, Context context) {
        // No observeOn because no callback touches the UI. It sends whatever userID is stored,
        // which is null before login.
        ApiRetrofit.getInstance().getApiService().addOpenAPP(event, SharedUtil.getString("userID"), context.getString(R.string.joinType))
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Codeentity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Codeentity codeentity) {
                    }
                });
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks only for the basic package info. The app's own package is always
            // installed, so the checked exception is rethrown unchecked rather than declared.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
