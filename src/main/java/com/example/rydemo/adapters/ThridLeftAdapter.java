/*
 * Backs a list with a JSONArray of item objects, one row per object, each showing a title, content
 * text with a colored suffix, created time, praiseSum and the first picture. setDate replaces the
 * array and addDate appends to it; both notify the list, which then reads through getCount,
 * getItem and getView. getView builds a ViewHolder on every call, and the holder looks up the row
 * views and sets the click that opens OneDetailActivity for its item.
 */
package com.example.rydemo.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.rydemo.activitys.OneDetailActivity;
import com.example.rydemo.utils.LogUtils;
import com.example.rydemo.viewutils.RoundImageView;
import com.gb.gbly.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the same row layout as SecondActivityAdapter. Each text field is set even when its value is
 * empty, so a reused row shows nothing of the item it showed before.
 */
public class ThridLeftAdapter extends BaseAdapter {

	private String TAG = "ThridLeftAdapter";
	private Context mContext;
	/**
	 * Read by getCount and getItem; setDate swaps the object, addDate puts new entries into the
	 * one held.
	 */
	private JSONArray dateArray;

	public ThridLeftAdapter(Context mContext,JSONArray dateArray) {
		super();
		this.mContext = mContext;
		this.dateArray = dateArray;
	}

	public void setDate(JSONArray dateArray){
		this.dateArray = dateArray;
		// A null argument becomes an empty array, so getCount returns 0.
		if(dateArray == null){
			this.dateArray = new JSONArray();
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Appends each entry in order after the current ones and notifies once, only when the argument
	 * is not null.
	 */
	public void addDate(JSONArray dateArray){
		if(dateArray !=null){
			for(int i=0;i<dateArray.length();i++){
				this.dateArray.put(dateArray.optJSONObject(i));
			}
			notifyDataSetChanged();
		}
		
	}
	
	@Override
	public int getCount() {
		return dateArray.length();
	}

	@Override
	public JSONObject getItem(int position) {
		// optJSONObject gives null instead of throwing for an index out of range or a non-object
		// entry.
		return dateArray.optJSONObject(position);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so ids follow the current array order.
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_thridleft, null);
			viewHolder = new ViewHolder(convertView, position,
					getItem(position));
		} else {
			viewHolder = new ViewHolder(convertView, position, getItem(position));
		}

		getItem(position);
		String title = getItem(position).optString("title");
		viewHolder.tv_title.setText(title);
		String content = getItem(position).optString("content");
		// Empty content gets no ellipsis and no suffix, so the row shows empty text instead of a
		// lone colored suffix.
		if(!TextUtils.isEmpty(content)){
			content = content + "..." + "更多消息";
			// lastIndexOf finds the appended copy even if the content holds the same text; for
			// content "hi" the string is 9 chars, bstart is 5 and bend is 9.
			int bstart = content.lastIndexOf("更多消息");
			int bend = bstart + "更多消息".length();
			SpannableStringBuilder title_builder = new SpannableStringBuilder(
					content);
			// SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from spreading to text inserted at either
			// edge of the suffix.
			title_builder
					.setSpan(new ForegroundColorSpan(mContext.getResources()
							.getColor(R.color.tab_select)), bstart, bend,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.tv_content.setText(title_builder);
		} else {
			viewHolder.tv_content.setText(content);
		}
		
		String time = getItem(position).optString("created");
		viewHolder.time.setText(time);
		String like = getItem(position).optString("praiseSum");
		viewHolder.tv_like.setText(like);

		JSONArray picjosn = getItem(position).optJSONArray("pic");
		// Only the first picture is shown. An empty path is logged instead of loaded, and a row
		// without a picture shows the placeholder, not the picture of the item it showed before.
		if (picjosn == null || TextUtils.isEmpty(picjosn.optString(0))) {
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.img_tx);
			viewHolder.img_tx.setImageResource(R.drawable.loading);
		}
		// The catch keeps a JSONException from get from escaping getView, so the row is still
		// returned.
		if (picjosn != null && picjosn.length() > 0) {
			try {
				String imagePath = (String) picjosn.get(0);
				if (!TextUtils.isEmpty(imagePath)) {
					ImageLoader.getInstance().displayImage(imagePath,
							viewHolder.img_tx);
				} else {
					LogUtils.e("ThridLeftAdapter", "imagePath 图片地址为空");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}

	class ViewHolder {
		RelativeLayout rela;
		RoundImageView img_tx;
		TextView tv_title, tv_content, time, tv_like;
		RelativeLayout rl_content;

		/**
		 * The click opens OneDetailActivity with the "id" of the item this holder was built for and
		 * an int extra "type" of 1.
		 */
		public ViewHolder(View view, final int position, final JSONObject dateObj) {
			rela = (RelativeLayout) view.findViewById(R.id.rela);
			img_tx = (RoundImageView) view.findViewById(R.id.img_tx);
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_content = (TextView) view.findViewById(R.id.tv_content);
			time = (TextView) view.findViewById(R.id.time);
			tv_like = (TextView) view.findViewById(R.id.tv_like);
			rl_content = (RelativeLayout) view.findViewById(R.id.rl_content);
			rela.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 // A holder built for a null item does nothing when clicked.
					 if(dateObj !=null){
						  Intent intent = new Intent(mContext,OneDetailActivity.class);
						  String item_id = dateObj.optString("id");
						 intent.putExtra("id", item_id);
						 intent.putExtra("type",1);
						 mContext.startActivity(intent);
					}

				}
			});
			view.setTag(this);
		}

	}
}
