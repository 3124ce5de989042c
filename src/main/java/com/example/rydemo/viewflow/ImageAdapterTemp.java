/*
 * Adapter for an image carousel that looks endless. It reports a huge count and folds every
 * position back into the drawable array by modulo, so the images repeat. Each bound view gets a
 * click listener that uses the same modulo index: index 0 opens the consult link stored on the
 * application object, and 1 and 2 start two activities. A ViewHolder kept in the view's tag caches
 * the ImageView, so a recycled view skips the lookup.
 */
package com.example.rydemo.viewflow;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.rydemo.Appl;
import com.example.rydemo.activitys.SecondActivity;
import com.example.rydemo.activitys.ThridActivity;
import com.gb.gbly.R;

public class ImageAdapterTemp extends BaseAdapter {
	private Context mContext;
	int[] res_Draw;
	
	private LayoutInflater mInflater;

	public ImageAdapterTemp(Context context, int[] res_draw) {
		mContext = context;
		res_Draw = res_draw;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Reports Integer.MAX_VALUE so the host can keep scrolling; getView maps each position into
	 * res_Draw.
	 */
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.image_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// With three drawables, position 7 shows res_Draw[7 % 3] = res_Draw[1]. An empty array
		// makes this modulo divide by zero.
		viewHolder.imgView.setImageResource(res_Draw[position
				% res_Draw.length]);
		// A new listener replaces the old one on every bind, so a recycled view always acts for
		// the position it currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// Same modulo as the image, so the click target matches the picture shown.
					// Indices above 2 do nothing, and an empty consult link makes index 0 do
					// nothing.
					int current = (position % res_Draw.length);

					if (0 == current) {
						Appl appl = Appl.getAppIns();
						String consultLink = appl.getConsultLink();
						if (TextUtils.isEmpty(consultLink)) {
							return;
						}
						Uri uri = Uri.parse(consultLink);
						Intent intent = new Intent(Intent.ACTION_VIEW,uri);  
						mContext.startActivity(intent);
					} else if (1 == current) {		
				       Intent intent = new Intent(mContext, SecondActivity.class);
				        mContext.startActivity(intent);
				     } 
					if (2 == current) {
						Intent intent = new Intent(mContext, ThridActivity.class);
				        mContext.startActivity(intent);
					}
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView imgView;

		public ViewHolder(View convertView) {
			imgView = (ImageView) convertView.findViewById(R.id.imgView);
		}
	}
}
