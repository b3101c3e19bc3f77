package com.jalmero.tcsqmzb.egame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ProgressBar;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HotUpdateTest {
    private Field flag;

    @Before
    public void useCustomHotUpdate() throws Exception {
        flag = SnakeDX.class.getDeclaredField("UseCustomHotUpdate");
        flag.setAccessible(true);
        // The target is null because the field is static; this runs before any test builds the
        // activity.
        flag.set(null, true);
    }

    @After
    public void restore() throws Exception {
        flag.set(null, false);
    }

    /** Starts SnakeDX and waits until the hot update has started the engine. */
    private static EgretGameEngine startAfterUpdate(SnakeDX activity) throws Exception {
        EgretGameEngine engine = SnakeDXTest.engine(activity);
        // Polls up to 100 rounds of 50 ms, about 5 s. The update runs on its own thread, and
        // idling the main looper runs the runnable it posts to start the game.
        for (int i = 0; i < 100 && !"started".equals(engine.state); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("started", engine.state);
        // With the custom update, the loader URL stays empty and updateUrl carries whatever value
        // the test put in HotUpdate.updateUrl.
        assertEquals("", engine.options.get("egret.runtime.loaderUrl"));
        assertEquals(HotUpdate.updateUrl, engine.options.get("egret.runtime.updateUrl"));
        return engine;
    }

    /** The zip is downloaded with progress, unpacked into the game's folder, then the game starts. */
    @Test
    public void downloadsUnpacksAndStarts() throws Exception {
        // Closing the ZipOutputStream at the end of the try block writes the zip's central
        // directory before the bytes are served.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("js/game.js"));
            out.write("play();".getBytes("UTF-8"));
        }
        // Port 0 lets the system pick a free port, which is read back through
        // getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        CountDownLatch barTaken = new CountDownLatch(1);
        server.createContext("/game_code_0123456789.zip", exchange -> {
            try {
                // Nothing is served until the test holds the ProgressBar, so the download cannot
                // finish before the bar is looked up.
                barTaken.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // Sending the exact length lets getContentLength report it, so HotUpdate computes
            // in-between percents as well.
            exchange.sendResponseHeaders(200, zip.size());
            exchange.getResponseBody().write(zip.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            HotUpdate.zipUrl = base + "game_code_0123456789.zip";
            HotUpdate.updateUrl = base;
            SnakeDX activity = Robolectric.buildActivity(SnakeDX.class).setup().get();
            ProgressBar bar = activity.findViewById(R.id.bar);
            barTaken.countDown();

            startAfterUpdate(activity);
            // gameId is local, so the entry js/game.js lands under filesDir/egret/local.
            File game = new File(activity.getFilesDir(), "egret/local/js/game.js");
            assertEquals("play();", new String(Files.readAllBytes(game.toPath()), "UTF-8"));
            // Progress equals the max of 100 once setPercent(100) has run on the UI thread.
            assertEquals(bar.getMax(), bar.getProgress());
        } finally {
            server.stop(0);
        }
    }

    /** With no server there, the game starts all the same from what is on disk. */
    @Test
    public void failedDownloadStillStarts() throws Exception {
        int port;
        // The socket is opened and closed at once to get a port that was free a moment ago and now
        // refuses connections.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        HotUpdate.zipUrl = "http://127.0.0.1:" + port + "/game_code_0123456789.zip";
        HotUpdate.updateUrl = "http://127.0.0.1:" + port + "/";
        SnakeDX activity = Robolectric.buildActivity(SnakeDX.class).setup().get();

        startAfterUpdate(activity);
        // The failed download never reaches unzip, so the game's folder is never created.
        assertFalse(new File(activity.getFilesDir(), "egret/local").exists());
    }
}
