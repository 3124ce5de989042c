/*
 * Fills a list from a JSONArray whose items each pick one of three row layouts. getView asks
 * getItemViewType for the row's type, inflates or reuses the matching layout, and builds a new
 * holder that finds the views and wires a click opening TwoDetailActivity with the item's id. It
 * then writes the texts and hands one or three picture paths to UniversalImageLoadTool. setDate
 * and addDate change the held array and call notifyDataSetChanged so the list redraws. sendLike is
 * separate from binding: it builds the parameters of a like request for one item and logs the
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  描述:分类绘韵数据适配器
 *
 * Adapter for the category list. Each row is a JSON object whose "showtype" picks one of three
 * layouts, filled from "title", "created", "praiseSum", "seeSum" and the "pic" array.
 */
public class HlAdapter extends BaseAdapter {
    /**
     * Tag passed to LogUtils when getItemViewType cannot read an item.
     */
    private String TAG = "HlAdapter";

    private Context mContext;
    /**
     * Held by reference, so addDate appends into the very array the caller passed to the
     * constructor or to setDate.
     */
    private JSONArray dateArray;
    /**
     * Created in getView from mContext the first time a row is inflated.
     */
    private LayoutInflater inflater;

    /**
     * These must stay 0, 1 and 2: ListView requires every view type to lie in [0,
     * getViewTypeCount()), and getViewTypeCount returns 3. The names do not follow the showtype
     * numbers; getItemViewType holds the mapping.
     */
    final int TYPE_1 = 0;           //相关适配器类型标识
    final int TYPE_2 = 1;
    final int TYPE_3 = 2;


    public HlAdapter(Context mContext, JSONArray dateArray) {
        this.mContext = mContext;
        this.dateArray = dateArray;
    }

    /**
     * A null argument becomes an empty array, so getCount and addDate always have an array to work
     * on afterwards.
     */
    public void setDate(JSONArray dateArray){
        this.dateArray = dateArray;
        if(dateArray == null){
            this.dateArray = new JSONArray();
        }
        notifyDataSetChanged();
    }

    /**
     * Entries are appended in order, each as optJSONObject returns it. A null argument changes
     * nothing and triggers no redraw.
     */
    public void addDate(JSONArray addArray ){
        if(addArray != null){
            for(int i = 0;i<addArray.length();i++){
                dateArray.put(addArray.optJSONObject(i));
            }
            notifyDataSetChanged();
        }

    }

    @Override
    public int getCount() {
        // After setDate(null) this is 0 and no rows are drawn.
        return dateArray.length();
    }

    @Override
    public JSONObject getItem(int position) {
        // optJSONObject gives null for an index out of range or an entry that is not an object.
        return dateArray.optJSONObject(position);
    }

    /**
     * The id is just the position, so ids shift whenever setDate replaces the data.
     */
    @Override
    public long getItemId(int i) {
        return i ;
    }


    /**
     * Maps "showtype" to a layout: "1" gives TYPE_3, "2" gives TYPE_1 and "3" gives TYPE_2. Any
     * other or missing showtype is shown as "1".
     */
    @Override
    public int getItemViewType(int position) {
        // Stays empty when the item cannot be read, which the last branch below turns into TYPE_3.
        String show = "";
        try {
            // If getItem returns null, calling optString on it throws, and the catch below keeps
            // the row drawable.
            show = getItem(position).optString("showtype");
        } catch (Exception e) {
            LogUtils.e(TAG,"\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05b5\u0132\ufffd\u036c\ufffd\ufffd\ufffd\u05b5\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ucce3");
        }
        // Example: showtype "3" gives TYPE_2 (value 1), the item_thrid_right_two layout with three
        // pictures. "2" gives TYPE_1, the single-picture layout item_thrid_right_one.
        return "1".equals(show)? TYPE_3 : "2".equals(show)? TYPE_1 : "3".equals(show)? TYPE_2 : TYPE_3 ;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of TYPE_ constants, or ListView can be handed a type outside its
        // range.
        return 3;
    }

    /**
     * A new view and a recycled view of the same type each get a new holder, so a row's click
     * handler opens that row's item. Binding then runs the same way for both.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder_One ViewHolder_one = null;
        ViewHolder_Two viewHolder_two = null;
        ViewHolder_Three viewHolder_three = null;
        // Computed once so the inflated layout, the holder class and the binding switch all agree
        // for this row.
        int type  = getItemViewType(position);

        if (convertView == null) {
            // No parent is passed to inflate, so the layout_ attributes on each row layout's root
            // are not applied.
            inflater = LayoutInflater.from(mContext);
            switch (type) {         //三个布局类型初始话
                case TYPE_1:
                    convertView = inflater.inflate(R.layout.item_thrid_right_one, null);
                    ViewHolder_one = new ViewHolder_One(convertView ,position ,getItem(position));
                    break;
                case TYPE_2:
                    convertView = inflater.inflate(R.layout.item_thrid_right_two, null);
                    viewHolder_two = new ViewHolder_Two(convertView,position ,getItem(position));
                    break;
                case TYPE_3:
                    convertView = inflater.inflate(R.layout.item_thrid_right_thrid, null);
                    viewHolder_three = new ViewHolder_Three(convertView,position,getItem(position));
                    break;
            }

        } else {
            // ListView only hands back a recycled view of the same view type, so convertView
            // already has this type's layout. A new holder rebinds the click to the current item
            // instead of the one the view showed before.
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

        // Only the holder matching type was assigned above; the other two are still null.
        switch (type) {

            case TYPE_1:
                ViewHolder_one.tv_title_one.setText(getItem(position).optString("title"));
                ViewHolder_one.tv_time_one.setText(getItem(position).optString("created"));
                ViewHolder_one.tv_like_one.setText(getItem(position).optString("praiseSum"));
                ViewHolder_one.tv_eye_one.setText(getItem(position).optString("seeSum"));
                // optJSONArray gives null when "pic" is missing or not an array.
                JSONArray jsonArray = getItem(position).optJSONArray("pic");
                String all_path = "";
                // A null array, an empty one or a non-string entry throws here and is caught, so
                // all_path stays "" and the display call still runs with it.
                try {
                    all_path = (String) jsonArray.get(0);
                    LogUtils.e("\u037c\u01ac >>>" ,"tupian:"+all_path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs for every row, so a recycled image view is always handed the current row's
                // path, even an empty one.
                UniversalImageLoadTool.disPlay(all_path,new RotateImageViewAware(ViewHolder_one.img_title_one,all_path), R.drawable.loading);
                break;
            case TYPE_2:
                viewHolder_two.tv_title_two.setText(getItem(position).optString("title"));
                viewHolder_two.tv_time_two.setText(getItem(position).optString("created"));
                viewHolder_two.tv_like_two.setText(getItem(position).optString("praiseSum"));
                viewHolder_two.tv_eye_two.setText(getItem(position).optString("seeSum"));
                JSONArray jsonArray1 = getItem(position).optJSONArray("pic");
                String all_path1 = "";
                String all_path2 = "";
                String all_path3 = "";
                // The three reads run in order and stop at the first failure. Example: with two
                // pictures, all_path1 and all_path2 are set, get(2) throws, all_path3 stays "" and
                // the log line is skipped.
                try {
                    all_path1 = (String) jsonArray1.get(0);
                    all_path2 = (String) jsonArray1.get(1);
                    all_path3 = (String) jsonArray1.get(2);
                    LogUtils.e("\u037c\u01ac >>>" ,"tupian:"+all_path1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Each of the three image views gets its own path, including "" for pictures the
                // array did not have.
                UniversalImageLoadTool.disPlay(all_path1, new RotateImageViewAware(viewHolder_two.img_first,all_path1), R.drawable.loading);
                UniversalImageLoadTool.disPlay(all_path2,new RotateImageViewAware(viewHolder_two.img_two,all_path2), R.drawable.loading);
                UniversalImageLoadTool.disPlay(all_path3,new RotateImageViewAware(viewHolder_two.img_thrid,all_path3), R.drawable.loading);
                break;
            case TYPE_3:
                viewHolder_three.tv_title_thrid.setText(getItem(position).optString("title"));
                viewHolder_three.tv_time_thrid.setText(getItem(position).optString("created"));
                viewHolder_three.tv_like_thrid.setText(getItem(position).optString("praiseSum"));
                viewHolder_three.tv_eye_thrid.setText(getItem(position).optString("seeSum"));
                JSONArray jsonArray2 = getItem(position).optJSONArray("pic");
                String all_path4 = "";
                try {
                    all_path4 = (String) jsonArray2.get(0);
                    LogUtils.e("\u037c\u01ac >>>" ,"tupian:"+all_path4);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UniversalImageLoadTool.disPlay(all_path4,new RotateImageViewAware(viewHolder_three.img_thrid,all_path4), R.drawable.loading);
                break;

        }

        return convertView;
    }




    /**
     * Holder for item_thrid_right_one. Its constructor finds the views, sets the click on
     * layout_one and stores itself as the view's tag.
     */
    class ViewHolder_One {
        RelativeLayout layout_one;
        ImageView img_title_one;
        TextView tv_title_one;
        TextView tv_time_one;
        LinearLayout line_zan;
        TextView tv_like_one;
        LinearLayout line_eye;
        TextView tv_eye_one ;
        public ViewHolder_One(View convertView, int position , final JSONObject dateObj) {
            img_title_one = (ImageView) convertView.findViewById(R.id.img_title_one);
            tv_title_one = (TextView) convertView.findViewById(R.id.tv_title_one);
            tv_time_one = (TextView) convertView.findViewById(R.id.tv_time_one);
            line_zan = (LinearLayout) convertView.findViewById(R.id.line_zan);
            tv_like_one = (TextView) convertView.findViewById(R.id.tv_like_one);
            line_eye = (LinearLayout) convertView.findViewById(R.id.line_eye);
            tv_eye_one = (TextView) convertView.findViewById(R.id.tv_eye_one);
            layout_one = (RelativeLayout) convertView.findViewById(R.id.layout_one);
            // Keeps this row's item in the holder; the click listener uses its own captured copy,
            // dateObj.
            jsonObject = dateObj;
            layout_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dateObj is null when getItem found no object at this position; the click
                    // then does nothing.
                    if(dateObj != null) {
                        Intent intent = new Intent(mContext, TwoDetailActivity.class);  //单联跳转
                        String id = dateObj.optString("id");     //获取跳转需要参数
                        intent.putExtra("id", id);
                        // "type" goes out as the String "6" for all three layouts; only "id" comes
                        // from the item, as "" when the key is missing.
                        intent.putExtra("type", "6");
                        mContext.startActivity(intent);
                    }
                }
            });


            // getView never reads this tag back; it builds a new holder for every bind.
            convertView.setTag(this);
        }
        JSONObject jsonObject ;

    }
    /**
     * Holder for item_thrid_right_two, with three image views for the first three "pic" entries.
     */
    class ViewHolder_Two {
        TextView tv_title_two;
        ImageView img_first;
        ImageView img_two;
        ImageView img_thrid;
        TextView tv_time_two;
        LinearLayout line_zan_two;
        TextView tv_like_two;
        LinearLayout line_eye_two;
        TextView tv_eye_two ;
        RelativeLayout layout_two;

        public ViewHolder_Two(View convertView, int position , final JSONObject dateObj) {
            tv_title_two = (TextView) convertView.findViewById(R.id.tv_title_two);
            img_first = (ImageView) convertView.findViewById(R.id.img_first);
            img_two = (ImageView) convertView.findViewById(R.id.img_two);
            img_thrid = (ImageView) convertView.findViewById(R.id.img_thrid);
            tv_time_two = (TextView) convertView.findViewById(R.id.tv_time_two);
            line_zan_two = (LinearLayout) convertView.findViewById(R.id.line_zan_two);
            tv_like_two = (TextView) convertView.findViewById(R.id.tv_like_two);
            line_eye_two = (LinearLayout) convertView.findViewById(R.id.line_eye_two);
            tv_eye_two = (TextView) convertView.findViewById(R.id.tv_eye_two);
            layout_two = (RelativeLayout) convertView.findViewById(R.id.layout_two);
            layout_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(dateObj != null) {
                        Intent intent = new Intent(mContext, TwoDetailActivity.class);
                        String id = dateObj.optString("id");     //获取跳转需要参数
                        intent.putExtra("id", id);
                        intent.putExtra("type", "6");
                        mContext.startActivity(intent);
                    }
                }
            });
            convertView.setTag(this);
        }
    }
    /**
     * Holder for item_thrid_right_thrid, the layout used for showtype "1" and for any unknown or
     * missing showtype.
     */
    class ViewHolder_Three {
        TextView tv_title_thrid;
        ImageView img_thrid;
        TextView tv_time_thrid;

        LinearLayout line_zan_three;
        TextView tv_like_thrid;
        LinearLayout line_eye_three;
        TextView tv_eye_thrid ;
        LinearLayout layout_thrid;



        public ViewHolder_Three(View convertView, int position , final JSONObject dateObj) {
            tv_title_thrid = (TextView) convertView.findViewById(R.id.tv_title_thrid);
            img_thrid = (ImageView) convertView.findViewById(R.id.img_thrid);
            tv_time_thrid = (TextView) convertView.findViewById(R.id.tv_time_thrid);

            line_zan_three = (LinearLayout) convertView.findViewById(R.id.line_zan_three);
            tv_like_thrid = (TextView) convertView.findViewById(R.id.tv_like_thrid);
            line_eye_three = (LinearLayout) convertView.findViewById(R.id.line_eye_three);
            tv_eye_thrid = (TextView) convertView.findViewById(R.id.tv_eye_thrid);

            // Cast to LinearLayout, unlike the RelativeLayout roots of the other two holders; the
            // cast must match the view type in the layout file or findViewById's result fails to
            // cast.
            layout_thrid = (LinearLayout) convertView.findViewById(R.id.layout_thrid);

            layout_thrid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dateObj != null) {
                        Intent intent = new Intent(mContext, TwoDetailActivity.class);
                        String id = dateObj.optString("id");     //获取跳转需要参数
                        intent.putExtra("id", id);
                        intent.putExtra("type", "6");
                        mContext.startActivity(intent);
                    }
                }
            });
            convertView.setTag(this);
        }
    }

    /** 发起点赞的网络请求*/
    public void sendLike(JSONObject jsonObject){
        // Keys are added only when their values are non-empty, so a missing id or device id is
        // left out of the request, not sent blank.
        Map<String, Object> partmers = new HashMap<>();
        String id = jsonObject.optString("id");         //获取点赞对象id
        // The device id comes from the Appl instance and is sent under the key "imei".
        Appl appl = Appl.getAppIns();                   //获取机器码
        String device_id = appl.getDevice_id();
        if(!TextUtils.isEmpty(id)) {
            partmers.put("id", id);
        }
        if(!TextUtils.isEmpty(device_id)){
            partmers.put("imei", device_id);
        }
        // The first argument carries the interface and api selectors as a query-style string; the
        // map holds the body parameters.
        new PostThread("edition=1.0&interface=Index&api=addContentPraise", partmers, new PostThread.RequestResult() {
            @Override
            public void onSuccess(String json) {
                // The reply is parsed only to log it; a reply that is not a JSON object ends in
                // the caught JSONException.
                try {
                    JSONObject jsonDate = new JSONObject(json);
                    LogUtils.e("like","like?:"+jsonDate.toString());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }

            @Override
            public void onFail() {
                LogUtils.e("like","like?:\\");
            }
        });
    }

}
