/*
 * Feeds a ListView with rows built from a JSONArray of content items, each drawn in one of three
 * layouts chosen by the item's "showtype" code. setDate replaces the shared array and addDate
 * appends to it; both call notifyDataSetChanged so the list queries getCount and getView again.
 * getView asks getItemViewType for the row's type, then inflates or reuses the matching layout. It
 * binds a new holder whose click handler opens TwoDetailActivity for that item, then fills the
 * texts and loads up to three images from the item's "pic" array. sendLike posts a praise request
 * carrying one item's id and the device id.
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

public class ZlAdapter extends BaseAdapter{
	
	private String TAG = "ZlAdapter";
	/**
	 * Holds the items on screen; getCount reads its length directly, so it must be non-null
	 * whenever the list asks for a count, and setDate turns a null argument into an empty array.
	 */
	private JSONArray dateArray ;
	/**
	 * Row type ids returned by getItemViewType; ListView requires them to stay within 0 to
	 * getViewTypeCount() - 1, here 0 to 2.
	 */
	final int TYPE_1 =0, TYPE_2 =1, TYPE_3 = 2;
	private Context mContext;
	private LayoutInflater inflater;
	public ZlAdapter(Context mContext, JSONArray dateArray) {
		super();
		this.mContext = mContext;
		this.dateArray = dateArray;
	}
	/**
	 * 修改数据
	 * @param dateArray
	 */
	public void setDate(JSONArray dateArray) {
		this.dateArray = dateArray;
		// A null argument becomes an empty array, so getCount returns 0 instead of throwing.
		if (dateArray ==null)
			this.dateArray = new JSONArray();
		notifyDataSetChanged();
	}
	/**
	 * 增加数据
	 * @param dateArray
	 */
	public void addDate(JSONArray dateArray) {
		// Appends in place to the current array, so rows already shown keep their positions; a
		// null argument changes nothing and skips the refresh.
		if (dateArray != null) {
			for (int i = 0; i < dateArray.length(); i++)
				this.dateArray.put(dateArray.optJSONObject(i));
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return dateArray.length();
	}

	@Override
	public JSONObject getItem(int position) {
		// optJSONObject does not throw: it returns null for a position out of range or for an
		// entry that is not a JSONObject.
		return dateArray.optJSONObject(position);
	}

	@Override
	public long getItemId(int i) {
		// The id is the position itself, so it refers to a different item after setDate replaces
		// the data.
		return i;
	}
	@Override
	public int getItemViewType(int position) {
		String showType = "";
		// If getItem returns null, optString throws NullPointerException; the catch leaves
		// showType empty, so the row falls through to TYPE_3.
		try {
			showType =getItem(position).optString("showtype") ;
		} catch (Exception e) {
			LogUtils.e(TAG, "\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05b5\u0132\ufffd\u036c\ufffd\ufffd\ufffd\u05b5\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ucce3");
		}

		// Any other code is shown as "1".
		if("1".equals(showType)){
			return TYPE_3;
		}else if("2".equals(showType)){
			return TYPE_1;
		}else if("3".equals(showType)){
			return TYPE_2;
		}else{
			return TYPE_3;
		}
	}

	@Override
	public int getViewTypeCount() {
		// ListView keeps one recycle pool per type, so a convertView always comes from a row of
		// the same type, with the views its holder looks up.
		return 3;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view =null;
		ViewHolder_One ViewHolder_one = null;
		ViewHolder_Two viewHolder_two = null;
		ViewHolder_Three viewHolder_three = null;
		// The type decides both the layout to inflate and the holder class to build.
		int type = getItemViewType(position);

		if (convertView == null) {
			// Inflated with a null parent, so the layout params on the row XML's root are not
			// applied against the ListView.
			inflater = LayoutInflater.from(mContext);// 获取LayoutInflater实例

			switch (type) {
			case TYPE_1:
				view = inflater.inflate(R.layout.item_thrid_right_one, null);
				ViewHolder_one = new ViewHolder_One(view,position, getItem(position));
				break;
			case TYPE_2:

				view = inflater.inflate(R.layout.item_thrid_right_two, null);
				viewHolder_two = new ViewHolder_Two(view,position, getItem(position));
				break;
			case TYPE_3:
				view = inflater.inflate(R.layout.item_thrid_right_thrid, null);
				viewHolder_three = new ViewHolder_Three(view,position, getItem(position));
				break;

			}
		} else {
			view = convertView;
			switch (type) {

			case TYPE_1:
				// A recycled view gets a new holder too, so its click handler opens this row's item.
				ViewHolder_one = new ViewHolder_One(view,position, getItem(position));
				break;
			case TYPE_2:
				viewHolder_two = new ViewHolder_Two(view,position, getItem(position));
				break;
			case TYPE_3:
				viewHolder_three = new ViewHolder_Three(view,position, getItem(position));
				break;

			}
		}
		// Every text is read with optString, so a missing key shows an empty string rather than
		// failing.
		switch (type) {
		case TYPE_1:
			ViewHolder_one.tv_title_one.setText(getItem(position).optString("title"));	
			ViewHolder_one.tv_time_one.setText(getItem(position).optString("created"));
			ViewHolder_one.tv_like_one.setText(getItem(position).optString("praiseSum"));
			ViewHolder_one.tv_eye_one.setText(getItem(position).optString("seeSum"));
			
			JSONArray jsonArray = getItem(position).optJSONArray("pic");
			String imagePath = "";
			// With no "pic" array, jsonArray is null and get throws NullPointerException; a
			// non-string entry throws ClassCastException. Both are caught, and imagePath stays "",
			// which is still passed to the loader along with the loading placeholder.
			try {
				imagePath = (String) jsonArray.get(0);
				LogUtils.e("\u037c\u01ac >>>", "tupian:"+imagePath);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			UniversalImageLoadTool.disPlay(imagePath,new RotateImageViewAware(ViewHolder_one.img_title_one, imagePath),R.drawable.loading);
			
			break;
		case TYPE_2:
			viewHolder_two.tv_title_two.setText(getItem(position).optString("title"));		 
			viewHolder_two.tv_time_two.setText(getItem(position).optString("created"));
			viewHolder_two.tv_like_two.setText(getItem(position).optString("praiseSum"));
			viewHolder_two.tv_eye_two.setText(getItem(position).optString("seeSum"));			
			
			JSONArray jsonArray1 = getItem(position).optJSONArray("pic");
			String imagePath1 ="";
			String imagePath2 ="";
			String imagePath3 ="";
			// The three reads stop at the first missing index: with two pictures, get(2) throws
			// JSONException, so imagePath1 and imagePath2 are set and imagePath3 stays "" for
			// img_thrid.
			try {
				imagePath1 = (String) jsonArray1.get(0);
				imagePath2 = (String) jsonArray1.get(1);
				imagePath3 = (String) jsonArray1.get(2);
				LogUtils.e("\u037c\u01ac >>>", "tupian:"+imagePath1);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			UniversalImageLoadTool.disPlay(imagePath1,new RotateImageViewAware(viewHolder_two.img_first, imagePath1),R.drawable.loading);
			UniversalImageLoadTool.disPlay(imagePath2,new RotateImageViewAware(viewHolder_two.img_two, imagePath2),R.drawable.loading);
			UniversalImageLoadTool.disPlay(imagePath3,new RotateImageViewAware(viewHolder_two.img_thrid, imagePath3),R.drawable.loading);

			break;

		case TYPE_3:
			viewHolder_three.tv_title_thrid.setText(getItem(position).optString("title"));
			viewHolder_three.tv_time_thrid.setText(getItem(position).optString("created"));
			viewHolder_three.tv_like_thrid.setText(getItem(position).optString("praiseSum"));
			viewHolder_three.tv_eye_thrid.setText(getItem(position).optString("seeSum"));
			
			JSONArray jsonArray2 = getItem(position).optJSONArray("pic");
			String imagePath_three = "";
			// Same single-picture rule as TYPE_1; the image goes to this holder's img_thrid.
			try {
				
				imagePath_three = (String) jsonArray2.get(0);
				LogUtils.e("\u037c\u01ac >>>", "tupian:"+imagePath_three);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			UniversalImageLoadTool.disPlay(imagePath_three,new RotateImageViewAware(viewHolder_three.img_thrid, imagePath_three),R.drawable.loading);
			break;

		}

		return view;
	}
	
	class ViewHolder_One {
		TextView tv_title_one, tv_time_one,tv_like_one, tv_eye_one;
		ImageView img_title_one;
		LinearLayout line_zan,line_eye;
		RelativeLayout layout_one;
		JSONObject jsonObject;
		/**
		 * Looks up the views of item_thrid_right_one and makes the whole row clickable to open the
		 * item's detail page.
		 */
		public ViewHolder_One(View view, final int position, final JSONObject dateObj) {
			
			img_title_one = (ImageView) view.findViewById(R.id.img_title_one);
			tv_title_one = (TextView) view.findViewById(R.id.tv_title_one);
			tv_time_one = (TextView) view.findViewById(R.id.tv_time_one);	
			line_zan = (LinearLayout) view.findViewById(R.id.line_zan);
			tv_like_one = (TextView) view.findViewById(R.id.tv_like_one);
			line_eye = (LinearLayout) view.findViewById(R.id.line_eye);
			tv_eye_one = (TextView) view.findViewById(R.id.tv_eye_one);	
			layout_one =(RelativeLayout) view.findViewById(R.id.layout_one);
			jsonObject = dateObj;
			// The listener captures dateObj, the item this holder was built for.
			layout_one.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					// A null item makes the tap do nothing; otherwise the detail screen gets the
					// item's "id" ("" when the key is absent) and the fixed type "8".
					if(dateObj !=null){
						Intent intent = new Intent(mContext,
								TwoDetailActivity.class);
						String  item_id = dateObj.optString("id");
						intent.putExtra("id", item_id);
						intent.putExtra("type", "8");
						
						mContext.startActivity(intent);
					}
				}
			});			
			
			view.setTag(this);
		}

	}

	class ViewHolder_Two {
		TextView tv_title_two,tv_time_two, tv_like_two, tv_eye_two;
		ImageView img_first,img_two, img_thrid;
		LinearLayout line_zan_two,line_eye_two;
		RelativeLayout layout_two;

		/**
		 * Binds the three-image layout; a tap behaves as in ViewHolder_One, sending the item id
		 * with type "8".
		 */
		public ViewHolder_Two(View view, int position,final JSONObject dateObj) {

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
						Intent intent = new Intent(mContext,
								TwoDetailActivity.class);
						String  item_id = dateObj.optString("id");
						intent.putExtra("id", item_id);
						intent.putExtra("type", "8");
						
						mContext.startActivity(intent);
					}
				}
			});	
			
			view.setTag(this);
		}
	}

	class ViewHolder_Three {
		TextView tv_title_thrid,tv_like_thrid, tv_eye_thrid,tv_time_thrid;
		ImageView img_thrid;
		LinearLayout line_zan_three,line_eye_three,layout_thrid;
		

		/**
		 * Binds the single-image layout used for showtype "1" and for unknown codes; here the
		 * clickable root is cast to LinearLayout, so it must match layout_thrid's type in
		 * item_thrid_right_thrid.
		 */
		public ViewHolder_Three(View view, int position, final JSONObject dateObj) {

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
					if(dateObj !=null){
						Intent intent = new Intent(mContext,
								TwoDetailActivity.class);
						String  item_id = dateObj.optString("id");
						intent.putExtra("id", item_id);
						intent.putExtra("type", "8");
						
						mContext.startActivity(intent);
					}
				}
			});	
			
			view.setTag(this);
		}
		
	}
	
	/**
	 * 点赞
	 */
	public void sendLike(JSONObject jsonObject){
		
		// Request parameters; an empty id or device id is left out rather than sent blank, so the
		// request may carry one key or none.
		Map<String, Object> partmers = new HashMap<String, Object>();
		String id =jsonObject.optString("id");
		
		Appl appl = Appl.getAppIns();
		String device_id = appl.getDevice_id();


		if (!TextUtils.isEmpty(id)) {
			partmers.put("id", id);
		}
		if (!TextUtils.isEmpty(device_id)) {
			partmers.put("imei", device_id);
		}
		
		// The interface and api names travel in this query string while partmers carries the
		// values; both callbacks only log, so nothing here updates the praise counts shown in the
		// list.
		new PostThread(
				"edition=1.0&interface=Index&api=addContentPraise",
				partmers, new PostThread.RequestResult() {

					@Override
					public void onSuccess(String json) {
						JSONObject jsonDate;
						try {
							jsonDate = new JSONObject(json);
							LogUtils.e("like", "like?:"+jsonDate.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail() {
						LogUtils.e("like", "like?:"+"\\");
					}
				 });
	}
	
}
