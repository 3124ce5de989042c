/*
 * Binds a JSONArray of content items to a list with one row layout showing title, creation time,
 * praise and view counts and the first image. getView reuses or inflates the row and builds a new
 * holder on each bind. The holder's row click first calls the Item_confirm callback with "back",
 * then opens TwoDetailActivity with the item's "id" and the type given at construction. setDate
 * replaces and addDate appends to the shared array, each refreshing the list.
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
import android.widget.TextView;

import com.example.rydemo.activitys.TwoDetailActivity;
import com.example.rydemo.interfaces.Item_confirm;
import com.example.rydemo.utils.LogUtils;
import com.example.rydemo.utils.RotateImageViewAware;
import com.example.rydemo.utils.UniversalImageLoadTool;
import com.gb.gbly.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class TwoDetailAdapter extends BaseAdapter{
	/**
	 * Each adapter keeps its own context, callback and type, which its rows' listeners use.
	 */
	Context mContext;
	private String TAG="TwoDetailAdapter";
	private JSONArray dateArray;
	/**
	 * May be null; the click then skips the callback and still opens the detail screen.
	 */
	Item_confirm confirm;
	/**
	 * Passed unchanged as the "type" extra on every row click.
	 */
	String type;
	public TwoDetailAdapter(Context context,JSONArray date,Item_confirm item_confirm,String thistype){
		mContext=context;
		dateArray=date;
		confirm=item_confirm;
		type=thistype;
	}
	public void setDate(JSONArray date){
		dateArray=date;
		// A null replacement becomes an empty array, so getCount returns 0.
		if(date==null){
			dateArray=new JSONArray();
		}
		notifyDataSetChanged();
	}
	public void addDate(JSONArray date){
		if(date!=null){
				for(int i=0;i<date.length();i++){
					// optJSONObject yields null for a non-object element, so getItem later returns
					// null at that position.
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
	public JSONObject getItem(int postion) {
		// There is no fallback here: an index out of range or a non-object element returns null
		// rather than an empty object.
		return dateArray.optJSONObject(postion);
	}
	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewOne=null;
        if(convertView==null){
        	viewOne=null;
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_thrid_right_thrid,null); 
            viewOne=new ViewHolder(convertView,position,getItem(position));
        }else{
        	// Only one layout exists, so any recycled view fits this holder without a type check.
        	viewOne=new ViewHolder(convertView,position,getItem(position));
        }
        viewOne.tv_title_thrid.setText(getItem(position).optString("title"));
        viewOne.tv_time_thrid.setText(getItem(position).optString("created"));
        viewOne.tv_like_thrid.setText(getItem(position).optString("praiseSum"));
        viewOne.tv_eye_thrid.setText(getItem(position).optString("seeSum"));
            	 // Only the first "pic" URL is loaded. A missing or empty array makes get(0) throw,
            	 // which is caught; the url stays "" and the placeholder is shown.
            	 JSONArray array3=getItem(position).optJSONArray("pic");
            	 String url="";
            	 try {
     				url=(String) array3.get(0);
     				LogUtils.e(TAG, "tupian:"+url);
     			} catch (Exception e) {
     				e.printStackTrace();
     			}
     			// Unlike ThridRightAdapter's single-image rows, the image loads through
     			// UniversalImageLoadTool with a RotateImageViewAware and the loading drawable.
     			UniversalImageLoadTool.disPlay(url, new RotateImageViewAware(viewOne.img_thrid, url), R.drawable.loading);
		return convertView;
	}
	/**
	 * An inner class, so its listener uses the mContext, confirm and type of its own adapter.
	 */
	class ViewHolder{
		TextView tv_title_thrid;
		ImageView img_thrid;
		TextView tv_time_thrid;
		LinearLayout line_zan_three;
		TextView tv_like_thrid;
		LinearLayout line_eye_three;
		TextView tv_eye_thrid;
		LinearLayout layout_thrid;
		public ViewHolder(View view,int position,JSONObject date){
			tv_title_thrid=(TextView) view.findViewById(R.id.tv_title_thrid);
			img_thrid=(ImageView) view.findViewById(R.id.img_thrid);
			tv_time_thrid=(TextView) view.findViewById(R.id.tv_time_thrid);
			line_zan_three=(LinearLayout) view.findViewById(R.id.line_zan_three);
			tv_like_thrid=(TextView) view.findViewById(R.id.tv_like_thrid);
			line_eye_three=(LinearLayout) view.findViewById(R.id.line_eye_three);
			tv_eye_thrid=(TextView) view.findViewById(R.id.tv_eye_thrid);
			layout_thrid=(LinearLayout) view.findViewById(R.id.layout_thrid);
			layout_thrid.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(date!=null){
						if(confirm!=null){
							// The callback fires only for a non-null item and before the activity
							// is started.
							confirm.doback("back");
						}
						Intent intent=new Intent(mContext,TwoDetailActivity.class);
						String id=date.optString("id");
						LogUtils.e("item id id id ", id);
						intent.putExtra("id", id);
						intent.putExtra("type", type);
						mContext.startActivity(intent);
					}
				}
			});
			view.setTag(this);
		}
	}
}
