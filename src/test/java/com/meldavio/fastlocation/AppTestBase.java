/*
 * Gives the Robolectric tests a shared harness for starting screens, waiting on the server and
 * reading what is shown. Before each test it takes the server from TestAppContext, sets "first",
 * and spins the main looper until "appStore" is stored and "010" is true. Screens are started
 * through startController, which records them so closeScreens can destroy them in reverse order.
 * Waiting always means idling the main looper against a wall-clock deadline, because server
 * answers are posted to it. login stores the token and phone in SharedUtil, and screens started
 * afterwards read them from there.
 */
package com.meldavio.fastlocation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldavio.fastlocation.api.ApiRetrofit;
import com.meldavio.fastlocation.utils.SharedUtil;
import com.meldavio.fastlocation.view.main.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import server.AppServer;

/**
 * Starts screens as the launcher would, against the server stand-in, and closes them after each
 * test so that no screen of an earlier test hears this one's events.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so it is shared by every test class in the run; it is only ever incremented, so no
     * two newPhone calls return the same number.
     */
    private static final AtomicInteger phones = new AtomicInteger();
    /**
     * Kept in start order, so closeScreens can destroy the newest screen first.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    protected AppServer server;

    @Before
    public void setUpServer() {
        server = TestAppContext.server;
        SharedUtil.putBoolean("first", true);
        // Setup does not return until both values are present; if they never appear, the test
        // fails here after waitFor's ten seconds.
        waitFor(() -> SharedUtil.getString("appStore") != null && SharedUtil.getBoolean("010"));
    }

    @After
    public void closeScreens() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = controllers.get(i);
            // Screens the test already destroyed are left alone; the others go through pause, stop
            // and destroy in that order.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // Runs work that the teardown posted, so it does not spill into the next test.
        idle();
    }

    /**
     * A phone number that no other test has used.
     */
    protected static String newPhone() {
        // The first call returns 13800000001 and the second 13800000002, whichever test class
        // makes them.
        return String.valueOf(13800000000L + phones.incrementAndGet());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds: answers from the server arrive on it.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // Ten seconds of wall-clock time in all. Each round idles first, so a condition that
        // already holds returns without sleeping.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Once the deadline passes with the condition still false, the test fails with this
            // message.
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                // The short sleep gives background threads time to post their answers before the
                // next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the main looper for the time given, for what only a poll or a late answer would bring.
     */
    protected static void runFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        // The condition only checks the clock; runFor(5500) keeps the looper running for 5.5 s of
        // real time.
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    /**
     * Logs in through the server's own calls, with the code it printed, as LoginActivity does.
     */
    protected String login(String phone) {
        // The answer is thrown away, but the call has to come first: printedCode reads the code
        // that this request produced.
        ApiRetrofit.getInstance().getApiService().getCode(phone).toBlocking().single();
        String token = ApiRetrofit.getInstance().getApiService()
                .login(phone, TestAppContext.printedCode(phone), "fastlocation").toBlocking().single().getData();
        // Screens take the session token from "userID", so any screen started after this acts as
        // this user.
        SharedUtil.putString("userID", token);
        SharedUtil.putString("phonenumber", phone);
        return token;
    }

    protected <A extends Activity> ActivityController<A> startController(Class<A> type, Intent intent) {
        // setup() takes the activity through create, start and resume; recording the controller
        // lets closeScreens tear it down.
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        idle();
        return controller;
    }

    protected <A extends Activity> A start(Class<A> type, Intent intent) {
        return startController(type, intent).get();
    }

    protected <A extends Activity> A start(Class<A> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected MainActivity startMain() {
        return start(MainActivity.class);
    }

    /**
     * The list's rows, laid out on a phone-sized screen.
     */
    protected static List<View> rows(RecyclerView list) {
        // Exactly 1080 by 4000 px. A RecyclerView makes views only for rows that fit, so rows past
        // 4000 px are missing from the result.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /**
     * The list's rows as the texts they show.
     */
    protected static List<String> rowTexts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            texts.add(shownText(row));
        }
        return texts;
    }

    /**
     * The newest dialog on screen that shows the text, once there is one.
     */
    protected static Dialog dialogShowing(String text) {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Every showing match overwrites found[0], so the last one in the shown list wins.
                if (dialog.isShowing() && shownText(dialog.getWindow().getDecorView()).contains(text)) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * How many dialogs on screen show the text.
     */
    protected static long dialogsShowing(String text) {
        // Counts once, without waiting, and only dialogs still showing.
        return ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog.isShowing() && shownText(dialog.getWindow().getDecorView()).contains(text)).count();
    }

    protected static String toast() {
        // Null when no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The next started screen of the type, passing over the others. */
    protected static Intent started(Activity activity, Class<?> type) {
        Intent intent = nextStarted(activity);
        // Intents with no component or for another class are dropped from the queue. If none
        // matches, nextStarted returns null and the loop throws NullPointerException.
        while (intent.getComponent() == null || !intent.getComponent().getClassName().equals(type.getName())) {
            intent = nextStarted(activity);
        }
        return intent;
    }

    /**
     * Every shown text under the view, in order.
     */
    protected static String shownText(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // A view that is not VISIBLE hides all its children as well.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Each non-empty text ends in a newline, so a row shows as "name\nphone\n". Tests match on
        // this, as in "老婆\n" + phone.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
