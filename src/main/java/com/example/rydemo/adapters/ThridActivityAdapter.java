/*
 * Backs a list with a JSONArray of item objects and draws each row in one of three layouts chosen
 * by the item's "showtype" string. getItemViewType maps that string to a type constant,
 * getViewTypeCount reports three types, and getView uses the type to pick a layout and holder
 * class and then fill its title, created time, praiseSum, seeSum and pictures. Each holder's click
 * opens TwoDetailActivity for its item. setDate and addDate replace or extend the array and notify
 * the list; sendLike posts a praise request for one item through PostThread and only logs the
 * reply.
 */
package com.example.rydemo.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.rydemo.Appl;
import com.example.rydemo.activitys.TwoDetailActivity;
import com.example.rydemo.thread.PostThread;
import com.example.rydemo.utils.LogUtils;
import com.example.rydemo.utils.RotateImageViewAware;
import com.example.rydemo.utils.UniversalImageLoadTool;
import com.gb.gbly.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThridActivityAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Set from the context on each fresh inflate in getView, so it is null until the first new row
	 * is built.
	 */
	private LayoutInflater inflater;
	private JSONArray dateArray;
	private String TAG = "ThridActivityAdapter";
	/**
	 * These must stay 0, 1 and 2: ListView keeps one recycled-view pool per type index and
	 * getViewTypeCount reports 3.
	 */
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;
	final int TYPE_3 = 2;

	public ThridActivityAdapter(Context mContext, JSONArray dateArray) {
		super();
		this.mContext = mContext;
		this.dateArray = dateArray;
	}

	/**
	 * A null argument becomes an empty array, so getCount returns 0.
	 */
	public void setDate(JSONArray dateArray) {
		this.dateArray = dateArray;
		if (dateArray == null) {
			this.dateArray = new JSONArray();
		}
		notifyDataSetChanged();
	}

	/**
	 * Appends the entries in order after the current ones and notifies once, only for a non-null
	 * argument.
	 */
	public void addDate(JSONArray dateArray) {
		if (dateArray != null) {
			for (int i = 0; i < dateArray.length(); i++) {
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
		// optJSONObject returns null for an out-of-range index or a non-object entry instead of
		// throwing.
		return dateArray.optJSONObject(position);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so ids follow the order of the current array.
		return i;
	}

	/***
	 * 判断类型
	 */
	@Override
	public int getItemViewType(int position) {
		// Starts empty so that a failed read falls through to the default type.
		String showtype = "";

		// A null item from getItem makes optString throw; the catch logs it and showtype stays
		// empty.
		try {
			showtype = getItem(position).optString("showtype");
		} catch (Exception e) {
			LogUtils.e(TAG, "\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05b5\u0132\ufffd\u036c\ufffd\ufffd\ufffd\u05b5\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ucce3");
		}

		// Any other or missing showtype is shown as "1".
		return "1".equals(showtype) ? TYPE_3 : "2".equals(showtype) ? TYPE_1
				: "3".equals(showtype) ? TYPE_2 : TYPE_3;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType can return, here three.
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder_One ViewHolder_one = null;
		ViewHolder_Two viewHolder_two = null;
		ViewHolder_Three viewHolder_three = null;

		// The type decides both which layout to inflate and which holder class to build. ListView
		// only hands back a convertView created for the same type, so the holder finds its views.
		// A recycled view gets a new holder too, so its click handler opens this row's item.
		int type = getItemViewType(position);
		// A fresh row is inflated with the layout for its type; the inflater is only fetched on
		// this branch.
		if (convertView == null) {

			inflater = LayoutInflater.from(mContext);
			switch (type) {
			case TYPE_1:
				convertView = inflater.inflate(R.layout.item_thrid_right_one,
						null);
				ViewHolder_one = new ViewHolder_One(convertView, position,
						getItem(position));
				break;
			case TYPE_2:
				convertView = inflater.inflate(R.layout.item_thrid_right_two,
						null);
				viewHolder_two = new ViewHolder_Two(convertView, position,
						getItem(position));
				break;
			case TYPE_3:
				convertView = inflater.inflate(R.layout.item_thrid_right_thrid,
						null);
				viewHolder_three = new ViewHolder_Three(convertView, position,
						getItem(position));
				break;
			}
		} else {
			// A recycled view comes from the same type's pool, so the matching holder's
			// findViewById lookups find the views of this layout.
			switch (type) {
			case TYPE_1:
				ViewHolder_one = new ViewHolder_One(convertView, position, getItem(position));
				break;
			case TYPE_2:
				viewHolder_two = new ViewHolder_Two(convertView, position, getItem(position));
				break;
			case TYPE_3:
				viewHolder_three = new ViewHolder_Three(convertView, position, getItem(position));
				break;
			}

		}
		// Both switches above set exactly the holder matching type, since type is always 0, 1 or
		// 2, so each case here reads a non-null holder.
		switch (type) {
		case TYPE_1:
			ViewHolder_one.tv_title_one.setText(getItem(position).optString(
					"title"));
			ViewHolder_one.tv_time_one.setText(getItem(position).optString(
					"created"));
			ViewHolder_one.tv_like_one.setText(getItem(position).optString(
					"praiseSum"));
			ViewHolder_one.tv_eye_one.setText(getItem(position).optString(
					"seeSum"));
			// Only the first picture is loaded; a null or empty pic array or a non-string first
			// entry throws inside the try, the exception is printed, and no load starts for this
			// row.
			JSONArray jsonArray = getItem(position).optJSONArray("pic");
			String imagePath = "";
			try {
				imagePath = (String) jsonArray.get(0);
				LogUtils.e("ThridRightAdapter\u037c\u01ac >>>", "tupian:" + imagePath);
				ImageLoader.getInstance().displayImage(imagePath,
						ViewHolder_one.img_title_one);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case TYPE_2:
			viewHolder_two.tv_title_two.setText(getItem(position).optString(
					"title"));
			viewHolder_two.tv_time_two.setText(getItem(position).optString(
					"created"));
			viewHolder_two.tv_like_two.setText(getItem(position).optString(
					"praiseSum"));
			viewHolder_two.tv_eye_two.setText(getItem(position).optString(
					"seeSum"));
			JSONArray jsonArray1 = getItem(position).optJSONArray("pic");
			// Each path starts empty and the reads stop at the first failure: with a pic array of
			// two entries photo0 and photo1 are set, get(2) throws, and photo2 stays empty.
			String photo0 = "", photo1 = "", photo2 = "";
			try {
				photo0 = (String) jsonArray1.get(0);
				photo1 = (String) jsonArray1.get(1);
				photo2 = (String) jsonArray1.get(2);
				LogUtils.e("ThridRightAdapter\u037c\u01ac >>>", "tupian:" + photo0);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			// All three views get a disPlay call with the loading drawable, including any whose
			// path stayed empty; each RotateImageViewAware is constructed with its own view and
			// path.
			UniversalImageLoadTool.disPlay(photo0, new RotateImageViewAware(
					viewHolder_two.img_first, photo0), R.drawable.loading);
			UniversalImageLoadTool.disPlay(photo1, new RotateImageViewAware(
					viewHolder_two.img_two, photo1), R.drawable.loading);
			UniversalImageLoadTool.disPlay(photo2, new RotateImageViewAware(
					viewHolder_two.img_thrid, photo2), R.drawable.loading);
			break;
		case TYPE_3:
			viewHolder_three.tv_title_thrid.setText(getItem(position).optString(
					"title"));
			viewHolder_three.tv_time_thrid.setText(getItem(position).optString(
					"created"));
			viewHolder_three.tv_like_thrid.setText(getItem(position).optString(
					"praiseSum"));
			viewHolder_three.tv_eye_thrid.setText(getItem(position).optString(
					"seeSum"));

			// As in the first type, only the first picture is loaded and any failure to read it is
			// printed and skipped.
			JSONArray jsonArray2 = getItem(position).optJSONArray("pic");
			String imagePath_three = "";
			try {
				imagePath_three = (String) jsonArray2.get(0);
				LogUtils.e("ThridRightAdapter\u037c\u01ac >>>", "tupian:" + imagePath_three);

				ImageLoader.getInstance().displayImage(imagePath_three,
						viewHolder_three.img_thrid);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		}
		// This is the freshly inflated view or the recycled one, now filled for this position.
		return convertView;
	}

	class ViewHolder_One {

		ImageView img_title_one;
		TextView tv_title_one, tv_time_one, tv_like_one, tv_eye_one;
		RelativeLayout layout_one;
		LinearLayout line_zan, line_eye;
		/**
		 * Holds the item this holder was built for; the click listener reads the captured dateObj,
		 * not this field.
		 */
		JSONObject jsonObject;

		/**
		 * A click opens TwoDetailActivity with the item's "id" and a String extra "type" of "2".
		 */
		public ViewHolder_One(View view, final int position, final JSONObject dateObj) {
			img_title_one = (ImageView) view.findViewById(R.id.img_title_one);
			tv_title_one = (TextView) view.findViewById(R.id.tv_title_one);
			tv_time_one = (TextView) view.findViewById(R.id.tv_time_one);
			line_zan = (LinearLayout) view.findViewById(R.id.line_zan);
			tv_like_one = (TextView) view.findViewById(R.id.tv_like_one);
			line_eye = (LinearLayout) view.findViewById(R.id.line_eye);
			tv_eye_one = (TextView) view.findViewById(R.id.tv_eye_one);
			layout_one = (RelativeLayout) view.findViewById(R.id.layout_one);
			this.jsonObject = dateObj;
			layout_one.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A holder built for a null item does nothing when clicked.
					if(dateObj !=null){
						Intent intent = new Intent(mContext, TwoDetailActivity.class);
						String item_id = dateObj.optString("id");
						intent.putExtra("id", item_id);
						intent.putExtra("type", "2");
						mContext.startActivity(intent);
					}
				}
			});
			view.setTag(this);
		}

	}


	class ViewHolder_Two {

		ImageView img_first, img_two, img_thrid;
		TextView tv_title_two, tv_time_two, tv_like_two, tv_eye_two;
		RelativeLayout layout_two;
		LinearLayout line_zan_two, line_eye_two;

		/**
		 * Looks up the three image views and texts of the three-picture row; a click opens
		 * TwoDetailActivity with the same "id" and String "type" of "2" as ViewHolder_One.
		 */
		public ViewHolder_Two(View view, final int position, final JSONObject dateObj) {
			tv_title_two = (TextView) view.findViewById(R.id.tv_title_two);
			img_first = (ImageView) view.findViewById(R.id.img_first);
			img_two = (ImageView) view.findViewById(R.id.img_two);
			img_thrid = (ImageView) view.findViewById(R.id.img_thrid);
			tv_time_two = (TextView) view.findViewById(R.id.tv_time_two);
			line_zan_two = (LinearLayout) view.findViewById(R.id.line_zan_two);
			tv_like_two = (TextView) view.findViewById(R.id.tv_like_two);
			line_eye_two = (LinearLayout) view.findViewById(R.id.line_eye_two);
			tv_eye_two = (TextView) view.findViewById(R.id.tv_eye_two);

			layout_two = (RelativeLayout) view.findViewById(R.id.layout_two);

			layout_two.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(dateObj !=null){
						Intent intent = new Intent(mContext, TwoDetailActivity.class);
						String item_id = dateObj.optString("id");
						intent.putExtra("id", item_id);
						intent.putExtra("type", "2");
						mContext.startActivity(intent);
					}

				}
			});
			view.setTag(this);
		}
	}

	class ViewHolder_Three {

		TextView tv_title_thrid, tv_time_thrid, tv_like_thrid, tv_eye_thrid;
		LinearLayout layout_thrid;
		LinearLayout line_zan_three, line_eye_three;
		ImageView img_thrid;

		/**
		 * The clickable root here is the LinearLayout layout_thrid, unlike the RelativeLayout
		 * roots of the other holders; its click sends the same extras.
		 */
		public ViewHolder_Three(View view, final int position, final JSONObject dateObj) {
			tv_title_thrid = (TextView) view.findViewById(R.id.tv_title_thrid);
			img_thrid = (ImageView) view.findViewById(R.id.img_thrid);
			tv_time_thrid = (TextView) view.findViewById(R.id.tv_time_thrid);
			line_zan_three = (LinearLayout) view.findViewById(R.id.line_zan_three);
			tv_like_thrid = (TextView) view.findViewById(R.id.tv_like_thrid);
			line_eye_three = (LinearLayout) view.findViewById(R.id.line_eye_three);
			tv_eye_thrid = (TextView) view.findViewById(R.id.tv_eye_thrid);
			layout_thrid = (LinearLayout) view.findViewById(R.id.layout_thrid);
			layout_thrid.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dateObj != null) {
						Intent intent = new Intent(mContext, TwoDetailActivity.class);
						String item_id = dateObj.optString("id");
						intent.putExtra("id", item_id);
						intent.putExtra("type", "2");
						mContext.startActivity(intent);
					}

				}
			});

			view.setTag(this);
		}

	}

	/**
	 * Builds the form fields for a praise request: "id" from the item and "imei" from the
	 * application's device id, each added only when not empty, so an item without an id sends no
	 * id field.
	 */
	public void sendLike(JSONObject jsonObject) {

		Map<String, Object> partmers = new HashMap<String, Object>();
		String id = jsonObject.optString("id");
		Appl appl = Appl.getAppIns();
		String device_id = appl.getDevice_id();
		if (!TextUtils.isEmpty(id)) {
			partmers.put("id", id);
		}
		if (!TextUtils.isEmpty(device_id)) {
			partmers.put("imei", device_id);
		}

		// The query string selects the endpoint; the callback only logs the parsed reply or a
		// fixed failure message, and the list itself is not changed.
		new PostThread("edition=1.0&interface=Index&api=addContentPraise", partmers, new PostThread.RequestResult() {

			@Override
			public void onSuccess(String json) {
				JSONObject jsonDate;
				try {
					// A reply that is not JSON object text throws JSONException here, which is
					// only printed.
					jsonDate = new JSONObject(json);
					LogUtils.e("like", "like?:" + jsonDate.toString());
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}

			@Override
			public void onFail() {
				LogUtils.e("like", "like?:\\");
			}
		});
	}

}
