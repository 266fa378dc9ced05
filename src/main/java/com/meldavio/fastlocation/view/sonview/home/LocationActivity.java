/*
 * Shows one person's last position or track on an AMap map, from points fetched from the server
 * and filtered to a chosen time window. onCreate reads the person and the mode from the intent,
 * sets the window to the current day and calls initData. initData posts the request on an IO
 * thread, then on the main thread keeps the points inside the window and splits them at local
 * midnight. initSelected then draws either a track (type 2) or a marker and circle at the latest
 * point, with showlocation as the fallback when nothing is in range. The time dialog changes
 * startTimeLong and endTimeLong, and looklocation refetches and redraws with them.
 */
package com.meldavio.fastlocation.view.sonview.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.bumptech.glide.Glide;
import com.meldavio.fastlocation.R;
import com.meldavio.fastlocation.adapter.AddressAdapter;
import com.meldavio.fastlocation.api.ApiRetrofit;
import com.meldavio.fastlocation.entity.LocationBean;
import com.meldavio.fastlocation.utils.NetWorkUtils;
import com.meldavio.fastlocation.utils.SharedUtil;
import com.meldavio.fastlocation.utils.Showdiog;
import com.meldavio.fastlocation.utils.sin.SignForInster;
import com.meldavio.fastlocation.view.sonview.my.MembersActivity;
import com.meldavio.fastlocation.view.sonview.my.login.OneKeyLoginActivity;
import com.ycuwq.datepicker.date.DatePicker;
import com.ycuwq.datepicker.time.HourAndMinutePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LocationActivity extends AppCompatActivity {

    private MapView mMapView;
    private TextView name, phonenumber;
    private AMap aMap;
    private String namestr, phonenumberstr, friendid;
    /**
     * Coordinates of every in-range point, in the order received; drawLine and drawlocation read
     * it, and drawLine rewrites one entry in place.
     */
    private List<LatLng> latLngs = new ArrayList<>();
    /**
     * Track points at or before local midnight today, plus the join point added in onNext; drawn
     * as their own polyline.
     */
    private List<LatLng> earlierLatLngs = new ArrayList<>();
    /**
     * Track points after local midnight today; drawn as a second polyline in another colour.
     */
    private List<LatLng> todayLatLngs = new ArrayList<>();
    private TextView guiji, looklocation;
    /**
     * The in-range entries, kept in step with latLngs, that feed the address list dialog.
     */
    private List<LocationBean.DataBean> data = new ArrayList<>();
    /**
     * The full unfiltered response list, which showlocation falls back to when nothing lies in the
     * window.
     */
    private List<LocationBean.DataBean> locationbean;
    /**
     * 2 selects the track drawing and the track labels; any other value selects the
     * single-location drawing.
     */
    private int type = 1;
    /**
     * Window bounds in epoch milliseconds; onNext keeps a point only if its time lies strictly
     * between them.
     */
    private long startTimeLong;
    private long endTimeLong;
    private TextView startTime;
    private TextView endTime;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//设置状态栏背景透明
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //设置字体颜色为深色
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationActivity.this.finish();
            }
        });
        TextView tvSignIn = findViewById(R.id.tv_sign_in);
        LinearLayout starttimely = findViewById(R.id.starttimely);
        starttimely.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing a window needs a member flag. Non-members are sent to the membership
                // screen when online, or shown a network toast when offline, and the picker does
                // not open.
                if (!SharedUtil.getBoolean("ismember")) {
                    if (NetWorkUtils.isNetworkAvailable(LocationActivity.this)) {
                        startActivity(new Intent(LocationActivity.this, MembersActivity.class));
                        Toast.makeText(LocationActivity.this, "开通vip会员可查看轨迹", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(LocationActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // 1 opens the picker for the start of the window; 2, in the handler below, opens
                // it for the end.
                showtime(1);
            }
        });
        LinearLayout endtimely = findViewById(R.id.endtimely);
        endtimely.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SharedUtil.getBoolean("ismember")) {
                    if (NetWorkUtils.isNetworkAvailable(LocationActivity.this)) {
                        startActivity(new Intent(LocationActivity.this, MembersActivity.class));
                        Toast.makeText(LocationActivity.this, "开通vip会员可查看轨迹", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(LocationActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                showtime(2);
            }
        });
        startTime = findViewById(R.id.starttime);
        endTime = findViewById(R.id.endtime);
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The labels show the whole current day, matching the defaults computed below.
        startTime.setText(dateFormat.format(new Date()) + " 00:00:00");
        endTime.setText(dateFormat.format(new Date()) + " 23:59:59");
        try {
            // Formatting today as a date and parsing it back drops the time, so the start is
            // today's local midnight. For example, at 15:42 on 5 March the start becomes 5 March
            // 00:00:00.000 local.
            startTimeLong = dateFormat.parse(dateFormat.format(new Date())).getTime();
            endTimeLong = timeFormat.parse(dateFormat.format(new Date()) + " 23:59:59").getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }
        mMapView = findViewById(R.id.map);
        mMapView.onCreate(savedInstanceState);
        initMap();
        Intent intent = getIntent();
        phonenumber = findViewById(R.id.phonenumber);
        phonenumberstr = intent.getStringExtra("phonenumber");
        phonenumber.setText("(" + phonenumberstr + ")");
        String heardurl = intent.getStringExtra("heardurl");
        friendid = intent.getStringExtra("friendid");
        name = findViewById(R.id.name);
        namestr = intent.getStringExtra("name");
        name.setText(namestr);
        tvSignIn.setText(namestr);
        ImageView headimg = findViewById(R.id.headimg);

        if (friendid != null) {
            // For this masked number the header text and image are replaced by fixed demo ones
            // chosen by stored flags, and friendid becomes one of two demo ids. The demo id is
            // then what the request and the toggle below carry.
            if (phonenumberstr.contains("132****6287")) {
                if (SharedUtil.getBoolean("021")) {
                    tvSignIn.setText("老婆(模拟演示)");
                    name.setText("老婆");
                    headimg.setImageResource(R.drawable.icon_headimgs);
                } else {
                    tvSignIn.setText("儿子(模拟演示)");
                    name.setText("儿子");
                    headimg.setImageResource(R.drawable.icon_headimgss);
                }
                if (SharedUtil.getBoolean("022")) {
                    friendid = "yanshi1";
                } else {
                    friendid = "yanshi2";
                }
            } else {
                // A missing url, or one naming the group-send placeholder, falls back to the
                // default head image.
                if (heardurl != null&&!heardurl.contains("icon_groupsendheard")) {
                    Glide.with(this).load(heardurl).into(headimg);
                } else {
                    Glide.with(this).load(R.drawable.icon_headimg).into(headimg);
                }
            }
        } else {
            // With no friendid, the header uses the image url stored under headimgurl, and the
            // request later carries only the user token.
            if (SharedUtil.getString("headimgurl") != null&&!SharedUtil.getString("headimgurl").contains("icon_groupsendheard")) {
                Glide.with(this).load(SharedUtil.getString("headimgurl")).into(headimg);
            } else {
                Glide.with(this).load(R.drawable.icon_headimg).into(headimg);
            }
        }
        type = intent.getIntExtra("type", 1);

        guiji = findViewById(R.id.guiji);
        looklocation = findViewById(R.id.looklocation);
        guiji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode toggle restarts this activity with type flipped and the same person
                // extras, then finishes this one. The time window is not passed on, so the new
                // screen starts again at the current day.
                Intent intent = new Intent(LocationActivity.this, LocationActivity.class);
                intent.putExtra("friendid", friendid);
                intent.putExtra("name", namestr);
                if (type == 2) {
                    intent.putExtra("type", 1);
                } else {
                    intent.putExtra("type", 2);
                }
                intent.putExtra("phonenumber", phonenumberstr);
                intent.putExtra("heardurl", heardurl);
                startActivity(intent);
                LocationActivity.this.finish();
            }
        });
        looklocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 2) {
                    // In track mode the window may span at most 86,400,000 ms. For example,
                    // 00:00:00 to 00:00:59 the next day is 86,459,000 ms and is refused.
                    if (endTimeLong - startTimeLong > 24 * 3600 * 1000) {
                        Toast.makeText(LocationActivity.this, "筛选时间必须小于1天", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // true asks initSelected to open the address list as well, which the initial load
                // below does not.
                initData(true);
            }
        });
        if (type == 2) {
            guiji.setText("查位置");
            looklocation.setText("查轨迹");
        } else {
            guiji.setText("查轨迹");
            looklocation.setText("查位置");

        }
        initData(false);
        // cal only needs to exist before showtime runs; showtime overwrites it with the window
        // bound being edited.
        cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, 1);
        //清除秒钟
        cal.set(Calendar.SECOND, 0);
        //清除小时
        cal.set(Calendar.HOUR_OF_DAY, 0);
        //清除分钟
        cal.set(Calendar.MINUTE, 0);
        LinearLayout addbtn = findViewById(R.id.addbtn);
        // The add button stays visible for demo ids and for non-members, and is hidden only for a
        // real friend viewed by a member.
        if (friendid != null && !friendid.contains("yanshi")) {
            if (SharedUtil.getBoolean("ismember")) {
                addbtn.setVisibility(View.GONE);
            }
        }
        addbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Adding a friend needs a stored userID, otherwise the login screen opens. After
                // that, stored flag 023 decides between the add-friend screen and a tips dialog.
                if (SharedUtil.getString("userID") == null) {
                    startActivity(new Intent(LocationActivity.this, OneKeyLoginActivity.class));
                    Toast.makeText(LocationActivity.this, "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (SharedUtil.getBoolean("023")) {
                    Intent intent = new Intent(LocationActivity.this, AddFriendActivity.class);
                    startActivity(intent);
                } else {
                    Showdiog showdiog = new Showdiog();
                    showdiog.showTipsDialog(LocationActivity.this);
                }
            }
        });
        TextView addfriendtext = findViewById(R.id.addfriendtext);
        if (SharedUtil.getBoolean("020")) {
            addfriendtext.setText("马上查看定位和历史轨迹");
        } else {
            addfriendtext.setText("查看好友共享的定位和轨迹");

        }
    }

    /**
     * getMap is fetched only once. The camera starts at zoom 17, with the map's own location
     * button, zoom controls and location layer all off.
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setMyLocationEnabled(false);// 隐藏定位蓝点并不进行定位
    }

    /**
     * Does nothing without a stored userID, so the map stays empty. A failed request shows a toast,
     * and the last drawing stays on screen.
     */
    private void initData(final boolean isshow) {
        if (SharedUtil.getString("userID") != null) {
            // The comparator matches String's natural order, so the parameters are handed to
            // maptobody sorted by key, with beinvitedUid before userToken.
            Map<String, String> map = new TreeMap<>(new Comparator<String>() {
                @Override
                public int compare(String obj1, String obj2) {
                    return obj1.compareTo(obj2);
                }
            });  //使用TreeMap按键升序排列
            map.put("userToken", SharedUtil.getString("userID"));
            if (friendid != null) {
                map.put("beinvitedUid", friendid);
            }
            String json = SignForInster.maptobody(map);
            // The built string is sent as a form-urlencoded body.
            RequestBody params = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), json);
            ApiRetrofit.getInstance().getApiService()
                    .getMeLocation(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<LocationBean>() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(LocationActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(LocationBean response) {
                            Log.d("printlocationfragment", response.toString());
                            // Only code 1 with non-null data replaces the lists. Other codes show
                            // the server message, and null data leaves the previous drawing and
                            // lists untouched.
                            if (response.getCode() == 1) {
                                if (response.getData() != null) {
                                    locationbean = response.getData();
                                    // All four lists are cleared before refilling, so pressing
                                    // looklocation again redraws from scratch rather than
                                    // appending.
                                    data.clear();
                                    latLngs.clear();
                                    earlierLatLngs.clear();
                                    todayLatLngs.clear();

                                    // Start of the current local day, used to split the track into
                                    // earlier and today's segments. The local time is cut to whole
                                    // days, then the zone's current offset is subtracted: at 20:00
                                    // UTC in UTC+8 (04:00 local), this gives 16:00 UTC of the same
                                    // day, which is 00:00 local.
                                    long offset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
                                    long todayStart = (System.currentTimeMillis() + offset) / (24 * 3600 * 1000) * (24 * 3600 * 1000) - offset;
                                    long time = 0;
                                    //初始化时间格式
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                    for (LocationBean.DataBean d : response.getData()) {
                                        Log.d("printlocationTimeAll", d.getAddTime() + "==" + d.getPhone());
                                        try {
                                            // An entry whose time fails to parse is logged and
                                            // skipped; it enters neither data nor any of the point
                                            // lists.
                                            time = format.parse(d.getAddTime()).getTime();
                                            Log.e("time", startTimeLong + "," + time + "," + endTimeLong);
                                            // Both bounds are exclusive. With the default window,
                                            // a point stamped exactly 00:00:00 today is left out.
                                            if (time > startTimeLong && time < endTimeLong) {
                                                Log.e("locationTimeC", d.getAddTime());
                                                data.add(d);
                                                // A point exactly at todayStart counts as earlier,
                                                // not today.
                                                if (time > todayStart) {
                                                    todayLatLngs.add(new LatLng(Double.parseDouble(d.getLatitude()), Double.parseDouble(d.getLongitude())));
                                                } else {
                                                    earlierLatLngs.add(new LatLng(Double.parseDouble(d.getLatitude()), Double.parseDouble(d.getLongitude())));
                                                }
                                                // Once both segments hold points, today's first
                                                // point is appended to the earlier segment so the
                                                // two polylines meet. This check runs for every
                                                // later in-range point, so that same point is
                                                // appended again each time.
                                                if (todayLatLngs.size() != 0 && earlierLatLngs.size() != 0) {
                                                    earlierLatLngs.add(todayLatLngs.get(0));
                                                }
                                                latLngs.add(new LatLng(Double.parseDouble(d.getLatitude()), Double.parseDouble(d.getLongitude())));
                                            }
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    if (type == 2 && latLngs.size() > 0) {
                                        // Fits the camera to every point in range, with 200 px
                                        // padding. With none, drawLine shows the fallback.
                                        aMap.moveCamera(CameraUpdateFactory
                                                .newLatLngBounds(getBounds(latLngs), 200));
                                    }
                                    // The drawing runs here, inside the callback, so it always
                                    // uses the lists just rebuilt.
                                    initSelected(isshow);
                                }
                            } else {
                                Toast.makeText(LocationActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
        }

    }

    /**
     * Track mode draws the polyline, and opens the address list only when isshow is true. Any
     * other mode marks the latest point.
     */
    private void initSelected(boolean isshow) {
        if (type == 2) {
            drawLine();
            if (isshow) {
                showaddress();
            }
        } else {
            drawlocation();
        }
    }

    Circle circle;

    private void drawLine() {
        for (LatLng l : latLngs) {
            Log.d("print", getClass().getSimpleName() + ">>>>---查看轨迹---------->" + l.latitude + "----" + l.longitude);
        }
        // Clearing first removes earlier markers, polylines and the circle, so each redraw starts
        // from an empty map.
        aMap.clear();
        if (latLngs != null && latLngs.size() != 0) {
            // A single point has no path, so it gets one plain marker with no cursor, polylines or
            // start and end markers.
            if (latLngs.size() == 1) {
                MarkerOptions markerOptions = new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_show)))
                        .position(latLngs.get(0));
                aMap.addMarker(markerOptions);
            } else {
                SmoothMoveMarker smoothMarker = new SmoothMoveMarker(aMap);
// 设置滑动的图标
                smoothMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.icon_cursor));

                LatLng drivePoint = latLngs.get(0);
                // The index of the point found nearest to the first point marks where the cursor's
                // path begins; that entry is overwritten with the first point itself. Because set
                // works on latLngs directly, the start marker below is still placed at the first
                // point.
                Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(latLngs, drivePoint);
                latLngs.set(pair.first, drivePoint);
                // subList is a view over latLngs from that index to the end, not a separate list.
                List<LatLng> subList = latLngs.subList(pair.first, latLngs.size());
// 设置滑动的轨迹坐标点
                smoothMarker.setPoints(subList);
// 设置滑动的总时间
                smoothMarker.setTotalDuration(40);
// 开始滑动
                smoothMarker.startSmoothMove();
                MarkerOptions markerOptions = new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_start_texts)))
                        .position(latLngs.get(0));
                aMap.addMarker(markerOptions);
                aMap.addPolyline(new PolylineOptions().
                        addAll(earlierLatLngs).width(10).color(getResources().getColor(R.color.greed)));
                aMap.addPolyline(new PolylineOptions().
                        addAll(todayLatLngs).width(10).color(getResources().getColor(R.color.lineColor)));
                markerOptions = new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_end_texts)))
                        .position(latLngs.get(latLngs.size() - 1));
                aMap.addMarker(markerOptions);
            }
        } else {
            // With no point in range, a toast says so and showlocation marks the latest point of
            // the whole response instead.
            Toast.makeText(this, "该时间段暂无位置记录", Toast.LENGTH_SHORT).show();
            showlocation();

        }
    }

    private void drawlocation() {
        for (LatLng l : latLngs) {
            Log.d("print", getClass().getSimpleName() + ">>>>---查看轨迹---------->" + l.latitude + "----" + l.longitude);
        }
        aMap.clear();
        if (latLngs != null && latLngs.size() != 0) {
            // The latest position is taken as the last in-range entry, in the order the server
            // returned them.
            LatLng latLng = latLngs.get(latLngs.size() - 1);
            MarkerOptions markerOptions = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_show)))
                    .position(latLng);
            aMap.addMarker(markerOptions);
            // changeLatLng recentres without altering the zoom set in initMap.
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
            drawCircle(latLng);
        } else {
            showlocation();
        }
    }

    public void drawCircle(LatLng point) {
        // The centre is moved 0.00025 degrees of latitude north of the point. Since one degree of
        // latitude is about 111 km, that is about 28 m.
        LatLng center = new LatLng(point.latitude + 0.00025, point.longitude);
        StringBuilder color = new StringBuilder("#0572F8");
        // Inserting at index 1 turns "#0572F8" into "#500572F8": the same blue with an alpha byte
        // of 0x50, or 80 of 255, for a see-through fill.
        color = color.insert(1, "50");
        if (circle != null) {
            // Setting the field to null does not remove the old circle from the map; drawlocation
            // clears the map before calling here.
            circle = null;
        }
        circle = aMap.addCircle(new CircleOptions()
                .center(center)
                .radius(100)
                .fillColor(Color.parseColor(color.toString()))
                .strokeColor(Color.parseColor("#0572F8"))
                .strokeWidth(3));

    }

    /**
     * Builds the bounds that contain every point in the list. The only caller here passes a list
     * known to be non-empty.
     */
    public static LatLngBounds getBounds(List<LatLng> pointList) {
        LatLngBounds.Builder b = LatLngBounds.builder();
        if (null == pointList) {
            return b.build();
        }
        int size = pointList.size();
        for (int i = 0; i < size; i++) {
            b.include(pointList.get(i));
        }
        return b.build();
    }

    private AlertDialog alertDialog;

    public void showaddress() {
        // With no in-range entries there is nothing to list, so the latest point of the full
        // response is marked instead.
        if (data.size() == 0) {
            showlocation();
            return;
        }
        View dialogView = LayoutInflater.from(this).inflate(R.layout.diolog_address, null);
        // Its own dialog, apart from the time picker's in the field: it can open over the picker.
        AlertDialog alertDialog = new AlertDialog.Builder(LocationActivity.this, R.style.TransparentDialog)
                .setView(dialogView)
                .create();
        dialogView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        RecyclerView ry = dialogView.findViewById(R.id.ry);
        ry.setLayoutManager(new LinearLayoutManager(LocationActivity.this));
        AddressAdapter addressAdapter = new AddressAdapter(LocationActivity.this);
        ry.setAdapter(addressAdapter);
        // For demo ids, entries whose place name contains the given marker text are dropped from
        // the list. The map drawing still includes them, since it was built from all in-range
        // points.
        if (friendid != null && friendid.contains("yanshi")) {
            List<LocationBean.DataBean> shownData = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                if (!data.get(i).getPlaceName().contains("前台不展示")) {
                    shownData.add(data.get(i));
                }
            }
            addressAdapter.setDatas(shownData);
        } else {
            addressAdapter.setDatas(data);
        }
        alertDialog.show();
    }

    public void showlocation() {
        // Draws on top of whatever is on the map, without clearing it. Without any response, or
        // with an empty one, it does nothing.
        if(locationbean!=null) {
            if (locationbean.size() > 0) {
                LocationBean.DataBean d = locationbean.get(locationbean.size() - 1);
                LatLng latLng = new LatLng(Double.parseDouble(d.getLatitude()), Double.parseDouble(d.getLongitude()));
                MarkerOptions markerOptions = new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_show)))
                        .position(latLng);
                aMap.addMarker(markerOptions);
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs each lifecycle call forwarded to it. onCreate above, plus onResume,
        // onPause, onDestroy and onSaveInstanceState here, keep its state in step with the
        // activity.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets MapView store its own state, which the onCreate call receives back when the
        // activity is recreated.
        mMapView.onSaveInstanceState(outState);
    }


    private Calendar cal;
    /**
     * These hold the pickers of the dialog opened most recently; each showtime call replaces them.
     */
    private DatePicker datePicker;
    private HourAndMinutePicker hourAndMinutePicker;



    /**
     * Here the type parameter hides the field of the same name: 1 edits the start of the window
     * and 2 the end, whatever the view mode is.
     */
    private void showtime(int type) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_calendar, null);
        TextView texttitel= dialogView.findViewById(R.id.texttitel);
        if(type==1){
            texttitel.setText("开始时间");
            cal.setTimeInMillis(startTimeLong);
        }else{
            texttitel.setText("结束时间");
            cal.setTimeInMillis(endTimeLong);
        }
        datePicker = dialogView.findViewById(R.id.datePicker);
        hourAndMinutePicker = dialogView.findViewById(R.id.hourAndMinutePicker);
        // The pickers start from the bound being edited, so reopening the dialog shows the value
        // chosen last time.
        datePicker.setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
        hourAndMinutePicker.setTime(cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE));
       dialogView.findViewById(R.id.cancel2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel resets the pickers to the current date and minute and leaves the dialog
                // open. It rewrites the label from cal as it stands, without changing
                // startTimeLong or endTimeLong.
                datePicker.setDate(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                hourAndMinutePicker.setTime(Calendar.getInstance().get(Calendar.HOUR_OF_DAY),Calendar.getInstance().get(Calendar.MINUTE));
                if(type==1){
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    startTime.setText(sdf.format(cal.getTime().getTime()));
                }else{
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    endTime.setText(sdf.format(cal.getTime().getTime()));

                }
            }
        });
        dialogView.findViewById(R.id.sure2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the check, so a refused choice closes it too and leaves
                // the window as it was.
                alertDialog.dismiss();
                // Calendar months are 0-based and the picker's are 1-based, hence the -1 here and
                // the +1 when the picker is filled. Seconds and milliseconds are not reset, so
                // they keep the values from startTimeLong or endTimeLong: picking 18:30 as the end
                // after the default 23:59:59 gives 18:30:59.
                cal.set(datePicker.getYear(), datePicker.getMonth() - 1, datePicker.getDay(),hourAndMinutePicker.getHour(),hourAndMinutePicker.getMinute());
                if(type==1){
                    long timeInMillis = cal.getTime().getTime();
                    // A start equal to the end is accepted. The exclusive filter in onNext then
                    // keeps no points.
                    if(timeInMillis>endTimeLong){
                        Toast.makeText(LocationActivity.this,"开始时间必须小于结束时间",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Only the stored bound and its label change here; the map is redrawn when
                    // looklocation is pressed.
                    startTimeLong = timeInMillis;
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    startTime.setText(sdf.format(cal.getTime().getTime()));
                }else{
                    long timeInMillis = cal.getTime().getTime();
                    if(startTimeLong>timeInMillis){
                        Toast.makeText(LocationActivity.this,"结束时间必须大于开始时间",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    endTimeLong = timeInMillis;
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    endTime.setText(sdf.format(cal.getTime().getTime()));

                }

            }
        });
        // The new dialog is kept in the field so that the confirm handler above can dismiss it.
        alertDialog = new AlertDialog.Builder(this, R.style.TransparentDialog).setView(dialogView).create();
        alertDialog.show();
    }


}
