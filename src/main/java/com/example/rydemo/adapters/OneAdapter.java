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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.rydemo.activitys.OneDetailActivity;
import com.example.rydemo.thread.PostThread;
import com.example.rydemo.utils.LogUtils;
import com.example.rydemo.viewutils.RoundImageView;
import com.gb.gbly.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  描述:第一界面的适配器用于热门部分
 *
 * Adapter for the popular list on the first screen. Each row shows a title, a highlighted
 * content preview, the time, the like count and the first picture.
 */
public class OneAdapter extends BaseAdapter {

    private Context mContext;
    private String TAG = "ThridLeftAdapter";
    private JSONArray dateArray ;           //传输进来的json数据

    /**
     * The array is kept as given, so addDate appends to the caller's array.
     */
    public OneAdapter(Context context, JSONArray dateArray) {
        this.mContext = context;
        this.dateArray = dateArray;
    }

    /**
     * A null array becomes an empty one so that getCount never reads length() on null.
     */
    public void setDate(JSONArray dateArray){
        this.dateArray = dateArray;
        if(dateArray == null){
            this.dateArray = new JSONArray();
        }
        notifyDataSetChanged();
    }

    /**
     * A null addArray is ignored and no refresh is sent.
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
        return dateArray.length();
    }

    @Override
    public JSONObject getItem(int position) {
                           //根据传入条目位置返回数据
        return dateArray.optJSONObject(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // New and reused rows each get a new holder, so a click opens this row's item.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_onelist, null);
            viewHolder = new ViewHolder(convertView,position ,getItem(position));
        } else {
            viewHolder = new ViewHolder(convertView,position ,getItem(position));
        }

        getItem(position);
        //标题楼文字

        // Each field is set even when empty, so a reused row shows nothing of the item it showed before.
        String title = getItem(position).optString("title");
        viewHolder.tv_title.setText(title);

        //设置内容楼的加深字体

        //定义需要加深的内容
        String content = getItem(position).optString("content");
        // The suffix is appended, then colored with the tab_select color. With content "abc" the
        // text is "abc...更多消息", and the span covers indices 6 to 10. Empty content is shown empty.
        if (!TextUtils.isEmpty(content)) {
            content = content + "...更多消息";
            // lastIndexOf finds the appended suffix even if the content already holds the phrase.
            int bstart = content.lastIndexOf("更多消息");
            int bend = bstart + "更多消息".length();
            SpannableStringBuilder title_builder = new SpannableStringBuilder(content);
            // Because the span is EXCLUSIVE_EXCLUSIVE, text inserted at either end of the phrase
            // does not take the color.
            title_builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.tab_select)), bstart, bend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.tv_content.setText(title_builder);
        } else {
            viewHolder.tv_content.setText(content);
        }


        String time = getItem(position).optString("created");
        viewHolder.time.setText(time);

        String praiseSum = getItem(position).optString("praiseSum");
        viewHolder.tv_like.setText(praiseSum);
        // Only pic[0] is displayed. A missing or empty "pic" array loads nothing and only logs; the
        // row then shows the placeholder, not the picture of the item it showed before.
        JSONArray picjosn = getItem(position).optJSONArray("pic");
        if (picjosn == null || TextUtils.isEmpty(picjosn.optString(0))) {
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.one_img_tx);
            viewHolder.one_img_tx.setImageResource(R.drawable.loading);
        }
        if (picjosn != null) {
            if(picjosn.length()>0) {
                String imagePath = null;
                try {
                    imagePath = (String) picjosn.get(0);
                    if (!TextUtils.isEmpty(imagePath)) {
                        ImageLoader.getInstance().displayImage(imagePath, viewHolder.one_img_tx);
                    } else {
                        LogUtils.e("OneAdapter", "imagePath 图片地址为空");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }else {
            LogUtils.e("OneAdapter","imagePath 图片地址为空");
        }


        return convertView;
    }


    class ViewHolder {
        RelativeLayout rel;         //整个条目
        RoundImageView one_img_tx;
        TextView tv_title;
        TextView tv_content;
        LinearLayout line_like;     //点赞布局
        TextView tv_like;
        TextView time;
        RelativeLayout rl_content;
        public ViewHolder(View convertView ,int position , final JSONObject dateObj) {
            rel = (RelativeLayout) convertView.findViewById(R.id.rel);
            one_img_tx = (RoundImageView) convertView.findViewById(R.id.img_tx);
            tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            line_like = (LinearLayout) convertView.findViewById(R.id.line_like);
            tv_like = (TextView) convertView.findViewById(R.id.tv_like);
            time = (TextView) convertView.findViewById(R.id.time);
            rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);
            jsonObject = dateObj;
            rel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {               //跳转到第一个页面的二级页面
                    Intent intent = new Intent(mContext, OneDetailActivity.class);
                    String id = dateObj.optString("id");
                    intent.putExtra("id", id);
                    // Here "type" is sent as the int 1; OneDetailActivity reads it as a String,
                    // so it gets null there.
                    intent.putExtra("type", 1);           //获取的id传递进去
                    mContext.startActivity(intent);
                }
            });
            line_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            convertView.setTag(this);
        }
        JSONObject jsonObject ;
    }


    /**
     * Posts fixed parameters to "/book/list". The reply's "success" field is only logged.
     */
    public void sendLike(JSONObject jsonObject){
        Map<String, Object> partmers = new HashMap<>();
        partmers.put("cid", "84");

        partmers.put("sort", "hot");
        partmers.put("page", "1");
        new PostThread("/book/list", partmers, new PostThread.RequestResult() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonDate = new JSONObject(json);

                    String seccess = jsonDate.optString("success");
                    LogUtils.e("like","like?:"+jsonDate.toString());
                    LogUtils.e("like","like?:"+seccess);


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
