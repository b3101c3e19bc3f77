/*
 * Fetches the game's code zip on a background thread, holding the whole body in memory, and
 * reports progress in whole percents to an optional ProgressBar through the UI thread. It then
 * unpacks every entry under the egret/<gameId> folder and, whether or not the update worked, posts
 * runGameAfterHotUpdate to the UI thread. The download thread writes percent and the UI thread
 * reads it in showProgress, so the bar may be attached before or after progress begins. zipUrl and
 * updateUrl are static and read only when used, so setting them before doLoadGame and the final
 * callback changes where the update comes from.
 */
package com.jalmero.tcsqmzb.egame;

import android.util.Log;
import android.widget.ProgressBar;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 自定义热更新: downloads the game's code zip from the update server, unpacks it into the game's
 * folder under the egret root, then starts the game through SnakeDX.runGameAfterHotUpdate.
 */
public class HotUpdate {
    protected static final String TAG = "HotUpdate";
    // 更新服务器的地址
    public static String zipUrl = "http://www.example.com/game_code_0123456789.zip";
    /**
     * Handed to SnakeDX.runGameAfterHotUpdate after the update ends, whether or not the download
     * or unzip succeeded.
     */
    public static String updateUrl = "http://www.example.com/";

    private final SnakeDX activity;
    private final File gameDir;
    private ProgressBar progressBar;
    /**
     * Written by the download thread and read on the UI thread, hence volatile; it starts at 0 and
     * is set to 100 after the last read.
     */
    private volatile int percent = 0;

    public HotUpdate(SnakeDX activity, String gameId) {
        this.activity = activity;
        // The folder is filesDir/egret/<gameId>; with gameId "local", as in the tests, js/game.js
        // lands in files/egret/local/js/game.js.
        gameDir = new File(new File(activity.getFilesDir(), "egret"), gameId);
    }

    /**
     * Applies the current percent at once, so a bar attached after progress has begun catches up;
     * a max of 100 matches percent's scale.
     */
    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
        progressBar.setMax(100);
        showProgress();
    }

    private void showProgress() {
        // Without a bar, progress is only kept in percent until one is attached.
        if (progressBar != null) {
            progressBar.setProgress(percent);
        }
    }

    /**
     * Starts a new thread for each call; a failed update falls back to whatever files are already
     * under gameDir, because the game is started anyway.
     */
    public void doLoadGame() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If download throws, unzip never runs and gameDir is left as it was; if unzip
                    // throws partway through, the entries it has already written stay.
                    unzip(download());
                } catch (Exception e) {
                    // 下载失败时用本地已有的游戏
                    Log.e(TAG, "hot update failed, starting the game from disk", e);
                }
                // runGameAfterHotUpdate works with the activity, so it is posted to the UI thread
                // instead of being called from this worker.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.runGameAfterHotUpdate(updateUrl);
                    }
                });
            }
        }).start();
    }

    /**
     * getContentLength is -1 when the server sends no length; then no in-between percent is
     * reported, only the final 100.
     */
    private byte[] download() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(zipUrl).openConnection();
        try {
            int length = connection.getContentLength();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                if (length > 0) {
                    // Integer division truncates: 4096 of 10000 bytes gives 4096*100/10000 = 40.
                    setPercent(out.size() * 100 / length);
                }
            }
            // Forces 100 even when no length was known, so the bar always ends full after a
            // successful read.
            setPercent(100);
            return out.toByteArray();
        } finally {
            // The finally block releases the connection whether reading succeeded or threw.
            connection.disconnect();
        }
    }

    private void setPercent(int value) {
        // Skips repeated values, so each whole percent posts at most one UI runnable rather than
        // one per buffer read.
        if (value == percent) {
            return;
        }
        percent = value;
        // showProgress reads percent when it runs, so after a burst of updates it may show only
        // the latest value.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgress();
            }
        });
    }

    /**
     * Each entry name is resolved against gameDir as a relative path, and an existing file of the
     * same name is overwritten by FileOutputStream.
     */
    private void unzip(byte[] zip) throws Exception {
        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
        byte[] buffer = new byte[8192];
        for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
            File file = new File(gameDir, entry.getName());
            if (entry.isDirectory()) {
                file.mkdirs();
                continue;
            }
            // A zip need not list a directory entry before its files, so each file's parent
            // folders are made here.
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            // ZipInputStream.read returns -1 at the end of the current entry, so this loop copies
            // exactly one file.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            out.close();
        }
        in.close();
    }
}
