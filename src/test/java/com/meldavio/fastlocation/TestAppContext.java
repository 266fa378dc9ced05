package com.meldavio.fastlocation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.AppServer;

/**
 * The app as the tests and the launcher host it: the server stand-in runs in-process on a free
 * loopback port, and the app's one server setting points at it before the app starts.
 */
public class TestAppContext extends AppContext {
    public static AppServer server;
    private static final ByteArrayOutputStream serverOutput = new ByteArrayOutputStream();

    @Override
    public void onCreate() {
        // The server and its captured output are static, so Robolectric's new Application for each
        // test reuses one server and one port.
        if (server == null) {
            try {
                // Port 0 lets the system pick a free port; address() reports the one chosen.
                server = new AppServer(0, new PrintStream(serverOutput, true, StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("fastlocation.server", server.address());
        }
        super.onCreate();
    }

    /**
     * The last login code that the server printed for the phone.
     */
    public static String printedCode(String phone) {
        Matcher matcher = Pattern.compile("login code for " + phone + ": (\\d{6})").matcher(serverOutput.toString(StandardCharsets.UTF_8));
        String code = null;
        // Every match is scanned and the last one kept, so after a resent code the newest wins; a
        // phone with no printed code gives null.
        while (matcher.find()) {
            code = matcher.group(1);
        }
        return code;
    }
}
