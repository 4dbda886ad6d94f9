/*
 * Lists the score books (MdetailKinds) of one piece and adds one blank row after the last book.
 * Each real row shows the book's name. Tapping a row opens MuPDFActivity with the book's url and
 * name, the piece's id and title, and the row position. The isLocal extra is the opposite of the
 * TAG flag fixed in the constructor. The blank row clears its name, arrow and background and drops
 * its click listener, so a recycled view cannot open a book.
 */
package com.peltatix.playpiano.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.artifex.mupdf.MuPDFActivity;
import com.peltatix.playpiano.R;
import com.peltatix.playpiano.kinds.MdetailKinds;

import java.util.List;

public class MusicDetailListAdapter extends BaseAdapter {

    public static int isClic = 0;
    private Context context;
    private List<MdetailKinds> datelist;
    private String pdfUrl;
    private String m_id;
    private String title;
    /**
     * Set once by the constructor and read by every row's click, so one adapter opens either
     * all-online or all-local copies.
     */
    private boolean TAG = true;
    private Typeface faceFont;

    public MusicDetailListAdapter(Context context, List<MdetailKinds> datelist, String m_id, boolean TAG, String title) {
        this.context = context;
        this.datelist = datelist;
        this.m_id = m_id;
        this.TAG = TAG;
        this.title = title;
        faceFont=Typeface.createFromAsset(context.getAssets(), "fonts/mini.TTF");
    }

    @Override
    public int getCount() {
        // The extra slot is the trailing blank row; with 4 books there are 5 rows and position 4
        // is blank.
        return datelist.size()+1;
    }

    @Override
    public Object getItem(int position) {
        return datelist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * API level 16 is required by View.setBackground, used when blanking the trailer row.
     */
    @Override
    @TargetApi(16)
    public View getView(final int position, View convertView, ViewGroup parent) {

        Zujian zujian;
        // Holder pattern: views are looked up only on first inflation and reused through the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.musicedetail_list, null);
            zujian = new Zujian();
            zujian.content = (RelativeLayout) convertView.findViewById(R.id.play_God);
            zujian.book_name = (TextView) convertView.findViewById(R.id.book_name);
            zujian.imggo = (ImageView) convertView.findViewById(R.id.im);
            zujian.imgyinyue = (ImageButton) convertView.findViewById(R.id.yp3);
            convertView.setTag(zujian);
        } else {
            zujian = (Zujian) convertView.getTag();
        }

        if (position < datelist.size()) {
            // Overwritten on each real bind; the click reads the URL from datelist again instead
            // of this field.
            pdfUrl = datelist.get(position).getBook_url();
            zujian.book_name.setText(datelist.get(position).getBook_name());
            zujian.book_name.setTypeface(faceFont);
            // Arrow and icon restored because a recycled view may last have been the blank row,
            // which hid and removed them.
            zujian.imggo.setVisibility(View.VISIBLE);
            zujian.imgyinyue.setBackgroundResource(R.mipmap.home_yuepu);
            zujian.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // TAG true: open the online score, false: open the local copy
                    if (TAG) {
                        Intent intent = new Intent(v.getContext(), MuPDFActivity.class);
                        intent.putExtra("url", datelist.get(position).getBook_url());
                        intent.putExtra("title", datelist.get(position).getBook_name());
                        intent.putExtra("m_id", m_id);
                        intent.putExtra("musice_title", title);
                        // Position travels as a String, e.g. row 2 becomes "2", so the receiver
                        // must read it as a string extra.
                        intent.putExtra("position", String.valueOf(position));
                        intent.putExtra("isLocal", false);
                        // An explicit component plus ACTION_VIEW; the action is carried along for
                        // the viewer to read.
                        intent.setAction(Intent.ACTION_VIEW);
                        v.getContext().startActivity(intent);
                    } else {
                        Intent intent = new Intent(v.getContext(), MuPDFActivity.class);
                        intent.putExtra("url", datelist.get(position).getBook_url());
                        intent.putExtra("title", datelist.get(position).getBook_name());
                        intent.putExtra("m_id", m_id);
                        intent.putExtra("musice_title", title);
                        intent.putExtra("position", String.valueOf(position));
                        intent.putExtra("isLocal", true);
                        intent.setAction(Intent.ACTION_VIEW);
                        v.getContext().startActivity(intent);
                    }
                }
            });
        } else {
            // Blank row: name cleared, the arrow hidden and the click of a reused row dropped.
            zujian.book_name.setText("");
            zujian.imggo.setVisibility(View.GONE);
            zujian.imgyinyue.setBackground(null);
            zujian.content.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * Row view cache: book name, the clickable container, the arrow image and the score icon.
     */
    class Zujian {
        TextView book_name;
        RelativeLayout content;
        ImageView imggo;
        ImageButton imgyinyue;
    }
}
