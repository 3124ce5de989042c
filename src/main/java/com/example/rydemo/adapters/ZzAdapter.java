/*
 * Binds a JSONArray of content items to list rows in one of three layouts, picked from each item's
 * "showtype". getView builds a holder for the row type, fills title, time, praise and view counts,
 * and loads one or three images from the item's "pic" array. Tapping a row opens TwoDetailActivity
 * with the item's "id" and a "type" of "3". setDate replaces the list and addDate appends to it,
 * and both refresh the list. sendLike posts a praise request for one item with the device id.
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

public class ZzAdapter extends BaseAdapter{
	private String TAG = "ZzAdapter";
	/**
	 * Backing list read by getCount, getItem and every row bind; addDate changes this same array
	 * in place.
	 */
	private JSONArray dateArray;
    /**
     * Reassigned from mContext each time getView inflates a new row.
     */
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Android needs view types from 0 to getViewTypeCount()-1, so these stay 0, 1 and 2;
     * getItemViewType maps "2" to TYPE_1, "3" to TYPE_2 and everything else to TYPE_3.
     */
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;
    final int TYPE_3 = 2;
    
    
	
    /**
     * A null argument becomes an empty array, so getCount returns 0 and no row is built.
     */
    public void setDate(JSONArray dateArray) {
        this.dateArray = dateArray;
        if(this.dateArray == null){
        	this.dateArray = new JSONArray();
        }
        ZzAdapter.this.notifyDataSetChanged();
    }
    
    
    /**
     * Appends each element of the argument in order, so 10 rows plus 5 gives 15. A null argument
     * changes nothing and does not refresh the list.
     */
    public void addDate(JSONArray dateArray) {
        if(dateArray!=null){
        	for(int i=0;i<dateArray.length();i++){
        		this.dateArray.put(dateArray.optJSONObject(i));
        	}
        	ZzAdapter.this.notifyDataSetChanged();
        }
    }

	/**
	 * Stores the array as given, without the null-to-empty substitution that setDate does.
	 */
	public ZzAdapter(Context context,JSONArray dateArray){
		this.mContext = context;
		this.dateArray = dateArray;
	}
	@Override
	public int getCount() {
		return dateArray.length();
	}

	@Override
	public JSONObject getItem(int position) {
		// optJSONObject returns null for an out-of-range position or a non-object element, and
		// callers must allow for that.
		return dateArray.optJSONObject(position);
	}

	@Override
	public long getItemId(int i) {
		// The row id is just the position, so ids follow row order rather than item identity.
		return i;
	}

	// Maps the server's "showtype" value onto the layout type constants
	@Override
	public int getItemViewType(int position) {
		String showtype = "";
		try{
			// If getItem returns null, the call throws and is caught, showtype stays "", and the
			// row falls through to TYPE_3.
			showtype = getItem(position).optString("showtype");
		}catch(Exception e){
			LogUtils.e(TAG, "\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05b5\u0132\ufffd\u036c\ufffd\ufffd\ufffd\u05b5\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ucce3");
		}
		if("1".equals(showtype)){
			return TYPE_3;
		}else if("2".equals(showtype)){
			return TYPE_1;
		}else if("3".equals(showtype)){
			return TYPE_2;
		}else{
			// Any other showtype, including a missing one, is shown as "1".
			return TYPE_3;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct type values so the ListView recycles views per type; a
		// convertView passed in then has the layout of this row's type.
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the holder that matches this row's type is assigned, so each case below uses just
		// its own holder.
		ViewHolder_One ViewHolder_one = null;
		ViewHolder_Two viewHolder_two = null;
		ViewHolder_Three viewHolder_three = null;
		int type = getItemViewType(position);
		if(convertView == null){
			inflater = LayoutInflater.from(mContext);
			switch (type) {
			case TYPE_1:
				convertView = inflater.inflate(R.layout.item_thrid_right_one, null);
				ViewHolder_one = new ViewHolder_One(convertView,position,getItem(position));
				break;
			case TYPE_2:
				convertView = inflater.inflate(R.layout.item_thrid_right_two, null);
				viewHolder_two = new ViewHolder_Two(convertView,position,getItem(position));
				break;
			case TYPE_3:
				convertView = inflater.inflate(R.layout.item_thrid_right_thrid, null);
				viewHolder_three = new ViewHolder_Three(convertView,position,getItem(position));
				break;
			}
		}else{
			// A recycled view gets a new holder too, so its click handler opens this row's item.
			switch (type) {
			case TYPE_1:
				ViewHolder_one = new ViewHolder_One(convertView,position,getItem(position));
				break;
			case TYPE_2:
				viewHolder_two = new ViewHolder_Two(convertView,position,getItem(position));
				break;
			case TYPE_3:
				viewHolder_three = new ViewHolder_Three(convertView,position,getItem(position));
				break;
			}
		}
		
		switch (type) {
		case TYPE_1:
			// optString returns "" for a missing key, so an absent field shows blank text rather
			// than failing.
			ViewHolder_one.tv_title_one.setText(getItem(position).optString("title"));
			ViewHolder_one.tv_time_one.setText(getItem(position).optString("created"));
			ViewHolder_one.tv_like_one.setText(getItem(position).optString("praiseSum"));
			ViewHolder_one.tv_eye_one.setText(getItem(position).optString("seeSum"));
			final JSONArray jsonArray = getItem(position).optJSONArray("pic");
			String imagePath = "";
			try {
				// A missing or empty "pic" array makes get(0) throw. The path then stays "", and
				// disPlay shows the placeholder instead of the picture the row showed before.
				imagePath = (String) jsonArray.get(0);
				LogUtils.e("\u037c\u01ac >>>", "tupian:"+imagePath);
			} catch (Exception e) {
				e.printStackTrace();
			}
			UniversalImageLoadTool.disPlay(imagePath, new RotateImageViewAware(ViewHolder_one.img_title_one, imagePath), R.drawable.loading);
			break;
		case TYPE_2:
			viewHolder_two.tv_title_two.setText(getItem(position).optString("title"));
			viewHolder_two.tv_time_two.setText(getItem(position).optString("created"));
			viewHolder_two.tv_like_two.setText(getItem(position).optString("praiseSum"));
			viewHolder_two.tv_eye_two.setText(getItem(position).optString("seeSum"));
			final JSONArray jsonArray1 = getItem(position).optJSONArray("pic");
			String imagePath1 = "";
			String imagePath2 = "";
			String imagePath3 = "";
			try {
				// The paths are read in order, so the first failure leaves the rest "". For
				// example, pic ["a","b"] gives "a", "b" and "", and the third view shows the
				// placeholder. A non-string element also throws and is caught.
				imagePath1 = (String) jsonArray1.get(0);
				imagePath2 = (String) jsonArray1.get(1);
				imagePath3 = (String) jsonArray1.get(2);
				LogUtils.e("\u037c\u01ac >>>", "tupian:"+imagePath1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Each of the three image views gets its own load call, so all three are reset even
			// when a path is blank.
			UniversalImageLoadTool.disPlay(imagePath1, new RotateImageViewAware(viewHolder_two.img_first, imagePath1), R.drawable.loading);
			UniversalImageLoadTool.disPlay(imagePath2, new RotateImageViewAware(viewHolder_two.img_two, imagePath2), R.drawable.loading);
			UniversalImageLoadTool.disPlay(imagePath3, new RotateImageViewAware(viewHolder_two.img_thrid, imagePath3), R.drawable.loading);
			break;
		case TYPE_3:
			viewHolder_three.tv_title_thrid.setText(getItem(position).optString("title"));
			viewHolder_three.tv_time_thrid.setText(getItem(position).optString("created"));
			viewHolder_three.tv_like_thrid.setText(getItem(position).optString("praiseSum"));
			viewHolder_three.tv_eye_thrid.setText(getItem(position).optString("seeSum"));
			final JSONArray jsonArray_three = getItem(position).optJSONArray("pic");
			String imagePath_three = "";
			try {
				// Like the first layout, only the first picture is used; extra entries in "pic"
				// are ignored.
				imagePath_three = (String) jsonArray_three.get(0);
				LogUtils.e("\u037c\u01acimagePath_three >>>", "tupian:"+imagePath_three);
			} catch (Exception e) {
				e.printStackTrace();
			}
			UniversalImageLoadTool.disPlay(imagePath_three, new RotateImageViewAware(viewHolder_three.img_thrid, imagePath_three), R.drawable.loading);
			break;
		default:
			break;
		}
		// The view returned carries the holder built on this call as its tag.
		return convertView;
	}
	
	/**
	 * Finds the row's views, attaches the click handler for this row's item and tags the view with
	 * itself.
	 */
	class ViewHolder_One{
		ImageView img_title_one;
		TextView tv_title_one;
		TextView tv_time_one;
		LinearLayout line_zan;
		TextView tv_like_one;
		LinearLayout line_eye;
		TextView tv_eye_one;
		RelativeLayout layout_one;
		JSONObject jsonObject;
		/**
		 * Keeps the row's item in jsonObject. The click handler captures dateObj, so each rebind
		 * replaces the listener with one for the current item.
		 */
		public  ViewHolder_One(View view,int position,final JSONObject dateObj ){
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
					// A null item, as from an out-of-range position, makes the tap do nothing.
					if(dateObj!=null){
						Intent intent = new Intent(mContext,TwoDetailActivity.class);
						// A missing "id" is sent as "", because optString returns "" for an absent
						// key.
						String item_id = dateObj.optString("id");
						intent.putExtra("id", item_id);
						intent.putExtra("type", "3");
						mContext.startActivity(intent);
					}
				}
			});
			view.setTag(this);
		}
	}
	
	/**
	 * Same binding and click behaviour as ViewHolder_One, for the three-image layout; it keeps no
	 * field for the item.
	 */
	class ViewHolder_Two{
		TextView tv_title_two;
		ImageView img_first;
		ImageView img_two;
		ImageView img_thrid;
		TextView tv_time_two;
		LinearLayout line_zan_two;
		TextView tv_like_two;
		LinearLayout line_eye_two;
		TextView tv_eye_two;
		RelativeLayout layout_two;
		public  ViewHolder_Two(View view,int position,final JSONObject dateObj){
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
					if(dateObj!=null){
						Intent intent = new Intent(mContext,TwoDetailActivity.class);
						String item_id = dateObj.optString("id");
						intent.putExtra("id", item_id);
						intent.putExtra("type", "3");
						mContext.startActivity(intent);
					}
				}
			});
			view.setTag(this);
		}
	}
	
	
	/**
	 * Same binding and click behaviour for the single-image layout, whose clickable root here is a
	 * LinearLayout.
	 */
	class ViewHolder_Three{
		TextView tv_title_thrid;
		ImageView img_thrid;
		TextView tv_time_thrid;
		LinearLayout line_zan_three;
		TextView tv_like_thrid;
		LinearLayout line_eye_three;
		TextView tv_eye_thrid;
		LinearLayout layout_thrid;
		public  ViewHolder_Three(View view,int position,final JSONObject dateObj){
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
					if(dateObj!=null){
						Intent intent = new Intent(mContext,TwoDetailActivity.class);
						String item_id = dateObj.optString("id");
						intent.putExtra("id", item_id);
						intent.putExtra("type", "3");
						mContext.startActivity(intent);
					}
				}
			});
			view.setTag(this);
		}
	}


	/**
	 * Builds the request parameters and hands them to PostThread with a query string that selects
	 * the addContentPraise interface. The result is only logged, and no count in the list is
	 * changed.
	 */
	public void sendLike(JSONObject jsonObject) {
		final Map<String, Object> partmers = new HashMap<String, Object>();
    	// An item with no "id" gives "", and the parameter is then left out rather than sent
    	// empty.
    	String id = jsonObject.optString("id");
    	Appl appl = Appl.getAppIns();
    	// The device id comes from the app-wide Appl instance and is sent as "imei" only when
    	// non-empty.
    	String device_id = appl.getDevice_id();
    	if (!TextUtils.isEmpty(id)) {
    		partmers.put("id", id);
    	}
    	if (!TextUtils.isEmpty(device_id)) {
    		partmers.put("imei", device_id);
    	}
		new PostThread("edition=1.0&interface=Index&api=addContentPraise", partmers, new PostThread.RequestResult() {
			@Override
			public void onSuccess(String json) {
				try {
					// A response that is not a JSON object throws JSONException, which is printed;
					// nothing reaches the caller either way.
					final JSONObject jsonDate = new JSONObject(json);
					LogUtils.e("like", "like?:"+jsonDate.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFail() {
				// Failure is only logged; the caller gets no signal and there is no retry.
				LogUtils.e("like", "like?:\\");
			}
		});
	}
	
	
}
