// Stand-in for the MuPDF viewer, an outside PDF renderer: names the score book it opens instead of drawing it.
package com.artifex.mupdf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;
import android.widget.Toast;

import com.peltatix.playpiano.activities.LocalMusicDeatail;
import com.peltatix.playpiano.utils.Url;

import java.io.File;

public class MuPDFActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String book = Url.IMAGE_HOST + intent.getStringExtra("url");
        if (intent.getBooleanExtra("isLocal", false)) {
            File file = new File(Environment.getExternalStorageDirectory(),
                    "/.QuTanQin/Download/" + intent.getStringExtra("musice_title") + "/" + intent.getStringExtra("title"));
            if (!file.exists()) {
                Toast.makeText(this, "文件不存在，请重新下载", Toast.LENGTH_SHORT).show();
                LocalMusicDeatail.ISDOWNLODA = 1;
                finish();
                return;
            }
            book = file.getPath();
        }
        TextView text = new TextView(this);
        text.setText(intent.getStringExtra("title") + "\n" + book);
        // No PDF is opened or parsed, so a truncated or corrupt file still opens here.
        setContentView(text);
    }
}
