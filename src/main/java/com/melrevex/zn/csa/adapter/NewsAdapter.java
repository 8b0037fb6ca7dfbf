/*
 * Binds a list of news rows. The row count comes from the image-resource array, and each row shows
 * its own image beside text from the single shared DataBean. Every row therefore carries the same
 * heading, content, time and read mark, and only the picture differs by position.
 */
package com.melrevex.zn.csa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.bean.NewsBean;
import com.melrevex.zn.csa.util.ViewHolder;

public class NewsAdapter extends BaseAdapter {
    private Context context;
    private int[] img;
    private NewsBean.DataBean data;


    public NewsAdapter(Context c, int[] img, NewsBean.DataBean data) {
        this.context = c;
        this.img = img;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null array and an empty array both give zero rows, so getView is never asked to index
        // img.
        return img != null && img.length > 0 ? img.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return img.length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_news, null);
        }
        ImageView iv_news = ViewHolder.get(convertView, R.id.iv_news);
        ImageView iv_news_red = ViewHolder.get(convertView, R.id.iv_news_red);
        iv_news.setImageResource(img[position]);
        TextView tv_news_head = ViewHolder.get(convertView, R.id.tv_news_head);
        TextView tv_news_content = ViewHolder.get(convertView, R.id.tv_news_content);
        TextView tv_new_time = ViewHolder.get(convertView, R.id.tv_new_time);
        // Appending an empty string turns the time value into text, whatever type the getter
        // returns.
        tv_new_time.setText(data.getAddtime() + "");
        tv_news_content.setText(data.getContent());
        tv_news_head.setText(data.getTypename());
        // Both branches set visibility because a recycled row may still carry the other state from
        // its last use. A value of 1 hides the red mark and any other value shows it.
        if (data.getIsread() == 1) {
            iv_news_red.setVisibility(View.GONE);
        }else{
            iv_news_red.setVisibility(View.VISIBLE);
        }
            return convertView;

    }
}
