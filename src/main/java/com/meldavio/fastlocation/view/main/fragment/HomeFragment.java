/*
 * Builds the home tab: a friend list fetched from the server with a local placeholder row, the
 * user's latest reported place, and a badge and dialog for pending friend requests. Every server
 * call goes through ApiRetrofit on the io scheduler and delivers its result on the main thread,
 * where it updates the adapter, the labels and the swipe-refresh spinner. The row list, the last
 * server friend count in size and the last shown request id are shared between the first load,
 * pull-to-refresh, EventBus messages and a background thread that wakes every five seconds.
 * EventBus is tied to onResume and onPause, and the poll thread to onCreateView and onDestroyView.
 * Click handlers check the stored login and membership flags before opening other screens, and two
 * static helpers upload the device's locations.
 */
package com.meldavio.fastlocation.view.main.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.meldavio.fastlocation.R;
import com.meldavio.fastlocation.adapter.HomeListAdapter;
import com.meldavio.fastlocation.api.ApiRetrofit;
import com.meldavio.fastlocation.entity.Codeentity;
import com.meldavio.fastlocation.entity.FirstEvent;
import com.meldavio.fastlocation.entity.FriendBean;
import com.meldavio.fastlocation.entity.LocationBean;
import com.meldavio.fastlocation.entity.MessageNumBean;
import com.meldavio.fastlocation.entity.RequestFriend;
import com.meldavio.fastlocation.utils.SharedUtil;
import com.meldavio.fastlocation.utils.Showdiog;
import com.meldavio.fastlocation.view.main.activity.MainActivity;
import com.meldavio.fastlocation.view.sonview.home.AddContactActivity;
import com.meldavio.fastlocation.view.sonview.home.AddFriendActivity;
import com.meldavio.fastlocation.view.sonview.home.LocationActivity;
import com.meldavio.fastlocation.view.sonview.home.MessageActivity;
import com.meldavio.fastlocation.view.sonview.my.MembersActivity;
import com.meldavio.fastlocation.view.sonview.my.login.OneKeyLoginActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Holds one view hierarchy per onCreateView call; the listeners, the poll thread and the request
 * callbacks all write into the fields below, and every request callback here runs on the main
 * thread through AndroidSchedulers.mainThread().
 */
public class HomeFragment extends Fragment {
    private TextView tv_no_date, location;
    private ImageView icon_novisitor, headimg;
    /**
     * Rows given to the adapter. getfriendData replaces it with the server's own list on success,
     * so it may not stay the ArrayList created here; every other path clears it and leaves only
     * the placeholder row.
     */
    private List<FriendBean.DataBean> dataBeans = new ArrayList<>();
    private HomeListAdapter adapter;
    private RecyclerView recyclerView;
    private View mView, showMessage;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Only the trial dialog uses this field; request dialogs from showdiogMessage keep their own
     * local instance.
     */
    private AlertDialog alertDialog;
    /**
     * Polling thread, started at the end of onCreateView and interrupted in onDestroyView; a new
     * one is created each time the view is rebuilt.
     */
    private Thread poll;
    /** The request whose dialog was shown last, so that later polls don't open it again. */
    private String shownMessageId;

    /**
     * Inflates the layout, wires every click handler, starts the first three loads and only then
     * starts the poll thread, so the thread never runs before the views it touches have been
     * found.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_home, container, false);
        tv_no_date = mView.findViewById(R.id.tv_no_date);
        icon_novisitor = mView.findViewById(R.id.image_no_visitor);
        showMessage = mView.findViewById(R.id.showMessage);
        TextView ontrial = mView.findViewById(R.id.ontrial);
        mView.findViewById(R.id.message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A stored userID is what each click handler in this class treats as being logged
                // in; without one the user is sent to OneKeyLoginActivity.
                if (SharedUtil.getString("userID") != null) {
                    // Only a logged-in user with flag "016" set and "ismember" not set reaches
                    // MessageActivity; every other logged-in case, member or not, gets the
                    // Showdiog apply dialog instead.
                    if (SharedUtil.getBoolean("016")) {
                        if (SharedUtil.getBoolean("ismember")) {
                            Showdiog showdiog = new Showdiog();
                            showdiog.showagreeApplyDialog(getContext());
                        } else {
                            Intent intent = new Intent(getActivity(), MessageActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        Showdiog showdiog = new Showdiog();
                        showdiog.showagreeApplyDialog(getContext());
                    }
                } else {
                    Toast.makeText(getContext(), "请先登录后再试用", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getContext(), OneKeyLoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        // The trial button asks for confirmation in showontrialDialog before trial() sends the
        // request.
        ontrial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedUtil.getString("userID") != null) {
                    showontrialDialog();
                } else {
                    Toast.makeText(getContext(), "请先登录", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getContext(), OneKeyLoginActivity.class);
                    startActivity(intent);
                }

            }
        });
        // Flag "012" hides the trial button; the choice is made once per view creation, so a
        // change of the flag shows only after the view is rebuilt.
        if (SharedUtil.getBoolean("012")) {
            ontrial.setVisibility(View.GONE);
        } else {
            ontrial.setVisibility(View.VISIBLE);
        }
        // Login is the only condition for opening AddContactActivity; unlike the other buttons, no
        // membership or flag check follows.
        mView.findViewById(R.id.sos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") == null) {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(getContext(), AddContactActivity.class);
                startActivity(intent);
            }
        });
        // Checks run in order: login, location service, membership. The user's own location opens
        // only when all three pass, and a non-member is sent to MembersActivity.
        mView.findViewById(R.id.mymap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (SharedUtil.getString("userID") == null) {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    return;
                }

                if (!MainActivity.isLocServiceEnable(getActivity())) {
                    // With location services off nothing opens here; a FirstEvent with the message
                    // "permissions" goes to the default bus, and neither subscriber method in this
                    // class acts on that message.
                    EventBus.getDefault().post(new FirstEvent("permissions"));
                } else {
                    if (SharedUtil.getBoolean("ismember")) {
                        Intent intent = new Intent(getContext(), LocationActivity.class);
                        // The own-location screen gets type 2, the name string shown here and the
                        // phone and head image URL stored for the user; the extras use the same
                        // keys, spelled as here, as the friend rows below.
                        intent.putExtra("name", "本人");
                        intent.putExtra("type", 2);
                        intent.putExtra("phonenumber", SharedUtil.getString("phonenumber"));
                        intent.putExtra("heardurl", SharedUtil.getString("headimgurl"));
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(getActivity(), MembersActivity.class));
                        Toast.makeText(getContext(), "您还未开通会员，请先开通会员", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Layout manager and adapter are set once per view; later loads only pass new rows through
        // setDatas.
        recyclerView = mView.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new HomeListAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // The adapter reports four kinds of clicks: a row's button, the row itself, the track
        // button and the add entry. Each starts with the same login check.
        adapter.setOnItemClickListener(new HomeListAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, FriendBean.DataBean dataBean) {
                // The clicked view must be a Button, since its label chooses the action: a label
                // containing "更多" opens the bottom sheet for that friend, any other label opens
                // LocationActivity with type 2 and no membership check.
                Log.d("print", getClass().getSimpleName() + ">>>>----设置--------->" + ((Button)view).getText().toString());
                if (SharedUtil.getString("userID") == null) {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (((Button)view).getText().toString().contains("更多")){
                    showDialog(dataBean.getBeinvitedUid(), dataBean.getNickname(), dataBean.getBeinvitedPhone());
                }else {
                    Intent intent = new Intent(getContext(), LocationActivity.class);
                    intent.putExtra("friendid", dataBean.getBeinvitedUid());
                    intent.putExtra("name", dataBean.getNickname());
                    intent.putExtra("phonenumber", dataBean.getBeinvitedPhone());
                    intent.putExtra("heardurl", dataBean.getHeadUrl());
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }

            }

            // Row click: a placeholder row, whose uid contains "yanshi", opens LocationActivity
            // with type 1 for anyone logged in. A real friend needs the user's "ismember" flag,
            // and a friend whose isdueTime is 2 sends the user to MembersActivity with that
            // friend's phone instead.
            @Override
            public void onitemClick(View view, FriendBean.DataBean dataBean) {

                if (SharedUtil.getString("userID") == null) {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (dataBean.getBeinvitedUid().contains("yanshi")) {
                    Intent intent = new Intent(getContext(), LocationActivity.class);
                    intent.putExtra("friendid", dataBean.getBeinvitedUid());
                    Log.d("print", getClass().getSimpleName() + ">>>>----friendid--------->" + dataBean.getBeinvitedUid());
                    intent.putExtra("name", dataBean.getNickname());
                    intent.putExtra("phonenumber", dataBean.getBeinvitedPhone());
                    intent.putExtra("heardurl", dataBean.getHeadUrl());
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else {
                    if (SharedUtil.getBoolean("ismember")) {
                        // The friend's isdueTime is checked only after the user's own membership
                        // passes, so a non-member never sees this friend-specific toast.
                        if (dataBean.getIsdueTime() == 2) {
                            Intent intent = new Intent(getContext(), MembersActivity.class);
                            intent.putExtra("phone", dataBean.getBeinvitedPhone());
                            startActivity(intent);
                            Toast.makeText(getContext(), "该好友未开通会员，请先开通会员", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent intent = new Intent(getContext(), LocationActivity.class);
                        intent.putExtra("friendid", dataBean.getBeinvitedUid());
                        Log.d("print", getClass().getSimpleName() + ">>>>----friendid--------->" + dataBean.getBeinvitedUid());
                        intent.putExtra("name", dataBean.getNickname());
                        intent.putExtra("phonenumber", dataBean.getBeinvitedPhone());
                        intent.putExtra("heardurl", dataBean.getHeadUrl());
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(getActivity(), MembersActivity.class));
                        Toast.makeText(getContext(), "您还未开通会员，请先开通会员", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            // Same gates and extras as onitemClick; only the type extra differs, 2 here instead of
            // 1.
            @Override
            public void onitemguijiClick(View view, FriendBean.DataBean dataBean) {
                if (SharedUtil.getString("userID") == null) {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (dataBean.getBeinvitedUid().contains("yanshi")) {
                    Intent intent = new Intent(getContext(), LocationActivity.class);
                    intent.putExtra("friendid", dataBean.getBeinvitedUid());
                    Log.d("print", getClass().getSimpleName() + ">>>>----friendid--------->" + dataBean.getBeinvitedUid());
                    intent.putExtra("name", dataBean.getNickname());
                    intent.putExtra("phonenumber", dataBean.getBeinvitedPhone());
                    intent.putExtra("heardurl", dataBean.getHeadUrl());
                    intent.putExtra("type", 2);
                    startActivity(intent);
                } else {
                    if (SharedUtil.getBoolean("ismember")) {
                        if (dataBean.getIsdueTime() == 2) {
                            Intent intent = new Intent(getContext(), MembersActivity.class);
                            intent.putExtra("phone", dataBean.getBeinvitedPhone());
                            startActivity(intent);
                            Toast.makeText(getContext(), "该好友未开通会员，请先开通会员", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent intent = new Intent(getContext(), LocationActivity.class);
                        intent.putExtra("friendid", dataBean.getBeinvitedUid());
                        Log.d("print", getClass().getSimpleName() + ">>>>----friendid--------->" + dataBean.getBeinvitedUid());
                        intent.putExtra("name", dataBean.getNickname());
                        intent.putExtra("phonenumber", dataBean.getBeinvitedPhone());
                        intent.putExtra("heardurl", dataBean.getHeadUrl());
                        intent.putExtra("type", 2);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(getActivity(), MembersActivity.class));
                        Toast.makeText(getContext(), "您还未开通会员，请先开通会员", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // The add entry inside the list is gated by the "showad" flag, while the header addbtn
            // below uses "015"; both lead to AddFriendActivity or, when the flag is off, to the
            // Showdiog tips dialog.
            @Override
            public void addonClick(View view) {

                if (SharedUtil.getString("userID") == null) {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (SharedUtil.getBoolean("showad")) {
                    Intent intent = new Intent(getContext(), AddFriendActivity.class);
                    startActivity(intent);
                } else {
                    Showdiog showdiog = new Showdiog();
                    showdiog.showTipsDialog(getContext());
                }
            }
        });

        mView.findViewById(R.id.addbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedUtil.getString("userID") == null) {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (SharedUtil.getBoolean("015")) {
                    Intent intent = new Intent(getContext(), AddFriendActivity.class);
                    startActivity(intent);
                } else {
                    Showdiog showdiog = new Showdiog();
                    showdiog.showTipsDialog(getContext());
                }

            }

        });
        // The prompt text is picked once here from flag "011".
        TextView addfriendtext = mView.findViewById(R.id.addfriendtext);
        if (SharedUtil.getBoolean("011")) {
            addfriendtext.setText("马上查看定位和历史轨迹");
        } else {
            addfriendtext.setText("查看好友共享的定位和轨迹");
        }

        headimg = mView.findViewById(R.id.headimg);
        location = mView.findViewById(R.id.location);

        //为swipeRefreshLayout设置监听事件
        swipeRefreshLayout = mView.findViewById(R.id.sl2);
        // 设置进度指示器背景色
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        // The spinner starts 50 px and ends 150 px from the top; both are raw pixels rather than
        // dp, so the gap looks smaller on denser screens.
        swipeRefreshLayout.setProgressViewOffset(false, 50, 150);
        // 设置进度指示器颜色
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.themeColor));
        // Pull-to-refresh fires the three loads together. Each request's onCompleted and onError
        // clears the spinner, so it stops when the first of them finishes, not the last.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getUserInfo();
                getfriendData();
                getMessage();
            }
        });
        // First load on view creation. When logged out, getUserInfo is the one that clears the
        // spinner, and getMessage sends nothing.
        getfriendData();
        getUserInfo();
        getMessage();
        // Background poll: each cycle checks the friend count, the request count and, with
        // location services on and a placeholder label, the user's own location. The network calls
        // switch to the main thread through their schedulers, so their callbacks run there.
        poll = new Thread() {
            @Override
            public void run() {
                super.run();
                // The loop leaves only through its two returns: a fragment no longer attached or
                // an interrupt.
                while (true) {
                    try {
                        // The sleep comes first, so the first poll runs five seconds after the
                        // view is created, after the initial loads above.
                        sleep(5000);
                        // Ends once the fragment has left its activity.
                        if (getContext() == null) {
                            return;
                        }
                        Log.d("print", getClass().getSimpleName() + ">>>>------定时器------->");
                        // Only the count is compared here; getfriendDatasize triggers a full
                        // reload when it changes.
                        getfriendDatasize();
                        getMessage();
                        // Only the two texts checked below are retried; a real place name, and the
                        // logged-out text "暂无信息", are never refreshed by the poll.
                        if (MainActivity.isLocServiceEnable(getContext())){
                            if (location.getText().toString().contains("请先授权位置权限") || location.getText().toString().contains("暂无位置信息")){
                                // On the main thread: logged out, it shows a toast and sets the label.
                                location.post(() -> getUserInfo());
                            }
                        }
                    } catch (InterruptedException e) {
                        // Interrupted when the view is destroyed.
                        return;
                    }
                }
            }
        };
        poll.start();
        return mView;
    }

    /**
     * Stops the poll thread when the view goes away. interrupt() wakes it from sleep with
     * InterruptedException; if it is mid-work instead, the interrupt flag stays set and its next
     * sleep throws at once, so it still ends within one cycle.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        poll.interrupt();
    }


    /**
     * Registers for EventBus only while the fragment is resumed; onPause unregisters, so events
     * posted while paused are missed unless they are sticky.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Registering delivers the latest sticky FirstEvent to onMsgEvent right away.
        EventBus.getDefault().register(this);
        // The avatar is loaded only for a stored URL that does not contain "icon_groupsendheard";
        // otherwise the header keeps whatever image it has, unlike onEventMainThread, which falls
        // back to a default drawable.
        if (SharedUtil.getString("headimgurl")!=null && !SharedUtil.getString("headimgurl").contains("icon_groupsendheard")){
            Glide.with(getContext()).load(SharedUtil.getString("headimgurl")).into(headimg);
        }

        // Page timing starts here and ends in onPause, so each visible period is counted once.
        StatService.onPageStart(getContext(), "HomeFragment");

    }

    /**
     * Both subscriber methods take FirstEvent, so each posted FirstEvent reaches both; this one
     * acts only on the exact message "HomeFragment" and reloads the avatar and all three data
     * sets.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {
        Log.d("homeFragment", event.getMsg());
        if (event.getMsg().equals("HomeFragment")) {
            if (SharedUtil.getString("headimgurl")!=null && !SharedUtil.getString("headimgurl").contains("icon_groupsendheard")){
                Glide.with(getContext()).load(SharedUtil.getString("headimgurl")).into(headimg);
            }else {
                Glide.with(getContext()).load(R.drawable.icon_headimg).into(headimg);
            }
            getfriendData();
            getUserInfo();
            getMessage();
        }
    }

    /**
     * Sticky subscriber: it also receives a FirstEvent that was posted as sticky before onResume
     * registered this fragment.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMsgEvent(FirstEvent event) {
        // Removing the sticky event first keeps it from being delivered again at the next onResume
        // registration, which would repeat the reload.
        EventBus.getDefault().removeStickyEvent(event);
        // Any message containing "Refresh", not only an exact match, reloads the three data sets.
        if (event.getMsg().contains("Refresh")) {
            getfriendData();
            getUserInfo();
            getMessage();
        }
    }

    /**
     * Mirrors onResume: EventBus throws if the same subscriber registers twice, so each register
     * needs this unregister.
     */
    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);

        StatService.onPageEnd(getContext(), "HomeFragment");

    }

    /**
     * Server friend count, without the placeholder row, from the last non-empty list or the last
     * changed poll; getfriendDatasize compares against it. It starts at 0, so an empty friend list
     * never looks like a change.
     */
    int size = 0;

    /**
     * Builds the placeholder row before any request, stamped with the current time, then shows
     * either the server's friends or just that row. Example: a non-member with three friends on
     * the server gets four rows, placeholder first, and size becomes 3; a member gets the three
     * friends only.
     */
    private void getfriendData() {
        FriendBean.DataBean dataBean;
        // Flag "010" picks which of the two fixed placeholder rows is used; both have a uid
        // containing "yanshi", which the row-click handlers treat as the placeholder.
        if (SharedUtil.getBoolean("010")) {
            dataBean = new FriendBean.DataBean("yanshi1", "老婆", "xx", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "132****6287", "上海市静安区延安中路香格里拉大酒店");
        } else {
            dataBean = new FriendBean.DataBean("yanshi2", "儿子", "xx", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "132****6287", "上海市浦东新区潍坊西路世茂滨江花园小区");
        }
        if (SharedUtil.getString("userID") != null) {
            ApiRetrofit.getInstance().getApiService().getFriendList(SharedUtil.getString("userID"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<FriendBean>() {
                        @Override
                        public void onCompleted() {
                            // The spinner is cleared here and in onError, whichever ends the
                            // request.
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        // A failed request hides the list behind the no-network image and text;
                        // the next reply with code 1, empty or not, shows the list again.
                        @Override
                        public void onError(Throwable e) {
                            Log.d("print", getClass().getSimpleName() + ">>>>------------->" + e);
                            swipeRefreshLayout.setRefreshing(false);
                            icon_novisitor.setImageResource(R.drawable.icon_novisitor);
                            icon_novisitor.setVisibility(View.VISIBLE);
                            tv_no_date.setText("暂无网络");
                            tv_no_date.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onNext(FriendBean friendBean) {
                            Log.d("print", getClass().getSimpleName() + ">>>>------查看好友------->" + friendBean.toString());
                            if (friendBean.getCode() == 1) {
                                if (friendBean.getData() != null && friendBean.getData().size() != 0) {
                                    // size is taken before the placeholder is added, so it matches
                                    // the length getfriendDatasize later reads from the server.
                                    size = friendBean.getData().size();
                                    dataBeans.clear();
                                    // dataBeans now refers to the response's own list, and the
                                    // placeholder is inserted at index 0 of that list.
                                    dataBeans = friendBean.getData();
                                    // Members see only real friends once they have any; the
                                    // placeholder still appears for members when the list is
                                    // empty.
                                    if (!SharedUtil.getBoolean("ismember")) {
                                        dataBeans.add(0, dataBean);
                                    }
                                    adapter.setDatas(dataBeans);
                                    icon_novisitor.setVisibility(View.GONE);
                                    tv_no_date.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                } else {
                                    // An empty or missing list shows only the placeholder row, for
                                    // members too, and leaves size unchanged.
                                    dataBeans.clear();
                                    dataBeans.add(0, dataBean);
                                    adapter.setDatas(dataBeans);
                                    icon_novisitor.setVisibility(View.GONE);
                                    tv_no_date.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // A code other than 1 shows only the placeholder but leaves the
                                // empty-state views as they were.
                                dataBeans.clear();
                                dataBeans.add(0, dataBean);
                                adapter.setDatas(dataBeans);
                            }
                        }
                    });
        } else {
            // Logged out: no request is sent, the placeholder alone is shown and the spinner is
            // left as it is.
            dataBeans.clear();
            dataBeans.add(0, dataBean);
            adapter.setDatas(dataBeans);
        }

    }

    /**
     * Poll check: fetches the list but only compares its length with size, ignoring errors and
     * other codes. Example: size 3 and a reply of 4 sets size to 4, shows the spinner and calls
     * getfriendData; a reply of 3 does nothing, even if a different friend replaced one.
     */
    private void getfriendDatasize() {
        if (SharedUtil.getString("userID") != null) {
            ApiRetrofit.getInstance().getApiService().getFriendList(SharedUtil.getString("userID"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<FriendBean>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(FriendBean friendBean) {
                            if (friendBean.getCode() == 1) {
                                // A null list is ignored; an empty list counts as 0 and triggers a
                                // reload only when size was not already 0.
                                if (friendBean.getData() != null) {
                                    if (size != friendBean.getData().size()) {
                                        size = friendBean.getData().size();
                                        // The spinner is turned on here and turned off by
                                        // getfriendData's onCompleted or onError.
                                        swipeRefreshLayout.setRefreshing(true);
                                        getfriendData();
                                    }
                                }
                            }
                        }
                    });
        }

    }


    /**
     * Shows the user's own latest place. The last element of the returned list is taken as the
     * latest; its place name is shown only while location services are on, otherwise the
     * permission text replaces it.
     */
    private void getUserInfo() {
        if (SharedUtil.getString("userID") != null) {
            ApiRetrofit.getInstance().getApiService().getMeLocation(SharedUtil.getString("userID"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<LocationBean>() {
                        @Override
                        public void onCompleted() {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onNext(LocationBean locationBean) {
                            // Any code other than 1 leaves the label as it was.
                            if (locationBean.getCode() == 1) {
                                if (locationBean.getData() != null && locationBean.getData().size() > 0) {
                                    LocationBean.DataBean dataBean = locationBean.getData().get(locationBean.getData().size() - 1);
                                    if (MainActivity.isLocServiceEnable(getActivity())){
                                        location.setText(dataBean.getPlaceName());
                                    }else {
                                        location.setText("请先授权位置权限");
                                    }
                                    // The dark colour is set only when the list has entries; the
                                    // two placeholder texts keep whatever colour the label had,
                                    // such as the orange set when logged out.
                                    location.setTextColor(Color.parseColor("#333333"));
                                }else {
                                    if (!MainActivity.isLocServiceEnable(getActivity())) {
                                        location.setText("请先授权位置权限");
                                    }else {
                                        location.setText("暂无位置信息");
                                    }
                                }
                            }
                        }
                    });

        } else {
            // This branch runs on each refresh and on each "HomeFragment" or "Refresh" event while
            // logged out, so the toast repeats each time; it is also the only place that sets the
            // orange colour.
            Toast.makeText(getContext(), "您当前暂未登录", Toast.LENGTH_SHORT).show();
            if (MainActivity.isLocServiceEnable(getActivity())) {
                location.setText("暂无信息");
            }else {
                location.setText("请先授权位置权限");
            }
            location.setTextColor(Color.parseColor("#F9A231"));
            swipeRefreshLayout.setRefreshing(false);
        }

    }

    /**
     * Fetches the pending request count; it is called at creation, on each refresh, on both event
     * types and on every poll, so the dialog check below runs repeatedly.
     */
    private void getMessage() {
        if (SharedUtil.getString("userID") != null) {
            ApiRetrofit.getInstance().getApiService().getMessageNum(SharedUtil.getString("userID"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<MessageNumBean>() {
                        @Override
                        public void onCompleted() {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onNext(MessageNumBean messageNumBean) {
                            Log.d("MessageNumBean", messageNumBean.toString());
                            if (messageNumBean.getCode() == 1) {
                                // A positive count shows the badge and opens the apply dialog for
                                // the returned message's id and content, once for each id. Zero
                                // hides the badge. A code other than 1 leaves the badge as it was.
                                if (messageNumBean.getData().getNum() > 0) {
                                    // shownMessageId starts null, so the first returned id always
                                    // differs. Example: polls returning ids a, a, then b open the
                                    // dialog for a once and then for b; a returning after b opens
                                    // it again, since only the last id is kept.
                                    if (!messageNumBean.getData().getMessageInfo().getMessageid().equals(shownMessageId)) {
                                        shownMessageId = messageNumBean.getData().getMessageInfo().getMessageid();
                                        showdiogMessage(shownMessageId, messageNumBean.getData().getMessageInfo().getContent());
                                    }
                                    showMessage.setVisibility(View.VISIBLE);
                                } else {
                                    showMessage.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
        }

    }


    /**
     * Bottom sheet for one friend with three actions: membership, rename and delete. Each action
     * closes this sheet after starting its follow-up.
     */
    private void showDialog(String id, String name, String phone) {
        Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
        View view = View.inflate(getContext(), R.layout.home_bottom_dialog, null);//自定义的xml文件书写弹出框的内容
        dialog.setContentView(view);//将自定义的布局文件设置给dialog
        Window window = dialog.getWindow();//获得window对象
        window.setGravity(Gravity.BOTTOM);//设置对话框的位置为底部
        window.setWindowAnimations(R.style.main_menu_animStyle);//设置对话框的进出动画
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);//宽度占满屏幕，高度自适应
        dialog.show();
        // Opens MembersActivity with the friend's phone, the same extra the row handlers pass when
        // a friend's isdueTime is 2.
        dialog.findViewById(R.id.gively).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MembersActivity.class);
                intent.putExtra("phone", phone);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        // Rename goes through showUpdateNameDialog with the friend's uid only.
        dialog.findViewById(R.id.tv_updateName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUpdateNameDialog(id);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteFriendDialog(id, name, phone);
                dialog.dismiss();
            }
        });

    }

    /**
     * Confirmation dialog for deleting one friend, sized to four fifths of the screen width.
     * Integer division runs first: a 1080 px wide screen gives 1080 / 5 * 4 = 864 px, and 1081 px
     * gives the same.
     */
    private void showDeleteFriendDialog(String id, String name, String phone) {
        Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
        View view = View.inflate(getContext(), R.layout.dialog_delete_friend, null);//自定义的xml文件书写弹出框的内容
        dialog.setContentView(view);//将自定义的布局文件设置给dialog
        dialog.show();
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        dialog.getWindow().setLayout(screenWidth / 5 * 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textcont = view.findViewById(R.id.textcont);
        // The name is wrapped in quotes and braces exactly as written, followed by the phone in
        // parentheses.
        textcont.setText("您是否确认删除\"{" + name + "}\"(" + phone + ")，删除后将无法继续共享好友的定位及轨迹。");
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the stored userID and the friend uid; the dialog stays open until the
                // request ends, whether it succeeds or fails.
                ApiRetrofit.getInstance().getApiService().deleteFriend(SharedUtil.getString("userID"), id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<RequestFriend>() {
                            @Override
                            public void onCompleted() {
                                dialog.dismiss();
                            }

                            @Override
                            public void onError(Throwable e) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onNext(RequestFriend requestFriend) {
                                Log.d("homeListAdapter", requestFriend.toString());
                                // Only code 1 reloads the list and shows the server's message;
                                // other codes just close the dialog.
                                if (requestFriend.getCode() == 1) {
                                    getfriendData();
                                    Toast.makeText(getContext(), requestFriend.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        });

    }

    /**
     * Rename dialog with the same sizing as the delete dialog; the new name is read from the
     * EditText when yes is pressed and sent as typed, empty text included.
     */
    private void showUpdateNameDialog(String id) {
        Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
        View view = View.inflate(getContext(), R.layout.dialog_update_name, null);//自定义的xml文件书写弹出框的内容
        EditText name = view.findViewById(R.id.name);
        dialog.setContentView(view);//将自定义的布局文件设置给dialog
        dialog.show();
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        dialog.getWindow().setLayout(screenWidth / 5 * 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiRetrofit.getInstance().getApiService().updateFriend(SharedUtil.getString("userID"), id, name.getText().toString())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<RequestFriend>() {
                            @Override
                            public void onCompleted() {
                                dialog.dismiss();
                            }

                            @Override
                            public void onError(Throwable e) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onNext(RequestFriend requestFriend) {
                                Log.d("homeListAdapter", requestFriend.toString());
                                // As with delete, only code 1 reloads the list so the new name
                                // appears.
                                if (requestFriend.getCode() == 1) {
                                    getfriendData();
                                    Toast.makeText(getContext(), requestFriend.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        });

    }

    /**
     * Static, so it can be called without a fragment: uploads one location for the stored userID
     * and only logs success; failures and other codes are dropped.
     */
    public static void putLocation(String latitude, String longitude, String address) {
        ApiRetrofit.getInstance().getApiService().addLocation(SharedUtil.getString("userID"), latitude, longitude, address)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RequestFriend>() {
                    @Override
                    public void onNext(RequestFriend requestFriend) {
                        if (requestFriend.getCode() == 1) {
                            Log.d("location", "上传成功");
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Uploads a batch of locations as a JSON string. Any reply, whatever its content, deletes
     * every row of the "location" table in the given database; on error the rows stay. The
     * database must still be open when the reply arrives.
     */
    public static void putLocationlist(String json, SQLiteDatabase database) {
        ApiRetrofit.getInstance().getApiService().addLocationlist(SharedUtil.getString("userID"), json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onError(Throwable e) {
                        Log.d("print", getClass().getSimpleName() + ">>>>----定位信息--xxxx---php--------->" + e);
                    }

                    @Override
                    public void onNext(String s) {
                        Log.d("print", getClass().getSimpleName() + ">>>>---定位信息--xxxx---php------->" + s);
                        // Runs on the main thread, where observeOn delivers onNext; a null where
                        // clause makes SQLiteDatabase.delete remove all rows.
                        database.delete("location", null, null);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * Confirmation for the trial: agree sends the request through trial() and then closes, cancel
     * only closes.
     */
    private void showontrialDialog() {
        //填充自定义布局
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_ontrial, null);
        layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        layout.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trial();
                alertDialog.dismiss();
            }
        });
        // The listeners read alertDialog when clicked, after this assignment.
        alertDialog = new AlertDialog.Builder(getContext(), R.style.TransparentDialog).setView(layout).create();
        alertDialog.show();
    }

    /**
     * Requests a trial for the stored userID. On code 1, MainActivity.getUserInfo is called with
     * the joinType string resource; the server's message is toasted for any code, and errors show
     * nothing.
     */
    public void trial() {
        ApiRetrofit.getInstance().getApiService().maketryOut(SharedUtil.getString("userID"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Codeentity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Codeentity codeentity) {
                        Log.d("print", getClass().getSimpleName() + ">>>>------------->" + codeentity);
                        if (codeentity.getCode() == 1) {
                            MainActivity.getUserInfo(getString(R.string.joinType));
                        }
                        Toast.makeText(getContext(), codeentity.getMsg(), Toast.LENGTH_SHORT).show();

                    }
                });
    }


    /**
     * Shows one pending request's text with agree and cancel; getMessage calls it once for each
     * new message id.
     */
    public void showdiogMessage(String id, String content) {
        //填充自定义布局
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_friend_toast, null);
        TextView textView = layout.findViewById(R.id.textcont);
        textView.setText(content);
        // Each request dialog is its own, so its buttons close it and no other dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(getContext(), R.style.TransparentDialog).setView(layout).create();
        layout.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request is sent, so nothing stays on screen while
                // the reply is pending.
                alertDialog.dismiss();
                agreeApply(id);
            }
        });
        layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Accepts request id by sending "1" as the third argument. Any reply, whatever its code, turns
     * the spinner on and reloads the friend list, and getfriendData's callbacks turn it off again;
     * errors do nothing.
     */
    private void agreeApply(String id) {
        ApiRetrofit.getInstance().getApiService().agreeApply(SharedUtil.getString("userID"), id, "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RequestFriend>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(RequestFriend requestFriend) {
                        swipeRefreshLayout.setRefreshing(true);
                        getfriendData();
                    }
                });
    }
}
