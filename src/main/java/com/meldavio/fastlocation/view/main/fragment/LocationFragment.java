/*
 * Shows the user's own position on an AMap map, with a date-time window that filters the user's
 * stored location history. onCreateView builds the view once and wires the buttons, and initMap
 * turns on the live blue-dot style. The "view my location" button either restores that live dot
 * or, when the window has already ended, calls initData, which fetches the history, keeps the
 * points inside the window in latLngs and passes them to drawlocation and drawCircle. showtime
 * edits the two window bounds through a picker dialog. onResume and onPause register and
 * unregister with EventBus, so onEventMainThread only receives events while the fragment is
 * resumed.
 */
package com.meldavio.fastlocation.view.main.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.meldavio.fastlocation.R;
import com.meldavio.fastlocation.api.ApiRetrofit;
import com.meldavio.fastlocation.entity.FirstEvent;
import com.meldavio.fastlocation.entity.LocationBean;
import com.meldavio.fastlocation.utils.LongLog;
import com.meldavio.fastlocation.utils.NetWorkUtils;
import com.meldavio.fastlocation.utils.SharedUtil;
import com.meldavio.fastlocation.utils.Showdiog;
import com.meldavio.fastlocation.view.main.activity.MainActivity;
import com.meldavio.fastlocation.view.sonview.home.AddFriendActivity;
import com.meldavio.fastlocation.view.sonview.home.LocationActivity;
import com.meldavio.fastlocation.view.sonview.my.MembersActivity;
import com.meldavio.fastlocation.view.sonview.my.login.OneKeyLoginActivity;
import com.ycuwq.datepicker.date.DatePicker;
import com.ycuwq.datepicker.time.HourAndMinutePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Map clicks are routed to onMapClick, which only logs the clicked coordinates.
 */
public class LocationFragment extends Fragment implements AMap.OnMapClickListener {

    /**
     * Created once in onCreateView; every map lifecycle callback below is forwarded to it.
     */
    private MapView mMapView;
    /**
     * Kept across onCreateView calls so that the inflated view and its map are reused rather than
     * inflated again.
     */
    private View mView;
    private Dialog alertDialog;
    private ImageView headimg;

    private TextView startTime;
    private TextView endTime;
    Circle circle;
    MyLocationStyle myLocationStyle;
    private DatePicker datePicker;
    private HourAndMinutePicker hourAndMinutePicker;
    private AMap aMap;
    /**
     * Working calendar for the picker dialog; showtime loads the chosen bound into it before
     * reading it.
     */
    private Calendar cal;
    /**
     * Lower bound of the history window in epoch milliseconds; initData keeps only points strictly
     * after it.
     */
    private long startTimeLong;
    /**
     * Upper bound of the window; the looklocation button also compares it with the current time to
     * choose between the live dot and the history.
     */
    private long endTimeLong;
    /**
     * Points filtered by initData and read by drawlocation; the list is reused and is cleared only
     * when a successful response arrives.
     */
    private List<LatLng> latLngs=new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On the first call the layout and map are created; later calls reuse mView. The click
        // listeners and default times below are still reapplied on every call.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_location, container, false);
            mMapView = mView.findViewById(R.id.map);
            mMapView.onCreate(savedInstanceState);
            if (aMap == null) {
                aMap = mMapView.getMap();
            }
        } else {
            // A reused view may still be attached to its previous container, and adding a view
            // that already has a parent throws, so it is detached first.
            if (mView.getParent() != null) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
        }
        headimg=mView.findViewById(R.id.headimg);
        LinearLayout starttimely=mView.findViewById(R.id.starttimely);
        starttimely.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showtime(1);
            }
        });
        LinearLayout endtimely=mView.findViewById(R.id.endtimely);
        endtimely.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showtime(2);
            }
        });
         startTime=mView.findViewById(R.id.starttime);
         endTime=mView.findViewById(R.id.endtime);
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        // The window defaults to the whole of today; the labels show the same bounds that are
        // parsed into the longs below.
        startTime.setText(dateFormat.format(new Date())+ " 00:00:00");
        endTime.setText(dateFormat.format(new Date())+ " 23:59:59");
        try {
            // Formatting today as a date only and parsing it back drops the time of day, which
            // leaves midnight at the start of today.
            startTimeLong = dateFormat.parse(dateFormat.format(new Date())).getTime();
            endTimeLong = timeFormat.parse(dateFormat.format(new Date())+ " 23:59:59").getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }


        //历史轨迹
        mView.findViewById(R.id.guiji).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every action in this fragment requires a stored userID; without one the user is
                // sent to the login screen.
                if (SharedUtil.getString("userID") == null) {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));

                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                } else {
                    // If location services are off, an event is posted asking for permissions and
                    // nothing else happens.
                    if (!MainActivity.isLocServiceEnable(getActivity())) {
                        EventBus.getDefault().post(new FirstEvent("permissions"));
                    } else {
                        // Only members open the history screen, with type 2 and their own phone
                        // number and avatar URL; everyone else is sent to the membership screen.
                        if (SharedUtil.getBoolean("ismember")) {
                            Intent intent = new Intent(getContext(), LocationActivity.class);
                            intent.putExtra("name", "我自己");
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
            }
        });

        //查看我的定位
        mView.findViewById(R.id.looklocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") == null) {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));

                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                } else {
                    if (!MainActivity.isLocServiceEnable(getActivity())) {
                        EventBus.getDefault().post(new FirstEvent("permissions"));
                    } else {
                        // A window that ends in the future, such as the default end of today at
                        // 23:59:59, shows the live blue dot. Only a window that has fully passed
                        // loads and draws the stored history.
                        if (endTimeLong > new Date().getTime()) {
                            aMap.clear();
                            aMap.setMyLocationStyle(myLocationStyle);
                        } else {
                            initData(true);
                        }
                    }
                }


            }
        });

        LinearLayout linearLayout=mView.findViewById(R.id.addbtn);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID") == null) {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));

                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                } else {
                    // The "023" flag decides between the add-friend screen and a tips dialog.
                    if (SharedUtil.getBoolean("023")){
                        Intent intent = new Intent(getContext(), AddFriendActivity.class);
                        startActivity(intent);
                    }else {
                        new Showdiog().showTipsDialog(getContext());
                    }

                }

            }
        });
        TextView addfriendtext=mView.findViewById(R.id.addfriendtext);
        // The "020" flag only picks which of two labels the add-friend button shows.
        if (SharedUtil.getBoolean("020")){
            addfriendtext.setText("马上查看定位和历史轨迹");
        }else {
            addfriendtext.setText("查看好友共享的定位和轨迹");

        }

        initMap();

        // Adding a minute and then zeroing the hour and minute gives midnight, or the following
        // midnight when this runs at 23:59; showtime overwrites this value before it reads it.
        cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, 1);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.HOUR_OF_DAY,0);
        cal.set(Calendar.MINUTE, 0);
        return mView;
    }

    /**
     * Needs aMap, which onCreateView sets first. The style is kept in a field so that other code
     * can re-apply it after aMap.clear() has removed every overlay.
     */
    private void initMap() {

        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        myLocationStyle.showMyLocation(true);//显示小蓝点
        myLocationStyle.strokeColor(Color.parseColor("#0572F8"));
        // The same blue as the stroke, with an alpha byte of 0x50 in front for a translucent
        // accuracy circle.
        myLocationStyle.radiusFillColor(Color.parseColor("#500572F8"));
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_show));// 设置自定义定位蓝点图标
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);//隐藏缩放按钮
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点
        aMap.setOnMapClickListener(this);
    }



    /**
     * 获取位置信息
     */
    private void initData(boolean isshow) {
        // Nothing is requested without a stored userID. A failed request is only logged and leaves
        // latLngs and the map as they were.
        if (SharedUtil.getString("userID")!=null){
            ApiRetrofit.getInstance().getApiService()
                    .getMeLocation(SharedUtil.getString("userID"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<LocationBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d("print", getClass().getSimpleName() + ">>>>-----onError-------->" + e);
                        }

                        @Override
                        public void onNext(LocationBean locationBean) {
                            Log.d("printlocationfragment", locationBean.toString());
                            LongLog.loge("print", locationBean.toString());
                            // A response counts only with code 1 and non-null data; any other
                            // response leaves the previous points in place.
                            if (locationBean.getCode() == 1&&locationBean.getData()!=null) {
                                latLngs.clear();

                                // addTime strings are expected in the form yyyy-MM-dd HH:mm:ss and
                                // are read in the device's default locale.
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                for (LocationBean.DataBean dataBean : locationBean.getData()) {
                                    try {
                                        long time = format.parse(dataBean.getAddTime()).getTime();
                                        // Both bounds are strict, so a point stamped exactly at
                                        // startTimeLong or endTimeLong is dropped. Entries whose
                                        // addTime cannot be parsed are skipped.
                                        if (time > startTimeLong) {
                                            if (time < endTimeLong) {
                                                LatLng lng = new LatLng(Double.parseDouble(dataBean.getLatitude()), Double.parseDouble(dataBean.getLongitude()));
                                                latLngs.add(lng);
                                            }

                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The camera follows the last point that passed the filter, in
                                // server order, even when isshow is false.
                                if (latLngs.size() > 0) {
                                    LatLng lng = latLngs.get(latLngs.size() - 1);
                                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(lng));

                                }
                                if (isshow) {
                                    drawlocation();
                                }
                            }
                        }
                    });
        }

    }



    /**
     * Clears every overlay, including the live dot, before the last point of the window is drawn
     * as a marker with a circle around it.
     */
    private void drawlocation() {
        aMap.clear();
        if (latLngs != null&& latLngs.size() != 0) {
            LatLng lng=latLngs.get(latLngs.size()-1);

            MarkerOptions options = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_show)))
                    .position(lng);
            aMap.addMarker(options);
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(lng));
            drawCircle(lng);
        } else {
            // An empty result, including a window with no point strictly inside it, only shows a
            // toast; the map stays cleared.
            Toast.makeText(getContext(), "暂无该时间段定位信息", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Draws a 100 m circle in the same blue as the live dot, centred 0.00025 degrees of latitude
     * north of the point, roughly 28 m.
     */
    public void drawCircle(LatLng lng) {
        LatLng latLng=new LatLng(lng.latitude+0.00025,lng.longitude);
        StringBuilder fillColor=new StringBuilder("#0572F8");
        // Inserting "50" after the '#' turns "#0572F8" into "#500572F8", giving the fill an alpha
        // of 0x50.
        fillColor.insert(1,"50");
        
        // drawlocation has already removed the previous circle through aMap.clear(), so only the
        // reference is dropped here.
        if (circle!=null){
            circle=null;
        }
        circle = aMap.addCircle(new CircleOptions().center(latLng)
                .radius(100)
                .fillColor(Color.parseColor(fillColor.toString()))
                .strokeColor(Color.parseColor("#0572F8"))
                .strokeWidth(3));
    }



    @Override
    public void onMapClick(LatLng latLng) {
        Log.d("print", getClass().getSimpleName() + ">>>>------------->经度"+latLng.longitude+"纬度"+latLng.latitude);
    }




    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Register here and unregister in onPause so the two calls stay paired; registering a
     * subscriber twice makes EventBus throw.
     */
    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        EventBus.getDefault().register(this);
        // A stored avatar URL is loaded unless it contains "icon_groupsendheard"; otherwise the
        // layout's image stays as it is.
        if (SharedUtil.getString("headimgurl") != null && !SharedUtil.getString("headimgurl").contains("icon_groupsendheard")) {
            Glide.with(getContext()).load(SharedUtil.getString("headimgurl")).into(headimg);
        }
        StatService.onPageStart(getContext(), "LocationFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        EventBus.getDefault().unregister(this);
        StatService.onPageEnd(getContext(), "LocationFragment");
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against a destroy that comes before onCreateView has created the map.
        if (mMapView != null)
            mMapView.onDestroy();

    }




    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }


    /**
     * Called on the main thread and only while the fragment is resumed. Any message other than
     * "LocationFragment" is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {
        if (event.getMsg().equals("LocationFragment")) {
            Log.d("print", getClass().getSimpleName() + ">>>>---------LocationFragment---->" + SharedUtil.getString("latitude"));
            // Unlike onResume, this falls back to the bundled default avatar when there is no
            // usable URL.
            if (SharedUtil.getString("headimgurl") != null && !SharedUtil.getString("headimgurl").contains("icon_groupsendheard")) {
                Glide.with(getContext()).load(SharedUtil.getString("headimgurl")).into(headimg);
            } else {
                Glide.with(getContext()).load(R.drawable.icon_headimg).into(headimg);
            }
            // Removes any drawn history and restores the live blue dot, then records
            // "isaddlocation" as true.
            aMap.clear();
            aMap.setMyLocationStyle(myLocationStyle);
            SharedUtil.putBoolean("isaddlocation",true);

        }
    }
    /**
     * type 1 edits the start bound, and any other value edits the end bound. Non-members get the
     * membership screen instead, or only a toast when there is no network.
     */
    private void showtime(int type) {
        if (SharedUtil.getString("userID") == null) {
            startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));

            Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
        } else {
            if (SharedUtil.getBoolean("ismember")) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_calendar, null);
                TextView texttitel=view.findViewById(R.id.texttitel);
                if (type==1){
                    texttitel.setText("开始时间");
                    // The picker starts from the bound's current value rather than from the
                    // current time.
                    cal.setTimeInMillis(startTimeLong);
                }else {
                    texttitel.setText("结束时间");
                    cal.setTimeInMillis(endTimeLong);

                }
                 datePicker =view.findViewById(R.id.datePicker);
                 hourAndMinutePicker = view.findViewById(R.id.hourAndMinutePicker);
                // Calendar months start at 0 while the picker's months start at 1, hence the +1
                // here and the -1 when reading it back.
                datePicker.setDate(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH)+1,cal.get(Calendar.DAY_OF_MONTH));
                hourAndMinutePicker.setTime(cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE));
                TextView cancel = view.findViewById(R.id.cancel2);

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel does not close the dialog. It moves the pickers to the current
                        // time and writes cal, which still holds the bound, back into the label.
                        datePicker.setDate(Calendar.getInstance().get(Calendar.YEAR),Calendar.getInstance().get(Calendar.MONTH)+1,Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                        hourAndMinutePicker.setTime(Calendar.getInstance().get(Calendar.HOUR_OF_DAY),Calendar.getInstance().get(Calendar.MINUTE));
                        if (type==1){
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            startTime.setText(sdf.format(cal.getTime().getTime()));
                        }else {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            endTime.setText(sdf.format(cal.getTime().getTime()));
                        }

                    }
                });
                TextView sure = view.findViewById(R.id.sure2);
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes before validation, so a rejected value only leaves a
                        // toast and keeps the previous bound.
                        alertDialog.dismiss();
                        // This five-field set keeps cal's previous seconds and milliseconds. For
                        // example, if the end bound is 23:59:59 and the user picks 22:30, the
                        // result is 22:30:59.
                        cal.set(datePicker.getYear(),datePicker.getMonth()-1,datePicker.getDay(),hourAndMinutePicker.getHour(),hourAndMinutePicker.getMinute());
                        if (type==1){
                            long timeInMillis = cal.getTime().getTime();
                            // Only a start later than the end is rejected; equal bounds are
                            // accepted, although initData's strict comparisons then keep no
                            // points.
                            if (timeInMillis>endTimeLong){
                                Toast.makeText(getContext(),"开始时间必须小于结束时间",Toast.LENGTH_SHORT).show();
                            }else {
                                startTimeLong=timeInMillis;
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
                                startTime.setText(sdf.format(cal.getTime().getTime()));
                            }
                        }else {
                            long timeInMillis = cal.getTime().getTime();
                            // Mirrors the start check: an end earlier than the start is refused,
                            // and an end equal to it is stored.
                            if (startTimeLong>timeInMillis){
                                Toast.makeText(getContext(),"结束时间必须大于开始时间",Toast.LENGTH_SHORT).show();

                            }else {
                                endTimeLong=timeInMillis;
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                                endTime.setText(sdf.format(cal.getTime().getTime()));
                            }
                        }
                    }
                });
                // Reassigned on each open, so the sure button always dismisses the most recently
                // shown dialog.
                alertDialog = new AlertDialog.Builder(getContext(), R.style.TransparentDialog)
                        .setView(view)
                        .create();
                alertDialog.show();
            } else {
                if (NetWorkUtils.isNetworkAvailable(getContext())) {
                    startActivity(new Intent(getContext(), MembersActivity.class));
                    Toast.makeText(getContext(), "开通vip会员可查看轨迹", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }
}
