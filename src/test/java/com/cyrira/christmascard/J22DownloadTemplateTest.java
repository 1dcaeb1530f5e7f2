/*
 * Tests that a template whose list entry points to an http address is fetched, stored under its
 * file name without extension and handed to the editor. A local HttpServer serves one PNG and
 * counts requests. An atomic flag lets it cut the response off halfway. A list file written into
 * getFilesDir() puts that address first. The template is then tapped four times: offline, with a
 * broken download, normally, and once more to show the kept file is reused. The server thread and
 * the test thread share the counter and flag, which is why they are atomic, and the server is
 * stopped in finally.
 */
package com.cyrira.christmascard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.GridView;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J22: a template at an http address is downloaded once under its bare name, then opened; offline: "no internet". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J22DownloadTemplateTest {

    /**
     * Position 1 of the grid opens the list's first item, the remote one, as the "remote_card"
     * extras checked later show.
     */
    private static SelectPhotoActivity tapFirstTemplate() {
        HomeActivity home = HomeSteps.home();
        HomeSteps.tap(home, "Christmas");
        SelectPhotoActivity select = HomeSteps.follow(home, SelectPhotoActivity.class);
        ((GridView) select.findViewById(R.id.galleryGridView)).performItemClick(null, 1, 1);
        return select;
    }

    @Test
    public void remoteTemplateDownloadsOnceThenOpens() throws Exception {
        // A 300 by 400 PNG encoded in memory. The same bytes are later compared with the saved
        // file.
        Bitmap card = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        card.eraseColor(Color.rgb(200, 30, 60));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        card.compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] body = png.toByteArray();
        AtomicInteger gets = new AtomicInteger();
        AtomicBoolean dropping = new AtomicBoolean();
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Every request counts, including broken ones, so the offline case can show zero
            // requests reached the server.
            gets.incrementAndGet();
            if (dropping.get()) {
                // the connection drops halfway through the file
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(body, 0, body.length / 2);
                exchange.getResponseBody().flush();
                throw new IOException("connection lost");
            }
            // The full length is declared, so the client reads exactly the PNG bytes.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            Context app = RuntimeEnvironment.getApplication();
            // The path ends in remote_card.png, and the app keeps it as "remote_card", which is
            // the name checked on disk and in the editor extras.
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/Card/remote_card.png";
            // the loaders prefer a list copy in getFilesDir() over the shipped Data/Christmas.xml
            try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "Christmas.xml"))) {
                // Three items: the first points at the server, the other two at bundled assets.
                out.write(("<list><item assetUri=\"" + url + "\" thumbnailUri=\"file:///android_asset/Card/Thumb/card_01.jpg\"/>"
                        + "<item assetUri=\"file:///android_asset/Card/card_02.jpg\" thumbnailUri=\"file:///android_asset/Card/Thumb/card_02.jpg\"/>"
                        + "<item assetUri=\"file:///android_asset/Card/card_03.jpg\" thumbnailUri=\"file:///android_asset/Card/Thumb/card_03.jpg\"/>"
                        + "</list>").getBytes(StandardCharsets.UTF_8));
            }

            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The current network info is kept, so the connection can be restored after the
            // offline step.
            NetworkInfo online = cm.getActiveNetworkInfo();
            // A null active network is what the app reads as being offline. It then shows the
            // dialog and never contacts the server.
            shadowOf(cm).setActiveNetworkInfo(null);
            SelectPhotoActivity select = tapFirstTemplate();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals(app.getString(R.string.no_internet), shadowOf(dialog).getMessage().toString());
            Screens.save(select, "J22-offline");
            assertNull(shadowOf(select).getNextStartedActivity());
            assertEquals(0, gets.get());

            shadowOf(cm).setActiveNetworkInfo(online);
            // a download that breaks off opens nothing and keeps no part of the file
            dropping.set(true);
            select = tapFirstTemplate();
            final SelectPhotoActivity broken = select;
            // Waits until either an activity start or the no-internet toast appears, with a limit
            // of 10, so a failure shows up as an assertion instead of a hang.
            HomeSteps.idleUntil(10, () -> shadowOf(broken).peekNextStartedActivity() != null
                    || app.getString(R.string.no_internet).equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(select).getNextStartedActivity());
            assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
            // Both storage places are checked, because the saved copy may be in external or
            // internal files. A partial file must be in neither.
            assertFalse(new File(app.getExternalFilesDir(null), "remote_card").exists());
            assertFalse(new File(app.getFilesDir(), "remote_card").exists());
            dropping.set(false);

            // With the flag cleared, this tap gets the full body and should start the editor.
            select = tapFirstTemplate();
            final SelectPhotoActivity waiting = select;
            HomeSteps.idleUntil(10, () -> shadowOf(waiting).peekNextStartedActivity() != null);
            Intent editor = shadowOf(select).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
            assertArrayEquals(new String[]{"remote_card"}, editor.getStringArrayExtra("SelectedImages"));
            File saved = new File(app.getExternalFilesDir(null), "remote_card");
            // The external copy is preferred, with the internal one as the fallback.
            if (!saved.exists()) saved = new File(app.getFilesDir(), "remote_card");
            assertArrayEquals(body, Files.readAllBytes(saved.toPath()));
            // The request count after a successful download. The next tap must not raise it.
            int fetched = gets.get();

            // a second tap opens the editor from the kept file, without fetching again
            select = tapFirstTemplate();
            // No idling first: opening from the kept file starts the editor straight away.
            editor = shadowOf(select).getNextStartedActivity();
            assertArrayEquals(new String[]{"remote_card"}, editor.getStringArrayExtra("SelectedImages"));
            assertEquals(fetched, gets.get());
            MainActivity main = org.robolectric.Robolectric.buildActivity(MainActivity.class, editor).setup().get();
            Screens.save(main, "J22-downloaded-template");
        } finally {
            // A delay of 0 stops the server without waiting for open exchanges.
            server.stop(0);
        }
    }
}
