/*
 * Shows songs from a list of OnlineData as grid cells, with three blank cells after the last song.
 * Each cover is decoded from a local file path. The image is first measured, then shrunk when both
 * sides are over about 150 pixels. If no bitmap comes out, a DownLoad is built with the song's
 * image URL, the handler and the title, and its run method is called. Click and long-click
 * listeners must be set before view holders are created, because each holder copies the current
 * listeners when it is built.
 */
package com.peltatix.playpiano.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltatix.playpiano.R;
import com.peltatix.playpiano.kinds.DataBase.OnlineData;
import com.peltatix.playpiano.utils.DownLoad;

import java.util.List;

public class MyRecyclerAdapter extends RecyclerView.Adapter<MyRecyclerAdapter.ViewHolder> {

    private Context context;
    private List<OnlineData> musics; // 歌单数据
    private Handler handler;
    private DownLoad downLoad;
    private SharedPreferences sp1;
    private MyItemClickListener mlistener;
    private MyItemClickListener mLonglistner;
    private Typeface faceFont;

    /**
     * The handler is only passed on to DownLoad when a cover cannot be decoded.
     */
    public MyRecyclerAdapter(Context context, List<OnlineData> musics, Handler handler) {
        this.context = context;
        this.musics = musics;
        this.handler = handler;
        faceFont=Typeface.createFromAsset(context.getAssets(), "fonts/mini.TTF");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each new holder takes the listener fields as they are now; a holder made before
        // setOnItemClickListener keeps a null listener.
        View view= LayoutInflater.from(context).inflate(R.layout.gridview_music_item, null);
        ViewHolder viewHolder = new ViewHolder(view,mlistener,mLonglistner);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Positions at or past the song count, and every position of an empty list, take the blank
        // branch.
        if (position < musics.size() && musics.size() > 0){
            holder.music_name.setTypeface(faceFont);
            holder.music_name.setText(musics.get(position).getTitle());
            String imgpath=musics.get(position).getCover_img();

            BitmapFactory.Options op = new BitmapFactory.Options();
            // Bounds-only decode: fills outWidth and outHeight without loading pixels, so the
            // sample size can be chosen first.
            op.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imgpath, op);   //获取尺寸信息

            // Integer division happens before ceil: a 600 by 450 image gives ratios 4 and 3, and a
            // 400-pixel side gives 2, not 3.
            int wRatio = (int) Math.ceil(op.outWidth / 150);   //计算比例
            int hRatio = (int) Math.ceil(op.outHeight / 150);

            // Sampling applies only when both ratios exceed 1; then the larger one is used, so 600
            // by 450 decodes at a quarter size. A 600 by 200 image has ratios 4 and 1 and is
            // decoded at full size.
            if (wRatio > 1 && hRatio > 1) {     //判断是否需要压缩
                if (wRatio > hRatio) {

                    op.inSampleSize = wRatio;   //设置压缩比例
                } else {
                    op.inSampleSize = hRatio;
                }
            }
            op.inJustDecodeBounds = false;

            Bitmap bmp = BitmapFactory.decodeFile(imgpath, op);

            BitmapDrawable drawable=new BitmapDrawable(bmp);

            // A null result means the file could not be decoded, and DownLoad is given the remote
            // image URL and the handler for that song.
            if (bmp == null) {
                downLoad=new DownLoad(musics.get(position).getImgUrl(),handler, musics.get(position).getTitle(),context);
                downLoad.run();
            }

            // The drawable is set even when decoding gave null, so the cell then shows no picture.
            holder.music_header.setImageDrawable(drawable);

        }else {
            // Blank cell: name and picture cleared so a recycled holder does not show an earlier
            // song.
            holder.music_name.setText("");
            holder.music_header.setImageDrawable(null);
        }

    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        mlistener = listener;
    }

    public void setOnItemLongClickListener(MyItemClickListener listener) {
        mLonglistner = listener;
    }

    @Override
    public int getItemCount() {
        // Three padding cells after the songs: 4 songs give 7 cells, and positions 4 to 6 are
        // blank.
        return musics.size()+3;
    }

    /**
     * Forwards clicks and long clicks on the whole cell to the listeners it was built with, along
     * with the cell's position.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private ImageView music_header;
        private TextView music_name;
        private MyItemClickListener mListener;    // 点击事件
        private MyItemClickListener mLongClickListener; // 长按事件

        public ViewHolder(View itemView, MyItemClickListener mlistener, MyItemClickListener mLonglistener) {
            super(itemView);
             music_header= (ImageView) itemView.findViewById(R.id.music_picture);
             music_name= (TextView) itemView.findViewById(R.id.music_name);

            mListener = mlistener;
            mLongClickListener = mLonglistener;

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null){
                // A null listener means no click handler was set before this holder was created,
                // so the tap is ignored.
                mListener.OnItemClick(v,getPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mLongClickListener != null){
                mLongClickListener.OnItemLongClick(v,getPosition());
            }
            // Returning true marks the long press as handled, so no ordinary click is delivered
            // after it.
            return true;
        }
    }
    /**
     * Both callbacks must be implemented, though the two are registered separately; each receives
     * the tapped view and its position, which may be a blank padding cell.
     */
    public interface MyItemClickListener {

        void OnItemClick(View view , int posotion);//点击
        void OnItemLongClick(View view , int posotion);//长按
    }
}
