/*
 * Lists the items of orders for after-sales requests. Ordinary goods get a row with image, name,
 * shop name, spec, price and an apply button. Items whose spec is "成人" or "儿童" get an empty
 * placeholder view instead. The apply button passes the item's and its order's ids, image, name
 * and price as paired key/value extras to the submission activity. Item data comes from list, and
 * supplier and order ids come from zlist at the same position.
 */
package com.melrevex.zn.csa.adapter;

import android.content.Context;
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
import com.melrevex.zn.csa.activity.ShouhoufuwuListActivity;
import com.melrevex.zn.csa.activity.ShouhoufuwuTiJiaoActivity;
import com.melrevex.zn.csa.bean.OrderBean;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.util.IntentUtil;

import java.util.List;

/**
 * 功能: 售后list的adapter
 */
public class ShouhouAdapter extends BaseAdapter {

    /**
     * Two types are declared even though only goods rows are inflated. This keeps ListView from
     * handing a goods row to a per-person item or the reverse.
     */
    private final int TYPE_COUNT = 2;
    private final int SHANGPIN_TYPE = 0;
    private final int WENLV_TYPE = 1;
    private int currentType; //当前的数据类型
    private Context context;
    private List<OrderBean.DataBean.SubBean> list;
    private DisplayImageOptions options;
    /**
     * The same shop name is shown on every goods row.
     */
    private String comname;
    private ReleaseBitmap releaseBitmap;
    /**
     * Read at the same index as list, so zlist needs an entry for every position whose apply
     * button can be tapped.
     */
    private List<OrderBean.DataBean> zlist;
    private boolean isall;

    public ShouhouAdapter(Context context, List<OrderBean.DataBean.SubBean> list, DisplayImageOptions options, String comname, ReleaseBitmap releaseBitmap, List<OrderBean.DataBean> zlist) {
        this.context = context;
        this.list = list;
        this.options = options;
        this.comname = comname;
        this.releaseBitmap = releaseBitmap;
        this.zlist = zlist;
    }

    public void setData(boolean isall) {
        this.isall = isall;
    }

    /**
     * equals on the literal tolerates a null spec, and such an item counts as ordinary goods.
     */
    public int getItemViewType(int position) {
        //规格为成人或儿童的是文旅类型，否则是普通商品类型
        return !"成人".equals(list.get(position).getSpec_key_name()) && !"儿童".equals(list.get(position).getSpec_key_name()) ? SHANGPIN_TYPE : WENLV_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getCount() {
        // A null or empty list gives 0 rows.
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
        //判断当前布局类型
        currentType = getItemViewType(position);
        //只有商品类型加载布局
        if (currentType == SHANGPIN_TYPE) {
            View thingItemView = convertView;
            //缓存布局对象
            ThingItemViewHolder thingItemViewHolder;
            // A recycled view arrives only for goods rows, because per-person rows are returned as
            // plain Views of the other type.
            if (thingItemView == null) {
                //加载条目布局文件
                thingItemView = LayoutInflater.from(context).inflate(R.layout.item_shouhou1, null);
                thingItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                thingItemViewHolder = new ThingItemViewHolder();

                thingItemViewHolder.iv_shangpin = (ImageView) thingItemView.findViewById(R.id.iv_shangpin);
                thingItemViewHolder.tv_shangpin_name = (TextView) thingItemView.findViewById(R.id.tv_shangpin_name);
                thingItemViewHolder.tv_shangpin_show = (TextView) thingItemView.findViewById(R.id.tv_shangpin_show);
                thingItemViewHolder.tv_shangpin_kg = (TextView) thingItemView.findViewById(R.id.tv_shangpin_kg);
                thingItemViewHolder.tv_shangpin_danjia = (TextView) thingItemView.findViewById(R.id.tv_shangpin_danjia);
                thingItemViewHolder.iv_shangpin_car = (Button) thingItemView.findViewById(R.id.iv_shangpin_car);

                //给缓存布局对象关联布局文件
                thingItemView.setTag(thingItemViewHolder);
            } else {
                thingItemViewHolder = (ThingItemViewHolder) thingItemView.getTag();
            }
            // releaseBitmap is passed as the image-loading listener, so it hears this load's
            // progress and result.
            ImageLoader.getInstance().displayImage(list.get(position).getOriginal_img(), thingItemViewHolder.iv_shangpin, options, releaseBitmap);

            thingItemViewHolder.tv_shangpin_name.setText(list.get(position).getGoods_name());
            // The shop name comes from the constructor, not from the item.
            thingItemViewHolder.tv_shangpin_show.setText(comname);
            thingItemViewHolder.tv_shangpin_kg.setText(list.get(position).getSpec_key_name());
            thingItemViewHolder.tv_shangpin_danjia.setText(list.get(position).getGoods_price());
            thingItemViewHolder.iv_shangpin_car.setText(context.getResources().getString(R.string.shenqingshouhou));
            thingItemViewHolder.iv_shangpin_car.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Keys and values are matched by index. comid and orderid come from
                    // zlist[position], the rest from list[position], and numbers are turned into
                    // strings with +"".
                    String[] key = {"comid","original_img","goods_name","goods_price","orderid","goodsid"};
                    String[] value = {zlist.get(position).getSuppliers_id()+"",list.get(position).getOriginal_img(),
                    list.get(position).getGoods_name(),list.get(position).getGoods_price(),zlist.get(position).getOrder_id()+"",
                            list.get(position).getGoods_id()+""};
                    // Requires the context to be a ShouhoufuwuListActivity, or the cast throws
                    // when the button is tapped.
                    IntentUtil.showIntent((ShouhoufuwuListActivity)context, ShouhoufuwuTiJiaoActivity.class,key,value);
                }
            });
            convertView = thingItemView;

        }
        // an experience booked per person gets no after-sales: an empty row (a list takes no null row)
        return convertView != null ? convertView : new View(context);
    }

    /**
     * 功能: 商品的item的viewholder
     */
    private class ThingItemViewHolder {
        /**
         * Goods-row views found once after inflation and then reused through the tag.
         */
        ImageView iv_shangpin;
        TextView tv_shangpin_name;
        TextView tv_shangpin_show;
        TextView tv_shangpin_kg;
        TextView tv_shangpin_danjia;
        Button iv_shangpin_car;
    }

    /**
     * 功能: 文旅item的viewholder
     */
    private class WenLvViewHolder {
        ImageView iv_shop_nongchang;
        TextView tv_ly_name;
        TextView tv_cantuannum;
        TextView tv_cantuannum1;
        TextView tv_shop_jiage1;
    }

}
