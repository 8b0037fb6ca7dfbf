/*
 * Shows a list of voucher entries from PingZhengListBean.DataBean. Each row shows the project,
 * number, amount, date, review status, photo count and first photo, plus a delete button visible
 * only in edit mode. The edit flag is set through isDelete and read on every bind. Delete clicks
 * go to the host taken from the constructor's Context, so the adapter must be created with a
 * PingZhengListActivity.
 */
package com.melrevex.zn.csa.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.activity.PingZhengListActivity;
import com.melrevex.zn.csa.bean.PingZhengListBean;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.util.ViewHolder;

import java.util.List;

public class PingzhengAdapter extends BaseAdapter {
    private Context context;
    private List<PingZhengListBean.DataBean> list;
    /**
     * Assigned from the Context cast. That assignment compiles only because PingZhengListActivity
     * is a subtype of this interface, and any other Context throws ClassCastException in the
     * constructor.
     */
    private OnDeletePingzhengListener listener;
    private boolean isBianji;
    private DisplayImageOptions options;
    private ReleaseBitmap releaseBitmap;


    public PingzhengAdapter(Context c, List<PingZhengListBean.DataBean> data, DisplayImageOptions options, ReleaseBitmap releaseBitmap) {
        this.context = c;
        this.list = data;
        this.options = options;
        this.releaseBitmap = releaseBitmap;


        listener= (PingZhengListActivity) c;

    }

    /**
     * Only stores the flag; rows already on screen keep their button state until getView binds
     * them again.
     */
    public void isDelete(boolean isBianji) {
        this.isBianji = isBianji;
    }

    @Override
    public int getCount() {
        return list != null && list.size() > 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_pingzheng, null);
        }
        final Button btn_deletepingzheng = ViewHolder.get(convertView, R.id.btn_deletepingzheng);
        TextView tv_gongyixiangmu = ViewHolder.get(convertView, R.id.tv_gongyixiangmu);
        TextView tv_bianhao = ViewHolder.get(convertView, R.id.tv_bianhao);
        TextView tv_jine = ViewHolder.get(convertView, R.id.tv_jine);
        TextView tv_nianyueri = ViewHolder.get(convertView, R.id.tv_nianyueri);
        TextView tv_shenhe = ViewHolder.get(convertView, R.id.tv_shenhe);
        TextView tv_zhaopiannum = ViewHolder.get(convertView, R.id.tv_zhaopiannum);
        ImageView iv_pingzhengzhaopian = ViewHolder.get(convertView, R.id.iv_pingzhengzhaopian);

        tv_gongyixiangmu.setText(list.get(position).getXiangm());
        tv_bianhao.setText(list.get(position).getNumber());
        tv_jine.setText(list.get(position).getMoney() + "元");
        tv_nianyueri.setText(list.get(position).getAddtime());
        tv_shenhe.setText(list.get(position).getStatus());
        // A status equal to the literal checked here is drawn in the first colour, and every other
        // status, including null, in the second. Setting the colour in both branches stops a
        // recycled row from keeping its old colour.
        if (TextUtils.equals(list.get(position).getStatus(), "已通过")) {
            tv_shenhe.setTextColor(Color.parseColor("#3fcd00"));
        } else {
            tv_shenhe.setTextColor(Color.parseColor("#fc0000"));
        }
        // getImgs must not return null, because size() is called on it at once. With three photos
        // the count reads "共3张" and the first URL is displayed.
        List<String> imgs = list.get(position).getImgs();
        tv_zhaopiannum.setText("共" + imgs.size() + "张");
        if (imgs.size() != 0) {
            ImageLoader.getInstance().displayImage(list.get(position).getImgs().get(0), iv_pingzhengzhaopian, options, releaseBitmap);
        } else {
            // Cancelling the pending load first keeps a photo requested for this view's previous
            // row from arriving after the default image is set.
            ImageLoader.getInstance().cancelDisplayTask(iv_pingzhengzhaopian);
            iv_pingzhengzhaopian.setImageResource(R.drawable.farm_food_default_img);
        }


        if (isBianji) {
            btn_deletepingzheng.setVisibility(View.VISIBLE);
        } else {
            btn_deletepingzheng.setVisibility(View.GONE);
        }


        // A new listener is set on every bind so it captures the current position; an old one
        // would report the row the recycled view showed before.
        btn_deletepingzheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.DeletePingzhengListener(position);
            }
        });


        return convertView;
    }


    /**
     * Callback through which the adapter hands the clicked row's position to its host.
     */
    public interface OnDeletePingzhengListener {
        void DeletePingzhengListener(int position);
    }
}
