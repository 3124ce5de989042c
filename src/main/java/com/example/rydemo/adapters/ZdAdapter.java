/*
 * Adapter that shows a JSON array of items as list rows in three layouts, chosen by each item's
 * "showtype" value. getView picks the layout type, builds a holder for the row, fills the title,
 * "created", "praiseSum" and "seeSum" text, and loads images from the item's "pic" array through
 * UniversalImageLoadTool. Each holder attaches a click handler that opens TwoDetailActivity with
 * the item's id and type "5". The array can be replaced with setDate or extended with addDate, and
 * both refresh the list. sendLike posts a praise request for one item, with the device id, and
 * only logs the reply.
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZdAdapter extends BaseAdapter {
	/**
	 * Set from mContext each time getView inflates a new row, then reused for that inflate.
	 */
	private LayoutInflater inflater;
	private Context mContext;

	/**
	 * The only data source for the list: getCount and getItem read it, setDate replaces it, and
	 * addDate appends to it in place.
	 */
	private JSONArray dateArray;

	private String TAG = "ZdAdapter";

	/**
	 * The values 0, 1 and 2 stay below getViewTypeCount, as the list requires of every type
	 * getItemViewType returns.
	 */
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;
	final int TYPE_3 = 2;
	
	public ZdAdapter(Context context, JSONArray currentArray) {
		mContext = context;
		dateArray = currentArray;
	}

	/**
	 * A null argument becomes an empty array, so getCount later returns 0 instead of failing.
	 */
	public void setDate(JSONArray arrays) {
		dateArray = arrays;
		if (arrays==null) {
			dateArray = new JSONArray();
		}
		notifyDataSetChanged();
	}

	/**
	 * Each element goes through optJSONObject, so an entry that is not a JSON object is appended
	 * as null. A null argument changes nothing and sends no refresh.
	 */
	public void addDate(JSONArray arrays) {
		if (arrays != null) {
			for (int i = 0; i < arrays.length(); i++) {
				dateArray.put(arrays.optJSONObject(i));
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
		// optJSONObject returns null for a position out of range or an entry that is not an
		// object.
		return dateArray.optJSONObject(position);
	}

	@Override
	public long getItemId(int i) {
		// The row id is just the position, so ids shift when the array changes.
		return i;
	}

	/**
	 * Decides which of the three row layouts a position uses. If the item or its showtype is
	 * missing, showType stays "" and the item is shown as showtype "1".
	 */
	@Override
	public int getItemViewType(int position) {
		String showType = "";
		try {
			showType = getItem(position).optString("showtype");
		} catch (Exception e) {
			LogUtils.e(TAG, "\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05b5\u0132\ufffd\u036c\ufffd\ufffd\ufffd\u05b5\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ucce3");
		}

		// maps the server's showtype value to a layout type
		if ("1".equals(showType)) {
			return TYPE_3;
		} else if ("2".equals(showType)) {
			return TYPE_1;
		} else if ("3".equals(showType)) {
			return TYPE_2;

		} else {
			return TYPE_3;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must match the three TYPE_ constants; a type returned at or above this count is not
		// accepted by the list.
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		ViewHolder_One holder_One = null;
		ViewHolder_Two holder_Two = null;
		ViewHolder_Three holder_Three = null;

		// Computed once, so the holder created below and the binding switch after it always agree
		// on one layout.
		int type = getItemViewType(position);

		// A new row inflates the layout for its type. The holder constructor stores itself as the
		// view's tag.
		if (convertView == null) {
			inflater = LayoutInflater.from(mContext);
			switch (type) {
			case TYPE_1:
				convertView = inflater.inflate(R.layout.item_thrid_right_one,
						null);
				holder_One = new ViewHolder_One(convertView, position,
						getItem(position));

				break;
			case TYPE_2:
				convertView = inflater.inflate(R.layout.item_thrid_right_two,
						null);
				holder_Two = new ViewHolder_Two(convertView, position,
						getItem(position));

				break;
			case TYPE_3:
				convertView = inflater.inflate(R.layout.item_thrid_right_thrid,
						null);
				holder_Three = new ViewHolder_Three(convertView, position,
						getItem(position));

				break;
			default:
				break;
			}

		} else {
			// A recycled view gets a new holder too, so its click handler opens this row's item.
			switch (type) {
			case TYPE_1:

				holder_One = new ViewHolder_One(convertView, position, getItem(position));
				break;
			case TYPE_2:

				holder_Two = new ViewHolder_Two(convertView, position, getItem(position));
				break;
			case TYPE_3:

				holder_Three = new ViewHolder_Three(convertView, position, getItem(position));
				break;

			default:
				break;
			}

		}
		// The same object given to the holder's click handler supplies the text and image URLs
		// here.
		final JSONObject jsonObject = getItem(position);
		switch (type) {
		case TYPE_1:
			holder_One.tv_title_one.setText(jsonObject.optString("title"));
			holder_One.tv_time_one.setText(jsonObject.optString("created"));
			holder_One.tv_like_one.setText(jsonObject.optString("praiseSum"));
			holder_One.tv_eye_one.setText(jsonObject.optString("seeSum"));
			
			// Only the first entry of "pic" is shown in this layout. If the array is missing or
			// empty, get throws, the URL stays "" and disPlay still runs.
			final JSONArray array_image=jsonObject.optJSONArray("pic");
			// For example, "pic": ["a.jpg"] gives tupian "a.jpg"; "pic": [] leaves it "".
			String tupian="";
			try {
				tupian=(String) array_image.get(0);
				LogUtils.e("\u037c\u01ac >>>","tupian:"+tupian);
			} catch (Exception e ) {
				e.printStackTrace();
			}
			UniversalImageLoadTool.disPlay(tupian, new RotateImageViewAware(holder_One.img_title_one,tupian),R.drawable.loading);
			break;
		case TYPE_2:
			holder_Two.tv_title_two.setText(jsonObject.optString("title"));
			holder_Two.tv_time_two.setText(jsonObject.optString("created"));
			holder_Two.tv_like_two.setText(jsonObject.optString("praiseSum"));
			holder_Two.tv_eye_two.setText(jsonObject.optString("seeSum"));
			
			// Three URLs are read in order and the first failure stops the rest. For "pic": ["a",
			// "b"], tupian1 is "a", tupian2 is "b", get(2) throws, and img_thrid is given "".
			final JSONArray array_images=jsonObject.optJSONArray("pic");
			String tupian1="";
			String tupian2="";
			String tupian3="";
			try {
				tupian1=(String) array_images.get(0);
				tupian2=(String) array_images.get(1);
				tupian3=(String) array_images.get(2);
				LogUtils.e("\u037c\u01ac >>>","tupian:"+tupian1);
			} catch (Exception e ) {
				e.printStackTrace();
			}
			UniversalImageLoadTool.disPlay(tupian1, new RotateImageViewAware(holder_Two.img_first,tupian1),R.drawable.loading);
			UniversalImageLoadTool.disPlay(tupian2, new RotateImageViewAware(holder_Two.img_two,tupian2),R.drawable.loading);
			UniversalImageLoadTool.disPlay(tupian3, new RotateImageViewAware(holder_Two.img_thrid,tupian3),R.drawable.loading);
			
			break;
		case TYPE_3:
			holder_Three.tv_title_thrid.setText(jsonObject.optString("title"));
			holder_Three.tv_time_thrid.setText(jsonObject.optString("created"));
			holder_Three.tv_like_thrid.setText(jsonObject.optString("praiseSum"));
			holder_Three.tv_eye_thrid.setText(jsonObject.optString("seeSum"));
			
			final  JSONArray array_image1=jsonObject.optJSONArray("pic");
			String tupian4="";
			try {
				tupian4=(String) array_image1.get(0);
				LogUtils.e("\u037c\u01ac >>>","tupian:"+tupian4);
			} catch (Exception e ) {
				e.printStackTrace();
			}
			UniversalImageLoadTool.disPlay(tupian4, new RotateImageViewAware(holder_Three.img_thrid,tupian4),R.drawable.loading);
			
			break;

		default:
			break;
		}

		// Returns the newly inflated view or the recycled one, now bound to this position.
		return convertView;
	}

	/**
	 * Holds the views of the item_thrid_right_one layout. Its click handler keeps the dateObj it
	 * was built with, which is why getView makes a new holder on every bind.
	 */
	class ViewHolder_One {
		ImageView img_title_one;
		TextView tv_time_one;
		TextView tv_like_one;
		TextView tv_eye_one;
		TextView tv_title_one;
		LinearLayout line_zan;
		LinearLayout line_eye;
		RelativeLayout layout_one;

		public ViewHolder_One(View view, int position, final JSONObject dateObj) {
			img_title_one = (ImageView) view.findViewById(R.id.img_title_one);
			tv_title_one = (TextView) view.findViewById(R.id.tv_title_one);

			tv_time_one = (TextView) view.findViewById(R.id.tv_time_one);
			line_zan = (LinearLayout) view.findViewById(R.id.line_zan);
			tv_like_one = (TextView) view.findViewById(R.id.tv_like_one);
			line_eye = (LinearLayout) view.findViewById(R.id.line_eye);
			tv_eye_one = (TextView) view.findViewById(R.id.tv_eye_one);
			layout_one = (RelativeLayout) view.findViewById(R.id.layout_one);
			jsonObject = dateObj;

			layout_one.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A null item, such as a non-object entry, makes the tap do nothing.
					if (dateObj != null) {
						Intent intent = new Intent(mContext,
								TwoDetailActivity.class);
						String item_id = dateObj.optString("id");
						intent.putExtra("id", item_id);
						intent.putExtra("type", "5");
						mContext.startActivity(intent);
					}
				}
			});

			// The holder is stored as the tag, but getView builds a fresh one and never reads the
			// tag back.
			view.setTag(this);
		}

		JSONObject jsonObject;

	}

	/**
	 * Holds the views of the three-image item_thrid_right_two layout, with the same click
	 * behaviour as ViewHolder_One.
	 */
	class ViewHolder_Two {
		ImageView img_first;
		ImageView img_two;
		ImageView img_thrid;

		TextView tv_time_two;
		TextView tv_like_two;
		TextView tv_eye_two;
		TextView tv_title_two;
		LinearLayout line_zan_two;
		LinearLayout line_eye_two;
		RelativeLayout layout_two;

		public ViewHolder_Two(View view, int position, final JSONObject dateObj) {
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

					if (dateObj != null) {
						Intent intent = new Intent(mContext,
								TwoDetailActivity.class);
						String item_id = dateObj.optString("id");
						intent.putExtra("id", item_id);
						intent.putExtra("type", "5");
						mContext.startActivity(intent);
					}
				}

			});

			view.setTag(this);

		}

	}

	/**
	 * Holds the views of the item_thrid_right_thrid layout. Unlike the other holders, its
	 * clickable root is cast to LinearLayout, so the cast must match that layout's root.
	 */
	class ViewHolder_Three {
		ImageView img_thrid;
		TextView tv_title_thrid;
		TextView tv_time_thrid;
		TextView tv_like_thrid;
		TextView tv_eye_thrid;

		LinearLayout line_zan_three;
		LinearLayout line_eye_three;
		LinearLayout layout_thrid;

		public ViewHolder_Three(View view, int position, final JSONObject dateObj) {
			tv_title_thrid = (TextView) view.findViewById(R.id.tv_title_thrid);
			img_thrid = (ImageView) view.findViewById(R.id.img_thrid);
			tv_time_thrid = (TextView) view.findViewById(R.id.tv_time_thrid);

			line_zan_three = (LinearLayout) view
					.findViewById(R.id.line_zan_three);
			tv_like_thrid = (TextView) view.findViewById(R.id.tv_like_thrid);
			line_eye_three = (LinearLayout) view
					.findViewById(R.id.line_eye_three);
			tv_eye_thrid = (TextView) view.findViewById(R.id.tv_eye_thrid);
			layout_thrid = (LinearLayout) view.findViewById(R.id.layout_thrid);

			layout_thrid.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dateObj != null) {
						Intent intent = new Intent(mContext,
								TwoDetailActivity.class);
						String item_id = dateObj.optString("id");
						intent.putExtra("id", item_id);
						intent.putExtra("type", "5");
						mContext.startActivity(intent);
					}

				}
			});

			view.setTag(this);
		}
	}
	
	/**
	 * Posts a praise for one item, identified by its "id" and sent with the device id as "imei".
	 */
	public void sendLike(JSONObject datas) {

		Map<String, Object> partmers = new HashMap<String, Object>();

		// optString gives "" when "id" is absent, and the check below then leaves the parameter
		// out.
		String id = datas.optString("id");
		Appl appl = Appl.getAppIns();
		String device_id = appl.getDevice_id();

		// id judge
		if (!TextUtils.isEmpty(id)) {
			partmers.put("id", id);
		}

		// device id judge
		if (!TextUtils.isEmpty(device_id)) {
			partmers.put("imei", device_id);
		}
		// The query string selects the endpoint. Both callbacks only log, so the list's counts are
		// not updated here.
		new PostThread(
				"edition=1.0&interface=Index&api=addContentPraise",
				partmers, new PostThread.RequestResult() {

					@Override
					public void onSuccess(String response) {
						JSONObject data;
						try {
							// The reply is parsed only to log it. A reply that is not JSON prints
							// its stack trace and is otherwise ignored.
							data = new JSONObject(response);
							LogUtils.e("like", "like?:" + data.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFail() {

						LogUtils.e("like", "like?:\\");
					}
				});
	}
}
