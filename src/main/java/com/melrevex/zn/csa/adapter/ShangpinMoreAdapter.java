/*
 * Shows a list of labels as buttons in a grid and marks the one at selectedPosition with a
 * highlighted background and white text. A click highlights the tapped button and reports its
 * position through a listener held in a static field.
 */
package com.melrevex.zn.csa.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.util.ViewHolder;

import java.util.List;

/**
 * 商品更改的适配器
 */

public class ShangpinMoreAdapter extends BaseAdapter {

    private Context context;

    /**
     * Button labels, one per cell; null gives no cells.
     */
    private List<String> list;

    /**
     * Only the row at this position gets the highlighted background and white text.
     */
    private int selectedPosition;

    public ShangpinMoreAdapter(Context context, List<String> list, int selectedPosition) {
        this.context = context;
        this.list = list;
        this.selectedPosition = selectedPosition;
    }

    /**
     * Only stores the new position; the highlight moves once the rows are bound again, for example
     * after the caller notifies the adapter that its data changed.
     */
    public void setData(int poisition){
        this.selectedPosition = poisition;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_class_gridview,null);
        }
        final Button btn_class_gv = (Button) ViewHolder.get(convertView,R.id.btn_class_gv);
        btn_class_gv.setText(list.get(position));
        // Both branches set the background and the text colour, so a recycled button does not keep
        // the look of the previously selected cell.
        if(position==selectedPosition){
            btn_class_gv.setBackgroundResource(R.drawable.content_down_bg_true_img);
            btn_class_gv.setTextColor(Color.WHITE);
        }else{
            btn_class_gv.setBackgroundResource(R.drawable.content_bg);
            btn_class_gv.setTextColor(Color.BLACK);
        }
        btn_class_gv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this button's background changes here. Its text colour, selectedPosition and
                // the other buttons stay as they are until the rows are bound again.
                btn_class_gv.setBackgroundResource(R.drawable.content_down_bg_true_img);
                if(onListener!=null){
                    onListener.onItemClick(position);
                }
            }
        });


        return convertView;
    }

    /**
     * Static, so every instance shares it: calling setListener on any adapter replaces the
     * listener for all of them, and the listener stays referenced until it is replaced.
     */
    public static OnListener onListener;
    public interface OnListener{
        /**
         * Receives the position of the button that was clicked.
         */
        void onItemClick(int lastClick);
    }

    public void setListener(OnListener listener){
        onListener=listener;
    }
}
