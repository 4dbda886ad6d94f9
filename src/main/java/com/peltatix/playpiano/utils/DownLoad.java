/*
 * Caches one remote image as a local file and signals a Handler when a fresh copy arrives. run()
 * picks the external storage directory when it is mounted and the system root directory otherwise,
 * makes the folder, and only calls download when the target file is absent. download streams the
 * HTTP body into that file on a new thread and posts message 0xE1 on success. run() itself is an
 * ordinary method, so its file checks execute on the caller's thread.
 */
package com.peltatix.playpiano.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.peltatix.playpiano.widgets.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownLoad {
    private String imageUrl;
    private Handler handler;
    private String imgpath;
    private Context context;
    private SharedPreferences sp;

    public DownLoad(String url, Handler handler, String imgpath, Context context) {
        this.imageUrl = url;
        this.handler = handler;
        this.imgpath = imgpath;
        this.context = context;
        sp = context.getSharedPreferences(Constant.DOWNLOADPATH, Context.MODE_PRIVATE);
    }


    /**
     * Both branches differ only in the base directory; imgpath names both the folder and the file,
     * so "a.png" yields <base>/.QuTanQin/img/a.png/a.png.
     */
    public void run() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            //内置卡
            File sdcardDir = Environment.getExternalStorageDirectory();
            // java.io.File resolves the leading-slash child under the parent, so the path stays
            // inside the base directory.
            File appImageDir = new File(sdcardDir, "/.QuTanQin/img/" + imgpath);
            if (!appImageDir.exists()) {
                // The mkdirs result is not checked; if it fails, opening the FileOutputStream
                // throws IOException in the download thread, which then deletes the file.
                appImageDir.mkdirs();
                File imgFile = new File(appImageDir, imgpath);
                // The existence check is the whole cache: an existing file skips the network, and
                // the handler gets no message in that case.
                if (!imgFile.exists()) {
                    download(imgFile);
                }
            } else {
                File imgFile = new File(appImageDir, imgpath);
                if (!imgFile.exists()) {
                    download(imgFile);
                }
            }
        } else {
            //未挂载存储卡时使用系统根目录
            File sdcardDir = Environment.getRootDirectory();
            File appImageDir = new File(sdcardDir, "/.QuTanQin/img/" + imgpath);
            if (!appImageDir.exists()) {
                appImageDir.mkdirs();
                File imgFile = new File(appImageDir, imgpath);
                if (!imgFile.exists()) {
                    download(imgFile);
                }
            } else {
                File imgFile = new File(appImageDir, imgpath);
                if (!imgFile.exists()) {
                    download(imgFile);
                }
            }
        }
    }

    /**
     * Every call starts a separate thread; imageUrl and handler are read from the enclosing object
     * when that thread runs.
     */
    private void download(final File imgFile) {
        new Thread() {
            public void run() {
                HttpURLConnection conn = null;
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    URL url = new URL(imageUrl);
                    conn = (HttpURLConnection) url
                            .openConnection();
                    conn.setRequestMethod("GET");
                    // 5000 ms bounds connecting only; no read timeout is set here.
                    conn.setConnectTimeout(5000);
                    conn.setRequestProperty("User-Agent", " Mozilla/5.0 (compatible; MSIE 10.0; Windows NT 6.2; Trident/6.0)");
                    conn.connect();
                    int code = conn.getResponseCode();
                    // Any code other than 200 skips the copy and falls through to the cleanup
                    // below.
                    if (code == 200) {
                        conn.getContentLength();
                        is = conn.getInputStream();
                        Log.e("------------------", is + "");
                        byte[] b = new byte[1024];
                        fos = new FileOutputStream(imgFile);
                        int len = -1;
                        // Copies in 1024-byte chunks until read returns -1 at end of stream.
                        while ((len = is.read(b)) != -1) {
                            fos.write(b, 0, len);
                        }
                        fos.close();
                        is.close();
                        conn.disconnect();
                        // Sent only after the whole body is written and the streams are closed,
                        // and it is delivered on the Handler's own thread.
                        handler.sendEmptyMessage(0xE1);
                        // Returning here skips the cleanup below, which would otherwise delete the
                        // finished file.
                        return;
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A status other than 200 or a failed transfer: no partial image stays, so the next
                // run fetches it again. The handler only redraws, which would start this fetch again
                // at once, so it is not told.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (conn != null) {
                    conn.disconnect();
                }
                imgFile.delete();

            }

        }.start();
    }
}
