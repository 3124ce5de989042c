/*
 * Binds a JSONArray of content items to a list with three row layouts, chosen per item by its
 * "showtype" value. getItemViewType maps each item to a type. getView then inflates or reuses the
 * row for that type, builds a fresh holder over it, and fills the title, creation time, praise and
 * view counts, plus one or three images, from the item's fields. Each holder's row click opens
 * TwoDetailActivity with the item's "id" and type "2". setDate replaces the list and addDate
 * appends to it, both refreshing the list; sendLike builds a praise request for one item, apart
 * from row binding.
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

public class ThridRightAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater inflater;
	private String TAG="ThridRightAdapter";
	/**
	 * Backing list shared by every method. setDate swaps it for a new reference, while addDate
	 * appends to it in place, so an array passed to the constructor or setDate grows when addDate
	 * is called.
	 */
	private JSONArray dateArray;
	/**
	 * Row type ids returned by getItemViewType; they must stay within 0 to getViewTypeCount()-1,
	 * here 0, 1 and 2.
	 */
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;
	final int TYPE_3 = 2;
	public ThridRightAdapter(Context context,JSONArray date){
		mContext=context;
		dateArray=date;
	}
	public void setDate(JSONArray date){
		dateArray=date;
		// A null replacement becomes an empty array, so getCount returns 0 and the list shows no
		// rows.
		if(date==null){
			dateArray=new JSONArray();
		}
		notifyDataSetChanged();
	}
	public void addDate(JSONArray date){
		if(date!=null){
				// Elements are appended in order after the existing ones, so positions already
				// shown keep their items.
				for(int i=0;i<date.length();i++){
					try {
						dateArray.put(date.get(i));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			// The list is refreshed whenever a non-null array came in, even one with no elements.
			notifyDataSetChanged();
		}
	}
	@Override
	public int getCount() {
		return dateArray.length();
	}
	@Override
	public JSONObject getItem(int postion) {
		JSONObject date = null;
		try {
			// optJSONObject gives null for an index out of range or an element that is not an
			// object, so callers can receive null here; the catch substitutes an empty object only
			// if the lookup itself throws.
			date=dateArray.optJSONObject(postion);
		} catch (Exception e) {
			e.printStackTrace();
			date=new JSONObject();
		}
		return date;
	}
	@Override
	public long getItemId(int arg0) {
		// The position doubles as the id, so after setDate the same id may name a different item.
		return arg0;
	}
	/**
	 * 返回所有的布局的数量 
	 */
	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType can return (TYPE_1, TYPE_2,
		// TYPE_3), since the list keeps one pool of recycled views per type.
		return 3;  
	}
	/**
	 * 返回当先需要加载的布局的type 
	 */
	@Override
	public int getItemViewType(int position) {
		// optString yields "" for a missing key, so an item without "showtype" falls through to
		// the last branch, which shows it as "1".
		String showtype="";
		try {
			// If getItem returns null, this call throws, the error is logged, and showtype stays
			// "", so the item is treated as TYPE_3.
			showtype=getItem(position).optString("showtype");
		} catch (Exception e) {
			LogUtils.e(TAG, "\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05b5\u0132\ufffd\u036c\ufffd\ufffd\ufffd\u05b5\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ucce3");
		}
		// "1" and any unknown value give TYPE_3 (item_thrid_right_thrid, one image), "2" gives
		// TYPE_1 (item_thrid_right_one, one image) and "3" gives TYPE_2 (three images). For
		// example, an item with showtype "3" is drawn with img_first, img_two and img_thrid.
		if("1".equals(showtype)){
			return TYPE_3;
		}else if("2".equals(showtype)){
			return TYPE_1;
		}else if("3".equals(showtype)){
			return TYPE_2;
		}else{
			return TYPE_3;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder_One viewOne=null;
        ViewHolder_Two viewTwo=null;
        ViewHolder_Three viewThrid=null;
        // The list only recycles a view into a position of the same type, so the holder built for
        // this type finds its views in convertView. A recycled view gets a new holder too, so its
        // click handler opens this row's item.
        int type = getItemViewType(position);  
        if(convertView==null){
        	// The inflater is taken from the context when a row is first built; inflating with a
        	// null parent means the layout parameters on the XML root are not applied.
        	inflater=LayoutInflater.from(mContext);
        	  switch (type){
              case TYPE_1: 
                  convertView = inflater.inflate(R.layout.item_thrid_right_one,null); 
                  viewOne=new ViewHolder_One(convertView,position,getItem(position));
                  break;
              case TYPE_2:
                  convertView = inflater.inflate(R.layout.item_thrid_right_two,null); 
                  viewTwo=new ViewHolder_Two(convertView,position,getItem(position));
                  break;
              case TYPE_3:
                  convertView = inflater.inflate(R.layout.item_thrid_right_thrid,null); 
                  viewThrid=new ViewHolder_Three(convertView,position,getItem(position));
                  break;  
              default: 
                  break; 
              }
        }else{
        	 switch (type){
             case TYPE_1: 
                 viewOne=new ViewHolder_One(convertView,position,getItem(position));
                 break;
             case TYPE_2: 
                 viewTwo=new ViewHolder_Two(convertView,position,getItem(position));
                 break;
             case TYPE_3: 
                 viewThrid=new ViewHolder_Three(convertView,position,getItem(position));
                 break;
             default: 
                 break; 
         	 }
        } 
        // Each branch fills the holder created above for the same type, so the cases in both
        // switches must stay in step.
        switch (type){
        case TYPE_1: 
       	 // optString turns a missing field into "", so an absent title or count shows as empty
       	 // text.
       	 viewOne.tv_title_one.setText(getItem(position).optString("title"));
       	 viewOne.tv_time_one.setText(getItem(position).optString("created"));
       	 viewOne.tv_like_one.setText(getItem(position).optString("praiseSum"));
       	 viewOne.tv_eye_one.setText(getItem(position).optString("seeSum"));
       	 // Only the first URL in "pic" is shown. A missing or empty array makes get(0) throw, which
       	 // is caught, so the row keeps its texts and gets no new image.
       	 JSONArray array=getItem(position).optJSONArray("pic");
       	 try {
				// If the first element is not a string, the cast throws ClassCastException, which
				// the same catch handles.
				String url=(String) array.get(0);
				LogUtils.e("ThridRightAdapter\u037c\u01ac >>>", "tupian:"+url);
				// Single-image rows load through ImageLoader directly, while three-image rows go
				// through UniversalImageLoadTool with a loading drawable.
				ImageLoader.getInstance().displayImage(url, viewOne.img_title_one);
			} catch (Exception e) {
				e.printStackTrace();
			}
         break;
        case TYPE_2: 
        	viewTwo.tv_title_two.setText(getItem(position).optString("title"));
        	viewTwo.tv_time_two.setText(getItem(position).optString("created"));
        	viewTwo.tv_like_two.setText(getItem(position).optString("praiseSum"));
        	viewTwo.tv_eye_two.setText(getItem(position).optString("seeSum"));
          	 JSONArray array2=getItem(position).optJSONArray("pic");
          	 String imgUrl1="";
          	 String imgUrl2="";
          	 String imgUrl3="";
          	 // The three URLs are read in order inside one try, so the first failure leaves the
          	 // later ones at "". For example, a "pic" array with two URLs sets imgUrl1 and
          	 // imgUrl2, then get(2) throws and imgUrl3 stays "".
          	 try {
   				 imgUrl1=(String) array2.get(0);
   				 imgUrl2=(String) array2.get(1);
   				 imgUrl3=(String) array2.get(2);
   				LogUtils.e("ThridRightAdapter\u037c\u01ac >>>", "tupian:"+imgUrl1);
   			    } catch (Exception e) {
   					e.printStackTrace();
   				}
          	 	// Each image view gets its own RotateImageViewAware built with its URL, and a load
          	 	// is requested for all three however many URLs were read.
          	 	UniversalImageLoadTool.disPlay(imgUrl1, new RotateImageViewAware(viewTwo.img_first, imgUrl1), R.drawable.loading);
          	 	UniversalImageLoadTool.disPlay(imgUrl2, new RotateImageViewAware(viewTwo.img_two, imgUrl2), R.drawable.loading);
          	 	UniversalImageLoadTool.disPlay(imgUrl3, new RotateImageViewAware(viewTwo.img_thrid, imgUrl3), R.drawable.loading);
          	 	break;
        case TYPE_3: 
          	viewThrid.tv_title_thrid.setText(getItem(position).optString("title"));
          	viewThrid.tv_time_thrid.setText(getItem(position).optString("created"));
          	viewThrid.tv_like_thrid.setText(getItem(position).optString("praiseSum"));
          	viewThrid.tv_eye_thrid.setText(getItem(position).optString("seeSum"));
            	 JSONArray array3=getItem(position).optJSONArray("pic");
            	 try {
     				String url=(String) array3.get(0);
     				LogUtils.e("ThridRightAdapter\u037c\u01ac >>>", "tupian:"+url);
     				ImageLoader.getInstance().displayImage(url, viewThrid.img_thrid);
     			} catch (Exception e) {
     				e.printStackTrace();
     			}
            break;  
        default: 
            break; 
        } 
		return convertView;
	}
	/**
	 * Looks up the row's child views each time getView binds a row. The click listener captures
	 * the item passed to the constructor, which is the row's own item.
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
		/**
		 * Keeps the row's item, though the click listener reads the captured date parameter
		 * directly.
		 */
		JSONObject jsonObject;
		public ViewHolder_One(View view,int position,JSONObject date){
			img_title_one=(ImageView) view.findViewById(R.id.img_title_one);
			tv_title_one=(TextView) view.findViewById(R.id.tv_title_one);
			tv_time_one=(TextView) view.findViewById(R.id.tv_time_one);
			line_zan=(LinearLayout) view.findViewById(R.id.line_zan);
			tv_like_one=(TextView) view.findViewById(R.id.tv_like_one);
			line_eye=(LinearLayout) view.findViewById(R.id.line_eye);
			tv_eye_one=(TextView) view.findViewById(R.id.tv_eye_one);
			layout_one=(RelativeLayout) view.findViewById(R.id.layout_one);
			jsonObject=date;
			
			// Because a holder is built on every bind, this replaces the listener left by the
			// row's previous item.
			layout_one.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// A null item, which getItem can return, makes the click do nothing.
					if(date!=null){
						Intent intent=new Intent(mContext,TwoDetailActivity.class);
						String id=date.optString("id");
						intent.putExtra("id", id);
						// Type "2" is sent for every row whatever its showtype; all three holders
						// start TwoDetailActivity the same way.
						intent.putExtra("type", "2");
						mContext.startActivity(intent);
					}
				}
			});
			view.setTag(this);
		}
	}
	/**
	 * Holder for the three-image layout; unlike ViewHolder_One, it keeps the item only through the
	 * listener's capture.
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
		public ViewHolder_Two(View view,int position,JSONObject date){
			tv_title_two=(TextView) view.findViewById(R.id.tv_title_two);
			img_first=(ImageView) view.findViewById(R.id.img_first);
			img_two=(ImageView) view.findViewById(R.id.img_two);
			img_thrid=(ImageView) view.findViewById(R.id.img_thrid);
			tv_time_two=(TextView) view.findViewById(R.id.tv_time_two);
			line_zan_two=(LinearLayout) view.findViewById(R.id.line_zan_two);
			tv_like_two=(TextView) view.findViewById(R.id.tv_like_two);
			line_eye_two=(LinearLayout) view.findViewById(R.id.line_eye_two);
			tv_eye_two=(TextView) view.findViewById(R.id.tv_eye_two);
			layout_two=(RelativeLayout) view.findViewById(R.id.layout_two);
			layout_two.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(date!=null){
						Intent intent=new Intent(mContext,TwoDetailActivity.class);
						String id=date.optString("id");
						intent.putExtra("id", id);
						intent.putExtra("type", "2");
						mContext.startActivity(intent);
					}
				}
			});
			view.setTag(this);
		}
	}
	/**
	 * Holder for item_thrid_right_thrid, with the same view ids that TwoDetailAdapter's holder
	 * binds; its clickable root is a LinearLayout.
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
		public ViewHolder_Three(View view,int position,JSONObject date){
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
						Intent intent=new Intent(mContext,TwoDetailActivity.class);
						String id=date.optString("id");
						intent.putExtra("id", id);
						intent.putExtra("type", "2");
						mContext.startActivity(intent);
					}
				}
			});
			view.setTag(this);
		}
	}
	/**
	 * Reads the item's "id" and the device id from the Appl instance, and puts each into the
	 * parameters only when non-empty, so an item without an id yields parameters holding the imei
	 * alone.
	 */
	public void sendLike(JSONObject detaildate){
		Map<String, Object> parmar = new HashMap<String, Object>();
		String id=detaildate.optString("id");
    	 Appl appl=Appl.getAppIns();
    	 String imei=appl.getDevice_id();
    	 if(!TextUtils.isEmpty(id)){
    		 parmar.put("id", id);
    	 }
    	 if(!TextUtils.isEmpty(imei)){
    		 parmar.put("imei", imei);
    	 }
    	 // The query string fixes the version, interface and addContentPraise call. The response
    	 // is only parsed and logged, so neither the item nor the list changes after a praise.
    	 new PostThread(
    			 "edition=" + "1.0" + "&interface=Index"+"&api=addContentPraise",
    			 parmar,
    			 new PostThread.RequestResult() {
					
					@Override
					public void onSuccess(String responseText) {
						JSONObject date;
						try {
							// A response that is not valid JSON is printed and otherwise ignored.
							date = new JSONObject(responseText);
							LogUtils.e("like", "like?:"+date.toString());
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
