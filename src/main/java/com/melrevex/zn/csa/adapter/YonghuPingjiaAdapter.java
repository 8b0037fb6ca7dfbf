/*
 * Binds user comments to rows of avatar, user name, time and comment text. Avatars are loaded with
 * Universal Image Loader using the supplied display options, and releaseBitmap is passed as the
 * loading listener so it receives that load's callbacks. The other fields are plain text taken
 * from each comment bean.
 */
package com.melrevex.zn.csa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.bean.CommentListBean;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.tool.RoundImageView;
import com.melrevex.zn.csa.util.ViewHolder;

import java.util.List;

public class YonghuPingjiaAdapter extends BaseAdapter {

    private Context context;
    private List<CommentListBean.DataBean> list;
    private DisplayImageOptions options;
    private ReleaseBitmap releaseBitmap;

    public YonghuPingjiaAdapter(Context context, List<CommentListBean.DataBean> list, DisplayImageOptions options,ReleaseBitmap releaseBitmap) {
        this.releaseBitmap = releaseBitmap;
        this.context = context;
        this.list = list;
        this.options = options;
    }

    @Override
    public int getCount() {
        // Null and empty lists both give 0 rows, so getView never reads a missing list.
        return (list!=null && list.size()>0)?list.size():0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_yonghupingjia,null);
        }
        RoundImageView iv_header = ViewHolder.get(convertView,R.id.iv_header);
        TextView tv_tel = ViewHolder.get(convertView,R.id.tv_tel);
        TextView tv_time = ViewHolder.get(convertView,R.id.tv_time);
        TextView tv_pingjia = ViewHolder.get(convertView,R.id.tv_pingjia);
        // The four-argument overload takes an ImageLoadingListener, so releaseBitmap serves as
        // that listener here, while options decide caching and placeholders.
        ImageLoader.getInstance().displayImage(list.get(i).getHead_pic(),iv_header,options,releaseBitmap);
        // The user name, not a phone number, fills this field, whatever its id suggests.
        tv_tel.setText(list.get(i).getUsername());
        tv_pingjia.setText(list.get(i).getContent());
        tv_time.setText(list.get(i).getAdd_time());
        return convertView;
    }
}
