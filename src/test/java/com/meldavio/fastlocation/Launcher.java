/*
 * Starts MainActivity as the launcher would and prints every text its window shows, for running
 * the app by hand rather than asserting anything.
 */
package com.meldavio.fastlocation;

import com.meldavio.fastlocation.view.main.activity.MainActivity;

import org.junit.Test;

/**
 * Not a test: the README's way to start the app under Robolectric, its host here. It does the
 * launcher's part (MainActivity through its lifecycle, against the server stand-in) and prints
 * what the screen shows.
 */
public class Launcher extends AppTestBase {

    @Test
    public void launch() throws InterruptedException {
        MainActivity activity = startMain();
        // Gives background answers a second to arrive; idle then delivers them before the texts
        // are read.
        Thread.sleep(1000);
        idle();
        System.out.println("---- MainActivity shows ----\n" + shownText(activity.getWindow().getDecorView()));
    }
}
