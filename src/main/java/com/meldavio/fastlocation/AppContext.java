/*
 * Sets up the app at start. The static context lets helpers such as SharedUtil reach preferences
 * without a Context of their own, so onCreate stores it before anything reads preferences.
 * onCreate then records the store name from resources and asks the server once for the switches,
 * copying each one into preferences under a three-digit key. SharedUtil reads a missing key as
 * false, so every switch reads false until that answer arrives.
 */
package com.meldavio.fastlocation;

import android.app.Application;
import android.content.Context;

import com.meldavio.fastlocation.api.ApiRetrofit;
import com.meldavio.fastlocation.entity.AbStatusVestentity;
import com.meldavio.fastlocation.utils.SharedUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The application: keeps the context for the classes without one, names this build's store and
 * loads the server's feature switches at start.
 */
public class AppContext extends Application {
    /**
     * Set in onCreate and null before it, so a SharedUtil call made earlier would fail.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before the next line, because SharedUtil.putString reaches preferences through
        // getContext.
        context = getApplicationContext();
        SharedUtil.putString("appStore", getString(R.string.appStore));
        getAbStatus();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The request runs on the io scheduler and its answer is delivered on the main thread. Errors
     * and answers without info are dropped, so switches stored on an earlier start keep their
     * values.
     */
    private void getAbStatus() {
        ApiRetrofit.getInstance().getApiService().getAbStatus(getString(R.string.joinType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AbStatusVestentity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(AbStatusVestentity entity) {
                        // Only code 1 with an info block counts. Each boolean is written
                        // separately, each with its own apply.
                        if (entity.getCode() == 1 && entity.getInfo() != null) {
                            AbStatusVestentity.InfoBean info = entity.getInfo();
                            SharedUtil.putBoolean("010", info.isC010());
                            SharedUtil.putBoolean("011", info.isC011());
                            SharedUtil.putBoolean("012", info.isC012());
                            SharedUtil.putBoolean("013", info.isC013());
                            SharedUtil.putBoolean("014", info.isC014());
                            SharedUtil.putBoolean("015", info.isC015());
                            SharedUtil.putBoolean("016", info.isC016());
                            SharedUtil.putBoolean("020", info.isC020());
                            SharedUtil.putBoolean("021", info.isC021());
                            SharedUtil.putBoolean("022", info.isC022());
                            SharedUtil.putBoolean("023", info.isC023());
                            SharedUtil.putBoolean("030", info.isC030());
                            SharedUtil.putBoolean("031", info.isC031());
                        }
                    }
                });
    }
}
