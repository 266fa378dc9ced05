package com.meldavio.fastlocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.meldavio.fastlocation.utils.SharedUtil;
import com.meldavio.fastlocation.view.main.activity.MainActivity;
import com.meldavio.fastlocation.view.main.activity.SplashActivity;
import com.meldavio.fastlocation.view.main.fragment.HomeFragment;
import com.meldavio.fastlocation.view.main.fragment.LocationFragment;
import com.meldavio.fastlocation.view.main.fragment.MyFragment;
import com.meldavio.fastlocation.view.sonview.home.AddFriendActivity;

import org.junit.Test;

public class MainActivityTest extends AppTestBase {

    @Test
    public void firstStartPassesThroughSplashToTheHomeTab() {
        SharedUtil.putBoolean("first", false);
        MainActivity first = startMain();
        assertTrue(first.isFinishing());
        Intent splash = shadowOf(first).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());

        SplashActivity splashActivity = start(SplashActivity.class, splash);
        splashActivity.findViewById(R.id.enter).performClick();
        Intent main = shadowOf(splashActivity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splashActivity.isFinishing());

        MainActivity activity = start(MainActivity.class, main);
        assertFalse(activity.isFinishing());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName()).isVisible());
        assertTrue(activity.findViewById(R.id.bottom_navigation_bar_1).isSelected());
        waitFor(() -> server.openRecords.stream().anyMatch(r -> "APP未登录".equals(r.get("event"))));
    }

    @Test
    public void bottomBarSwitchesTabs() {
        MainActivity activity = startMain();
        activity.findViewById(R.id.bottom_navigation_bar_2).performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(LocationFragment.class.getName()).isVisible());
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName()).isVisible());
        activity.findViewById(R.id.bottom_navigation_bar_5).performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(MyFragment.class.getName()).isVisible());
        assertTrue(activity.findViewById(R.id.bottom_navigation_bar_5).isSelected());
        assertEquals("oss1.0", ((android.widget.TextView) activity.findViewById(R.id.versionnametext)).getText().toString());
    }

    @Test
    public void loggedInStartAsksForLocationAndTheGuideShowsForNonMembers() {
        login(newPhone());
        SharedUtil.putBoolean("013", true);
        MainActivity activity = startMain();
        assertEquals(android.Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        ((android.view.View) dialogShowing("添加好友，查看好友位置").findViewById(R.id.loogiamge).getParent()).performClick();
        started(activity, AddFriendActivity.class);
    }
}
