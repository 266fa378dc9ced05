/*
 * Tests of the My tab and the screens reached from it and from Home: the membership label, paying
 * and the trial, the update download, feedback, the SOS contact and the invite and menu entries.
 * Each test signs in a fresh phone, starts screens by hand from the intents MainActivity records,
 * and checks both the UI and the server's received lists (orders, feedbacks). Membership exists
 * only through setMembership, so the tests treat every order and trial as refused.
 */
package com.meldavio.fastlocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldavio.fastlocation.utils.SharedUtil;
import com.meldavio.fastlocation.view.main.activity.MainActivity;
import com.meldavio.fastlocation.view.main.activity.WebViewActivity;
import com.meldavio.fastlocation.view.sonview.home.AddContactActivity;
import com.meldavio.fastlocation.view.sonview.my.ContactmeActivity;
import com.meldavio.fastlocation.view.sonview.my.FeedbackActivity;
import com.meldavio.fastlocation.view.sonview.my.MembersActivity;
import com.meldavio.fastlocation.view.sonview.my.OptimizationActivity;
import com.meldavio.fastlocation.view.sonview.my.QuestionActivity;
import com.meldavio.fastlocation.view.sonview.my.SetcentreActivity;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyTabTest extends AppTestBase {

    /**
     * Starts MainActivity, switches to the fifth tab and lets queued work run, so callers can look
     * up the My fragment's views at once.
     */
    private MainActivity myTab() {
        MainActivity main = startMain();
        main.findViewById(R.id.bottom_navigation_bar_5).performClick();
        idle();
        return main;
    }

    private static String memberText(MainActivity main) {
        return ((TextView) main.findViewById(R.id.membertext)).getText().toString();
    }

    @Test
    public void membersSeeTheirDaysAndNonMembersTheOffer() {
        String phone = newPhone();
        login(phone);
        // login must come first, because setMembership looks the user up by phone. The due time is
        // now plus 10 × 86,400,000 ms minus 3,600,000 ms, that is 9 days 23 hours ahead, and the
        // label below must still read 10 days.
        server.setMembership(phone, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 10 * 86400000L - 3600000)), 1);
        MainActivity main = myTab();
        waitFor(() -> "会员时长：10天".equals(memberText(main)));
        assertEquals("马上续费", ((TextView) main.findViewById(R.id.openmemberbtn)).getText().toString());
        assertEquals(phone, ((TextView) main.findViewById(R.id.myphone)).getText().toString());
        // The "ismember" flag is stored by the app once it has read the profile.
        assertTrue(SharedUtil.getBoolean("ismember"));
    }

    @Test
    public void payingStaysUnpaidAndTheTrialGrantsNothing() {
        String phone = newPhone(), friend = newPhone();
        login(phone);
        MainActivity main = myTab();
        // Waits until the not-logged-in view is gone, so the profile has loaded before the member
        // button is clicked.
        waitFor(() -> main.findViewById(R.id.nologin).getVisibility() == View.GONE);
        main.findViewById(R.id.openmemberbtn).performClick();
        Intent membership = started(main, MembersActivity.class);
        // The recorded intent gets a friend's phone before it is launched, so the order is placed
        // for another number; the last order must carry that phone.
        membership.putExtra("phone", friend);
        MembersActivity members = start(MembersActivity.class, membership);
        assertTrue(((TextView) members.findViewById(R.id.phone)).getText().toString().contains(friend));
        RecyclerView prices = members.findViewById(R.id.ry);
        // The price list loads from the server, so the test waits for its four rows; the last one
        // is the permanent plan.
        waitFor(() -> prices.getAdapter().getItemCount() == 4);
        assertTrue(rowTexts(prices).get(3).contains("永久"));
        // The second row (index 1) is chosen, and the order that follows must carry vtype "2".
        rows(prices).get(1).performClick();
        members.findViewById(R.id.wxpay).performClick();
        waitFor(() -> "订单未支付".equals(toast()));
        assertEquals("2", server.orders.get(server.orders.size() - 1).get("vtype"));
        assertEquals(friend, server.orders.get(server.orders.size() - 1).get("phone"));

        // The "012" flag is cleared before a new MainActivity starts. The trial dialog's agree
        // button is then expected to reach the server, which answers with the no-trial message.
        SharedUtil.putBoolean("012", false);
        MainActivity home = startMain();
        home.findViewById(R.id.ontrial).performClick();
        dialogShowing("免费试用会员").findViewById(R.id.agree).performClick();
        waitFor(() -> "暂无试用名额".equals(toast()));

        MainActivity again = myTab();
        waitFor(() -> again.findViewById(R.id.nologin).getVisibility() == View.GONE);
        // After both refusals the button still offers to open a membership and "ismember" stays
        // false.
        assertEquals("马上开通", ((TextView) again.findViewById(R.id.openmemberbtn)).getText().toString());
        assertFalse(SharedUtil.getBoolean("ismember"));
    }

    @Test
    public void updateDownloadsAndEndsInTheInstallIntent() throws Exception {
        login(newPhone());
        MainActivity main = startMain();
        dialogShowing("发现新版本").findViewById(R.id.confirm).performClick();
        // A one-element array lets the polling lambda keep the install intent between calls; other
        // started intents, which are not ACTION_VIEW, are skipped.
        Intent[] install = new Intent[1];
        waitFor(() -> {
            Intent next = nextStarted(main);
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                install[0] = next;
            }
            return install[0] != null;
        });
        Uri uri = install[0].getData();
        // The APK is handed over through the app's FileProvider authority with the package-archive
        // MIME type.
        assertEquals("com.meldavio.fastlocation.provider", uri.getAuthority());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(main.getExternalCacheDir(), "fastlocation.apk");
        assertTrue(new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8).startsWith("Placeholder update package"));
    }

    @Test
    public void feedbackReachesTheServerAndEmptyIsRefused() {
        login(newPhone());
        FeedbackActivity feedback = start(FeedbackActivity.class);
        // An empty send is refused with a toast and nothing is sent.
        feedback.findViewById(R.id.send).performClick();
        assertEquals("请输入反馈内容", toast());
        ((EditText) feedback.findViewById(R.id.content)).setText("轨迹很准");
        feedback.findViewById(R.id.send).performClick();
        // The screen finishes only after the server answers, so the test waits for that before
        // reading the toast and the stored feedback.
        waitFor(feedback::isFinishing);
        assertEquals("感谢您的反馈", toast());
        assertEquals("轨迹很准", server.feedbacks.get(server.feedbacks.size() - 1).get("content"));
    }

    @Test
    public void sosKeepsTheNumberAndDialsIt() {
        login(newPhone());
        MainActivity home = startMain();
        home.findViewById(R.id.sos).performClick();
        // The SOS button's recorded intent is launched to get the contact screen.
        AddContactActivity sos = start(AddContactActivity.class, started(home, AddContactActivity.class));
        sos.findViewById(R.id.call).performClick();
        assertEquals("请输入紧急联系人电话", toast());
        ((EditText) sos.findViewById(R.id.phone)).setText("13912345678");
        sos.findViewById(R.id.call).performClick();
        // ACTION_DIAL only opens the dialer with the number and places no call.
        Intent dial = nextStarted(sos);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13912345678", dial.getDataString());
        // A new screen started without the earlier intent still shows the number, so the number
        // must be persisted, not only kept in the activity.
        AddContactActivity again = start(AddContactActivity.class);
        assertEquals("13912345678", ((EditText) again.findViewById(R.id.phone)).getText().toString());
    }

    @Test
    public void inviteSharesTheUrlAndEachEntryOpensItsScreen() {
        login(newPhone());
        MainActivity main = myTab();
        // The invitation URL is stored from the profile in the background, so the test waits for
        // it before opening the invite entry.
        waitFor(() -> SharedUtil.getString("InvitationUrl") != null);
        main.findViewById(R.id.rl4).performClick();
        dialogShowing(SharedUtil.getString("InvitationUrl")).findViewById(R.id.share).performClick();
        Intent chooser = nextStarted(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, whose text must end with the
        // invitation URL.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(SharedUtil.getString("InvitationUrl")));

        // The two arrays are paired by index: entries[i] must open screens[i], so both need the
        // same length and order. rl4, the invite entry, is left out because it opens a dialog, not
        // a screen.
        int[] entries = {R.id.rl1, R.id.rl2, R.id.rl3, R.id.rl5, R.id.rl6, R.id.rl7};
        Class<?>[] screens = {WebViewActivity.class, QuestionActivity.class, OptimizationActivity.class,
                FeedbackActivity.class, ContactmeActivity.class, SetcentreActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            @SuppressWarnings("unchecked")
            Activity screen = start((Class<Activity>) screens[i], started(main, screens[i]));
            // Only the web view's title is checked, because it is the one screen whose content
            // depends on what opened it.
            if (screen instanceof WebViewActivity) {
                assertEquals("使用教程", ((TextView) screen.findViewById(R.id.title)).getText().toString());
            }
            screen.findViewById(R.id.back).performClick();
            assertTrue(screen.isFinishing());
        }
    }
}
