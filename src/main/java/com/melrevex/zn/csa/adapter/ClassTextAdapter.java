/*
 * Feeds the category list on the left, one row per top category showing its name, and highlights
 * the one row whose position matches the stored selection. The caller changes the selection with
 * setData and must then trigger a redraw itself, because the adapter does not notify the list.
 */
package com.melrevex.zn.csa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.bean.ClassificationBean;
import com.melrevex.zn.csa.util.ViewHolder;

import java.util.List;

/**
 * The names of the top categories in the left pane; the selected row is highlighted.
 */
public class ClassTextAdapter extends BaseAdapter {

    private Context context;
    private List<ClassificationBean.DataBean> data;
    /**
     * Position of the highlighted row; it starts at 0, so the first row is highlighted before any
     * call to setData.
     */
    private int selected;

    public ClassTextAdapter(Context context, List<ClassificationBean.DataBean> data) {
        this.context = context;
        this.data = data;
    }

    /** Marks the row as selected; the rows change on the next redraw. */
    public void setData(int selected) {
        this.selected = selected;
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_classtext, null);
        }
        TextView tv_class_text = ViewHolder.get(convertView, R.id.tv_class_text);
        tv_class_text.setText(data.get(position).getName());
        // Rows are recycled, so both the selected state and the background are set on every call;
        // otherwise a reused row would keep the highlight of the position it showed before. Both
        // colours are fully opaque (alpha ff).
        tv_class_text.setSelected(position == selected);
        tv_class_text.setBackgroundColor(position == selected ? 0xffffffff : 0xfff2f2f2);
        return convertView;
    }
}
