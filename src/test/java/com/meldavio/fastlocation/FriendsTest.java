/*
 * Runs friend flows end to end against the server, switching users through SharedUtil's "userID"
 * before each screen starts. Accounts come from login. Requests go out through AddFriendActivity
 * or straight through the API. The receiver's screens are then checked as answers and polls
 * arrive: MessageActivity, the home tab's dialogs, and MainActivity's friend list. The tests cover
 * agreeing, refusing, renaming, deleting, the "016" switch on the message button, and a session
 * ended by an unknown token.
 */
package com.meldavio.fastlocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.meldavio.fastlocation.api.ApiRetrofit;
import com.meldavio.fastlocation.api.ApiService;
import com.meldavio.fastlocation.utils.SharedUtil;
import com.meldavio.fastlocation.view.main.activity.MainActivity;
import com.meldavio.fastlocation.view.main.fragment.MyFragment;
import com.meldavio.fastlocation.view.sonview.home.AddFriendActivity;
import com.meldavio.fastlocation.view.sonview.home.MessageActivity;
import com.meldavio.fastlocation.view.sonview.my.login.OneKeyLoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class FriendsTest extends AppTestBase {

    /** A asks B's phone from AddFriendActivity, under a hot word; answers the request's state. */
    private void request(String tokenA, String phoneB) {
        // Set before the screen starts, so the request goes out under A's token.
        SharedUtil.putString("userID", tokenA);
        AddFriendActivity add = start(AddFriendActivity.class);
        RecyclerView words = add.findViewById(R.id.ry);
        // The hot words come from the server. Tapping the first one must fill the name field with
        // it.
        waitFor(() -> words.getAdapter().getItemCount() > 0);
        rows(words).get(0).performClick();
        assertEquals("老婆", ((EditText) add.findViewById(R.id.name)).getText().toString());
        ((EditText) add.findViewById(R.id.phone)).setText(phoneB);
        add.findViewById(R.id.send).performClick();
        // A successful send finishes the screen, so isFinishing marks that the request was made.
        waitFor(add::isFinishing);
    }

    private static RecyclerView homeList(MainActivity main) {
        return main.findViewById(R.id.recycler);
    }

    private static boolean listShows(MainActivity main, String text) {
        // A row matches if any part of its shown text contains the text.
        return rowTexts(homeList(main)).stream().anyMatch(row -> row.contains(text));
    }

    @Test
    public void requestAgreeRenameAndDelete() {
        String phoneA = newPhone(), phoneB = newPhone();
        String tokenB = login(phoneB);
        String tokenA = login(phoneA);
        request(tokenA, phoneB);

        SharedUtil.putString("userID", tokenB);
        MainActivity homeB = startMain();
        // The home screen shows showMessage once B's pending request has reached it.
        waitFor(() -> homeB.findViewById(R.id.showMessage).getVisibility() == View.VISIBLE);
        MessageActivity messages = start(MessageActivity.class);
        RecyclerView list = messages.findViewById(R.id.ry);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        rows(list).get(0).findViewById(R.id.agree).performClick();
        // Waits for both the toast and the row's new state, since they can arrive at different
        // times.
        waitFor(() -> "已同意".equals(toast()) && rowTexts(list).get(0).contains("已同意"));
        View delete = rows(list).get(0).findViewById(R.id.deletemess);
        delete.performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        // A second tap on the leaving row does nothing.
        delete.performClick();
        // Tapping the first tab shows the friend list, which now holds A.
        homeB.findViewById(R.id.bottom_navigation_bar_1).performClick();
        waitFor(() -> listShows(homeB, phoneA));

        SharedUtil.putString("userID", tokenA);
        MainActivity homeA = startMain();
        // The name and the phone come on separate lines, so this checks that both belong to the
        // same row.
        waitFor(() -> listShows(homeA, "老婆\n" + phoneB));
        List<View> rows = rows(homeList(homeA));
        View rowB = rows.stream().filter(row -> shownText(row).contains(phoneB)).findFirst().get();
        rowB.findViewById(R.id.btn).performClick();
        // btn opens a menu dialog. Tapping tv_updateName opens the rename dialog, which then
        // becomes the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_updateName).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.name)).setText("妻子");
        rename.findViewById(R.id.yes).performClick();
        waitFor(() -> listShows(homeA, "妻子\n" + phoneB));

        // B's row is found again after the rename instead of reusing the earlier view.
        rowB = rows(homeList(homeA)).stream().filter(row -> shownText(row).contains(phoneB)).findFirst().get();
        rowB.findViewById(R.id.btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        // Delete asks for confirmation; tapping yes removes B from the list.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        waitFor(() -> !listShows(homeA, phoneB));
    }

    @Test
    public void refusedRequestMakesNoFriendAndTheBadgeDialogAgrees() {
        String phoneA = newPhone(), phoneB = newPhone(), phoneC = newPhone();
        String tokenB = login(phoneB);
        String tokenC = login(phoneC);
        // A's token is only needed for the request, so it is passed straight from login.
        request(login(phoneA), phoneB);
        request(tokenC, phoneB);

        SharedUtil.putString("userID", tokenB);
        MessageActivity messages = start(MessageActivity.class);
        RecyclerView list = messages.findViewById(R.id.ry);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Newest first: C's request is refused here, A's is agreed in the home tab's dialog.
        rows(list).get(0).findViewById(R.id.refuse).performClick();
        waitFor(() -> rowTexts(list).get(0).contains("已拒绝"));

        MainActivity home = startMain();
        // The home tab opens a dialog for A's request, which is still waiting. Agreeing there adds
        // A, while C, refused on the messages screen, stays off the list.
        dialogShowing(phoneA + " 请求添加您为好友").findViewById(R.id.agree).performClick();
        waitFor(() -> listShows(home, phoneA));
        assertFalse(listShows(home, phoneC));
    }

    @Test
    public void aWaitingRequestOpensOneDialogWhoseButtonsCloseItAlone() {
        String phoneA = newPhone(), phoneB = newPhone();
        String tokenB = login(phoneB);
        String tokenA = login(phoneA);
        SharedUtil.putString("userID", tokenB);
        MainActivity home = startMain();
        // The trial dialog opens first, so the request dialog has to appear on top of another
        // dialog.
        home.findViewById(R.id.ontrial).performClick();
        Dialog trial = dialogShowing("免费试用会员");
        // Made through the API while home is already up, so only home's polling can find it.
        ApiRetrofit.getInstance().getApiService().addFriend(tokenA, phoneB, "同事").toBlocking().single();
        Dialog request = dialogShowing(phoneA + " 请求添加您为好友");
        // The next poll finds the same request waiting.
        runFor(5500);
        // The poll finds the same waiting request again, but it must not open a second dialog.
        assertEquals(1, dialogsShowing(phoneA + " 请求添加您为好友"));
        trial.findViewById(R.id.cancel).performClick();
        assertFalse(trial.isShowing());
        assertTrue(request.isShowing());
        request.findViewById(R.id.agree).performClick();
        assertFalse(request.isShowing());
        waitFor(() -> listShows(home, phoneA));
    }

    @Test
    public void emptyPhoneGivesToastAndNoRequest() {
        String phone = newPhone();
        login(phone);
        AddFriendActivity add = start(AddFriendActivity.class);
        // The phone field is empty, so the screen refuses to send.
        add.findViewById(R.id.send).performClick();
        assertEquals("请输入好友手机号", toast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void messageButtonFollowsSwitch016() {
        login(newPhone());
        MainActivity home = startMain();
        home.findViewById(R.id.message).performClick();
        // With "016" unset, the message button opens this dialog instead of a screen.
        dialogShowing("好友同意您的请求后");

        SharedUtil.putBoolean("016", true);
        home.findViewById(R.id.message).performClick();
        // With "016" set, the same button starts MessageActivity.
        assertEquals(MessageActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void homeListsTheFriendAndAnUnknownTokenEndsTheSession() {
        String phoneA = newPhone(), phoneB = newPhone();
        String tokenB = login(phoneB);
        String tokenA = login(phoneA);
        ApiService api = ApiRetrofit.getInstance().getApiService();
        api.addFriend(tokenA, phoneB, "同事").toBlocking().single();
        // B agrees to the first message in B's list, with "1" as the answer, so A and B are
        // friends before any screen starts.
        api.agreeApply(tokenB, api.getMessage(tokenB).toBlocking().single().getData().get(0).getMessageid(), "1").toBlocking().single();

        SharedUtil.putString("userID", tokenA);
        MainActivity home = startMain();
        waitFor(() -> listShows(home, "同事\n" + phoneB));

        // A token the server does not know. Opening the fifth tab uses it, and the app responds by
        // clearing "userID" and "phonenumber".
        SharedUtil.putString("userID", "no-such-token");
        home.findViewById(R.id.bottom_navigation_bar_5).performClick();
        waitFor(() -> SharedUtil.getString("userID") == null);
        assertNull(SharedUtil.getString("phonenumber"));
        // Other screens started along the way are skipped; the login screen must be among those
        // started.
        started(home, OneKeyLoginActivity.class);
        assertTrue(home.getSupportFragmentManager().findFragmentByTag(MyFragment.class.getName()).isVisible());
    }
}
