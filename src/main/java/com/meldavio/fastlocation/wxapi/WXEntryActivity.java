/*
 * Receives WeChat's callback intent. handleIntent routes it to onReq or onResp with this activity
 * as the handler, and an intent it can't handle closes the screen at once. Only a successful
 * SendAuth response carrying a code is used. That code is sent with the stored userID to bindWx,
 * and on code 1 a FirstEvent "MyFragment" is posted so that screen can reload. Every path ends in
 * finish, so the activity never stays on screen.
 */
package com.meldavio.fastlocation.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.meldavio.fastlocation.api.ApiRetrofit;
import com.meldavio.fastlocation.entity.Codeentity;
import com.meldavio.fastlocation.entity.FirstEvent;
import com.meldavio.fastlocation.utils.SharedUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * WeChat's answer to the authorization that MyFragment.wxLogin asks for: its code binds WeChat to
 * the logged-in account.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public static final String WX_APP_ID = "wx0000000000000000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object is created fresh on each launch from the app id and used only to dispatch
        // this intent.
        IWXAPI api = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat aren't handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Three cases close without a request: a response that isn't an auth response, a non-OK
        // error code such as a cancelled authorization, or a missing code.
        if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK || ((SendAuth.Resp) resp).code == null) {
            finish();
            return;
        }
        ApiRetrofit.getInstance().getApiService().bindWx(SharedUtil.getString("userID"), ((SendAuth.Resp) resp).code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Codeentity>() {
                    @Override
                    public void onCompleted() {
                        // RxJava calls onCompleted after onNext, or onError instead, so each
                        // request ends in exactly one finish.
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        finish();
                    }

                    @Override
                    public void onNext(Codeentity codeentity) {
                        Toast.makeText(WXEntryActivity.this, codeentity.getMsg(), Toast.LENGTH_SHORT).show();
                        if (codeentity.getCode() == 1) {
                            // A plain post rather than a sticky one reaches only subscribers
                            // registered at this moment, unlike the sticky events from
                            // LoginActivity.loggedIn.
                            EventBus.getDefault().post(new FirstEvent("MyFragment"));
                        }
                    }
                });
    }
}
