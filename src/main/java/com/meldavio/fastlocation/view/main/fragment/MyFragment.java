/*
 * Builds the account tab, which shows the user's avatar, nickname, account, phone and membership
 * card, and sends taps on its menu rows to other screens. onCreateView wires up the views and
 * fills their text from values cached in SharedUtil, so the last known profile appears at once.
 * onResume then either refreshes from the server through getUserInfo or resets the screen to its
 * logged-out look. getUserInfo writes the server's profile back into SharedUtil and onto the
 * views, and the click handlers later read those cached keys, treating a non-null "userID" as
 * logged in. The fragment is registered with EventBus from onResume to onPause, and a
 * pull-to-refresh or a matching FirstEvent also calls getUserInfo.
 */
package com.meldavio.fastlocation.view.main.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.meldavio.fastlocation.R;
import com.meldavio.fastlocation.api.ApiRetrofit;
import com.meldavio.fastlocation.entity.FirstEvent;
import com.meldavio.fastlocation.entity.UserInfoentity;
import com.meldavio.fastlocation.utils.NetWorkUtils;
import com.meldavio.fastlocation.utils.ShareArticle;
import com.meldavio.fastlocation.utils.SharedUtil;
import com.meldavio.fastlocation.utils.Showbuffer;
import com.meldavio.fastlocation.view.main.activity.WebViewActivity;
import com.meldavio.fastlocation.view.sonview.my.ContactmeActivity;
import com.meldavio.fastlocation.view.sonview.my.FeedbackActivity;
import com.meldavio.fastlocation.view.sonview.my.MembersActivity;
import com.meldavio.fastlocation.view.sonview.my.OptimizationActivity;
import com.meldavio.fastlocation.view.sonview.my.QuestionActivity;
import com.meldavio.fastlocation.view.sonview.my.SetcentreActivity;
import com.meldavio.fastlocation.view.sonview.my.login.LoginActivity;
import com.meldavio.fastlocation.view.sonview.my.login.OneKeyLoginActivity;
import com.meldavio.fastlocation.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyFragment extends Fragment {

    /**
     * Avatar view: getUserInfo loads the server's image URL into it, and onResume puts the bundled
     * default back when logged out.
     */
    private ImageView imagemyheard;
    private TextView mynumber;
    private TextView mynametext;
    private TextView myphone;
    private View mView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * WeChat API handle, created afresh on every wxLogin call.
     */
    private IWXAPI api;

    private LinearLayout myphonely;
    /**
     * Logged-out panel. The avatar tap handlers read its visibility as their login test, so
     * onResume and getUserInfo must keep it in step with the stored userID.
     */
    private LinearLayout nologin;
    /**
     * Loading dialog shown while WeChat authorisation is in progress; onResume closes it once a
     * userID has been stored.
     */
    private Showbuffer showbuffer;
    /**
     * Membership card views, set either to the promotional wording or to the remaining membership
     * time.
     */
    private TextView memberdatenumber;
    private TextView membertext;
    private Button openmemberbtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_my, container, false);
        memberdatenumber = mView.findViewById(R.id.memberdatenumber);
        membertext = mView.findViewById(R.id.membertext);
        openmemberbtn = mView.findViewById(R.id.openmemberbtn);

        // With a stored userID the button opens the membership screen; otherwise it opens one-key
        // login and shows a toast. Most menu rows below use this same gate.
        openmemberbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedUtil.getString("userID") != null) {
                    startActivity(new Intent(getActivity(),MembersActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The surrounding card gets the same handler, so a tap anywhere on it acts like a tap on
        // the button.
        mView.findViewById(R.id.openmemberbtnly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedUtil.getString("userID") != null) {
                    startActivity(new Intent(getActivity(),MembersActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });


        imagemyheard = mView.findViewById(R.id.imagemyheard);
        // A logged-out tap opens login. A logged-in tap starts WeChat authorisation only when
        // username holds the marker "绑定微信" that getUserInfo writes; a real nickname gets no
        // action.
        imagemyheard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nologin.getVisibility() == View.VISIBLE) {//如果没登录，转到登录界面
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    return;
                }

                if (SharedUtil.getString("username") != null && SharedUtil.getString("username").contains("绑定微信")) {
                    wxLogin();
                }
            }
        });

        mynumber = mView.findViewById(R.id.mynumber);
        // Values cached by the last successful getUserInfo fill the labels before any network
        // reply arrives. A key that is null leaves the layout's default text.
        if (SharedUtil.getString("artifact") != null) {
            mynumber.setText("账号：" + SharedUtil.getString("artifact"));
        }
        mynametext = mView.findViewById(R.id.mynametext);
        if (SharedUtil.getString("username") != null) {
            // A username containing the binding marker shows the bind prompt instead of a
            // nickname.
            if (SharedUtil.getString("username").contains("绑定微信")) {
                mynametext.setText("绑定微信");
            } else {
                mynametext.setText("昵称：" + SharedUtil.getString("username"));
            }
        }
        myphone = mView.findViewById(R.id.myphone);
        if (SharedUtil.getString("phonenumber") != null) {
            myphone.setText(SharedUtil.getString("phonenumber"));
        }
        // These are looked up after the avatar listener is attached. The listener reads nologin
        // only when clicked, and by then this method has assigned it.
        nologin = mView.findViewById(R.id.nologin);
        myphonely = mView.findViewById(R.id.myphonely);

        // The header area repeats the avatar's tap logic.
        mView.findViewById(R.id.userheard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nologin.getVisibility() == View.VISIBLE) {//如果没登录，转到登录界面
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    return;
                }

                if (SharedUtil.getString("username") != null && SharedUtil.getString("username").contains("绑定微信")) {
                    wxLogin();
                }
            }
        });


        //下拉刷新模块
        swipeRefreshLayout = mView.findViewById(R.id.srl);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        // The spinner starts 50 px from the top and settles at 150 px, the start and end offsets
        // SwipeRefreshLayout takes in pixels.
        swipeRefreshLayout.setProgressViewOffset(false, 50, 150);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.themeColor));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull re-requests the profile; getUserInfo's onCompleted or onError stops the
                // spinner.
                getUserInfo();
            }
        });


        //使用教程
        mView.findViewById(R.id.rl1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedUtil.getString("userID") != null) {
                    // The tutorial opens in the in-app WebViewActivity, which gets its title and
                    // page address through the "title" and "url" extras.
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("title", "使用教程");
                    intent.putExtra("url", "http://docs.example/tutorial/guide.html");
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }

            }
        });

        //常见问题
        mView.findViewById(R.id.rl2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedUtil.getString("userID") != null) {
                    startActivity(new Intent(getActivity(), QuestionActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //功能优化
        mView.findViewById(R.id.rl3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedUtil.getString("userID") != null) {
                    startActivity(new Intent(getActivity(), OptimizationActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //邀请好友
        mView.findViewById(R.id.rl4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedUtil.getString("userID") != null) {

                    // The share dialog appears only once getUserInfo has cached an invitation URL.
                    // Since that value comes from the profile request, its absence is reported as
                    // a network problem.
                    if (SharedUtil.getString("InvitationUrl") != null) {
                        ShareArticle shareArticle = new ShareArticle();
                        shareArticle.showDialog(getActivity());
                    } else {
                        Toast.makeText(getContext(), "请求超时，请检查您的网络状态", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //意见反馈
        RelativeLayout rlfeedback = mView.findViewById(R.id.rl5);
        rlfeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedUtil.getString("userID") != null) {
                    startActivity(new Intent(getActivity(), FeedbackActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //联系我们
        RelativeLayout rlcontactme = mView.findViewById(R.id.rl6);
        rlcontactme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedUtil.getString("userID") != null) {
                    // The contact screen opens only when NetWorkUtils reports a connection.
                    if (NetWorkUtils.isNetworkAvailable(getContext()))
                        startActivity(new Intent(getContext(), ContactmeActivity.class));
                    else
                        Toast.makeText(getContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });


        //开关030为真时隐藏意见反馈
        if (SharedUtil.getBoolean("030")) {
            rlfeedback.setVisibility(View.GONE);
        } else {
            rlfeedback.setVisibility(View.VISIBLE);
        }

        //开关031为真时隐藏联系我们
        if (SharedUtil.getBoolean("031")) {
            rlcontactme.setVisibility(View.GONE);
        } else {
            rlcontactme.setVisibility(View.VISIBLE);
        }

        //设置
        mView.findViewById(R.id.rl7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedUtil.getString("userID") != null) {
                    startActivity(new Intent(getActivity(), SetcentreActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }

            }
        });

        //版本号
        TextView versionname = mView.findViewById(R.id.versionnametext);
        // The version label is versionName prefixed with a short code for the store name saved
        // under "appStore". For example, "vivo" with a versionName of 2.1 shows "v2.1". A store
        // name with no case leaves the label as laid out.
        switch (SharedUtil.getString("appStore")) {
            case "华为":
                versionname.setText("h" + LoginActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "百度":
                versionname.setText("b" + LoginActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "应用宝":
                versionname.setText("y" + LoginActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "三星":
                versionname.setText("s" + LoginActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "OSS":
                versionname.setText("oss" + LoginActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "oppo":
                versionname.setText("o" + LoginActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "小米":
                versionname.setText("x" + LoginActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "vivo":
                versionname.setText("v" + LoginActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "酷派":
                versionname.setText("kou" + LoginActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "联想":
                versionname.setText("lx" + LoginActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "魅族":
                versionname.setText("mei" + LoginActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "荣耀":
                versionname.setText("rong" + LoginActivity.getPackageInfo(getActivity()).versionName);
                break;
            case "MKT-BAIDU":
                versionname.setText("MKT" + LoginActivity.getPackageInfo(getActivity()).versionName);
                break;

        }

        return mView;


    }

    /**
     * Creates a WeChat API for the app id held in WXEntryActivity, registers it, and sends a
     * SendAuth request for the user-info scope. The reply is delivered outside this fragment. The
     * loading dialog is kept in showbuffer so that onResume can close it after the user returns.
     */
    public void wxLogin() {
        api = WXAPIFactory.createWXAPI(getContext(), WXEntryActivity.WX_APP_ID, true);
        api.registerApp(WXEntryActivity.WX_APP_ID);
        // If WeChat is not installed, no request is sent and only a toast appears.
        if (api != null && api.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // WeChat echoes this fixed state string back in its authorisation response.
            req.state = "diandi_wx_login";
            api.sendReq(req);
            showbuffer = new Showbuffer().showdialog(getContext());
        } else {
            Toast.makeText(getContext(), "用户未安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        //是否登录
        if (SharedUtil.getString("userID") != null) {
            // Coming back from WeChat authorisation resumes this fragment, so a pending loading
            // dialog is dismissed here before the profile is reloaded.
            if (showbuffer != null) {
                showbuffer.closedialog();
            }

            getUserInfo();
        } else {
            // Logged-out reset: default avatar, phone row hidden, login panel shown and the card
            // back to promotional text.
            Glide.with(getContext()).load(R.drawable.icon_headimg).into(imagemyheard);
            myphonely.setVisibility(View.GONE);
            nologin.setVisibility(View.VISIBLE);
            memberdatenumber.setText("尊贵会员");
            membertext.setText("可享受实时定位、历史轨迹等功能");
            openmemberbtn.setText("马上开通");
        }

        // Registering on each resume and unregistering in onPause means FirstEvent posts reach
        // this fragment only while it is in the foreground. EventBus throws if the same subscriber
        // is registered twice, so this pairing must be kept.
        EventBus.getDefault().register(this);
        // MobStat 页面开始统计
        StatService.onPageStart(getContext(), "MyFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        // MobStat 页面结束统计
        StatService.onPageEnd(getContext(), "MyFragment");
    }

    /**
     * Delivered on the main thread. Only a FirstEvent whose message is "MyFragment" triggers a
     * profile reload; other messages are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {
        if (event.getMsg().equals("MyFragment")) {
            //请求用户信息
            getUserInfo();
        }
    }

    /**
     * Requests the profile for the stored userID and the app's joinType string on the io scheduler
     * and delivers the result on the main thread, so the callbacks can touch views. Code 1
     * refreshes views and cache, code -2 logs the user out, and any other code changes nothing.
     */
    public void getUserInfo() {
        ApiRetrofit.getInstance().getApiService().getUserInfo(SharedUtil.getString("userID"),
                getString(R.string.joinType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserInfoentity>() {
                    @Override
                    public void onCompleted() {
                        // Stops the spinner whether or not a pull started this request;
                        // setRefreshing(false) on an idle layout has no visible effect.
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request is only printed, and the views keep their cached
                        // values.
                        System.out.println(e);
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(UserInfoentity entity) {
                        System.out.println(entity.toString());
                        Log.d("printw", getClass().getSimpleName() + ">>>>" + "---个人信息---我的页面--查询余额----->" + entity.toString());
                        // Success: the phone row replaces the login panel, which also turns the
                        // avatar taps from "open login" into the WeChat-binding check.
                        if (entity.getCode() == 1) {

                            //登录成功隐藏登录模块
                            myphonely.setVisibility(View.VISIBLE);
                            nologin.setVisibility(View.GONE);

                            // A nickname containing "普通用户" is cached as the marker "绑定微信", which
                            // makes the avatar handlers offer WeChat binding. An empty nickname
                            // leaves both the cache and the label unchanged.
                            if (!TextUtils.isEmpty(entity.getInfo().getNickname())) {
                                if (entity.getInfo().getNickname().contains("普通用户")) {
                                    //没有昵称并且没有绑定微信
                                    SharedUtil.putString("username", "绑定微信");
                                    mynametext.setText("点击获取微信头像");
                                } else {
                                    //绑定了微信
                                    SharedUtil.putString("username", entity.getInfo().getNickname());
                                    mynametext.setText("昵称：" + entity.getInfo().getNickname());
                                }
                            }

                            //头像
                            if (!TextUtils.isEmpty(entity.getInfo().getHeadTmg())) {
                                //本地存储
                                SharedUtil.putString("headimgurl", entity.getInfo().getHeadTmg());

                                // The avatar URL is always cached, but a URL containing
                                // "icon_groupsendheard" is not loaded, so the image view keeps its
                                // current picture.
                                if (!entity.getInfo().getHeadTmg().contains("icon_groupsendheard")) {
                                    //有头像
                                    Glide.with(MyFragment.this.getContext()).load(entity.getInfo().getHeadTmg()).into(imagemyheard);
                                }
                            }

                            //邀请链接
                            if (!TextUtils.isEmpty(entity.getInfo().getInvitationUrl())) {
                                //本地存储
                                SharedUtil.putString("InvitationUrl", entity.getInfo().getInvitationUrl());
                            }

                            //账号
                            if (!TextUtils.isEmpty(entity.getInfo().getAccount())) {
                                //本地存储
                                SharedUtil.putString("artifact", entity.getInfo().getAccount());
                                mynumber.setText("账号：" + entity.getInfo().getAccount());
                            }

                            if (!TextUtils.isEmpty(entity.getInfo().getPhone())) {
                                // The phone number arrives Base64-encoded and is decoded to bytes,
                                // then to a String in the platform default charset, before it is
                                // cached and shown. For example, "MTM4MDAwMDAwMDA=" becomes
                                // "13800000000".
                                String s = new String(Base64.decode (entity.getInfo().getPhone().getBytes(),Base64.DEFAULT));
                                SharedUtil.putString("phonenumber", s);
                                myphone.setText(s);
                            }


                            //会员类型
                            SharedUtil.putInt("memberstate", entity.getInfo().getVtype());

                            //会员
                            if (!TextUtils.isEmpty(entity.getInfo().getDueTime())) {
                                // This first pass over the due time only sets "ismember", which is
                                // true while the due time lies in the future. The time is parsed
                                // in the device's default time zone; text that fails to parse
                                // prints a stack trace and leaves the earlier flag in place.
                                SharedUtil.putString("membershipduetime", entity.getInfo().getDueTime());


                                try {
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    Date dueTime = simpleDateFormat.parse(SharedUtil.getString("membershipduetime"));

                                    long minus = dueTime.getTime() - new Date().getTime();

                                    if (minus > 0) {
                                        SharedUtil.putBoolean("ismember", true);
                                    } else {
                                        SharedUtil.putBoolean("ismember", false);
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }

                            //注册时间，24小时内显示优惠
                            if (!TextUtils.isEmpty(entity.getInfo().getRegTime())) {
                                // Registration opens a 24-hour discount window; 24*60*60*1000 is
                                // 86,400,000 ms, which fits in an int.
                                SharedUtil.putString("registertime", entity.getInfo().getRegTime());

                                try {
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    Date registerTime = simpleDateFormat.parse(SharedUtil.getString("registertime"));
                                    //在 registerTime 基础上，加24小时
                                    Date discountEnd = new Date(registerTime.getTime() + 24 * 60 * 60 * 1000);

                                    // Example: registered at 10:00 and checked at 09:00 the next
                                    // day gives a discountEnd of 10:00 that day and mins =
                                    // 3,600,000, so "Discount" becomes true. An hour later it
                                    // turns false.
                                    long mins = discountEnd.getTime() - new Date().getTime();


                                    if (mins > 0) {
                                        //优惠显示
                                        SharedUtil.putBoolean("Discount", true);
                                    } else {
                                        //优惠关闭
                                        SharedUtil.putBoolean("Discount", false);
                                    }

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }


                            }


                            //会员
                            if (!TextUtils.isEmpty(entity.getInfo().getDueTime())) {
                                // A second pass over the same due time fills the membership card.
                                // An empty due time falls through to the promotional text in the
                                // else branch.
                                SharedUtil.putString("membershipduetime", entity.getInfo().getDueTime());

                                try {
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    Date dueTime = simpleDateFormat.parse(SharedUtil.getString("membershipduetime"));

                                    long minus = dueTime.getTime() - new Date().getTime();

                                    if (minus > 0) {

                                        // Whole days left, truncated, are shown plus one. For
                                        // example, 90,000,000 ms (25 h) gives daynumber 1 and
                                        // "2天".
                                        int daynumber = (int) (minus / 1000 / 60 / 60 / 24);

                                        openmemberbtn.setText("马上续费");
                                        membertext.setText("会员时长：" + (daynumber + 1) + "天");
                                        // With less than a full day left, hours are shown instead,
                                        // also plus one: 5 h is 18,000,000 ms, giving 5 and then
                                        // "6小时".
                                        if (daynumber == 0) {
                                            membertext.setText("会员时长：" + ((int) (minus / 1000 / 60 / 60) + 1) + "小时");
                                        }
                                        memberdatenumber.setText("尊贵会员");
                                        // A memberstate above 3, the vtype stored just above,
                                        // replaces the time text and the button label with the
                                        // permanent-membership wording.
                                        if (SharedUtil.getInt("memberstate") > 3) {
                                            membertext.setText("尊敬的永久版会员，您好~");
                                            openmemberbtn.setText("查看权益");
                                        }

                                    } else {
                                        // An expired membership shows the same promotional card as
                                        // a logged-out user.
                                        memberdatenumber.setText("尊贵会员");
                                        membertext.setText("可享受实时定位、历史轨迹等功能");
                                        openmemberbtn.setText("马上开通");

                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                memberdatenumber.setText("尊贵会员");
                                membertext.setText("可享受实时定位、历史轨迹等功能");
                                openmemberbtn.setText("马上开通");
                            }


                        } else if (entity.getCode() == -2) {
                            //登录失效
                            SharedUtil.putString("userID", null);
                            // Together with userID, these four keys are cleared; other cached keys
                            // such as "artifact" and "InvitationUrl" stay as they are. With userID
                            // null, every gated row now leads to login.
                            SharedUtil.putString("headimgurl", null);
                            SharedUtil.putString("username", null);
                            SharedUtil.putString("phonenumber", null);

                            // When this fragment resumes after login opens, onResume takes the
                            // logged-out branch unless a new userID has been stored.
                            startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                        }

                    }
                });
    }
}
