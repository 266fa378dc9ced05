/*
 * Robolectric tests of the account flows through ApiRetrofit's service, using AppTestBase helpers
 * to start screens, wait and read the latest toast. They cover the home tab shaped by server
 * switches, SMS login ending in a reloaded friend list, rejected logins leaving no session,
 * one-key login falling back, and WeChat binding followed by log-out.
 */
package com.meldavio.fastlocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldavio.fastlocation.api.ApiRetrofit;
import com.meldavio.fastlocation.api.ApiService;
import com.meldavio.fastlocation.utils.SharedUtil;
import com.meldavio.fastlocation.view.main.activity.MainActivity;
import com.meldavio.fastlocation.view.sonview.my.SetcentreActivity;
import com.meldavio.fastlocation.view.sonview.my.login.LoginActivity;
import com.meldavio.fastlocation.view.sonview.my.login.OneKeyLoginActivity;
import com.meldavio.fastlocation.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class AccountsTest extends AppTestBase {

    /**
     * Sets both fields; passing "" clears the code.
     */
    private void type(LoginActivity login, String phone, String code) {
        ((EditText) login.findViewById(R.id.phone)).setText(phone);
        ((EditText) login.findViewById(R.id.code)).setText(code);
    }

    @Test
    public void serverSwitchesShapeTheHomeTab() {
        MainActivity home = startMain();
        // Both expectations depend on the switches the server returns for this app.
        assertEquals(View.GONE, home.findViewById(R.id.ontrial).getVisibility());
        assertEquals("马上查看定位和历史轨迹", ((TextView) home.findViewById(R.id.addfriendtext)).getText().toString());
    }

    @Test
    public void phoneLoginKeepsTheTokenAndTheHomeTabReloads() {
        String phone = newPhone(), friendPhone = newPhone();
        String friendToken = login(friendPhone);
        ApiService api = ApiRetrofit.getInstance().getApiService();
        // Builds a friendship before any UI runs: the new user requests the friend under the name
        // "同学", and the friend agrees to the first message in their list. get(0) relies on the
        // friend's account being new, so that request is its only message.
        api.addFriend(login(phone), friendPhone, "同学").toBlocking().single();
        api.agreeApply(friendToken, api.getMessage(friendToken).toBlocking().single().getData().get(0).getMessageid(), "1").toBlocking().single();
        // Clearing the session makes the main screen start logged out.
        SharedUtil.putString("userID", null);

        ActivityController<MainActivity> main = startController(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The main screen is paused while the login screen runs; resuming it at the end checks
        // that the list reloaded after login.
        main.pause();
        LoginActivity login = start(LoginActivity.class);
        type(login, phone, "");
        login.findViewById(R.id.getcode).performClick();
        // Waits for both the printed code and the toast, so the code is typed only after the
        // request has answered.
        waitFor(() -> TestAppContext.printedCode(phone) != null && "验证码已发送".equals(toast()));
        type(login, phone, TestAppContext.printedCode(phone));
        login.findViewById(R.id.login).performClick();
        waitFor(login::isFinishing);
        assertEquals(phone, SharedUtil.getString("phonenumber"));

        main.resume();
        RecyclerView list = main.get().findViewById(R.id.recycler);
        // A row's text holds the friend name and number on two lines, which proves the friendship
        // from the setup reached the reloaded list.
        waitFor(() -> rowTexts(list).stream().anyMatch(row -> row.contains("同学\n" + friendPhone)));
    }

    @Test
    public void wrongCodeAndBadPhoneLeaveNoSession() {
        LoginActivity login = start(LoginActivity.class);
        // An empty phone fails checkPhone before any request, so the toast can be asserted without
        // waiting.
        type(login, "", "123456");
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入正确的手机号", toast());
        type(login, "1380000", "123456");
        login.findViewById(R.id.getcode).performClick();
        assertEquals("请输入正确的手机号", toast());

        String phone = newPhone();
        type(login, phone, "");
        login.findViewById(R.id.getcode).performClick();
        waitFor(() -> TestAppContext.printedCode(phone) != null);
        // Chooses whichever of two fixed codes differs from the printed one, so the login is
        // always sent a wrong code.
        type(login, phone, TestAppContext.printedCode(phone).equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.login).performClick();
        waitFor(() -> "验证码错误".equals(toast()));
        // A rejected code must neither store a session nor close the screen.
        assertNull(SharedUtil.getString("userID"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void oneKeyLoginFallsBackToPhoneLogin() {
        // Setting the flag makes the screen ask for a token instead of falling back at once.
        SharedUtil.putBoolean("AlicomAuth", true);
        OneKeyLoginActivity oneKey = start(OneKeyLoginActivity.class);
        assertTrue(oneKey.isFinishing());
        // Right after start, the next started activity must be the phone login.
        assertEquals(LoginActivity.class.getName(), nextStarted(oneKey).getComponent().getClassName());
    }

    @Test
    public void wechatBindingEndsAtItsToastAndLogOutLeavesTheMyTabLoggedOut() {
        login(newPhone());
        MainActivity home = startMain();
        home.findViewById(R.id.bottom_navigation_bar_5).performClick();
        // Waiting on the stored username shows that the My tab loaded the logged-in profile before
        // the WeChat steps.
        waitFor(() -> "绑定微信".equals(SharedUtil.getString("username")));
        assertEquals(View.GONE, home.findViewById(R.id.nologin).getVisibility());
        home.findViewById(R.id.imagemyheard).performClick();
        assertEquals("用户未安装微信", toast());
        // Started without a WeChat intent, the entry screen closes at once.
        assertTrue(start(WXEntryActivity.class).isFinishing());

        home.findViewById(R.id.rl7).performClick();
        SetcentreActivity setcentre = start(SetcentreActivity.class, started(home, SetcentreActivity.class));
        setcentre.findViewById(R.id.logout).performClick();
        assertTrue(setcentre.isFinishing());
        // The logout click must clear the session key itself, not just close the screen.
        assertNull(SharedUtil.getString("userID"));

        MainActivity again = startMain();
        again.findViewById(R.id.bottom_navigation_bar_5).performClick();
        idle();
        // A new main screen after log-out must show the logged-out My tab and the button text for
        // opening a membership.
        assertEquals(View.VISIBLE, again.findViewById(R.id.nologin).getVisibility());
        assertEquals("马上开通", ((TextView) again.findViewById(R.id.openmemberbtn)).getText().toString());
    }
}
