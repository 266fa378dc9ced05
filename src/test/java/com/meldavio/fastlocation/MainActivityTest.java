/*
 * Robolectric tests that drive MainActivity through its start path, its bottom tabs, a recreation
 * and its location label. They check the intents it starts, which fragment is visible, which
 * dialogs show, and what the in-process server receives. SharedUtil flags and the login state are
 * set before each activity is built, because that state picks the branch the activity takes on
 * start. An intent Robolectric records as started is launched by hand with start or
 * startController, so each test rebuilds the screen chain step by step.
 */
package com.meldavio.fastlocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.meldavio.fastlocation.utils.SharedUtil;
import com.meldavio.fastlocation.view.main.activity.MainActivity;
import com.meldavio.fastlocation.view.main.activity.SplashActivity;
import com.meldavio.fastlocation.view.main.fragment.HomeFragment;
import com.meldavio.fastlocation.view.main.fragment.LocationFragment;
import com.meldavio.fastlocation.view.main.fragment.MyFragment;
import com.meldavio.fastlocation.view.sonview.home.AddFriendActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Set;
import java.util.stream.Collectors;

public class MainActivityTest extends AppTestBase {

    @Test
    public void firstStartPassesThroughSplashToTheHomeTab() {
        // With "first" set to false before start, MainActivity is expected to finish at once and
        // hand over to SplashActivity; the rest of the test depends on that branch.
        SharedUtil.putBoolean("first", false);
        MainActivity first = startMain();
        assertTrue(first.isFinishing());
        Intent splash = shadowOf(first).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());

        // Robolectric only records a started intent and does not launch it, so the captured splash
        // intent is started here by hand; the main intent below is handled the same way.
        SplashActivity splashActivity = start(SplashActivity.class, splash);
        splashActivity.findViewById(R.id.enter).performClick();
        Intent main = shadowOf(splashActivity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splashActivity.isFinishing());

        MainActivity activity = start(MainActivity.class, main);
        assertFalse(activity.isFinishing());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName()).isVisible());
        assertTrue(activity.findViewById(R.id.bottom_navigation_bar_1).isSelected());
        // The app-start record reaches the server over HTTP, so the test waits until openRecords
        // holds an entry with the not-logged-in event instead of asserting at once.
        waitFor(() -> server.openRecords.stream().anyMatch(r -> "APP未登录".equals(r.get("event"))));
    }

    @Test
    public void bottomBarSwitchesTabs() {
        MainActivity activity = startMain();
        activity.findViewById(R.id.bottom_navigation_bar_2).performClick();
        // idle() runs the main-thread work queued by the click before fragment visibility is read;
        // the second switch below needs the same step.
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(LocationFragment.class.getName()).isVisible());
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName()).isVisible());
        activity.findViewById(R.id.bottom_navigation_bar_5).performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(MyFragment.class.getName()).isVisible());
        assertTrue(activity.findViewById(R.id.bottom_navigation_bar_5).isSelected());
        // The My tab shows the version name, which the test pins to "oss1.0".
        assertEquals("oss1.0", ((android.widget.TextView) activity.findViewById(R.id.versionnametext)).getText().toString());
    }

    @Test
    public void loggedInStartAsksForLocationAndTheGuideShowsForNonMembers() {
        login(newPhone());
        SharedUtil.putBoolean("013", true);
        // A controller is kept, unlike startMain, so the lifecycle can be driven after creation
        // (pause, resume).
        ActivityController<MainActivity> controller = startController(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        MainActivity activity = controller.get();
        // Only the first permission of the last request is checked, so the request may carry more
        // permissions after fine location.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        Dialog guide = dialogShowing("添加好友，查看好友位置");
        Dialog update = dialogShowing("发现新版本");
        // The permission prompt pauses and resumes the screen: the update dialog is not stacked.
        controller.pause().resume();
        // A second of scheduled work runs after the resume, so a delayed second update dialog
        // would already be showing; the count of 1 proves none was stacked.
        runFor(1000);
        assertEquals(1, dialogsShowing("发现新版本"));
        ((View) guide.findViewById(R.id.loogiamge).getParent()).performClick();
        assertFalse(guide.isShowing());
        assertTrue(update.isShowing());
        started(activity, AddFriendActivity.class);
    }

    /**
     * Scans every JVM thread and keeps the live ones whose class is declared inside HomeFragment.
     * Only Thread subclasses nested in HomeFragment match; a plain Thread running a Runnable would
     * not.
     */
    private static Set<Thread> homePolls() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.isAlive() && thread.getClass().getEnclosingClass() == HomeFragment.class).collect(Collectors.toSet());
    }

    @Test
    public void recreatedScreenShowsItsTabAndTheOldHomePollEnds() throws InterruptedException {
        ActivityController<MainActivity> controller = startController(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        controller.get().findViewById(R.id.bottom_navigation_bar_5).performClick();
        idle();
        // The poll threads are taken before recreate so the old ones can be joined afterwards.
        Set<Thread> before = homePolls();
        // Recreation destroys the activity and builds a new one from saved state; the My tab, not
        // Home, must come back selected.
        controller.recreate();
        idle();
        MainActivity activity = controller.get();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(MyFragment.class.getName()).isVisible());
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName()).isVisible());
        assertTrue(activity.findViewById(R.id.bottom_navigation_bar_5).isSelected());
        // Each old poll gets up to 500 ms to end; one still alive after that means it outlived its
        // destroyed fragment.
        for (Thread poll : before) {
            poll.join(500);
            assertFalse(poll.isAlive());
        }
        // Exactly one poll may remain, the restored HomeFragment's. Two would mean a stale poll
        // survived or the new one started twice.
        assertEquals(1, homePolls().size());
    }

    @Test
    public void loggedOutHomeLabelFollowsTheLocationService() {
        MainActivity activity = startMain();
        TextView location = activity.findViewById(R.id.location);
        // Without the location permission, the logged-out Home label asks for it first.
        assertEquals("请先授权位置权限", location.getText().toString());
        // Both location permissions are granted and GPS is enabled, so the next poll finds the
        // service usable and the label changes to the no-info text.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The 5 s poll asks again, on the main thread.
        waitFor(() -> "暂无信息".equals(location.getText().toString()));
    }
}
