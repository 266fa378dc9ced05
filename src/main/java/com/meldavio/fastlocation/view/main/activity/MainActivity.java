/*
 * Hosts the app's main screen: three bottom tabs that swap fragments, a location background
 * service, a one-tap phone-number login helper for logged-out users, a location permission check
 * with an on-screen hint, and an update check that can download and open a new APK. onCreate
 * builds the tabs and restores the last one, onResume starts and binds the service, checks the
 * version and registers for EventBus messages, and onPause and onDestroy undo the registration and
 * the service. State is shared through SharedUtil keys such as "userID", whose null value means
 * logged out throughout. The static getUserInfo and isLocServiceEnable can be called without an
 * activity instance.
 */
package com.meldavio.fastlocation.view.main.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.meldavio.fastlocation.R;
import com.meldavio.fastlocation.api.ApiRetrofit;
import com.meldavio.fastlocation.entity.FirstEvent;
import com.meldavio.fastlocation.entity.FirstsEvent;
import com.meldavio.fastlocation.entity.UserInfoentity;
import com.meldavio.fastlocation.entity.Versionentity;
import com.meldavio.fastlocation.service.LocationService;
import com.meldavio.fastlocation.utils.SharedUtil;
import com.meldavio.fastlocation.utils.SignUtil;
import com.meldavio.fastlocation.view.main.fragment.HomeFragment;
import com.meldavio.fastlocation.view.main.fragment.LocationFragment;
import com.meldavio.fastlocation.view.main.fragment.MyFragment;
import com.meldavio.fastlocation.view.sonview.home.AddFriendActivity;
import com.meldavio.fastlocation.view.sonview.my.login.LoginActivity;
import com.meldavio.fastlocation.view.sonview.my.login.OneKeyLoginActivity;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import zlc.season.rxdownload.DownloadStatus;
import zlc.season.rxdownload.RxDownload;

/**
 * Implements View.OnClickListener so the same onClick serves the three tab buttons, both for real
 * taps and for the performClick used when a saved tab is restored.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Tab button ids. showFragment and onCreate mark the entry equal to the chosen id as selected
     * and every other entry as unselected, so an id outside this array, such as 0, leaves no tab
     * selected.
     */
    private int[] rids = {R.id.bottom_navigation_bar_1, R.id.bottom_navigation_bar_2, R.id.bottom_navigation_bar_5};
    private FragmentManager fragmentManager;
    /**
     * Fragment currently on screen. showFragment hides it before showing the next one, so only one
     * tab fragment is visible at a time.
     */
    private Fragment showFragment;
    private static final int LOCATION_PERMISSIONS_CODE = 100;
    /**
     * Static because the static isLocServiceEnable also reads it. Fine location comes first and
     * coarse second, and onRequestPermissionsResult reads grantResults in that order.
     */
    private static String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * Null until bindLocationService first binds. It doubles as the bind-once flag and is what
     * onDestroy passes to unbindService.
     */
    private MyConn myConn;
    /**
     * Set only by MyConn.onServiceConnected, so it stays null until the bind completes. The
     * onResume and onStop notification calls skip it while it is null.
     */
    private LocationService.MyBinder binder; //服务的操作类
    /**
     * Holds only the update dialog built in getversion, so a later getversion call can see that it
     * is still showing.
     */
    private AlertDialog alertDialog;
    /**
     * Hint view shown when location is unavailable. It must be looked up before
     * checkDangerousPermissions runs, and onCreate does this before its own call to that method.
     */
    private RelativeLayout toastly;
    /**
     * Set in bindLocationService. onDestroy stops the service only when this is non-null, that is,
     * after a logged-in resume.
     */
    private Intent serviceIntent;

    private String TAG = "print";

    //阿里云号码认证
    private PhoneNumberAuthHelper mAlicomAuthHelper;
    /**
     * Kept as a field because PhoneNumberAuthHelper.getInstance is handed this listener and
     * reports token results to it.
     */
    private TokenResultListener mTokenListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: layout, status bar, first-launch redirect, then tabs, listeners, restore,
        // login helper and permission check. The redirect returns early so none of the later steps
        // run on that launch.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //状态栏透明
        Window window = getWindow();
        // From Lollipop the decor view is laid out under a transparent status bar. Older versions
        // only get the translucent flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Logs the MD5 of the app signature from SignUtil for the installed package.
        Log.d(TAG, getClass().getSimpleName() + ">>>>-------签名------>" + SignUtil.getAppSignatureMD5(this, getApplicationContext().getPackageName()));

        // While the "first" flag reads false, the flag is set, SplashActivity is opened and this
        // activity finishes. The next launch then passes straight through to the tabs.
        if (!SharedUtil.getBoolean("first")) {
            SharedUtil.putBoolean("first", true);
            startActivity(new Intent(MainActivity.this, SplashActivity.class));
            finish();
            return;
        }

        // initView must come first because it creates fragmentManager and shows the home tab,
        // which showFragment needs.
        initView();

        // Listeners are bound before the restore block below, because performClick only reaches
        // onClick once a listener is set.
        bindEvent();

        // Only a recreated activity has a saved state. The saved "fragments" value comes from
        // onSaveInstanceState, and Bundle.getInt returns 0 when the key is missing, which skips
        // the restore.
        if (savedInstanceState != null) {
            Log.d(TAG, "打印>>>-资源回收-----onCreate------->" + SharedUtil.getInt("Fragmentid"));
            // The id is the last value showFragment wrote to "Fragmentid". It can be 0 after the
            // default onClick branch, and that case is treated like having no saved tab.
            int tabId = savedInstanceState.getInt("fragments");
            Log.d(TAG, "打印>>>-资源回收-----onCreate------->MyBoolean" + tabId);
            if (tabId != 0) {
                for (int rid : rids) {
                    if (tabId == rid) {
                        findViewById(rid).setSelected(true);
                    } else {
                        findViewById(rid).setSelected(false);
                    }
                }
                // Shows the restored tab again, so the home tab that initView showed is hidden.
                findViewById(tabId).performClick();
            }
        }

        // Records an app-open event through LoginActivity.addOpenAPP. A second event is recorded
        // when no user is logged in.
        LoginActivity.addOpenAPP("启动APP", MainActivity.this);
        if (SharedUtil.getString("userID") == null) {
            LoginActivity.addOpenAPP("APP未登录", MainActivity.this);
        }

        // The number-login helper is set up only for logged-out users, so logged-in users never
        // pre-fetch a login page.
        if (SharedUtil.getString("userID") == null) {
            //    识别本机号码
            init();
        }

        // Shows the add-friend guide dialog when the "013" flag is set and the "ismember" flag,
        // written by getUserInfo, is not.
        if (SharedUtil.getBoolean("013") && !SharedUtil.getBoolean("ismember")) {
            showdioglook();
        }

        //获取权限
        toastly = findViewById(R.id.toastly);
        // The location permission request is made only for logged-in users. Logged-out users can
        // still reach it later through a "permissions" event.
        if (SharedUtil.getString("userID") != null) {
            checkDangerousPermissions(permissions);
        }

        // Set on every creation. onRequestPermissionsResult sets the same flag again after a
        // grant.
        SharedUtil.putBoolean("isaddlocation", true);
    }

    /**
     * Sets up PhoneNumberAuthHelper in three steps: a token listener for login results, a click
     * listener for controls on its login page, and a pre-fetch of the login page. The pre-fetch
     * outcome is stored under "AlicomAuth" for later reads.
     */
    private void init() {
        Log.e(TAG, "onToken");
        mTokenListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(final String ret) {
                // The result is handled inside runOnUiThread, so the helper's page is closed from
                // the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "onToken成功:" + ret);
                        TokenRet tokenRet = null;
                        // If parsing fails, tokenRet stays null and the login page is left open
                        // rather than closed.
                        try {
                            tokenRet = JSON.parseObject(ret, TokenRet.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Any code other than "600001" closes the login page. A "600001" result,
                        // or one that cannot be parsed, leaves the page open.
                        if (tokenRet != null && !"600001".equals(tokenRet.getCode())) {
                            mAlicomAuthHelper.quitLoginPage();
                        }
                    }
                });
            }

            @Override
            public void onTokenFailed(final String ret) {
                Log.e(TAG, "onToken失败:" + ret);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure only the loading indicator is hidden, so the login page stays
                        // up and the user can try again.
                        mAlicomAuthHelper.hideLoginLoading();
                    }
                });
            }
        };
        mAlicomAuthHelper = PhoneNumberAuthHelper.getInstance(this, mTokenListener);
        //设置点击监听
        mAlicomAuthHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, JSONObject jsonObj) {
                String result = "OnUIControlClick:code=" + code + ", jsonObj="
                        + (jsonObj == null ? "" : jsonObj.toJSONString());
                Log.e(TAG, result);
                // Only code "700001" opens LoginActivity. Every other control code is just logged.
                if (code.equals("700001")) {
                    //切换到其他登录方式
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                }
            }
        });
        // Pre-fetches the login page with a 5000 ms limit. Success stores true and failure stores
        // false under "AlicomAuth", overwriting the result of any earlier run.
        mAlicomAuthHelper.accelerateLoginPage(5000, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(String vendor) {
                SharedUtil.putBoolean("AlicomAuth", true);
                Log.d(TAG, getClass().getSimpleName() + ">>>>------预取号成功------->");
            }

            @Override
            public void onTokenFailed(String vendor, String ret) {
                SharedUtil.putBoolean("AlicomAuth", false);
                Log.d(TAG, getClass().getSimpleName() + ">>>>------预取号失败------->");
            }
        });
    }

    @SuppressLint("ObsoleteSdkInt")
    public void checkDangerousPermissions(String[] permissionList) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (toastly.getVisibility() == View.VISIBLE) {
            return;
        }
        if (!isLocServiceEnable(this)) {
            if (SharedUtil.getBoolean("014")) {
                toastly.setVisibility(View.GONE);
            } else {
                toastly.setVisibility(View.VISIBLE);
            }
        }
        //判断权限列表中是否有没申请的权限
        for (String s : permissionList) {
            // One missing entry is enough to request the whole list, which keeps grantResults in
            // the same order as the permissions array.
            if (ContextCompat.checkSelfPermission(this, s) != PackageManager.PERMISSION_GRANTED) {
                //存在未申请的权限,需要重新申请一下
                ActivityCompat.requestPermissions(this, permissionList, LOCATION_PERMISSIONS_CODE);
                return;
            }
        }
    }

    /**
     * Starts on the home tab. A recreated activity may then switch to the saved tab in onCreate.
     */
    private void initView() {
        fragmentManager = getSupportFragmentManager();
        showFragment(R.id.bottom_navigation_bar_1, new HomeFragment());
    }

    /**
     * Attaches this activity as the click listener for every tab id in rids.
     */
    private void bindEvent() {
        for (int rid : rids) {
            findViewById(rid).setOnClickListener(this);
        }
    }

    /**
     * Stores the binder once binding succeeds. onServiceDisconnected leaves binder as it was, so
     * later calls keep using the old reference.
     */
    private class MyConn implements ServiceConnection {
        //服务被绑定成功之后执行
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (LocationService.MyBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    @Override
    public void onClick(View v) {
        // Each case passes a new fragment, but showFragment reuses one already added under the
        // same class-name tag, so the new instance is only used the first time. The FirstEvent is
        // posted after the switch. This activity's own FirstEvent handler ignores these tab names.
        switch (v.getId()) {
            //首页
            case R.id.bottom_navigation_bar_1:
                showFragment(R.id.bottom_navigation_bar_1, new HomeFragment());
                EventBus.getDefault().post(new FirstEvent("HomeFragment"));
                break;
            //位置
            case R.id.bottom_navigation_bar_2:
                showFragment(R.id.bottom_navigation_bar_2, new LocationFragment());
                EventBus.getDefault().post(new FirstEvent("LocationFragment"));
                break;
            //我的
            case R.id.bottom_navigation_bar_5:
                showFragment(R.id.bottom_navigation_bar_5, new MyFragment());
                EventBus.getDefault().post(new FirstEvent("MyFragment"));
                break;
            default:
                // An unknown id shows the location fragment with id 0, which selects no tab and
                // stores 0 as "Fragmentid".
                showFragment(0, new LocationFragment());
                EventBus.getDefault().post(new FirstEvent("LocationFragment"));
                break;
        }
    }

    /**
     * Saves the id for state restore, hides the current fragment, then shows the one found by its
     * class-name tag or adds the given one under that tag. Trace home then location: home is
     * hidden, no tagged LocationFragment exists yet, so it is added, only bar_2 is selected and
     * dark status icons are set. Going back to home finds its tag, shows it, and the new
     * HomeFragment passed in is discarded.
     */
    protected void showFragment(int id, Fragment showFragment) {
        SharedUtil.putInt("Fragmentid", id);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (this.showFragment != null) {
            transaction.hide(this.showFragment);
        }
        Fragment fragment = fragmentManager.findFragmentByTag(showFragment.getClass().getName());
        if (fragment != null) {
            transaction.show(fragment);
            this.showFragment = fragment;
        } else {
            // The class name is the tag, so each fragment class is added at most once and later
            // found again by findFragmentByTag.
            transaction.add(R.id.frameLayout, showFragment, showFragment.getClass().getName());
            this.showFragment = showFragment;
        }
        transaction.commit();
        for (int rid : rids) {
            if (id == rid) {           //通过id判断是否被点击效果切换
                findViewById(rid).setSelected(true);             //被点击后状态选中
            } else {
                findViewById(rid).setSelected(false);           //未被点击恢复原来状态
            }
        }
        // 设置状态栏字体颜色
        if (id == R.id.bottom_navigation_bar_1 || id == R.id.bottom_navigation_bar_5) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);//白的字和图标
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);//黑的字和图标
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(FirstEvent event) {
        // "Resources" does nothing. Any message containing "permissions" runs the location
        // permission check again.
        if (event.getMsg().equals("Resources")) {
        } else if (event.getMsg().contains("permissions")) {
            checkDangerousPermissions(permissions);
        }
    }

    /**
     * A sticky FirstsEvent is delivered as soon as onResume registers, even if it was posted
     * before. Removing it stops it from being delivered again at every later resume.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMsgEvent(FirstsEvent event) {
        Log.d("printg", getClass().getSimpleName() + ">>>>-----修改--onMsgEvent------>" + event.getMsg());
        EventBus.getDefault().removeStickyEvent(event);
        if (event.getMsg().contains("permissions")) {
            checkDangerousPermissions(permissions);
        }
    }

    /**
     * For a logged-in user, each resume starts and binds the service and asks for the version. The
     * service notification is hidden while this screen is in front, and onStop shows it again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (SharedUtil.getString("userID") != null) {
            bindLocationService();
            //请求版本信息
            getversion();
        }
        if (binder != null) {
            binder.showHideNotification(false);
        }
        // Registered here and unregistered in onPause, so the activity gets EventBus messages only
        // while resumed and holds one registration per resume.
        EventBus.getDefault().register(this);
    }

    /**
     * Saves the tab id from SharedUtil rather than from a field. onCreate reads it back under
     * "fragments".
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //将数据保存。
        outState.putInt("fragments", SharedUtil.getInt("Fragmentid"));
        Log.d(TAG, getClass().getSimpleName() + ">>>>--资源回收----保存数据------->");
    }

    /**
     * 绑定服务
     */
    private void bindLocationService() {
        // startService runs on every logged-in resume, so the service is started, not only bound.
        // onDestroy stops it.
        serviceIntent = new Intent(MainActivity.this, LocationService.class);
        startService(serviceIntent);//开启服务
        Log.d(TAG, getClass().getSimpleName() + ">>>>--启动服务----------->");
        // Bound once; onDestroy unbinds it.
        if (myConn == null) {
            myConn = new MyConn();
            bindService(serviceIntent, myConn, BIND_AUTO_CREATE);//绑定服务，可以通信
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (binder != null) {
            binder.showHideNotification(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (serviceIntent != null) {
            stopService(serviceIntent);   //和 startService() 相匹配。作用：停止某个服务
        }
        if (myConn != null) {
            unbindService(myConn);       //和 bindService() 相匹配。作用：解除某个服务与当前组件的连接
        }
    }

    //调取运行时权限
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The hint is hidden whatever the result. Only when both location permissions are granted
        // is "isaddlocation" set and both fragments told through FirstEvent. If either permission
        // has no rationale to show, the user is told to enable it in Settings.
        switch (requestCode) {
            case LOCATION_PERMISSIONS_CODE:
                toastly.setVisibility(View.GONE);
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    //同意了获取位置权限请求
                    Log.d(TAG, getClass().getSimpleName() + ">>>>---同意了---------->");
                    SharedUtil.putBoolean("isaddlocation", true);
                    EventBus.getDefault().post(new FirstEvent("LocationFragment"));
                    EventBus.getDefault().post(new FirstEvent("HomeFragment"));
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                        !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    Toast.makeText(this, "请前往设置界面打开定位权限", Toast.LENGTH_SHORT).show();
                    Log.d(TAG, getClass().getSimpleName() + ">>>>---不同意了---------->");
                }
                break;
            default:
        }
    }

    /**
     * Asks the server for version info on an IO thread and handles it on the main thread. If the
     * version number is all digits and greater than the installed versionCode (for example "42"
     * against 41), a non-cancelable update dialog is shown. Otherwise the "showinvitation" flag is
     * set.
     */
    public void getversion() {
        ApiRetrofit.getInstance().getApiService()
                .getversion(getString(R.string.joinType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Versionentity>() {
                    @Override
                    public void onCompleted() {
                        System.out.println("xx");

                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);

                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onNext(Versionentity versionentity) {
                        System.out.println(versionentity.toString());

                        Pattern pattern = Pattern.compile("[0-9]*");
                        // Parsing is only tried when the version string matches the digit-only
                        // pattern.
                        if (pattern.matcher(versionentity.getInfo().getVersionNumber()).matches()) {   //判断是否为数字
                            if (Integer.parseInt(versionentity.getInfo().getVersionNumber()) > LoginActivity.getPackageInfo(MainActivity.this).versionCode) {
                                // A resume while the update dialog is open does not stack a second one.
                                if (alertDialog != null && alertDialog.isShowing()) {
                                    return;
                                }
                                View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog_version, null);

                                TextView versiontextview = view.findViewById(R.id.versiontext);
                                versiontextview.setText(versionentity.getInfo().getUpdateContent());
                                View confirm = view.findViewById(R.id.confirm);
                                confirm.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Dismisses the update dialog before the download starts,
                                        // so the download runs with no dialog on screen.
                                        alertDialog.dismiss();
                                        Toast.makeText(MainActivity.this, "正在下载", Toast.LENGTH_SHORT).show();
                                        //创建文件
                                        File file = new File(getExternalCacheDir(), "/.cache");
                                        if (!file.exists()) {
                                            file.mkdirs();
                                        }
                                        String url = ApiRetrofit.address("https://files.example/apkpath/fastlocation-release.apk");
                                        // The APK is saved as fastlocation.apk in the external
                                        // cache directory. onCompleted rebuilds that same path, so
                                        // the name and folder here must match it.
                                        RxDownload.getInstance()
                                                .download(url, "fastlocation.apk", getExternalCacheDir().getAbsolutePath())
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new Subscriber<DownloadStatus>() {
                                                    @Override
                                                    public void onCompleted() {
                                                        Log.d("print:", "打印>>>>------下载成功------->");
                                                        File path = new File(getExternalCacheDir() + "/fastlocation.apk");
                                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        // From Nougat the file is shared through the
                                                        // FileProvider authority "<package>.provider" with a
                                                        // read grant. Earlier versions use a plain file URI.
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                            //7.0以上需要添加临时读取权限
                                                            Uri contentUri = FileProvider.getUriForFile(MainActivity.this, getApplicationContext().getPackageName() + ".provider", path);
                                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                                                        } else {
                                                            Uri contentUri = Uri.fromFile(path);
                                                            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                                                        }
                                                        // Opens the downloaded file with ACTION_VIEW and the
                                                        // APK MIME type, so the system installer handles it.
                                                        startActivity(intent);
                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        Toast.makeText(MainActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                                                    }

                                                    @Override
                                                    public void onNext(DownloadStatus status) {
                                                        // Download progress is only logged. No progress is
                                                        // shown on screen.
                                                        Log.d("print:", "打印>>>>------------->" + status.getPercent());
                                                    }
                                                });
                                    }
                                });
                                alertDialog = new AlertDialog.Builder(MainActivity.this, R.style.DialogTheme).setView(view).create();
                                alertDialog.setCancelable(false);
                                alertDialog.show();
                            } else {
                                // Reached when the server version is not newer than the installed
                                // one. The flag is only ever set to true here.
                                if (!SharedUtil.getBoolean("showinvitation")) {
                                    SharedUtil.putBoolean("showinvitation", true);
                                }
                            }
                        }

                    }
                });
    }

    /**
     * Static, so it can be called without this activity. It sends the stored "userID" with the
     * latitude argument. Code 1 stores the profile fields and derives the membership and discount
     * flags. Code -2 clears the login keys, so the next onResume skips the service and version
     * check.
     */
    public static void getUserInfo(String latitude) {//用户登录后获取用户信息
        ApiRetrofit.getInstance().getApiService()
                .getUserInfo(SharedUtil.getString("userID"), latitude)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserInfoentity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);

                    }

                    @Override
                    public void onNext(UserInfoentity infoentity) {
                        System.out.println(infoentity.toString());
                        System.out.println(infoentity.toString());
                        Log.d("printw", getClass().getSimpleName() + ">>>>---个人信息---我的页面--查询余额----->" + infoentity.toString());
                        if (infoentity.getCode() == 1) {

                            if (!TextUtils.isEmpty(infoentity.getInfo().getInvitationUrl())) {
                                SharedUtil.putString("InvitationUrl", infoentity.getInfo().getInvitationUrl());
                            }
                            if (!TextUtils.isEmpty(infoentity.getInfo().getPhone())) {
                                // The phone value arrives Base64-encoded and is stored decoded.
                                SharedUtil.putString("phonenumber", new String(Base64.decode(infoentity.getInfo().getPhone().getBytes(), Base64.DEFAULT)));
                            }
                            if (!TextUtils.isEmpty(infoentity.getInfo().getId())) {
                                SharedUtil.putString("userIDS", infoentity.getInfo().getId());
                            }

                            // Stored on every successful response, even when the other fields are
                            // empty.
                            SharedUtil.putInt("memberstate", infoentity.getInfo().getVtype());
                            if (!TextUtils.isEmpty(infoentity.getInfo().getDueTime())) {
                                SharedUtil.putString("membershipduetime", infoentity.getInfo().getDueTime());
                                // The due time is read as "yyyy-MM-dd HH:mm:ss" in the device time
                                // zone. A due time one hour ahead gives 3,600,000 ms > 0, so
                                // "ismember" is true, and any time now or earlier makes it false.
                                // A parse failure leaves the old flag unchanged.
                                try {
                                    Date now = new Date();
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    Date date = simpleDateFormat.parse(SharedUtil.getString("membershipduetime"));
                                    long endTime = date.getTime(); //会员到期时间的毫秒数
                                    long nowTime = now.getTime(); //当前时间的毫秒数
                                    if ((endTime - nowTime) > 0) {
                                        SharedUtil.putBoolean("ismember", true);
                                    } else {
                                        SharedUtil.putBoolean("ismember", false);
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (!TextUtils.isEmpty(infoentity.getInfo().getRegTime())) {
                                SharedUtil.putString("registertime", infoentity.getInfo().getRegTime());
                                try {
                                    Date now = new Date();
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    Date date = simpleDateFormat.parse(SharedUtil.getString("registertime"));
                                    // 86,400,000 ms is 24 hours after registration. Registered 10
                                    // hours ago gives 14 hours left > 0, so "Discount" is true.
                                    // After 24 hours it turns false.
                                    long endTime = date.getTime() + 86400000; //注册后一天的毫秒数
                                    long nowTime = now.getTime(); //当前时间的毫秒数
                                    if ((endTime - nowTime) > 0) {
                                        SharedUtil.putBoolean("Discount", true);
                                    } else {
                                        SharedUtil.putBoolean("Discount", false);
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (!TextUtils.isEmpty(infoentity.getInfo().getDueTime())) {
                                SharedUtil.putString("membershipduetime", infoentity.getInfo().getDueTime());
                            }

                        } else if (infoentity.getCode() == -2) {//账号异常
                            // Clearing "userID" puts the app back into the logged-out state
                            // checked by onCreate, onResume and the guide dialog.
                            SharedUtil.putString("userID", null);
                            SharedUtil.putString("headimgurl", null);
                            SharedUtil.putString("username", null);
                            SharedUtil.putString("phonenumber", null);
                        }
                    }
                });
    }

    /**
     * Returns true only when the GPS or network provider is on and every location permission is
     * granted. Examples: GPS off, network on, both granted gives true. GPS on, coarse denied gives
     * false. A null context gives false.
     */
    public static boolean isLocServiceEnable(Context context) {
        if (context == null)
            return false;
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean permitted = true;
        for (String s : permissions) {
            boolean granted = ContextCompat.checkSelfPermission(context, s) == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                permitted = false;
            }
        }
        Log.d("print", ">>>>-------permifalse------>" + gps + network + permitted);
        if (gps || network) {                       //定位服务已开启
            return permitted;
        }
        return false;
    }

    /**
     * A standalone guide dialog with an image loaded by Glide. A tap anywhere on it closes it,
     * then opens AddFriendActivity for a logged-in user, or OneKeyLoginActivity with a login
     * prompt for a logged-out one.
     */
    public void showdioglook() { //引导用户添加好友

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_look, null);
        ImageView loogiamge = view.findViewById(R.id.loogiamge);
        Glide.with(this).load("https://files.example/image/fastlocation/icon_look.png").into(loogiamge);
        // Its own dialog, apart from the update dialog in the alertDialog field.
        AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this, R.style.TransparentDialog).setView(view).create();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The local dialog is captured by the listener, so this closes this guide dialog
                // and not the update dialog in the field.
                alertDialog.dismiss();
                if (SharedUtil.getString("userID") != null) {
                    startActivity(new Intent(MainActivity.this, AddFriendActivity.class));
                } else {
                    startActivity(new Intent(MainActivity.this, OneKeyLoginActivity.class));
                    Toast.makeText(MainActivity.this, "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        alertDialog.show();


    }
}
