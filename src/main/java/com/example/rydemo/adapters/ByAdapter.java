/*
 * Feeds a list view from a JSON array of item objects, drawing each row in one of three layouts
 * picked from the item's showtype field. setDate replaces the array and addDate appends to it, and
 * both call notifyDataSetChanged so the list redraws. For each row, getView asks getItemViewType
 * for the layout and inflates it only when no recycled view is offered. It then builds a matching
 * holder that finds the child views and wires a click that opens TwoDetailActivity with the item's
 * id. Finally it fills the texts and hands up to three picture paths from the item's pic array to
 * UniversalImageLoadTool.
 */
package com.example.rydemo.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.rydemo.activitys.TwoDetailActivity;
import com.example.rydemo.utils.LogUtils;
import com.example.rydemo.utils.RotateImageViewAware;
import com.example.rydemo.utils.UniversalImageLoadTool;
import com.gb.gbly.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ByAdapter extends BaseAdapter {

	private String TAG = "ByAdapter";
	/**
	 * Backing list of item objects; counts, lookups and views all read it directly, so a row
	 * position is an index into this array.
	 */
	private JSONArray dateArray;
	private LayoutInflater inflater;
	private Context mContext;

	/**
	 * Layout codes returned by getItemViewType; they must stay 0, 1 and 2, because the list
	 * expects each type to be below getViewTypeCount.
	 */
	final int TYPE_1 = 0, TYPE_2 = 1, TYPE_3 = 2;

	/**
	 * Stores the array as given, without the null replacement that setDate does; the inflater is
	 * created later, in getView.
	 */
	public ByAdapter(Context mContext, JSONArray date) {
		this.mContext = mContext;
		this.dateArray = date;
	}

	/**
	 * Replaces the whole list; a null argument becomes an empty array, so getCount returns 0
	 * instead of failing.
	 */
	public void setDate(JSONArray date) {
		this.dateArray = date;
		if (date == null) {
			dateArray = new JSONArray();
		}
		notifyDataSetChanged();
	}

	/**
	 * Appends each entry of date, in order, to the current array; a null argument changes nothing
	 * and sends no change notice.
	 */
	public void addDate(JSONArray date) {
		if (date != null) {
			for (int i = 0; i < date.length(); i++) {
				dateArray.put(date.optJSONObject(i));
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
		// optJSONObject returns null for a position out of range or for an entry that is not an
		// object.
		return dateArray.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id; it is not tied to the item's own id field.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		String showtype = "";
		// If the item is null the call throws, the catch logs it, and showtype stays empty, which
		// falls through to TYPE_3. Example: showtype "2" gives TYPE_1 (0), which uses the
		// item_thrid_right_one layout.
		try {
			showtype = getItem(position).optString("showtype");
		} catch (Exception e) {
			LogUtils.e(TAG, "\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05b5\u0132\ufffd\u036c\ufffd\ufffd\ufffd\u05b5\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ucce3");
		}
		// showtype "1", "2" and "3" map to the three layouts; anything else is shown as "1"
		return "1".equals(showtype) ? TYPE_3 : "2".equals(showtype) ? TYPE_1
				: "3".equals(showtype) ? TYPE_2 : TYPE_3;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct TYPE values, so the list only passes a recycled view
		// back to a row of the same layout.
		return 3;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder_One ViewHolder_one = null;
		ViewHolder_Two viewHolder_two = null;
		ViewHolder_Three viewHolder_three = null;
		// The type picks both the layout to inflate and which holder gets set; the later switch
		// uses the same type, so it reads the holder that was just built.
		int type = getItemViewType(position);
		if (convertView == null) {
			// Inflating with a null parent means the layout_ attributes on the XML root are not
			// applied from the list.
			inflater = LayoutInflater.from(mContext);
			switch (type) {
			case TYPE_1:
				convertView = inflater.inflate(R.layout.item_thrid_right_one,
						null);
				// Each holder constructor looks up the child views, sets the row's click handler
				// and tags the view with itself.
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
			// A recycled view gets a new holder too, so its click handler opens this row's item.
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
		switch (type) {
		case TYPE_1:
			// optString gives an empty string for a missing key, so absent fields show as blank
			// text rather than failing.
			ViewHolder_one.tv_title_one.setText(getItem(position).optString(
					"title"));
			ViewHolder_one.tv_time_one.setText(getItem(position).optString(
					"created"));
			ViewHolder_one.tv_like_one.setText(getItem(position).optString(
					"praiseSum"));
			ViewHolder_one.tv_eye_one.setText(getItem(position).optString(
					"seeSum"));
			JSONArray jsonArray_one = getItem(position).optJSONArray("pic");
			String imagePath_one = "";
			try {
				// If "pic" is missing or has no first entry, the path stays "", and the display
				// call still runs with it.
				imagePath_one = (String) jsonArray_one.get(0);
				LogUtils.e("\u037c\u01ac >>>", "tupian:" + imagePath_one);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			UniversalImageLoadTool.disPlay(imagePath_one,
					new RotateImageViewAware(ViewHolder_one.img_title_one,
							imagePath_one), R.drawable.loading);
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
			JSONArray jsonArray2 = getItem(position).optJSONArray("pic");
			String imagePath2 = "";
			String imagePath3 = "";
			String imagePath4 = "";
			// Paths are read in order, and the first failure stops the rest. With a two-entry pic
			// array, imagePath2 and imagePath3 are set, get(2) throws, imagePath4 stays empty and
			// the log line is skipped.
			try {
				imagePath2 = (String) jsonArray2.get(0);
				imagePath3 = (String) jsonArray2.get(1);
				imagePath4 = (String) jsonArray2.get(2);
				LogUtils.e("\u037c\u01ac >>>", "tupian:" + imagePath2);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// All three loads run however many paths were found, one for each image slot in the
			// layout.
			UniversalImageLoadTool.disPlay(imagePath2,
					new RotateImageViewAware(viewHolder_two.img_first,
							imagePath2), R.drawable.loading);
			UniversalImageLoadTool.disPlay(imagePath3,
					new RotateImageViewAware(viewHolder_two.img_two,
							imagePath3), R.drawable.loading);
			UniversalImageLoadTool.disPlay(imagePath4,
					new RotateImageViewAware(viewHolder_two.img_thrid,
							imagePath4), R.drawable.loading);
			break;
		case TYPE_3:
			viewHolder_three.tv_title_thrid.setText(getItem(position)
					.optString("title"));
			viewHolder_three.tv_time_thrid.setText(getItem(position)
					.optString("created"));
			viewHolder_three.tv_like_thrid.setText(getItem(position)
					.optString("praiseSum"));
			viewHolder_three.tv_eye_thrid.setText(getItem(position)
					.optString("seeSum"));
			// Same one-picture binding as the first layout, but into the single image of the
			// item_thrid_right_thrid layout.
			JSONArray jsonArray_three = getItem(position).optJSONArray("pic");
			String imagePath_three = "";
			try {
				imagePath_three = (String) jsonArray_three.get(0);
				LogUtils.e("\u037c\u01ac >>>", "tupian:" + imagePath_three);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			UniversalImageLoadTool.disPlay(imagePath_three,
					new RotateImageViewAware(viewHolder_three.img_thrid,
							imagePath_three), R.drawable.loading);
			break;
		}
		// Returns the view that was either recycled or just inflated, now filled for this
		// position.
		return convertView;
	}

	/**
	 * Holder for the one-picture layout. The click listener captures dateObj, so each new holder
	 * carries the item of the row it was built for.
	 */
	class ViewHolder_One {
		RelativeLayout layout_one;
		ImageView img_title_one;
		TextView tv_title_one, tv_time_one, tv_like_one, tv_eye_one;
		LinearLayout line_zan, line_eye;
		JSONObject jsonObject;

		public ViewHolder_One(View view, int position,
				final JSONObject dateObj) {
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
					// A null item, from a position out of range or an entry that is not an object,
					// makes the click do nothing.
					if (dateObj != null) {
						Intent intent = new Intent(mContext,
								TwoDetailActivity.class);
						String item_id = dateObj.optString("id");
						intent.putExtra("id", item_id);
						// All three holders send the same fixed type "4" along with the item's id;
						// optString yields an empty id if the item has none.
						intent.putExtra("type", "4");
						mContext.startActivity(intent);
					}
				}
			});
			view.setTag(this);
		}

	}

	/**
	 * Holder for the three-picture layout; it keeps the item only through its click listener.
	 */
	class ViewHolder_Two {
		RelativeLayout layout_two;
		TextView tv_title_two, tv_time_two, tv_like_two, tv_eye_two;
		ImageView img_first, img_two, img_thrid;
		LinearLayout line_zan_two, line_eye_two;

		public ViewHolder_Two(View view, int position,
				final JSONObject dateObj) {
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
			// A click anywhere on the row container opens the detail screen, as in the other
			// holders.
			layout_two.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dateObj != null) {
						Intent intent = new Intent(mContext,
								TwoDetailActivity.class);
						String item_id = dateObj.optString("id");
						intent.putExtra("id", item_id);
						intent.putExtra("type", "4");
						mContext.startActivity(intent);
					}
				}
			});
			view.setTag(this);
		}
	}

	/**
	 * Holder for the layout chosen by showtype "1" and by any unknown showtype; its row container
	 * is a LinearLayout, unlike the RelativeLayout in the other two.
	 */
	class ViewHolder_Three {
		TextView tv_title_thrid, tv_time_thrid, tv_like_thrid, tv_eye_thrid;
		ImageView img_thrid;
		LinearLayout line_zan_three, line_eye_three;
		LinearLayout layout_thrid;

		public ViewHolder_Three(View view, int position,
				final JSONObject dateObj) {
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
						intent.putExtra("type", "4");
						mContext.startActivity(intent);
					}
				}
			});
			// Each call replaces any holder tag left on this view from an earlier binding.
			view.setTag(this);
		}
	}
}
