/*
 * Lists expert entries from a JSONArray; each row shows a name, an "accomplishment" line, an
 * "adept" text and a picture, with a button that opens WebViewActivity on the entry's
 * "consultLink". A holder is built once per inflated view and then recovered from the view's tag.
 * Because that holder's button listener outlives any one row, the link it needs travels in the
 * button's own tag, rewritten on every bind. setDate and addDate replace or extend the array and
 * then redraw.
 */
package com.example.rydemo.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.rydemo.activitys.WebViewActivity;
import com.example.rydemo.interfaces.Item_confirm;
import com.example.rydemo.utils.RotateImageViewAware;
import com.example.rydemo.utils.UniversalImageLoadTool;
import com.example.rydemo.viewutils.RoundImageView;
import com.gb.gbly.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  描述:第一界面详细界面适配器
 */
public class OneDetailAdapter extends BaseAdapter {
    private String TAG = "TwoDetailAdapter";

    private Context mContext;
    private JSONArray dateArray;        //传进来的Json
    /**
     * Overwritten on every getView, so it holds the link of whichever row was bound last, not that
     * of any given row; the button reads its own tag instead.
     */
    private String consultLink;         //咨询专家连接


    public OneDetailAdapter(Context content, JSONArray dateArray, Item_confirm confirm) {
        this.mContext = content;
        this.dateArray = dateArray;
        this.confirm = confirm;

    }

    public void setDate(JSONArray dateArray){
        this.dateArray = dateArray;
        if(dateArray == null){
            this.dateArray = new JSONArray();
        }
        notifyDataSetChanged();
    }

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
        return dateArray.length();
    }

    @Override
    public JSONObject getItem(int position) {
        // Falls back to an empty object when the index is out of range or the entry is not an
        // object. Example: position 5 of a 3-item array gives {}, and every optString below yields
        // "", so the row is drawn blank instead of failing.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = dateArray.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private Item_confirm confirm;



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_thrid_left_detail , null);
            viewHolder = new ViewHolder(convertView,position ,getItem(position));
        } else {
            // The holder and its button listener are reused as they are, so nothing row-specific
            // may be captured at construction; everything is rewritten below.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        getItem(position);

        //给名字赋值
        String name = getItem(position).optString("name");
        // optString gives "" for a missing key, so a recycled row's old text is always replaced.
        viewHolder.tv_name.setText(name);

        //给，类型赋值
        String type = getItem(position).optString("accomplishment");
        viewHolder.tv_type.setText(type);

        String adept = getItem(position).optString("adept");
        viewHolder.tv_content.setText(adept);
        // Written into the button's tag below; a missing key stores "", which makes the click do
        // nothing.
        consultLink = getItem(position).optString("consultLink");
        //每个条目的按钮记住自己的咨询连接
        viewHolder.btn_zxzx.setTag(consultLink);
        //给图片赋值 (an empty path shows the placeholder)
        String pic = getItem(position).optString("pic");
        UniversalImageLoadTool.disPlay(pic, new RotateImageViewAware(viewHolder.one_detail_img_tx,pic), R.drawable.loading);
            return convertView;
    }


    class ViewHolder {
        TextView tv_name;
        RoundImageView one_detail_img_tx;
        TextView tv_type;
        TextView tv_content;
        Button btn_zxzx;            //点击跳转到咨询专家
        LinearLayout line_one;
        public ViewHolder(View convertView ,int position , final JSONObject dateObj) {
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            one_detail_img_tx = (RoundImageView) convertView.findViewById(R.id.img_tx);
            tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            btn_zxzx = (Button) convertView.findViewById(R.id.btn_zxzx);
            line_one = (LinearLayout) convertView.findViewById(R.id.line_one);
            btn_zxzx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //咨询专家
                    String link = (String) v.getTag();
                    // Skips the launch when the tag is empty or null, for example when the entry
                    // had no "consultLink".
                    if(!TextUtils.isEmpty(link)){
                        Intent urlIntent  = new Intent(mContext,WebViewActivity.class);      //添加跳转到网页的连接
                        urlIntent.putExtra("url",link);
                        mContext.startActivity(urlIntent);
                    }

                }
            });

            // This tag is what the reuse branch in getView reads back; without it getTag would
            // return null there.
            convertView.setTag(this);
        }
    }

}
