/*
 * Lists saved addresses with name, phone, the joined address, a default-address checkbox and edit
 * and delete actions. Each user action becomes one call to ChangeAddressListerner.changeAddress,
 * which carries the row position and a flag: 2 for set-default, 3 for edit and 4 for delete. The
 * constructor casts the context to AddressListActivity to get that listener. The adapter can
 * therefore only be built with that activity as its context.
 */
package com.melrevex.zn.csa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.activity.AddressListActivity;
import com.melrevex.zn.csa.bean.AddressListBean;
import com.melrevex.zn.csa.util.ViewHolder;

import java.util.List;

public class AddressListAdapter extends BaseAdapter {
    private Context context;
    private List<AddressListBean.DataBean> list;
    /**
     * Action codes sent as the second argument of changeAddress. The listener tells the three
     * actions apart only by these values, so they must stay distinct.
     */
    public int flag_moren = 2;
    public int flag_bianji = 3;
    public int flag_shanchu = 4;
    private ChangeAddressListerner listerner;

    public AddressListAdapter(Context context, List<AddressListBean.DataBean> data) {
        this.context = context;
        this.list = data;
        // Throws ClassCastException unless the context passed in is an AddressListActivity.
        listerner=(AddressListActivity)context;
    }

    @Override
    public int getCount() {
        return list!=null&&list.size()>0?list.size():0;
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if(view==null){
            view= LayoutInflater.from(context).inflate(R.layout.item_list_myaddress,null);
        }
        CheckBox cb_moren=ViewHolder.get(view,R.id.cb_moren);
        TextView tv_myname=ViewHolder.get(view,R.id.tv_myname);
        TextView tv_mytel=ViewHolder.get(view,R.id.tv_mytel);
        TextView tv_myaddress=ViewHolder.get(view,R.id.tv_myaddress);
        TextView tv_bianji=ViewHolder.get(view,R.id.tv_bianji);
        TextView tv_delete=ViewHolder.get(view,R.id.tv_delete);
        tv_myname.setText(list.get(position).getUsername());
        tv_mytel.setText(list.get(position).getMobile());
        // Address and address detail are joined with no separator between them.
        tv_myaddress.setText(list.get(position).getAddress()+list.get(position).getAddress_detail());

        // The listener is removed before setChecked so that resetting a recycled checkbox does not
        // fire the previous listener. If it fired, changeAddress would be reported for a row the
        // user never touched.
        cb_moren.setOnCheckedChangeListener(null);
        int status=list.get(position).getStatus();
        // Status 1 marks the default address: the box is checked, uses the enable colour and shows
        // yimoren. Any other status shows the unchecked sheweimoren state.
        if(1==status){
            cb_moren.setText(context.getResources().getString(R.string.yimoren));
            cb_moren.setTextColor(context.getResources().getColor(R.color.enable));
            cb_moren.setChecked(true);
        }else {
            cb_moren.setText(context.getResources().getString(R.string.sheweimoren));
            cb_moren.setTextColor(context.getResources().getColor(R.color.home_top));
            cb_moren.setChecked(false);
        }


        //默认地址
        cb_moren.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Fires on both checking and unchecking. It passes only the position and
                // flag_moren, so the activity must decide what the change means.
                listerner.changeAddress(position,flag_moren);
            }
        });
        //编辑操作
        tv_bianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports an edit request for the position captured when this row was bound.
                listerner.changeAddress(position,flag_bianji);

            }
        });
        //删除操作
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports a delete request for the position captured when this row was bound.
                listerner.changeAddress(position,flag_shanchu);
            }
        });

        return view;
    }
    /**
     * The host activity implements this to receive row actions. flag is always one of flag_moren,
     * flag_bianji or flag_shanchu.
     */
    public interface ChangeAddressListerner{
        public void changeAddress(int position,int flag);
    }
}
