/*
 * Fills a list of Searchkinds items, each with a cover, title, star rating and a download badge.
 * One blank row is always added after the last item. The badge comes from matching each item's
 * title against queryList, the OnlineData entries. When TAG is 1, a matched entry's update number
 * is also compared with the item's edition, so the badge reads "已下载" if they match and "更新" if
 * they differ. Tapping a row reads that badge text to choose where to go: LocalMusicDeatail for
 * downloaded items, or MusicDetailActivity with an update or plain flag. When TAG is 1,
 * HomeFragment.PAGE is set to 2 before the activity starts.
 */
package com.peltatix.playpiano.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltatix.playpiano.R;
import com.peltatix.playpiano.activities.LocalMusicDeatail;
import com.peltatix.playpiano.activities.MusicDetailActivity;
import com.peltatix.playpiano.fragments.HomeFragment;
import com.peltatix.playpiano.kinds.DataBase.OnlineData;
import com.peltatix.playpiano.kinds.Searchkinds;
import com.peltatix.playpiano.utils.Url;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;
import java.util.List;

public class ListViewAdapter extends BaseAdapter {

	private Context context;
	private List<Searchkinds> datelist;
	/**
	 * Scratch index for the downloaded-row click; it is reset to 0 after each use so a later click
	 * with no title match sends 0.
	 */
	private int TAGPOSITION=0;
	private List<OnlineData> queryList;
	private List<Integer> downloadsum;
	private String imageUrl = "";
	private String m_id;
	/**
	 * Mode flag passed in by the caller; only the value 1 turns on the edition comparison and the
	 * HomeFragment.PAGE change.
	 */
	private int TAG;
	private RequestHandle requestHandle;
	private Bitmap bitmap;
	/**
	 * Overwritten on every bind of a real row, so it only holds the last row bound.
	 */
	private String rating;
    private OnlineData onlineData;
	private Typeface faceFont;

    public ListViewAdapter(Context context, List<Searchkinds> datelist, List<OnlineData> querylist,int TAG) {
		this.context = context;
		this.datelist = datelist;
		this.queryList = querylist;
        this.TAG=TAG;
		downloadsum = new ArrayList<Integer>();
		faceFont=Typeface.createFromAsset(context.getAssets(), "fonts/mini.TTF");
	}

	@Override
	public int getCount() {
		// One more than the data size: with 5 items there are 6 rows and position 5 takes the
		// blank branch of getView.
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		final ViewHolder finalViewHolder1;
		// Recycled rows reuse their ViewHolder from the tag, so every property changed in one
		// branch must be set again in the other.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_adpter_item, null);
			viewHolder = new ViewHolder();
			viewHolder.list_picture = (ImageView) convertView
					.findViewById(R.id.list_head);
			viewHolder.list_name = (TextView) convertView
					.findViewById(R.id.list_name);
			viewHolder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.ratingbar);
			viewHolder.download = (TextView) convertView
					.findViewById(R.id.download);
			viewHolder.layout= (RelativeLayout) convertView.findViewById(R.id.layout);
            viewHolder.text= (TextView) convertView.findViewById(R.id.tx);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Real data row; visibility and clickability are restored here because the blank branch
		// may have turned them off on this same recycled view.
		if (position<datelist.size()) {
			viewHolder.list_picture.setVisibility(View.VISIBLE);
			viewHolder.ratingBar.setVisibility(View.VISIBLE);
            viewHolder.layout.setClickable(true);
			Glide.with(context)
					.load(Url.IMAGE_HOST + datelist.get(position).getCover_img())
					.centerCrop()
					.into(viewHolder.list_picture);
            viewHolder.list_name.setText(datelist.get(position).getTitle());

			rating = datelist.get(position).getRecommend_grade();
            m_id=datelist.get(position).getM_id();

            viewHolder.text.setText("难易指数");
            // The recommend grade string becomes the star count, e.g. "3" gives three stars; it
            // must be an integer string.
            viewHolder.ratingBar.setNumStars(Integer.parseInt(rating));
            // Badge reset before the search so a recycled row does not keep the previous item's
            // label when no title matches.
            viewHolder.download.setBackgroundResource(R.mipmap.btn_xiazai);
            viewHolder.download.setText("");

			// Linear search by exact title; the first matching local entry decides the badge and
			// the break stops further checks.
			for (int i = 0; i < queryList.size(); i++) {
                viewHolder.download.setBackgroundResource(R.mipmap.btn_xiazai);
                viewHolder.download.setText("");

				if (queryList.get(i).getTitle().equals(datelist.get(position).getTitle())) {

                    if(TAG==1) {
                        // Update number and edition are compared as strings; any difference, not
                        // just a newer edition, shows the update badge.
                        if (queryList.get(i).getUpdateNum().equals(datelist.get(position).getEdition())) {

                            viewHolder.download.setText("已下载");
                            viewHolder.download.setBackgroundResource(R.mipmap.btn_dakai2x);
                        } else {
                            viewHolder.download.setText("更新");
                            viewHolder.download.setBackgroundResource(R.mipmap.updata);
                        }
                    }else {

                        viewHolder.download.setText("已下载");
                        viewHolder.download.setBackgroundResource(R.mipmap.btn_dakai2x);

                    }
					break;
				}
			}

            // Final copy of the holder so the click listener can read the badge text at click
            // time.
            finalViewHolder1=viewHolder;
            viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The choice follows the label shown, so the badge state set during binding
                    // and the click target stay in step.
                    if (finalViewHolder1.download.getText().toString().equals("已下载")){
                        // Finds the index of the first local entry with the same title, which
                        // LocalMusicDeatail receives as listId.
                        for (int i = 0; i < queryList.size(); i++) {
                            if (queryList.get(i).getTitle().equals(datelist.get(position).getTitle())) {

                                TAGPOSITION=i;
                                break;
                            }
                        }
                        Intent intent=new Intent(v.getContext(),LocalMusicDeatail.class);
                        intent.putExtra("m_id",datelist.get(position).getM_id());
                        intent.putExtra("listId",TAGPOSITION);

                        TAGPOSITION=0;
                        if(TAG==1)HomeFragment.PAGE=2;
                        v.getContext().startActivity(intent);
                        return;
                    }
                    if (finalViewHolder1.download.getText().toString().equals("更新")){
                            // Same title search as above, kept in a local so the update path does
                            // not touch TAGPOSITION.
                            int POSITION=0;
                        for (int i = 0; i < queryList.size(); i++) {
                            if (queryList.get(i).getTitle().equals(datelist.get(position).getTitle())) {

                               POSITION=i;
                                break;
                            }
                        }
                        Intent intent=new Intent(v.getContext(),MusicDetailActivity.class);
                        intent.putExtra("m_id",datelist.get(position).getM_id());
                        intent.putExtra("updata","updata");
                        intent.putExtra("listId",POSITION);
                        if(TAG==1)HomeFragment.PAGE=2;
                        v.getContext().startActivity(intent);
                      return;
                    }
                    Intent intent=new Intent(v.getContext(),MusicDetailActivity.class);
                    // The "updata" extra tells the detail screen which path was taken: "updata"
                    // for an update, "11" for a fresh open.
                    intent.putExtra("updata","11");
                    intent.putExtra("m_id",datelist.get(position).getM_id());
                    if(TAG==1)HomeFragment.PAGE=2;
                    v.getContext().startActivity(intent);
                }
            });
			settingZti(viewHolder);
			return convertView;


		} else {

			// Blank trailer row: picture, name, stars, badge and label are cleared or hidden, and
			// clicks are turned off.
			viewHolder.list_picture.setImageResource(0);
			viewHolder.list_name.setText("");
			viewHolder.ratingBar.setVisibility(View.GONE);

			viewHolder.download.setBackgroundResource(0);
			viewHolder.download.setText("");
            viewHolder.list_picture.setVisibility(View.GONE);
            viewHolder.text.setText("");
            viewHolder.layout.setClickable(false);
			return convertView;
		}

	}

	/**
	 * Caches the child views of one row so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {

		TextView  list_name, download,text;
		ImageView list_picture;
		RatingBar ratingBar;
		RelativeLayout layout;
	}

	/**
	 * Static, so one cookie store and one client are shared by every instance of this adapter.
	 */
	public static PersistentCookieStore cookieStore;
	public static AsyncHttpClient httpClient = new AsyncHttpClient();

	/**
	 * Sets the asset font on the title and label for each real row.
	 */
	private void settingZti(ViewHolder viewHolder) {
		viewHolder.list_name.setTypeface(faceFont);
		viewHolder.text.setTypeface(faceFont);
	}


}
