/*
 * Fills list rows with a message's title, date and content, letting long content collapse to two
 * lines or expand with a button. getView reuses recycled rows through a holder kept in the view
 * tag, estimates the content's line count with MeasureTextLenghth, then picks the
 * collapsed-with-button or full-without-button layout before settingZti applies the asset font.
 * The Paint and the lines field are shared by every row and rewritten on each bind.
 */
package com.peltatix.playpiano.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.peltatix.playpiano.R;
import com.peltatix.playpiano.kinds.MessageKinds;

import java.text.SimpleDateFormat;
import java.util.List;

public class SystemMessageAdapter extends BaseAdapter {
	LayoutInflater inflater;
	Context context;
	private List<MessageKinds> dateList;
	Typeface faceFont;
	float lines;
	private Paint paint;

	public SystemMessageAdapter(Context context,List<MessageKinds> dateList) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.dateList = dateList;
		// Loaded once per adapter and reused for every row by settingZti.
		faceFont = Typeface.createFromAsset(context.getAssets(), "fonts/mini.TTF");
	}

	public int getCount() {
		return dateList.size();
	}

	public Object getItem(int position) {
		return dateList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.system_msg_item, null);
			viewHolder = new ViewHolder();
			viewHolder.msg_title = (TextView) convertView.findViewById(R.id.msg_title);
			viewHolder.msg_time = (TextView) convertView.findViewById(R.id.msg_time);
			viewHolder.msg_coutent= (TextView) convertView.findViewById(R.id.msg_content);
			viewHolder.msg_btn= (ImageButton) convertView.findViewById(R.id.btn_msg);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.msg_title.setText(dateList.get(position).getTitle());
		SimpleDateFormat sdr = new SimpleDateFormat("yyyy.MM.dd");
		// The stored time is treated as seconds and multiplied by 1000 into milliseconds, e.g.
		// 1500000000 becomes 1500000000000, then formatted as yyyy.MM.dd in the device's time
		// zone.
		viewHolder.msg_time.setText(sdr.format(Long.valueOf(Long.valueOf(dateList.get(position).getMe_time()) * 1000)));
		// The eight leading spaces indent the first line and are also counted in the width
		// measured below.
		viewHolder.msg_coutent.setText("        "+dateList.get(position).getContent());
		
		 /*测量文字行数*/
        lines = MeasureTextLenghth(viewHolder.msg_coutent);

        // Collapse only when the estimate exceeds two lines; e.g. text 2000 px wide against an 810
        // px measuring width gives about 2.47.
        if(lines>2){
        	/*设置默认情况*/
            viewHolder.isExp=false;
            // Each bind starts collapsed because a recycled holder may still be expanded from
            // another item; the expanded state lives in the row, not in the message, so it resets
            // on rebind.
            viewHolder.msg_coutent.setMaxLines(2);
            viewHolder.msg_coutent.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            viewHolder.msg_btn.setBackgroundResource(R.mipmap.btn_xiala);
            viewHolder.msg_btn.setVisibility(View.VISIBLE);
            // A new listener replaces the previous one on each bind and toggles using the holder's
            // isExp flag.
            viewHolder.msg_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Expanding lifts the limit only to 20 lines, so longer content stays cut
                    // there.
                    if(!viewHolder.isExp){
                        /*全文的情况*/
                    	viewHolder.msg_coutent.setMaxLines(20);
                    	viewHolder.msg_btn.setBackgroundResource(R.mipmap.btn_shangla);
                        viewHolder.isExp = true;
                    }else if(viewHolder.isExp){
                        /*默认情况*/            	
                    	viewHolder.msg_coutent.setMaxLines(2);
                    	viewHolder.msg_coutent.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                    	viewHolder.msg_btn.setBackgroundResource(R.mipmap.btn_xiala);
                        viewHolder.isExp = false;
                    }
                }
            });
        } else {
            // A reused row may still hold a long message's collapse and button.
            viewHolder.msg_coutent.setMaxLines(Integer.MAX_VALUE);
            viewHolder.msg_btn.setVisibility(View.GONE);
        }
		settingZti(viewHolder);
		return convertView;
	}

    /**
     * Estimates lines as the text's single-line pixel width at the view's text size divided by
     * three quarters of the screen width; word-boundary wrapping and padding are not counted, so
     * it is an approximation.
     */
    private float MeasureTextLenghth(TextView tv ) {
        /*按屏幕宽度的3/4估算文字所占行数*/
        if(paint==null){
            paint = new Paint();
        }
        paint.setTextSize(tv.getTextSize());
        // widthPixels*3/4 is integer arithmetic done before the float conversion, e.g. 1081*3/4 =
        // 3243/4 = 810.
        float width = context.getResources().getDisplayMetrics().widthPixels*3/4;
        float textWidth = paint.measureText(tv.getText()+"");
        // Half a pixel is added before dividing, so text exactly 1620 px wide against 810 gives
        // 2.0006 and counts as more than two lines.
        return (textWidth+0.5f)/width;
    }
	private void settingZti(ViewHolder viewHolder) {
		viewHolder.msg_coutent.setTypeface(faceFont);
		viewHolder.msg_time.setTypeface(faceFont);
		viewHolder.msg_title.setTypeface(faceFont);
	}

	private class ViewHolder {
			TextView msg_title, msg_time, msg_coutent;
			ImageButton msg_btn;
			boolean isExp;//全文
	}
	 
}
