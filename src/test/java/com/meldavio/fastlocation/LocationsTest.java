/*
 * Tests the location features: location fixes from LocationService, and the screens that draw
 * points. Fixes are fed into LocationService through the shadowed LocationManager and Geocoder.
 * The tests then check that each fix reaches the server, or waits in location.db while there is no
 * network. Other points are added straight through the API, and the drawn lists are read from
 * LocationActivity and LocationFragment by reflection. Friend screens use an account that
 * befriends a fresh user; the "type" extra selects the latest point (1) or the track (2), and
 * track queries need "ismember" set.
 */
package com.meldavio.fastlocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.meldavio.fastlocation.api.ApiRetrofit;
import com.meldavio.fastlocation.api.ApiService;
import com.meldavio.fastlocation.entity.LocationBean;
import com.meldavio.fastlocation.service.LocationService;
import com.meldavio.fastlocation.utils.SharedUtil;
import com.meldavio.fastlocation.view.main.activity.MainActivity;
import com.meldavio.fastlocation.view.main.fragment.LocationFragment;
import com.meldavio.fastlocation.view.sonview.home.LocationActivity;
import com.meldavio.fastlocation.view.sonview.my.MembersActivity;
import com.ycuwq.datepicker.date.DatePicker;
import com.ycuwq.datepicker.time.HourAndMinutePicker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class LocationsTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ApiService api = ApiRetrofit.getInstance().getApiService();
    private LocationManager locationManager;

    /**
     * Runs before each test: grants location permissions and turns GPS on, so the service can
     * request updates.
     */
    @Before
    public void locationOn() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private void fix(LocationService service, double latitude, double longitude, String address) throws ReflectiveOperationException {
        Address found = new Address(Locale.CHINA);
        found.setAddressLine(0, address);
        // The service's private geocoder is reached by reflection, and its shadow returns this one
        // address for any lookup.
        shadowOf((Geocoder) field(service, "geocoder")).setFromLocation(Collections.singletonList(found));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The service asks for fixes at most every 10 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // The fix is stamped after the clock moves on, so it counts as fresh.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Delivered to the listeners the service registered; idle then runs the work they post.
        shadowOf(locationManager).simulateLocation(location);
        idle();
    }

    private List<LocationBean.DataBean> points(String token) {
        return api.getMeLocation(token).toBlocking().single().getData();
    }

    private long keptRows() {
        // Opens the app's location.db directly and counts the fixes kept in the "location" table.
        try (SQLiteDatabase database = app.openOrCreateDatabase("location.db", Context.MODE_PRIVATE, null)) {
            return DatabaseUtils.queryNumEntries(database, "location");
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the object's own class, not its superclasses; a missing
        // name throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    @Test
    public void fixReachesTheServerAndTheHomeTabAndIsKeptWhileOffline() throws ReflectiveOperationException {
        String token = login(newPhone());
        MainActivity home = startMain();
        // create() then startCommand with flags 0 and start id 1 runs the service as if it had
        // been started.
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        fix(service.get(), 31.19, 121.43, "上海市徐汇区漕溪北路");
        waitFor(() -> points(token).size() == 1);
        home.findViewById(R.id.bottom_navigation_bar_1).performClick();
        waitFor(() -> "上海市徐汇区漕溪北路".equals(((TextView) home.findViewById(R.id.location)).getText().toString()));

        ConnectivityManager connectivity = (ConnectivityManager) service.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, the next fix is kept in location.db and not sent.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        fix(service.get(), 31.20, 121.44, "上海市徐汇区天钥桥路");
        assertEquals(1, keptRows());
        assertEquals(1, points(token).size());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        fix(service.get(), 31.21, 121.45, "上海市徐汇区肇嘉浜路");
        // Back online, the new fix is sent along with the kept one, so the server holds 3 points
        // and the table is empty.
        waitFor(() -> points(token).size() == 3 && keptRows() == 0);
        assertTrue(points(token).stream().anyMatch(point -> "上海市徐汇区天钥桥路".equals(point.getPlaceName())));

        LocationService.MyBinder binder = (LocationService.MyBinder) service.get().onBind(new Intent());
        // true puts the service in the foreground with a notification; false takes it out again.
        binder.showHideNotification(true);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        binder.showHideNotification(false);
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        service.destroy();
    }

    private Intent friendScreen(String friendToken, String friendPhone, int type) {
        // A fresh user adds the friend as "爸爸", and the friend agrees to its first message. The
        // friend's uid then comes from the new user's friend list, and "type" picks the screen
        // mode.
        String token = login(newPhone());
        api.addFriend(token, friendPhone, "爸爸").toBlocking().single();
        api.agreeApply(friendToken, api.getMessage(friendToken).toBlocking().single().getData().get(0).getMessageid(), "1").toBlocking().single();
        Intent intent = new Intent(app, LocationActivity.class);
        intent.putExtra("friendid", api.getFriendList(token).toBlocking().single().getData().get(0).getBeinvitedUid());
        intent.putExtra("name", "爸爸");
        intent.putExtra("phonenumber", friendPhone);
        intent.putExtra("type", type);
        return intent;
    }

    @Test
    public void friendsLatestPointAndTrackWithItsAddressList() throws ReflectiveOperationException {
        String friendPhone = newPhone();
        String friendToken = login(friendPhone);
        api.addLocation(friendToken, "39.90", "116.40", "北京市东城区天安门").toBlocking().single();
        api.addLocation(friendToken, "39.91", "116.41", "北京市东城区王府井").toBlocking().single();

        LocationActivity latest = start(LocationActivity.class, friendScreen(friendToken, friendPhone, 1));
        // The button's text only settles once the screen has loaded.
        waitFor(() -> "查位置".equals(((TextView) latest.findViewById(R.id.looklocation)).getText().toString()));
        List<LatLng> drawn = field(latest, "latLngs");
        waitFor(() -> drawn.size() == 2);
        // The two points are drawn in the order they were added, so the newest (39.91) comes last.
        assertEquals(39.91, drawn.get(1).latitude, 1e-9);

        latest.findViewById(R.id.guiji).performClick();
        Intent track = nextStarted(latest);
        // guiji starts the same screen again, now in track mode.
        assertEquals(2, track.getIntExtra("type", 0));
        // Set before the track screen starts, so the member-only query is allowed.
        SharedUtil.putBoolean("ismember", true);
        LocationActivity trackScreen = start(LocationActivity.class, track);
        trackScreen.findViewById(R.id.looklocation).performClick();
        // The start picker, opened before the answer, closes alone under the address list.
        trackScreen.findViewById(R.id.starttimely).performClick();
        Dialog picker = dialogShowing("开始时间");
        // The answer to the track query lists both addresses in one dialog.
        Dialog addresses = dialogShowing("北京市东城区王府井");
        assertTrue(shownText(addresses.getWindow().getDecorView()).contains("北京市东城区天安门"));
        // Confirming the picker closes only the picker.
        picker.findViewById(R.id.sure2).performClick();
        assertFalse(picker.isShowing());
        assertTrue(addresses.isShowing());
    }

    @Test
    public void todaysTrackCountsFromLocalMidnight() throws ReflectiveOperationException {
        TimeZone zone = TimeZone.getDefault();
        // A day behind UTC, so that the local day does not start at a UTC midnight.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-23:59"));
        try {
            String token = login(newPhone());
            api.addLocation(token, "22.54", "114.05", "深圳市福田区").toBlocking().single();
            api.addLocation(token, "22.55", "114.06", "深圳市罗湖区").toBlocking().single();
            LocationActivity track = start(LocationActivity.class, new Intent(app, LocationActivity.class).putExtra("type", 2));
            List<LatLng> today = field(track, "todayLatLngs");
            // Both points were added a moment ago, so with this zone they fall on the local day
            // and none counts as earlier.
            waitFor(() -> today.size() == 2);
            assertTrue(((List<?>) field(track, "earlierLatLngs")).isEmpty());
        } finally {
            // Restored even when the test fails, so later tests keep the real zone.
            TimeZone.setDefault(zone);
        }
    }

    private void pick(int which, Calendar time) {
        // The title tells which picker is open.
        Dialog picker = dialogShowing(which == R.id.starttimely ? "开始时间" : "结束时间");
        ((DatePicker) picker.findViewById(R.id.datePicker)).setDate(time.get(Calendar.YEAR), time.get(Calendar.MONTH) + 1, time.get(Calendar.DAY_OF_MONTH));
        ((HourAndMinutePicker) picker.findViewById(R.id.hourAndMinutePicker)).setTime(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
        picker.findViewById(R.id.sure2).performClick();
    }

    @Test
    public void rangePickersRefuseAStartAfterTheEndAndARangeOverADay() {
        String friendPhone = newPhone();
        Intent intent = friendScreen(login(friendPhone), friendPhone, 2);
        SharedUtil.putBoolean("ismember", true);
        LocationActivity screen = start(LocationActivity.class, intent);
        TextView start = screen.findViewById(R.id.starttime);
        String before = start.getText().toString();

        // The end starts out as now, so a start tomorrow is later than the end; the screen refuses
        // it and keeps the old start.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        screen.findViewById(R.id.starttimely).performClick();
        pick(R.id.starttimely, tomorrow);
        assertEquals("开始时间必须小于结束时间", toast());
        assertEquals(before, start.getText().toString());

        // Yesterday at this minute, set against the end, makes a range the screen refuses as too
        // long when the query is made.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        screen.findViewById(R.id.starttimely).performClick();
        pick(R.id.starttimely, yesterday);
        screen.findViewById(R.id.looklocation).performClick();
        assertEquals("筛选时间必须小于1天", toast());
    }

    @Test
    public void locationTabDrawsTheNewestPointOfAPastRangeAndSendsNonMembersToMembership() throws Exception {
        String token = login(newPhone());
        api.addLocation(token, "30.50", "114.30", "武汉市武昌区").toBlocking().single();
        api.addLocation(token, "30.60", "114.40", "武汉市江岸区").toBlocking().single();
        MainActivity main = startMain();
        main.findViewById(R.id.bottom_navigation_bar_2).performClick();
        idle();
        LocationFragment fragment = (LocationFragment) main.getSupportFragmentManager().findFragmentByTag(LocationFragment.class.getName());
        // Without "ismember", the track button shows a toast and starts MembersActivity.
        fragment.getView().findViewById(R.id.guiji).performClick();
        assertEquals(MembersActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertEquals("您还未开通会员，请先开通会员", toast());

        // A past range ends before now: the end's minute must be over before the points count.
        Calendar end = Calendar.getInstance();
        // Sleeps until one second into the next minute. At second 20, for example, it sleeps 41 s,
        // landing at second 1.
        Thread.sleep(61000 - end.get(Calendar.SECOND) * 1000L);
        SharedUtil.putBoolean("ismember", true);
        fragment.getView().findViewById(R.id.endtimely).performClick();
        // The end is the minute read before the sleep, which has now fully passed.
        pick(R.id.endtimely, end);
        fragment.getView().findViewById(R.id.looklocation).performClick();
        List<LatLng> drawn = field(fragment, "latLngs");
        waitFor(() -> drawn.size() == 2);
        // The newest point, added last at 30.60, is drawn last.
        assertEquals(30.60, drawn.get(1).latitude, 1e-9);
    }
}
