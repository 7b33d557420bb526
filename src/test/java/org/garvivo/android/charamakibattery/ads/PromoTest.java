/*
 * Robolectric tests for the main screen's promotion features: the recommended-app caption with its
 * icon, and the new-app notice dialog shown after enough launches. serve() starts a local
 * HttpServer that answers each request with the file of the same path under stubs/promo. A test
 * picks the online or offline case simply by calling it or not. Each test launches MainActivity
 * through TestSupport and then waits for fetched data to reach the UI, either by polling the
 * caption text or, for the notice, by sleeping and draining the main looper. Launch counts and the
 * stored notice record live in PrefStore.
 */
package org.garvivo.android.charamakibattery.ads;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.garvivo.android.charamakibattery.PrefStore;
import org.garvivo.android.charamakibattery.R;
import org.garvivo.android.charamakibattery.activity.MainActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.garvivo.android.charamakibattery.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The promotion server's files (stubs/promo) served on this machine, where the hosts file given
 * to the test JVM points apps.example.
 */
@RunWith(RobolectricTestRunner.class)
public class PromoTest {
    /**
     * Null unless the test called serve(); tearDown relies on this to skip stopping.
     */
    private HttpServer server;

    @Before
    public void setUp() {
        setUpMedia();
    }

    @After
    public void tearDown() {
        if (server != null) {
            // A delay of 0 stops at once, freeing port 80 for the next test's serve().
            server.stop(0);
        }
    }

    private void serve() throws IOException {
        // Loopback on the default HTTP port; a backlog of 0 makes HttpServer use the system
        // default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The request path is appended to stubs/promo, relative to the working directory,
                // so a request for /a/b.json reads stubs/promo/a/b.json.
                File file = new File("stubs/promo" + exchange.getRequestURI().getPath());
                byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
                // A missing file gives 404. A length of -1 tells HttpServer there is no body, both
                // for a 404 and for an existing empty file, which still gets 200.
                exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
                // Closing the body stream completes the exchange, even when nothing was written.
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    private static Callable<Boolean> captionShown(final TextView caption) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Empty text counts as not yet loaded. Any non-empty caption, fetched or built-in,
                // ends the wait.
                return caption.getText().length() > 0;
            }
        };
    }

    @Test
    public void servedRecommendationShowsUnderlinedWithItsImageAndOpensTheStore() throws Exception {
        serve();
        MainActivity main = launchMain();
        TextView caption = main.findViewById(R.id.TextRecommend);
        waitFor(captionShown(caption));
        assertEquals("Recommended app", caption.getText().toString());
        Spanned spanned = (Spanned) caption.getText();
        // Exactly one underline span over the caption's whole text range.
        assertEquals(1, spanned.getSpans(0, spanned.length(), UnderlineSpan.class).length);
        assertTrue(((ImageView) main.findViewById(R.id.ImageAdIcon)).getDrawable() instanceof BitmapDrawable);
        // The icon image is also saved under the app's files directory.
        assertTrue(new File(app().getFilesDir(), "interstitial/recommended.png").isFile());

        caption.performClick();
        // The caption's store link carries the batterycharge referrer.
        assertEquals("market://details?id=com.example.recommended&referrer=batterycharge",
                nextStartedActivity().getDataString());

        Locale locale = Locale.getDefault();
        // The default Locale is global to the JVM, so it is restored in finally to keep later
        // tests on the original locale.
        Locale.setDefault(Locale.JAPAN);
        try {
            // A fresh main screen, fed the same served data, must show the Japanese caption.
            TextView japanese = launchMain().findViewById(R.id.TextRecommend);
            waitFor(captionShown(japanese));
            assertEquals("おすすめのアプリ", japanese.getText().toString());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void withoutTheServerTheBuiltInCaptionShows() throws Exception {
        // No serve() call, so nothing answers on port 80 and the built-in caption is expected
        // instead.
        TextView caption = launchMain().findViewById(R.id.TextRecommend);
        waitFor(captionShown(caption));
        assertEquals("Pesoguin Facebook", caption.getText().toString());
    }

    private static void launchAndWaitForTheNotice() throws Exception {
        launchMain();
        // A fixed 1.5 s for the background fetch, then idle() runs whatever it posted to the main
        // looper.
        Thread.sleep(1500);
        idle();
    }

    @Test
    public void newAppNoticeShowsOnceFromTheFourthLaunch() throws Exception {
        serve();
        // Launches one to three show no dialog; PrefStore keeps the launch count from one launch
        // to the next.
        for (int launch = 1; launch <= 3; launch++) {
            launchAndWaitForTheNotice();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
        launchAndWaitForTheNotice();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A new app is out.", shadowOf(notice).getMessage().toString());
        assertEquals("Download", notice.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", notice.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The positive button opens the store with the peron_charamakibattery referrer.
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.example.recommended&referrer=peron_charamakibattery",
                nextStartedActivity().getDataString());

        launchAndWaitForTheNotice();
        // Still the same dialog object, so the fifth launch did not show a new notice.
        assertSame(notice, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void noticeForAnInstalledAppShowsNothing() throws Exception {
        serve();
        // Preset to 3 so this single launch counts as the fourth, the one that would show the
        // notice.
        PrefStore.getInstance().putInt("pref_peron_launch_count", 3);
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.recommended";
        // Marking the recommended package as installed must suppress the dialog.
        shadowOf(app().getPackageManager()).installPackage(installed);
        launchAndWaitForTheNotice();
        // The fetched notice is still stored as one ###-separated record that holds the package
        // and both message texts.
        assertEquals("1###com.example.recommended###0###0###新しいアプリが出ました。###A new app is out.",
                PrefStore.getInstance().getString("pref_peron", ""));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
