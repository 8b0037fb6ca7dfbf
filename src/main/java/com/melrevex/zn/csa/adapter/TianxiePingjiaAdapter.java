/*
 * Drives a review-entry list over an order's sub-items, where every row has an editable comment
 * box whose text is kept in map under the item's goods id. Rows use one of two layouts. Items
 * whose spec name is exactly 成人 or 儿童 use the second layout, with the head count and the spec in
 * brackets. All other items use the product layout, which shows the shop name passed in. Because
 * rows are recycled, each bind swaps the EditText's watcher held in its tag before restoring that
 * item's saved text.
 */
package com.melrevex.zn.csa.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.bean.OrderBean;
import com.melrevex.zn.csa.util.ViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TianxiePingjiaAdapter extends BaseAdapter {

    /**
     * Must equal the number of distinct values getItemViewType returns, so ListView keeps one
     * recycle pool per layout and hands getView a convertView of the matching type.
     */
    private final int TYPE_COUNT = 2;
    private final int SHANGPIN_TYPE = 0;
    private final int WENLV_TYPE = 1;
    /**
     * Written by every getView call before branching, so it holds only the type of the row bound
     * last.
     */
    private int currentType;

    private Context context;
    private List<OrderBean.DataBean.SubBean> list;
    private String comname;
    private DisplayImageOptions options;

    /**
     * Keyed by goods id as a string, e.g. id 42 becomes "42", so items sharing a goods id share
     * one entry. Entries persist after their rows are recycled and rebound to other positions.
     */
    public Map<String,String> map;//评论Map

    public TianxiePingjiaAdapter(Context context, List<OrderBean.DataBean.SubBean> list, DisplayImageOptions options,String comname) {
        this.context = context;
        this.list = list;
        this.options = options;
        this.comname = comname;
        map = new HashMap<String,String>();
    }

    @Override
    public int getItemViewType(int position) {
        // Both checks are exact string equality, so a null spec name or any other text falls to
        // SHANGPIN_TYPE.
        if("成人".equals(list.get(position).getSpec_key_name())||"儿童".equals(list.get(position).getSpec_key_name())){
            return WENLV_TYPE;
        }else {
            return SHANGPIN_TYPE;
        }
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getCount() {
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
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        currentType = getItemViewType(position);
        if(currentType==SHANGPIN_TYPE){
            if(convertView==null){
                // Inflated only for a new row; a recycled convertView already has this layout
                // because of the per-type pools.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_tianxiepingjia1, null);
            }
            EditText et_tianxiepingjia = ViewHolder.get(convertView,R.id.et_tianxiepingjia);//评价内容
            ImageView iv_shangpin = ViewHolder.get(convertView,R.id.iv_shangpin);//商品图片
            TextView tv_shangpin_name = ViewHolder.get(convertView,R.id.tv_shangpin_name);//商品名称
            TextView tv_shangpin_show = ViewHolder.get(convertView,R.id.tv_shangpin_show);//商品基地
            TextView tv_shangpin_kg = ViewHolder.get(convertView,R.id.tv_shangpin_kg);//商品kg
            TextView tv_shangpin_danjia = ViewHolder.get(convertView,R.id.tv_shangpin_danjia);//商品单价
            ImageLoader.getInstance().displayImage(list.get(position).getOriginal_img(),iv_shangpin,options);
            tv_shangpin_name.setText(list.get(position).getGoods_name());
            tv_shangpin_show.setText(comname);
            tv_shangpin_kg.setText(list.get(position).getSpec_key_name());
            tv_shangpin_danjia.setText(list.get(position).getGoods_price());
            // The tag holds the watcher added the last time this EditText was bound, possibly for
            // another position.
            Object oldWatcher = et_tianxiepingjia.getTag();
            if(oldWatcher instanceof TextWatcher){
                // Removing it before setText matters: setText fires watchers, and the old one
                // would write this item's restored text into the previous item's key.
                et_tianxiepingjia.removeTextChangedListener((TextWatcher) oldWatcher);
            }
            // Restores text typed earlier for this item; a missing key gives null, which shows an
            // empty box.
            et_tianxiepingjia.setText(map.get(list.get(position).getGoods_id()+""));
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // position is the final parameter captured when this row was bound, so each
                    // edit updates the entry for that item's goods id.
                    map.put(list.get(position).getGoods_id()+"", editable.toString());
                }
            };
            et_tianxiepingjia.addTextChangedListener(watcher);
            // Saved so the next bind of this view can find and remove it.
            et_tianxiepingjia.setTag(watcher);
            
            return convertView;
        }else if(currentType==WENLV_TYPE){
            if(convertView==null){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_tianxiepingjia2, null);
            }
            ImageView iv_shop_nongchang = ViewHolder.get(convertView,R.id.iv_shop_nongchang);//搜索出来的附近餐厅图片
            TextView tv_ly_name = ViewHolder.get(convertView,R.id.tv_ly_name);//附近餐厅名称
            TextView tv_cantuannum = ViewHolder.get(convertView,R.id.tv_cantuannum);//用餐人数
            TextView tv_cantuannum1 = ViewHolder.get(convertView,R.id.tv_cantuannum1);//用餐团
            TextView tv_shop_jiage1 = ViewHolder.get(convertView,R.id.tv_shop_jiage1);//价钱
            EditText et_tianxiepingjia1 = ViewHolder.get(convertView,R.id.et_tianxiepingjia1);//餐厅评价内容
            ImageLoader.getInstance().displayImage(list.get(position).getOriginal_img(),iv_shop_nongchang,options);
            tv_ly_name.setText(list.get(position).getGoods_name());//名称
            // Goods count followed by the 人 suffix, e.g. 2 gives "2人".
            tv_cantuannum.setText(String.valueOf(list.get(position).getGoods_num())+"人");//人数
            // Spec name wrapped in brackets, e.g. "(成人)".
            tv_cantuannum1.setText("("+list.get(position).getSpec_key_name()+")");//团
            tv_shop_jiage1.setText(list.get(position).getGoods_price());//价格
            // Same swap as the product branch: remove the old watcher, restore the text, then
            // attach a new watcher and remember it in the tag.
            Object oldWatcher1 = et_tianxiepingjia1.getTag();
            if(oldWatcher1 instanceof TextWatcher){
                et_tianxiepingjia1.removeTextChangedListener((TextWatcher) oldWatcher1);
            }
            et_tianxiepingjia1.setText(map.get(list.get(position).getGoods_id()+""));
            TextWatcher watcher1 = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    map.put(list.get(position).getGoods_id()+"", editable.toString());
                }
            };
            et_tianxiepingjia1.addTextChangedListener(watcher1);
            et_tianxiepingjia1.setTag(watcher1);
            return convertView;
        }else {
            // getItemViewType returns only 0 or 1, so this branch just returns the view as given.
            return convertView;
        }
    }
}
